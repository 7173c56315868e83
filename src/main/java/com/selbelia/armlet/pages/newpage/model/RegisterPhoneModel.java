/*
 * Holds the inputs of a phone registration and sends them to CIAccountModel.registerPhone. On
 * success it stores the returned account id and token in DataCache under "account" and "token",
 * then calls the view's jumpBack. On failure it turns the error code into a message through
 * ErrorCodeUtil and passes it to errorHint. A null callback is allowed: the results are still
 * stored, but nobody is told.
 */
package com.selbelia.armlet.pages.newpage.model;

import android.content.Context;
import android.text.TextUtils;

import com.ci123.service.account.CIAccountCallback;
import com.ci123.service.account.CIAccountModel;
import com.ci123.service.account.data.CIBaseData;
import com.ci123.service.account.data.CIRegisterData;
import com.selbelia.armlet.ci.ErrorCodeUtil;
import com.selbelia.armlet.core.datacache.DataCache;

public class RegisterPhoneModel {
    private static final String TAG = RegisterPhoneModel.class.getName();
    private Context mContext;
    private String phone;
    private String pw1,pw2;
    private String check_msg;
    private String code;


    public RegisterPhoneModel(Context context, String phone, String pw1, String pw2, String code) {
        this.phone = phone;
        this.pw1 = pw1;
        this.pw2 = pw2;
        this.code = code;
        mContext = context;
    }

    /**
     * The phone, code and both passwords are sent as they were given to the constructor.
     */
    public void register(ViewCallBack callBack){
        CIAccountModel ciAccountModel = new CIAccountModel();
        ciAccountModel.registerPhone(phone, code, pw1, pw2, new CIAccountCallback() {
            @Override
            public void onSuccess(CIBaseData ciBaseData) {
                /**
                 * converting the CIBaseData which returns to CIRegisterData
                 */
                CIRegisterData crd = (CIRegisterData)ciBaseData;
                String account = crd.account_id;
                String token = crd.token;

                // Both values are written before jumpBack, so the cache already holds them when
                // the view reacts.
                DataCache.writeString("account",account);
                DataCache.writeString("token",token);
                if(callBack != null){
                    callBack.jumpBack();
                }
            }

            @Override
            public void onError(int error_code) {
                if(callBack != null){
                    // 4 is the context code this call passes to ErrorCodeUtil; ResetPswModel
                    // passes 6 for its own call.
                    callBack.errorHint(ErrorCodeUtil.getMsg(mContext,4,error_code));
                }
            }
        });
    }

    /**
     * Tests its rules in order and keeps only the first failure in check_msg: phone, then
     * password, then code, then that both passwords match. pw1 is known to be non-empty before
     * equals runs, so a null pw2 fails the match instead of throwing.
     */
    private boolean check(){
        if (TextUtils.isEmpty(phone)) {
            check_msg = "手机号不能为空";
        } else if (TextUtils.isEmpty(pw1)) {
            check_msg = "密码不能为空";
        } else if(TextUtils.isEmpty(code)){
            check_msg = "验证码不能为空";
        } else if (!pw1.equals(pw2)) {
            check_msg = "两次输入的密码不一致";
        } else {
            return true;
        }
        return false;
    }

    /**
     * The view implements this: jumpBack after a success, errorHint with the text to show after a
     * failure.
     */
    public interface ViewCallBack{
        void jumpBack();
        void errorHint(String message);
    }
}
