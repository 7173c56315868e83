/*
 * Drives a password reset by phone: the user requests a verification code, then submits that code
 * with a new password entered twice. The get_code click checks the number, starts a 60-second
 * countdown on the button and requests a code through CIAccountModel; a failed request stops the
 * countdown early. The sign click checks the code, the password length and the match in that
 * order, then passes all values to ResetPswModel, whose success callback returns the phone and
 * password to the caller. Separately, one shared focus listener checks each field when it loses
 * focus, and both paths report problems through a single hint bar.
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
import com.selbelia.armlet.pages.newpage.model.ResetPswModel;
import com.selbelia.armlet.pages.newpage.model.TimeCount;

/**
 * Description: 找回密码Activity
 */
public class FindPasswordActivity extends Activity implements View.OnClickListener {
    private View back;
    private EditText phone, check_code, userpassword, userpassword2;
    private Button get_code;
    private RelativeLayout sign;
    /**
     * Result of the last focus check: 0 means valid, 1 means filled in but invalid, 2 means empty;
     * only 1 makes the hint bar appear.
     */
    private int right = 0;
    private LinearLayout hintBar;
    private TextView error_hint;
    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_signin);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.find_password));
        back = findViewById(R.id.back);
        phone = (EditText) findViewById(R.id.phone);
        check_code = (EditText) findViewById(R.id.check_code);
        userpassword = (EditText) findViewById(R.id.userpassword);
        userpassword2 = (EditText) findViewById(R.id.userpassword2);
        get_code = (Button) findViewById(R.id.get_code);
        sign = (RelativeLayout) findViewById(R.id.sign);
        get_code.setOnClickListener(this);
        sign.setOnClickListener(this);
        back.setOnClickListener(this);
        hintBar = (LinearLayout)findViewById(R.id.hintBar);
        error_hint = (TextView)findViewById(R.id.errorHint);

        // Attaches the focus listeners; it must run after the fields above are looked up, because
        // the listener reads them.
        errorHint();
    }

    /**
     * Countdown currently running on the code button, kept so that onDestroy and the request's
     * error callback can stop it; each new code request replaces it.
     */
    private TimeCount time;

    /**
     * Each tick disables the button and shows the remaining whole seconds, e.g. 42000 ms left
     * shows "42" followed by the seconds label; on finish the label is restored and the button is
     * enabled again.
     */
    private void startTimer() {
        time = new TimeCount(60000, 1000);
        time.setCallBack(new TimeCount.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code.setClickable(false);
                get_code.setText(millisUntilFinished / 1000 + getResources().getString(R.string.second));
            }

            @Override
            public void onFinish() {
                get_code.setText(getResources().getString(R.string.get_code));
                get_code.setClickable(true);
            }
        });
        time.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update the button after the activity is
        // gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Trimmed once here and used both for the code request and for the reset request.
        final String phoneStr = phone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back: // 点击关闭 页面退出
                finish();
                break;
            case R.id.get_code: // 点击获取验证码
                // The format check runs on the untrimmed text, while the trimmed value is the one
                // that gets sent.
                if (!Utils.isPhoneNumber(phone.getText().toString())) {
                    toast(getResources().getString(R.string.error_hint_phone));
                    break;
                }
                // The countdown starts before the request, so further taps are blocked while the
                // request is pending.
                startTimer();
                new CIAccountModel().snedCaptchaPhone(phoneStr, new CIAccountCallback() {
                    @Override
                    public void onSuccess(CIBaseData data) {

                    }

                    @Override
                    public void onError(int error_code) {
                        toast(ErrorCodeUtil.getMsg(FindPasswordActivity.this, 5, error_code));

                        // cancel alone would leave the button disabled with a seconds label, so
                        // onFinish is called directly to restore its text and make it clickable.
                        if(time != null){
                            time.cancel();
                            time.onFinish();
                        }
                    }
                });
                break;
            case R.id.sign: // 点击提交重置密码
                // Clears any old hint first; the first failing check below shows its own hint and
                // stops, so only one problem is shown at a time.
                hideHint();
                final String passwordStr = userpassword.getText().toString().trim();
                final String password2Str = userpassword2.getText().toString().trim();
                String codeStr = check_code.getText().toString().trim();
                if (codeStr.length() == 0) {
                    showHint(getResources().getString(R.string.error_hint_code));
                    break;
                }
                // Length rule: 6 to 18 characters after trimming, so 5 or 19 characters fail.
                if (passwordStr.length() < 6 || passwordStr.length() > 18) {
                    showHint(getResources().getString(R.string.error_hint_ps));
                    break;
                }
                if (!password2Str.equals(passwordStr)) {
                    showHint(getResources().getString(R.string.error_hint_ps2));
                    break;
                }
                // ResetPswModel receives the trimmed phone, the code and both passwords.
                ResetPswModel rpm = new ResetPswModel(FindPasswordActivity.this , phoneStr , codeStr , passwordStr , password2Str);
                rpm.reset(new ResetPswModel.ViewCallBack() {
                    @Override
                    public void jumpBack() {
                        toast(getResources().getString(R.string.password_update_success));
                        // Closing waits 500 ms after the success toast; the fields are read again
                        // when the runnable runs, not captured at this point.
                        new Handler().postDelayed(new Runnable() { // 重置成功 ， 跳转
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("userPhone", phone.getText().toString().trim());
                                intent.putExtra("userPwd", userpassword.getText().toString().trim());
                                // The caller gets the phone and password as extras under result
                                // code 0, which is the same value as Activity.RESULT_CANCELED, so
                                // it must check for that code.
                                setResult(0, intent);
                                finish();
                            }
                        } , 500);
                    }

                    @Override
                    public void errorHint(String error_msg) {
                        // Errors from the reset request only show a toast; the hint bar is used
                        // only by the local checks.
                        toast(error_msg);
                    }
                });
                break;
        }
    }

    /**
     * Sets a focus-loss listener on the fields that classifies the field that lost focus into right
     * and picks the hint for that field.
     */
    private void errorHint() {
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) { // 输入框失去焦点时监听所有输入框的内容是否符合用户名密码的要求
                    // Reset to 0 before classifying, so a field id matched by no case counts as
                    // valid and hides the hint.
                    right = 0;
                    int hintId = 0;
                    switch (v.getId()) {
                        case R.id.phone:
                            // A valid, non-empty number gives 0, non-empty text that is not a
                            // phone number gives 1, and an empty field gives 2.
                            if (Utils.isPhoneNumber(phone.getText().toString()) && phone.getText().length() > 0) {
                                right = 0;
                            } else if (!Utils.isPhoneNumber(phone.getText().toString()) && phone.getText().length() > 0) {
                                right = 1;
                            } else if (phone.getText().length() == 0) {
                                right = 2;
                            }
                            hintId = R.string.error_hint_phone;
                            break;
                        case R.id.check_code:
                            if (check_code.getText().length() > 0) {
                                right = 0;
                            } else if (check_code.getText().length() == 0) {
                                right = 2;
                            }
                            hintId = R.string.error_hint_code;
                            break;
                        case R.id.userpassword:
                            // Uses the untrimmed length; 6 to 18 characters passes, the same range
                            // the submit check applies to trimmed text.
                            int length = userpassword.getText().length();
                            if (length == 0) {
                                right = 2;
                            } else if (length > 5 && length < 19) {
                                //符合要求 可以提交
                                right = 0;
                            } else {
                                right = 1;
                            }
                            hintId = R.string.error_hint_ps;
                            break;
                        case R.id.userpassword2:
                            int length2 = userpassword2.getText().length();
                            if (length2 == 0) {
                                right = 2;
                            } else if (userpassword2.getText().toString().trim().equals(userpassword.getText().toString().trim())) {
                                //符合要求  可以提交
                                right = 0;
                            } else {
                                right = 1;
                            }
                            hintId = R.string.error_hint_ps2;
                            break;
                    }
                    // An empty field (2) hides the hint instead of flagging it, so a warning
                    // appears only for text that was actually typed.
                    if (right != 1) {
                        hideHint();
                    } else {
                        showHint(getResources().getString(hintId));
                    }
                }
            }
        };
        phone.setOnFocusChangeListener(focusChangeListener);
        check_code.setOnFocusChangeListener(focusChangeListener);
        userpassword.setOnFocusChangeListener(focusChangeListener);
        userpassword2.setOnFocusChangeListener(focusChangeListener);
    }

    private void showHint(String hint) {
        hintBar.setVisibility(View.VISIBLE);
        error_hint.setText(hint);
    }

    private void hideHint() {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when a
        // hint appears.
        hintBar.setVisibility(View.INVISIBLE);
    }
}
