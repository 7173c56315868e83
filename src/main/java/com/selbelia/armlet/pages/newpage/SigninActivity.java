/*
 * Registers a new account by phone number, using the phone, password, confirmation and SMS code
 * fields. Each field is checked when it loses focus, and the single hint bar shows the message for
 * the field checked last. The get-code button checks the phone number and starts a 60-second
 * countdown that locks the button. It then asks CIAccountModel to send a code, and a failure shows
 * a toast and resets the countdown. The sign button rechecks the code and the passwords and hands
 * everything to RegisterPhoneModel. On success it returns the phone and password to the calling
 * activity.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.service.account.CIAccountCallback;
import com.ci123.service.account.CIAccountModel;
import com.ci123.service.account.data.CIBaseData;
import com.selbelia.armlet.R;
import com.selbelia.armlet.ci.ErrorCodeUtil;
import com.selbelia.armlet.pages.newpage.model.RegisterPhoneModel;
import com.selbelia.armlet.pages.newpage.model.TimeCount;

public class SigninActivity extends Activity implements View.OnClickListener{

    private  EditText phone,password,code,password2;
    private  RelativeLayout sign;
    private  Button textView;
    private  LinearLayout hintBar;
    private TextView error_hint;
    private View back;
    private static final String TAG = SigninActivity.class.getName();
    /**
     * Countdown for the get-code button. It is null until the first request, and onDestroy sets it
     * back to null after cancelling it, so every use checks for null first.
     */
    private TimeCount time;
    /**
     * Result of the latest focus-loss check. It is reset to false at the start of each check.
     */
    private boolean right=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_signin);

        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.userpassword);
        password2 = (EditText) findViewById(R.id.userpassword2);
        code = (EditText) findViewById(R.id.check_code);
        sign = (RelativeLayout) findViewById(R.id.sign);
        sign.setOnClickListener(this);
        textView = (Button) findViewById(R.id.get_code);
        textView.setOnClickListener(this);
        hintBar = (LinearLayout)findViewById(R.id.hintBar);
        error_hint= (TextView)findViewById(R.id.errorHint);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // Must run after the fields above are bound, because it attaches listeners to them.
        errorHint();

    }

    private void errorHint() {


        // A single instance serves all four fields and picks the rule by view id. It only checks
        // when focus leaves a field, so the hint appears after the user moves on, not while
        // typing.
        class EditorHint implements View.OnFocusChangeListener
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus) {
                    right=false;
                    // Stays 0 only for a view with no matching case; all four registered fields
                    // have one.
                    int hintId=0;
                    switch (v.getId()) {
                        case R.id.phone:
                            right = Utils.isPhoneNumber(phone.getText().toString()) && (phone.getText().length()>0);
                            hintId= R.string.error_hint_phone;
                            break;
                        case R.id.check_code:
                            right=code.getText().length()>0;
                            hintId=R.string.error_hint_code;
                            break;
                        case R.id.userpassword:
                            int   length=password.getText().length();
                            // Accepts 6 to 18 characters inclusive, the same bounds the sign
                            // button uses. For example, 5 fails, 6 and 18 pass, and 19 fails.
                            right =((length!=0)&&(length>5)&&(length<19));
                            hintId=R.string.error_hint_ps;
                            break;
                        case R.id.userpassword2:
                            // Both sides are trimmed, so "abc123 " matches "abc123". A blank
                            // confirmation fails even when the password is also blank.
                            right= !password2.getText().toString().trim().equals("")&&password2.getText().toString().trim().equals(password.getText().toString().trim());
                            hintId=R.string.error_hint_ps2;
                            break;

                    }

                    // A passing field hides the bar even if another field failed earlier, so the
                    // bar reflects only the field that just lost focus.
                    if (right)
                    {
                       hideHint();
                    }
                    else{
                        showHint(getResources().getString(hintId));
                    }

                }
            }
        }





        EditorHint editorHint = new EditorHint();
        phone.setOnFocusChangeListener(editorHint);
        code.setOnFocusChangeListener(editorHint);
        password.setOnFocusChangeListener(editorHint);
        password2.setOnFocusChangeListener(editorHint);
    }
    private void  showHint(String hint)
    {

        hintBar.setVisibility(View.VISIBLE);
        error_hint.setText(hint);
    }

    private void hideHint()
    {
        // INVISIBLE rather than GONE keeps the bar's space, so the form does not shift when hints
        // come and go.
        hintBar.setVisibility(View.INVISIBLE);
    }


    private void toast(String str){
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(time != null){
            time.cancel();
            time = null;
        }
    }

    private void startTimer(){
        // Runs 60 s with a tick every 1 s. A tick at 59000 ms shows "59" followed by the seconds
        // string.
        time = new TimeCount(60000, 1000);
        time.setCallBack(new TimeCount.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set on every tick and restored only in onFinish, so the button stays locked for
                // the whole countdown.
                textView.setClickable(false);
                textView.setText((millisUntilFinished / 1000)+getResources().getString(R.string.second));
            }

            @Override
            public void onFinish() {
                textView.setText(getResources().getString(R.string.get_confirm_code));
                textView.setClickable(true);
            }
        });
        time.start();
    }



    @Override
    public void onClick(View view) {
        // Trimmed once and final so the registration and delayed-finish callbacks can capture it.
        final String phoneStr = phone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code:
                // 向服务器发送获取手机验证码的请求
                if(!Utils.isPhoneNumber(phone.getText().toString())){
                    toast(getResources().getString(R.string.error_hint_phone));
                    return;
                }else{
                    // The countdown starts before the request is sent, so repeated taps cannot
                    // send a second request while it is pending.
                    startTimer();
                }

                CIAccountModel model = new CIAccountModel();
                model.snedCaptchaPhone(phoneStr, new CIAccountCallback() {
                    @Override
                    public void onSuccess(CIBaseData resultData) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        // The service error code is turned into readable text by ErrorCodeUtil.
                        toast(ErrorCodeUtil.getMsg(SigninActivity.this,
                                5, errorCode));
                        if(time != null){
                            time.cancel();
                            // Calls onFinish directly after cancel so the label and clickability
                            // come back at once instead of after the remaining seconds.
                            time.onFinish();
                        }
                    }
                });
                break;
            case R.id.sign:
                // Clears any hint left from focus checks before the checks below run.
                hideHint();
                final String  passwordStr = password.getText().toString().trim();
                final String  password2Str = password2.getText().toString().trim();
                final String verificationCode = code.getText().toString().trim();

             // Checks run in a fixed order: code, then password length, then match. Only the first
             // failure is shown, and registration starts only when all three pass.
             if(verificationCode.length()==0)
             {
                         showHint(getResources().getString(R.string.error_hint_code));
             }

                else if((passwordStr.length()<6)||(passwordStr.length()>18))
                   showHint(getResources().getString(R.string.error_hint_ps));
                else if(!password2Str.equals(passwordStr))
               showHint(getResources().getString(R.string.error_hint_ps2));
                else {


                    RegisterPhoneModel rpm = new RegisterPhoneModel(
                            SigninActivity.this, phoneStr , passwordStr,password2Str, verificationCode );
                    rpm.register(new RegisterPhoneModel.ViewCallBack() {
                        @Override
                        public void jumpBack() {
                            toast(getResources().getString(R.string.register_success));
                            // The 500 ms delay lets the success toast appear before this screen
                            // closes.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("userPhone",phoneStr);
                                    intent.putExtra("userPwd",passwordStr);
                                    // The caller gets the phone and password under the "userPhone"
                                    // and "userPwd" extras with result code 0.
                                    SigninActivity.this.setResult(0,intent);
                                    SigninActivity.this.finish();
                                }
                            },500);
                        }

                        @Override
                        public void errorHint(String error_msg) {
                                // Registration errors appear as a toast, not in the hint bar.
                                toast(error_msg);
                        }
                    });

                }
                break;
        }
    }


}
