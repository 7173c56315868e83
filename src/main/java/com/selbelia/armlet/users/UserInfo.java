/*
 * Serializable user profile, passed between screens as an intent extra and built either from a
 * server JSON object or from form values. The sex and birth date setters validate through checkSex
 * and checkBirth and throw on bad values, while the seven-argument constructor skips every check.
 * Requests are signed by storing the current time in milliseconds together with an MD5 of that
 * time joined to a fixed string; freshTimeToken, the six-argument constructor and generateParams
 * compute this. getShowAge turns the yyyy-MM-dd birth date into a years-and-months age for
 * display.
 */
package com.selbelia.armlet.users;

import android.util.Log;

import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.newpage.util.MD5Util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserInfo implements Serializable {

    private static final String TAG = UserInfo.class.getName();

    /**
     * Constants ending in _P hold the names that generateParams sends, and the lowercase ones are
     * read from server JSON; APPUSER is also read from JSON, and TIME and TOKEN are sent.
     */
    private static final String APPUSER = "AppUser";
    private static final String NICKNAME_P = "NickName";
    private static final String NICKNAME = "nickname";
    private static final String USERSEX_P = "UserSex";
    private static final String USERSEX = "usersex";
    private static final String USERHEIGHT_P = "UserHeight";
    private static final String USERHEIGHT = "userheight";
    private static final String USERWEIGHT_P = "UserWeight";
    private static final String USERWEIGHT = "userweight";
    private static final String BIRTHTIME_P = "BirthTime";
    private static final String BIRTHTIME = "birthtime";
    private static final String TIME = "Time";
    private static final String ID = "id";
    private static final String TOKEN = "Token";
    private static final String AVATAR_P = "Avatar";
    private static final String AVATAR = "avatar";

    private String appUser;//所属的app账号
    private String nickName;//用户昵称
    private int userSex;//用户性别，0男，1女
    private double userHeight;//用户身高，单位cm
    private double userWeight;//用户体重，单位kg
    private String birthTime;//用户生日，格式如2005-10-10
    private long time;//携带的时间戳
    private String token;
    private String avatar;
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * checkSex accepts only these two values.
     */
    public static final int BOY = 0;
    public static final int GIRL = 1;

    public UserInfo(String nickName) {
        this.nickName = nickName;
    }

    public String getAppUser() {
        return appUser;
    }

    public void setAppUser(String appUser) {
        this.appUser = appUser;
    }

    public int getUserSex() {
        return userSex;
    }

    /**
     * The check throws before the assignment, so a rejected value leaves the previous sex in
     * place.
     */
    public void setUserSex(int userSex) throws Exception {
        checkSex(userSex);
        this.userSex = userSex;
    }

    public double getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(double userHeight) {
        this.userHeight = userHeight;
    }

    public double getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(double userWeight) {
        this.userWeight = userWeight;
    }

    public String getBirthTime() {
        return birthTime;
    }

    /**
     * Throws before assigning, so a badly shaped date leaves the previous birthTime unchanged.
     */
    public void setBirthTime(String birthTime) throws Exception {
        checkBirth(birthTime);
        this.birthTime = birthTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        Log.i(TAG, "set avatar: " + userId + " " + nickName + " " + avatar);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the constant "Avatar" whatever the instance holds.
     */
    public String getAvatorName() {
        StringBuffer sb = new StringBuffer();
        sb.append(AVATAR_P);
        String re = sb.toString();
        return re;
    }

    /**
     * 直接设置服务端信息，不存储到云端
     * 用于获取当前用户列表使用
     *
     * @param jsonObject
     */
    public UserInfo(JSONObject jsonObject) throws Exception {
        // Each field is set only when its key is present, so missing keys keep Java defaults (0,
        // 0.0 or null); sex and birth date go through the validating setters, so a sex other than
        // 0 or 1, or a date not shaped yyyy-MM-dd, makes the whole constructor throw.
        if (jsonObject.has("id")) {
            setUserId(jsonObject.getInt("id"));
        }
        if (jsonObject.has(APPUSER)) {
            setAppUser(jsonObject.getString(APPUSER));
        }
        if (jsonObject.has(NICKNAME)) {
            setNickName(jsonObject.getString(NICKNAME));
        }
        if (jsonObject.has(AVATAR)) {
            setAvatar(jsonObject.getString(AVATAR));
        }
        if (jsonObject.has("usersex")) {
            setUserSex(jsonObject.getInt("usersex"));
        }
        if (jsonObject.has(USERHEIGHT)) {
            setUserHeight(jsonObject.getDouble(USERHEIGHT));
        }
        if (jsonObject.has(USERWEIGHT)) {
            setUserWeight(jsonObject.getDouble(USERWEIGHT));
        }
        if (jsonObject.has(BIRTHTIME)) {
            setBirthTime(jsonObject.getString(BIRTHTIME));
        }
    }

    public void freshTimeToken() {
        // The token is the MD5 of the decimal time string followed by a fixed suffix; e.g. time
        // 1000 hashes "1000" with that suffix appended, so time and token always change together
        // here.
        time = System.currentTimeMillis();
        token = MD5Util.MD5(time + "APP_SECRET_PLACEHOLDER");
    }

    public UserInfo(String nickName, int userSex, double userHeight, double userWeight, String birthTime, String avatar) throws Exception {
        // appUser comes from the cached "appuser" value, not from a parameter.
        setAppUser(DataCache.readString("appuser"));
        setNickName(nickName);
        // A bad sex or birth date throws here, before time and token are set.
        checkSex(userSex);
        setUserSex(userSex);
        setUserHeight(userHeight);
        setUserWeight(userWeight);
        checkBirth(birthTime);
        setBirthTime(birthTime);
        // time is set before the token, so the token hashes the same value that is stored in time.
        time = System.currentTimeMillis();
        setAvatar(avatar);

        setToken(MD5Util.MD5(time + "APP_SECRET_PLACEHOLDER"));
    }

    //不校验性别和生日，也不生成时间戳和token
    public UserInfo(String nickName, int userSex, double userHeight, double userWeight, String birthTime, String avatar, int de) {
        // userId, time and token keep their defaults of 0 and null here.
        setAppUser(DataCache.readString("appuser"));
        this.nickName = nickName;
        this.userSex = userSex;
        this.userHeight = userHeight;
        this.userWeight = userWeight;
        this.birthTime = birthTime;

        this.avatar = avatar;
    }


    public UserInfo(String appUser, String nickName, int userSex, double userHeight, double userWeight, String birthTime, long time, String avatar, String token) throws Exception {

        // Restores a profile as given, taking time and token from the caller instead of generating
        // them; sex and birth date are still checked.
        this.appUser = appUser;
        this.nickName = nickName;
        checkSex(userSex);
        this.userSex = userSex;
        this.userHeight = userHeight;
        this.userWeight = userWeight;
        checkBirth(birthTime);
        this.birthTime = birthTime;
        this.time = time;

        this.avatar = avatar;

        this.token = token;
    }

    /**
     * 使用生日直接计算年龄，显示为“X年Y个月”，不足一年时显示“Y个月”
     * 不足一个月或生日无法解析时返回生日原文
     *
     * @return 年和月
     */
    public String getShowAge() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        int birthYear, birthMonth;
        if (birthTime == null) {
            // A null birth date makes the method return null.
            return birthTime;
        }
        //分别将年月都拆开
        try {
            Date birthDate = df.parse(birthTime);
            // Date.getYear counts from 1900 and getMonth from 0, but only differences are used, so
            // both offsets cancel.
            birthYear = birthDate.getYear();
            birthMonth = birthDate.getMonth();
        } catch (ParseException e) {
            e.printStackTrace();
            return birthTime;
        }
        Calendar today = Calendar.getInstance();
        Date nowDate = today.getTime();
        int year = nowDate.getYear();
        int month = nowDate.getMonth();

        //计算实际年月
        int gapMonth = (year - birthYear) * 12 + month - birthMonth;
        // Days are ignored; e.g. a birth in month index 9 and today 19 years later in month index
        // 2 gives 19*12 + 2 - 9 = 221 months, which splits into 18 years and 5 months.
        int gapYear = gapMonth / 12;
        gapMonth %= 12;
        // A gap of zero, meaning the same year and month as the birth, returns birthTime
        // unchanged.
        return gapYear == 0 && gapMonth == 0
                ? birthTime
                : gapYear > 0
                ? gapYear + "年" + gapMonth + "个月"
                : gapMonth + "个月";
    }

    /**
     * 生成参数列表
     *
     * @return
     */
    public Map<String, String> generateParams() {
        // Each call overwrites the stored time, but the token field is left alone; the token
        // computed from the new time goes only into the map, so Time and Token match.
        Map<String, String> params = new HashMap<>();
        params.put(NICKNAME_P, getNickName());
        params.put(USERSEX_P, getUserSex() + "");
        params.put(USERHEIGHT_P, getUserHeight() + "");
        params.put(USERWEIGHT_P, getUserWeight() + "");
        params.put(BIRTHTIME_P, getBirthTime());
        time = System.currentTimeMillis();
        params.put(TIME, time + "");
        params.put(TOKEN, MD5Util.MD5(time + "APP_SECRET_PLACEHOLDER"));
        return params;
    }

    private void checkSex(int userSex) throws Exception {
        // Accepts exactly 0 and 1, the values of BOY and GIRL.
        if (userSex != 0 && GIRL != userSex)
            throw new Exception("sex value error");
    }

    private void checkBirth(String birthTime) throws Exception {
        // Checks only the layout of four digits, dash, two digits, dash, two digits, not whether
        // the month or day exists; a null argument makes matcher throw.
        String datePattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
        Pattern p = Pattern.compile(datePattern);
        Matcher m = p.matcher(birthTime);
        boolean dateFlag = m.matches();
        if (!dateFlag) throw new Exception("birth time format error");
    }
}
