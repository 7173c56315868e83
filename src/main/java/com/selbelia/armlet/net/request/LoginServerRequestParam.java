/*
 * Assembles the login request from the first stored account, DeviceUtil's hardware and OS details,
 * and fixed version, serial and coordinate strings. All of these are written into mParams after
 * the base constructor has added the token.
 */
package com.selbelia.armlet.net.request;

import android.content.Context;

import com.selbelia.armlet.entities.LHACAccountInfo;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.DeviceUtil;
import com.selbelia.armlet.utils.HLog;

/**
 * 请求参数
 * <p>
 * {
 * "account_id", // 从本地数据库获取
 * "login_id", // 登录账号 ,从本地数据库获取
 * "longitude", //位置信息
 * "latitude",
 * "device_type":"Android",
 * "hardware_detail",
 * "os_detail",
 * "app_software_version":"1.0.01",
 * "armlet_sn":"xF23457yh",
 * "armlet_software_version":"1.0.04"
 * }
 */
public class LoginServerRequestParam extends BaseRequestParam {

    private static final String TAG = "LoginServerRequest";

    private LHLocalStorageBase mStorageBase = new LHLocalStorageBaseImpl();

    public LoginServerRequestParam(final Context context) {
        super();
        // Takes the first entry returned by local storage, so an account must already be stored
        // before this constructor runs.
        LHACAccountInfo account = mStorageBase.getAllAccountInfo().get(0);
        HLog.d(TAG, "account: " + account);

        // Each addParam returns the same object, so the chain adds ten keys in order. Longitude
        // and latitude go through the String overload and are therefore sent as JSON strings, not
        // numbers.
        addParam("account_id", account.getAccountId())
                .addParam("login_id", account.getLoginId())
                .addParam("device_type", "Android")
                .addParam("hardware_detail", DeviceUtil.getDeviceInfo(context))
                .addParam("os_detail", DeviceUtil.getOsInfo(context))
                .addParam("app_software_version", "1.0.01")
                .addParam("armlet_sn", "xF23457yh")
                .addParam("armlet_software_version", "1.0.04")
                .addParam("longitude", "12")
                .addParam("latitude", "32");
    }
}
