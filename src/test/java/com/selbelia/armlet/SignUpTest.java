/*
 * Tests the sign-up and reset forms on their own, building each with Robolectric.buildActivity
 * rather than through the login screen. fillAndSubmit types a phone, asks for a code, waits for
 * the server to record one or for a toast, then calls submit, which fills every field and clicks
 * sign. submit waits for a toast because each outcome, success or refusal, is reported as one, and
 * the assertions read the latest toast. Successes are also checked against the server through
 * CIAccountModel. mActivity is shared by the helpers, so each test sets it before calling them.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ci123.service.account.CIAccountModel;
import com.ci123.service.account.data.CILoginPhoneData;
import com.ci123.service.account.data.CIRegisterData;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.newpage.FindPasswordActivity;
import com.selbelia.armlet.pages.newpage.SigninActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Sign-up (SigninActivity) and password reset (FindPasswordActivity), as the login screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Rule
    public AccountServerRule mServer = new AccountServerRule();

    private Activity mActivity;

    @Test
    public void registerWithCodeHandsPhoneAndPasswordBack() {
        mActivity = Robolectric.buildActivity(SigninActivity.class, new Intent()).setup().get();
        fillAndSubmit("13800000001", null, "secret1");

        assertEquals(str(R.string.register_success), ShadowToast.getTextOfLatestToast());
        // The screen closes after a delay, so the main looper is idled 500 ms before checking that
        // it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(mActivity.isFinishing());
        assertEquals(0, shadowOf(mActivity).getResultCode());
        Intent result = shadowOf(mActivity).getResultIntent();
        // "userPhone" and "userPwd" are the extras the login screen reads to refill its form.
        assertEquals("13800000001", result.getStringExtra("userPhone"));
        assertEquals("secret1", result.getStringExtra("userPwd"));
        // AccountServerRule.call runs the callback-style CIAccountModel call and returns what it
        // delivers; a successful login delivers CILoginPhoneData.
        CILoginPhoneData login = (CILoginPhoneData) AccountServerRule.call(
                cb -> new CIAccountModel().loginPhone("13800000001", "secret1", cb));
        // Registration must leave the new account's id in the cache under "account".
        assertEquals(login.account_id, DataCache.readString("account"));
    }

    @Test
    public void signUpRefusesMalformedPhoneWrongCodeAndTakenPhone() {
        mActivity = Robolectric.buildActivity(SigninActivity.class, new Intent()).setup().get();
        // Seven digits is refused as soon as a code is asked for.
        text(R.id.phone, "1380000");
        mActivity.findViewById(R.id.get_code).performClick();
        assertEquals(str(R.string.error_hint_phone), ShadowToast.getTextOfLatestToast());

        // A code that differs from the one sent is refused at submit.
        fillAndSubmit("13800000002", "12345", "secret1");
        assertEquals(str(R.string.error_captcha), ShadowToast.getTextOfLatestToast());
        // Resubmits with the real code but the short phone, so the phone check at submit is what
        // refuses it.
        submit("1380000", mServer.server.lastCode("13800000002"), "secret1");
        assertEquals(str(R.string.error_phone), ShadowToast.getTextOfLatestToast());

        mServer.register("13800000003", "secret1");
        // fillAndSubmit's wait also ends on a toast, so it copes with a refused code request; the
        // message asserted next is the one shown after submit.
        fillAndSubmit("13800000003", null, "secret2");
        assertEquals(str(R.string.phone_already_register), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordWithCodeChangesWhichPasswordSignsIn() {
        mServer.register("13800000004", "oldpass");
        mActivity = Robolectric.buildActivity(FindPasswordActivity.class, new Intent()).setup().get();
        fillAndSubmit("13800000004", null, "newpass");

        assertEquals(str(R.string.password_update_success), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("newpass", shadowOf(mActivity).getResultIntent().getStringExtra("userPwd"));
        // call returns either the data object or an error value, which is why this check compares
        // with ERROR_PASSWORD and the next one uses instanceof.
        assertEquals(CILoginPhoneData.ERROR_PASSWORD, AccountServerRule.call(
                cb -> new CIAccountModel().loginPhone("13800000004", "oldpass", cb)));
        assertTrue(AccountServerRule.call(
                cb -> new CIAccountModel().loginPhone("13800000004", "newpass", cb)) instanceof CILoginPhoneData);
    }

    @Test
    public void leavingAFieldWithBadInputShowsItsHint() {
        // Both forms share the same field ids and hint bar, so one loop checks each.
        for (Class<? extends Activity> screen : Arrays.asList(SigninActivity.class, FindPasswordActivity.class)) {
            mActivity = Robolectric.buildActivity(screen, new Intent()).setup().get();
            text(R.id.phone, "138");
            // Focus goes to the phone and then moves to the code field; leaving the phone field
            // holding "138" is what shows the hint.
            mActivity.findViewById(R.id.phone).requestFocus();
            mActivity.findViewById(R.id.check_code).requestFocus();
            assertEquals(View.VISIBLE, mActivity.findViewById(R.id.hintBar).getVisibility());
            assertEquals(str(R.string.error_hint_phone), ((TextView) mActivity.findViewById(R.id.errorHint)).getText().toString());
        }
    }

    // types the phone, asks for a code, then submits the form with code (null: the one sent)
    private void fillAndSubmit(String phone, String code, String password) {
        text(R.id.phone, phone);
        ShadowToast.reset();
        mActivity.findViewById(R.id.get_code).performClick();
        // Either a code recorded for this phone or any toast ends the wait, so it also ends when
        // the request is refused.
        AccountServerRule.idleUntil(() -> mServer.server.lastCode(phone) != null || ShadowToast.shownToastCount() > 0);
        // A null code means the one the server just recorded for this phone.
        submit(phone, code != null ? code : mServer.server.lastCode(phone), password);
    }

    private void submit(String phone, String code, String password) {
        // The phone is typed again because a caller may pass a different one, as the
        // malformed-phone case does.
        text(R.id.phone, phone);
        text(R.id.check_code, code);
        text(R.id.userpassword, password);
        text(R.id.userpassword2, password);
        // Toasts are cleared first so the wait ends only on the message this click produces.
        ShadowToast.reset();
        mActivity.findViewById(R.id.sign).performClick();
        AccountServerRule.idleUntil(() -> ShadowToast.shownToastCount() > 0);
    }

    private void text(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private String str(int id) {
        return mActivity.getString(id);
    }
}
