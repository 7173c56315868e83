/*
 * Holds request endpoint strings as constants and the current user's profile as static fields
 * shared across the whole process. Several endpoints are split into a base and a suffix piece, and
 * clear() nulls every profile field at once, so any code that reads them afterwards must handle
 * null.
 */
package com.selbelia.armlet.pages.newpage.util;

public class URLUtils {
	
	/*
	 * URLs
	 */
	public static final String LOGIN_URL = "https://api.vendor.example/user/userLogin";
	
	public static final String REGISTER_URL = "https://api.vendor.example/user/userRegister";
	
	public static final String USERINFO_1 = "https://api.vendor.example/user/";
	public static final String USERINFO_2 = "/perfect";
	public static final String USERINFO_3 = "/updatePwd";
	public static final String UPDATE_INFO = "https://api.vendor.example/user/";
	
	public static final String UPLOAD_URL = "https://api.vendor.example/fetalHeart";
	
	public static final String DOWNLOAD_URL = "https://api.vendor.example/fetalHeart/";
	/**
	 * Ends in a question mark, so query parameters are meant to follow this piece directly.
	 */
	public static final String DOWNLOAD_URL_2 = "/Diagnosed?";
	public static final String GET_CODE_1 = "https://api.vendor.example/BHSMS/";
	public static final String GET_CODE_2 = "";
	
	public static final String DETAIL_URL = "https://api.vendor.example/fetalHeart/";
	
	/*
	 * 用户信息全部的地方
	 */
	public static String userid;
	/**
	 * Static, so these values live for the whole process and remain until overwritten or cleared.
	 */
	public static String name;
	public static String phone;
	public static String sex;
	public static String pregnantdate;
	public static String weight;
	public static String height;
	public static String birthday;
	public static String preweek;

	/**
	 * One chained assignment sets all nine profile fields, userid included, back to null.
	 */
	public static void clear() {
		userid = name = phone = sex = pregnantdate = weight = height = birthday = preweek = null;
	}
	
}
