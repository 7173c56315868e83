/*
 * Client for an account web service. Each instance method builds a fresh form map holding the
 * shared static app key and its own arguments, posts it with CINetworkUtil.doPost to a path under
 * one base address, and turns the JSON reply into a data object or an integer error for the
 * caller's CIAccountCallback. Every reply is read the same way: "ret" 1 means success, "ret" -1
 * means the server "code" is turned into a small per-method error number, and any other "ret" or a
 * transport failure becomes -1. The static init matters only while the key is blank, and each
 * request copies SERVICE_APPKEY at the moment its map is built.
 */
package com.ci123.service.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ci123.service.account.data.CIBindInfoData;
import com.ci123.service.account.data.CIBindPhoneData;
import com.ci123.service.account.data.CIBindThirdData;
import com.ci123.service.account.data.CICaptchaData;
import com.ci123.service.account.data.CIForgetPwdData;
import com.ci123.service.account.data.CILoginAutoData;
import com.ci123.service.account.data.CILoginPhoneData;
import com.ci123.service.account.data.CILoginThirdData;
import com.ci123.service.account.data.CIRegisterData;
import com.ci123.service.account.data.CIUnbindData;
import com.ci123.service.account.util.CINetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CIAccountModel {

    /**
     * Sent as the "appkey" field of every request and read when each request's map is built, so a
     * value that init sets later only reaches requests made after it.
     */
    private static String SERVICE_APPKEY = "YOUR_SERVICE_APP_KEY";

    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;

    /**
     * Base that each endpoint path is appended to; changing it moves all ten endpoints at once.
     */
    private static final String SERVICE_DOMIN = "https://secure-service.example/account";

    /**
     * appkey 未设置时，从应用 meta-data 的 CI_SERVICE_APP_KEY 读取
     * @param context
     */
    public static void init(Context context) {
        // Fills the key only when it is null or empty, so a key already set in code wins over the
        // manifest value.
        if(SERVICE_APPKEY == null || SERVICE_APPKEY.length() == 0) {
            try {
                // GET_META_DATA is needed for the returned ApplicationInfo to carry its metaData
                // bundle.
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Read as Object and then stringified because Android may store a meta-data value
                // as a number or boolean rather than a string.
                Object value = appInfo.metaData.get("CI_SERVICE_APP_KEY");
                if (value != null) {
                    SERVICE_APPKEY = value.toString();
                } else {
                    // A missing entry leaves the key empty, and the length check above then lets a
                    // later init call try the manifest again.
                    SERVICE_APPKEY = "";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A failed package lookup is handled the same way as a missing entry: the key
                // stays empty and can be retried.
                SERVICE_APPKEY = "";
            }
        }
    }


    /**
     * 手机号码登陆
     * @param phone     手机号码
     * @param password  用户密码
     * @param callback  返回接口
     */
    public void loginPhone(String phone, String password, final CIAccountCallback callback) {
        final String LOGIN_PHONE_URL = SERVICE_DOMIN + "/main.php/json/login/phone";

        // The map is created per call, so overlapping requests never share or overwrite each
        // other's fields.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", SERVICE_APPKEY);
        params.put("phone", phone);
        params.put("password", password);

        CINetworkUtil.doPost(LOGIN_PHONE_URL, params, new CINetworkUtil.HttpResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // org.json optInt yields 0 when "ret" is absent or not numeric, so such a reply
                // skips both branches below and reports -1.
                int ret = result.optInt("ret");
                if (ret == 1) {
                    //成功返回结果
                    CILoginPhoneData data = new CILoginPhoneData();
                    // optString gives an empty string for a missing field, so a success reply
                    // without account_id or token still reaches onSuccess with those fields empty,
                    // not null.
                    data.account_id = result.optString("account_id");
                    data.token = result.optString("token");
                    callback.onSuccess(data);
                } else if (ret == -1){
                    //错误返回结果
                    int error_code = result.optInt("code");
                    // Server codes are mapped to this request's callback numbers: 209 or 204 to 2,
                    // 210 or 206 to 3, 102 to 1, -4 to -2 (the callback's appkey error), and any
                    // other code to -1. For example, a reply with ret -1 and code 206 reaches
                    // onError(3).
                    if (error_code == 209 || error_code == 204) {
                        callback.onError(2);
                    } else if (error_code == 210 || error_code == 206) {
                        callback.onError(3);
                    } else if (error_code == 102) {
                        callback.onError(1);
                    } else if (error_code == -4) {
                        callback.onError(-2);
                    } else {
                        callback.onError(-1);
                    }
                } else {
                    //未知错误
                    callback.onError(-1);
                }
            }

            // A transport failure has no reply to inspect, so it is reported with the same -1 as
            // an unknown server answer.
            @Override
            public void onFailure() {
                //其他原因导致失败
                callback.onError(-1);
            }
        });
    }

    /**
     * 第三方登录
     * @param account_type 第三方账号类型
     * @param access_token 第三方access_token
     * @param third_appid  第三方appid
     * @param nickname     第三方平台昵称
     * @param openid       第三方openid
     * @param callback     回调函数
     */
    public void loginThird(
            String account_type, String openid, String access_token,
            String third_appid, String nickname, final CIAccountCallback callback) {

        final String LOGIN_THIRD_URL = SERVICE_DOMIN + "/main.php/json/login/third";

        // All six values go into one form; the method does not check any of them for null or empty
        // before posting.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", SERVICE_APPKEY);
        params.put("openid", openid);
        params.put("access_token", access_token);
        params.put("third_appid", third_appid);
        params.put("account_type", account_type);
        params.put("nickname", nickname);

        CINetworkUtil.doPost(LOGIN_THIRD_URL , params, new CINetworkUtil.HttpResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Same reply handling as loginPhone: a missing or other "ret" falls to the last
                // branch and gives -1.
                int ret = result.optInt("ret");
                if (ret == 1) {
                    //成功返回结果
                    CILoginThirdData data = new CILoginThirdData();
                    data.account_id = result.optString("account_id");
                    data.token = result.optString("token");
                    callback.onSuccess(data);
                } else if (ret == -1) {
                    //错误返回结果
                    int error_code = result.optInt("code");
                    // Only 102 (to 1) and -4 (to -2) get their own numbers here. Every other code
                    // becomes -1, including the 204, 206, 209 and 210 that loginPhone tells apart.
                    if (error_code == 102) {
                        callback.onError(1);
                    } else if (error_code == -4) {
                        callback.onError(-2);
                    } else {
                        callback.onError(-1);
                    }

                } else {
                    //未知错误
                    callback.onError(-1);
                }
            }

            @Override
            public void onFailure() {
                callback.onError(-1);
            }
        });
    }

    /**
     * 自动登录
     * @param token     token
     * @param callback  回调方法
     */
    public void loginAuto(String token, final CIAccountCallback callback) {

        final String LOGIN_AUTO_URL = SERVICE_DOMIN + "/main.php/json/login/auto";

        // Only the token and the shared key are sent; no phone or password is needed for this
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", SERVICE_APPKEY);
        params.put("token", token);

        CINetworkUtil.doPost(LOGIN_AUTO_URL , params,
                new CINetworkUtil.HttpResponseCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        int ret = result.optInt("ret");
                        if (ret == 1) {
                            //成功返回结果
                            CILoginAutoData data = new CILoginAutoData();
                            // Only the token is copied into CILoginAutoData; this reply is never
                            // read for an account_id.
                            data.token = result.optString("token");
                            callback.onSuccess(data);
                        } else if (ret == -1) {
                            //错误返回结果
                            int error_code = result.optInt("code");
                            // 102 becomes 1, 101 becomes 2, -4 becomes -2, and any other code
                            // becomes -1.
                            if (error_code == 102) {
                                callback.onError(1);
                            } else if (error_code == 101) {
                                callback.onError(2);
                            } else if (error_code == -4) {
                                callback.onError(-2);
                            } else {
                                callback.onError(-1);
                            }

                        } else {
                            //未知错误
                            callback.onError(-1);
                        }
                    }

                    @Override
                    public void onFailure() {
                        callback.onError(-1);
                    }
                });
    }
    /**
     * 手机号码注册用户
     * @param phone  手机号码
     * @param captcha 手机短信验证码
     * @param password 用户密码
     * @param confirm_password 用户密码
     * @param callback 回调接口
     */
    public void registerPhone(
            String phone, String captcha,
            String password, String confirm_password,
            final CIAccountCallback callback) {

        final String REGISTER_URL = SERVICE_DOMIN + "/main.php/json/register/phone";

        // Both password fields are forwarded as given; this method does not compare them.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", SERVICE_APPKEY);
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("password", password);
        params.put("confirm_password", confirm_password);

        CINetworkUtil.doPost(REGISTER_URL , params, new CINetworkUtil.HttpResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                int ret = result.optInt("ret");
                if (ret == 1) {
                    //成功返回结果
                    CIRegisterData data = new CIRegisterData();
                    // As with login, success copies account_id and token, and a missing field
                    // arrives as an empty string.
                    data.account_id = result.optString("account_id");
                    data.token = result.optString("token");
                    callback.onSuccess(data);
                } else if (ret == -1) {
                    //错误返回结果
                    int error_code = result.optInt("code");
                    // 205 becomes 2, 208 becomes 1, 204 becomes 3, and -4 becomes -2. The same
                    // server code can map to a different number in another method (204 gives 2 in
                    // loginPhone), so callers must read onError values per request, as the
                    // callback says.
                    if (error_code == 205) {
                        callback.onError(2);
                    } else if (error_code == 208) {
                        callback.onError(1);
                    } else if (error_code == 204) {
                        callback.onError(3);
                    } else if (error_code == -4) {
                        callback.onError(-2);
                    } else {
                        callback.onError(-1);
                    }

                } else {
                    //未知错误
                    callback.onError(-1);
                }
            }

            @Override
            public void onFailure() {
                callback.onError(-1);
            }
        });
    }

    /**
     * 手机号码发送手机短信
     * @param phone 手机号码
     * @param callback 回调接口
     */
    public void snedCaptchaPhone(String phone, final CIAccountCallback callback) {

        final String CAPTCHA_SEND_URL = SERVICE_DOMIN + "/main.php/json/captcha/phone";

        // The request carries only the key and the phone number.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", SERVICE_APPKEY);
        params.put("phone", phone);
        Log.i("phone", phone);
        CINetworkUtil.doPost(CAPTCHA_SEND_URL , params,
                new CINetworkUtil.HttpResponseCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        int ret = result.optInt("ret");
                        if (ret == 1) {
                            //成功返回结果
                            CICaptchaData data = new CICaptchaData();
                            // A new CICaptchaData is passed with nothing copied from the reply, so
                            // the caller learns only that the request succeeded.
                            callback.onSuccess(data);
                        } else if (ret == -1) {
                            //错误返回结果
                            int error_code = result.optInt("code");
                            // 204 becomes 1, 104 becomes 2, -4 becomes -2, and other codes become
                            // -1. Here 204 maps to 1, while registerPhone maps it to 3.
                            if (error_code == 204) {
                                callback.onError(1);
                            } else if (error_code == 104) {
                                callback.onError(2);
                            } else if (error_code == -4) {
                                callback.onError(-2);
                            } else {
                                callback.onError(-1);
                            }

                        } else {
                            //未知错误
                            callback.onError(-1);
                        }
                    }

                    @Override
                    public void onFailure() {
                        callback.onError(-1);
                    }
                });
    }

    /**
     * 密码找回
     * @param phone             手机号码
     * @param captcha           手机短信
     * @param password          新密码
     * @param confirm_password  确认密码
     * @param callback          回调接口
     * @return 始终返回 1
     */
    public int findPassword(String phone, String captcha, String password, String confirm_password, final CIAccountCallback callback) {
        final String FORGET_PWD_URL = SERVICE_DOMIN + "/main.php/json/change_password/phone";

        // Sends the same five fields as registerPhone but to the change-password endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", SERVICE_APPKEY);
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("password", password);
        params.put("confirm_password", confirm_password);

        CINetworkUtil.doPost(FORGET_PWD_URL , params, new CINetworkUtil.HttpResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                int ret = result.optInt("ret");
                if (ret == 1) {
                    //成功返回结果
                    CIForgetPwdData data = new CIForgetPwdData();
                    // A new CIForgetPwdData is passed with no fields set from the reply.
                    callback.onSuccess(data);
                } else if (ret == -1) {
                    //错误返回结果
                    int error_code = result.optInt("code");
                    // 205 becomes 2, 209 becomes 1, 204 becomes 3, and -4 becomes -2. For example,
                    // code 209 gives onError(1) here but onError(2) from loginPhone.
                    if (error_code == 205) {
                        callback.onError(2);
                    } else if (error_code == 209) {
                        callback.onError(1);
                    } else if (error_code == 204) {
                        callback.onError(3);
                    } else if (error_code == -4) {
                        callback.onError(-2);
                    } else {
                        callback.onError(-1);
                    }

                } else {
                    //未知错误
                    callback.onError(-1);
                }
            }

            @Override
            public void onFailure() {
                callback.onError(-1);
            }
        });

        // The fixed 1 says nothing about the request's outcome, which reaches the caller only
        // through the callback.
        return 1;
    }

    /**
     * 获取绑定账号信息
     *
     * @param token token
     * @param callback 回调接口
     */
    public void getBindInfo(String token, final CIAccountCallback callback) {
        final String BIND_INFO_URL = SERVICE_DOMIN + "/main.php/json/bind/info";
        Map<String, String> params = new HashMap<>();
        // Only the key and the session token are sent; the server's reply alone decides which
        // bindings are listed.
        params.put("appkey", SERVICE_APPKEY);
        params.put("token", token);

        CINetworkUtil.doPost(BIND_INFO_URL, params, new CINetworkUtil.HttpResponseCallBack() {
            /**
             * 网络请求成功
             *
             * @param result 网络请求返回内容
             */
            @Override
            public void onSuccess(JSONObject result) {

                int ret = result.optInt("ret");
                if (ret == 1) {
                    //成功返回结果
                    CIBindInfoData data = new CIBindInfoData();
                    // The map is created before parsing, so a success reply with no usable "info"
                    // still gives a non-null, empty bind_info.
                    data.bind_info = new HashMap<>();

                    // optJSONObject returns null when "info" is missing or not an object, and the
                    // empty object put in its place lets the loop below run zero times.
                    JSONObject info = result.optJSONObject("info");
                    if (info == null) {
                        info = new JSONObject();
                    }
                    Iterator<String> it = info.keys();

                    while (it.hasNext()) {

                        String key = it.next();
                        // Each value is turned into a string with optString, so numbers and nested
                        // values keep only their text form. For example, info {"a":"x","b":2}
                        // gives bind_info {a=x, b=2}.
                        String val = info.optString(key);

                        data.bind_info.put(key, val);
                    }

                    callback.onSuccess(data);
                } else if (ret == -1) {
                    //错误返回结果
                    int error_code = result.optInt("code");
                    // 214 becomes 1, -4 becomes -2, and any other code becomes -1.
                    if (error_code == 214) {
                        callback.onError(1);
                    } else if (error_code == -4) {
                        callback.onError(-2);
                    } else {
                        callback.onError(-1);
                    }

                } else {
                    //未知错误
                    callback.onError(-1);
                }
            }

            @Override
            public void onFailure() {
                callback.onError(-1);
            }
        });
    }
    /**
     * 解除帐号绑定
     * @param account_type 三方帐号
     */
    public void unbindAccount(String account_type, String token, final CIAccountCallback callback) {
        final String UNBIND_URL = SERVICE_DOMIN + "/main.php/json/unbind";
        Map<String, String> params = new HashMap<>();
        // The session token names whose binding to drop, and account_type names which binding.
        params.put("appkey", SERVICE_APPKEY);
        params.put("token", token);
        params.put("account_type", account_type);

        CINetworkUtil.doPost(UNBIND_URL, params, new CINetworkUtil.HttpResponseCallBack() {
            /**
             * 网络请求成功
             *
             * @param result 网络请求返回内容
             */
            @Override
            public void onSuccess(JSONObject result) {
                int ret = result.optInt("ret");
                if (ret == 1) {
                    //成功返回结果
                    CIUnbindData data = new CIUnbindData();
                    // A new CIUnbindData is passed with no fields set from the reply.
                    callback.onSuccess(data);
                } else if (ret == -1) {
                    //错误返回结果
                    int error_code = result.optInt("code");
                    // 212 becomes 1, 213 becomes 2, -4 becomes -2, and other codes become -1.
                    if (error_code == 212) {
                        callback.onError(1);
                    } else if (error_code == 213){
                        callback.onError(2);
                    } else if (error_code == -4) {
                        callback.onError(-2);
                    } else {
                        callback.onError(-1);
                    }

                } else {
                    //未知错误
                    callback.onError(-1);
                }
            }

            @Override
            public void onFailure() {
                callback.onError(-1);
            }
        });
    }
    /**
     * 手机号码绑定
     * @param token     token
     * @param phone     手机号码
     * @param captcha   手机验证码
     * @param password   用户密码
     * @param confirm_password 确认密码
     * @param callback  回调接口
     */
    public void bindPhone(
            String token, String phone, String captcha,
            String password, String confirm_password,
            final CIAccountCallback callback) {

        final String BIND_PHONE_URL = SERVICE_DOMIN + "/main.php/json/bind/phone";

        // Adds the session token to the five fields that registerPhone sends.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", SERVICE_APPKEY);
        params.put("token", token);
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("password", password);
        params.put("confirm_password", confirm_password);

        CINetworkUtil.doPost(BIND_PHONE_URL, params, new CINetworkUtil.HttpResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                int ret = result.optInt("ret");
                if (ret == 1) {
                    //成功返回结果
                    CIBindPhoneData data = new CIBindPhoneData();
                    // A new CIBindPhoneData is passed with nothing copied from the reply.
                    callback.onSuccess(data);
                } else if (ret == -1) {
                    //错误返回结果
                    int error_code = result.optInt("code");
                    // 205 becomes 2, 211 becomes 1, 204 becomes 3, and -4 becomes -2. Only 211
                    // differs from registerPhone, which maps 208 to 1 instead.
                    if (error_code == 205) {
                        callback.onError(2);
                    } else if (error_code == 211) {
                        callback.onError(1);
                    } else if (error_code == 204) {
                        callback.onError(3);
                    } else if (error_code == -4) {
                        callback.onError(-2);
                    } else {
                        callback.onError(-1);
                    }

                } else {
                    //未知错误
                    callback.onError(-1);
                }
            }

            @Override
            public void onFailure() {
                callback.onError(-1);
            }
        });
    }
    /**
     * 绑定三方账号
     * @param account_type 三方帐号类型
     * @param access_token 三方 access_token
     * @param third_appid 三方应用 third_appid
     * @param nickname 三方用户昵称
     * @param openid  三方openid
     * @param callback 回调接口
     */
    public void bindThird(String token, String account_type,String openid, String access_token,
                          String third_appid, String nickname, final CIAccountCallback callback) {

        final String BIND_THIRD_URL = SERVICE_DOMIN + "/main.php/json/bind/third";

        // Sends the same third-party fields as loginThird plus the session token, to the bind
        // endpoint instead of the login one.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", SERVICE_APPKEY);
        params.put("token", token);
        params.put("openid", openid);
        params.put("access_token", access_token);
        params.put("third_appid", third_appid);
        params.put("account_type", account_type);
        params.put("nickname", nickname);

        CINetworkUtil.doPost(BIND_THIRD_URL, params, new CINetworkUtil.HttpResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                int ret = result.optInt("ret");
                if (ret == 1) {
                    //成功返回结果
                    CIBindThirdData data = new CIBindThirdData();
                    // A new CIBindThirdData is passed with no fields set from the reply.
                    callback.onSuccess(data);
                } else if (ret == -1) {
                    //错误返回结果
                    int error_code = result.optInt("code");
                    // 215 becomes 1, -4 becomes -2, and any other code becomes -1.
                    if (error_code == 215) {
                        callback.onError(1);
                    } else if (error_code == -4) {
                        callback.onError(-2);
                    } else {
                        callback.onError(-1);
                    }

                } else {
                    //未知错误
                    callback.onError(-1);
                }
            }

            // As in every method here, a transport failure is reported as -1.
            @Override
            public void onFailure() {
                callback.onError(-1);
            }
        });
    }
}
