/*
 * Checks the password-reset inputs locally and, only if they pass, asks
 * CIAccountModel.findPassword to set the new password for the phone number. The result goes to a
 * ViewCallBack. jumpBack runs on success. errorHint runs with either the local check_msg or a
 * message that ErrorCodeUtil builds from the server's error code.
 */
package com.selbelia.armlet.pages.newpage.model;

import android.content.Context;
import android.text.TextUtils;

import com.ci123.service.account.CIAccountCallback;
import com.ci123.service.account.CIAccountModel;
import com.ci123.service.account.data.CIBaseData;
import com.selbelia.armlet.ci.ErrorCodeUtil;

public class ResetPswModel {
    private static final String TAG = ResetPswModel.class.getName();
    private Context mContext;
    private String phone,captcha;
    private String password,confirm_password;
    private String check_msg;


    public ResetPswModel(Context context,String phone, String captcha, String password, String confirm_password) {
        this.phone = phone;
        this.captcha = captcha;
        this.password = password;
        this.confirm_password = confirm_password;
        mContext = context;
    }

    public void reset(ViewCallBack callBack){
        // Bad input stops here and no request is sent. For example, an empty captcha produces its
        // message, and findPassword is never called.
        if(!check()){
            if(callBack != null){
                callBack.errorHint(check_msg);
            }
            return;
        }
        CIAccountModel ciAccountModel = new CIAccountModel();
        ciAccountModel.findPassword(phone, captcha, password, confirm_password, new CIAccountCallback() {
            @Override
            public void onSuccess(CIBaseData ciBaseData) {
                if(callBack != null){
                    callBack.jumpBack();
                }
            }

            @Override
            public void onError(int error_code) {
                if(callBack != null){
                    // 6 is the context code this call passes to ErrorCodeUtil.
                    callBack.errorHint(ErrorCodeUtil.getMsg(mContext,6,error_code));
                }
            }
        });
    }

    /**
     * The first failing rule wins: phone, then password, then captcha, then that the two passwords
     * match. password is non-empty by the time equals runs, so a null confirm_password fails the
     * match instead of throwing.
     */
    private boolean check(){
        if (TextUtils.isEmpty(phone)) {
            check_msg = "手机号不能为空";
        } else if (TextUtils.isEmpty(password)) {
            check_msg = "密码不能为空";
        } else if(TextUtils.isEmpty(captcha)){
            check_msg = "验证码不能为空";
        } else if (!password.equals(confirm_password)) {
            check_msg = "两次输入的密码不一致";
        } else {
            return true;
        }
        return false;
    }

    public interface ViewCallBack{
        void jumpBack();
        void errorHint(String message);
    }
}
