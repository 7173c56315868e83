/*
 * Turns an account-service error code into a message the user can read. Callers pass a tag for the
 * result class that produced the code, along with the code itself. getMsg switches on the tag and
 * calls one helper per class, and each helper looks up a string resource through the Context. The
 * helpers repeat the CI*Data constant values as literals, so any change to those constants must be
 * copied here. An unknown tag returns a fixed literal string, and an unknown code under a known
 * tag returns that class's generic resource message.
 */
package com.selbelia.armlet.ci;

import android.content.Context;

import com.selbelia.armlet.R;

public class ErrorCodeUtil {
    //各种的data数据类型的标签
    public static final int CILoginPhoneData = 1;
    public static final int CILoginAutoData = 3;
    public static final int CIRegisterData = 4;
    public static final int CICaptchaData = 5;
    public static final int CIForgetPwdData = 6;


    /**
     * Returned only when the tag is unknown, and it is a hardcoded string rather than a localized
     * resource.
     */
    private static final String UNKNOW_ERROR = "未知的错误发生了";

    /**
     * Example: getMsg(ctx, 4, 1) goes to rdMsg, which returns the phone_already_register text.
     */
    public static String getMsg(Context context,int className, int error_code) {
        switch (className) {
            case CILoginPhoneData:
                return lpdMsg(context, error_code);
            case CILoginAutoData:
                return laMsg(context, error_code);
            case CIRegisterData:
                return rdMsg(context, error_code);
            case CICaptchaData:
                return cdMsg(context, error_code);
            case CIForgetPwdData:
                return fpMsg(context, error_code);
            default:
                break;
        }
        // Reached only through the default branch, because every known tag returns inside the
        // switch.
        return UNKNOW_ERROR;
    }

    /**
     * The global negative codes -1 and -2 fall to default here as well, giving the error_work
     * message.
     */
    private static String fpMsg(Context context, int error_code) {
        String msg = null;
        switch (error_code) {
            case 1: // ERROR_NO_REGISTER
                msg = context.getResources().getString(R.string.phone_unregister);
                break;
            case 2: // ERROR_CAPTCHA
                msg = context.getResources().getString(R.string.error_captcha);
                break;
            case 3: // ERROR_PHONE
                msg = context.getResources().getString(R.string.error_phone);
                break;
            default:
                msg = context.getResources().getString(R.string.error_work);
                break;
        }
        return msg;
    }

    /**
     * Every code, including 1, gives the same error_token message, so the switch does not change
     * the result.
     */
    private static String laMsg(Context context, int error_code) {
        String msg = null;
        switch (error_code) {
            case 1: // ERROR_LOGIN
                msg = context.getResources().getString(R.string.error_token);
                break;
            default:
                msg = context.getResources().getString(R.string.error_token);
                break;
        }
        return msg;
    }

    /**
     * Blacklist code 1 and the negative global codes get login_failed, because only 2 and 3 have
     * their own messages.
     */
    private static String lpdMsg(Context context, int error_code) {
        String msg = null;
        switch (error_code) {
            case 2: // ERROR_PHONE_NO_REGISTER
                msg = context.getResources().getString(R.string.phone_unregister);
                break;
            case 3: // ERROR_PASSWORD
                msg = context.getResources().getString(R.string.error_password);
                break;
            default:
                msg = context.getResources().getString(R.string.login_failed);
                break;
        }
        return msg;
    }

    /**
     * Any code other than 1 or 2 gives the generic error_get_captcha message.
     */
    private static String cdMsg(Context context, int error_code) {
        String msg = null;
        switch (error_code) {
            case 1: // ERROR_PHONE
                msg = context.getResources().getString(R.string.error_phone);
                break;
            case 2: // ERROR_CAPTCHA_FRQUENCY
                msg = context.getResources().getString(R.string.error_captcha_frquency);
                break;
            default:
                msg = context.getResources().getString(R.string.error_get_captcha);
                break;
        }
        return msg;
    }

    /**
     * Any code outside 1 to 3, negative ones included, gives register_failed.
     */
    private static String rdMsg(Context context, int error_code) {
        String msg = null;
        switch (error_code) {
            case 1: // ERROR_REPEAT_REGISTER
                msg = context.getResources().getString(R.string.phone_already_register);
                break;
            case 2: // ERROR_CAPTCHA
                msg = context.getResources().getString(R.string.error_captcha);
                break;
            case 3: // ERROR_PHONE
                msg = context.getResources().getString(R.string.error_phone);
                break;
            default:
                msg = context.getResources().getString(R.string.register_failed);
                break;
        }
        return msg;
    }
}
