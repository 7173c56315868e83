/*
 * Drives NewLoginActivity under Robolectric against the account server that AccountServerRule
 * provides, covering phone sign-in, third-party sign-in and the round trips to the sign-up and
 * reset forms. Each test types into the login fields, clicks, and then waits through
 * AccountServerRule.idleUntil until a toast, a dialog or a started screen shows the outcome. next
 * and await wait for a screen start and then hand it to Screens.follow, so they must run after the
 * click that triggers it. signedOut clears the cached app user and the saved height and weight
 * before each test, and every test starts from a fresh login screen.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.net.util.HttpInstance;
import com.selbelia.armlet.pages.newpage.FindPasswordActivity;
import com.selbelia.armlet.pages.newpage.NewLoginActivity;
import com.selbelia.armlet.pages.newpage.SigninActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletUserActivity;
import com.selbelia.armlet.users.UserInfo;
import com.selbelia.armlet.users.UserInfoActivity;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Sign-in at the launcher (NewLoginActivity): by phone, by a third party, and its way to sign-up and reset. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public AccountServerRule mServer = new AccountServerRule();

    private Activity mLogin;

    @Before
    public void signedOut() {
        // Clearing the cached app user is how these tests sign out; the first test repeats it
        // before reopening the login screen.
        DataCache.writeString("appuser", "");
        // the member's height and weight below are in cm and kg
        ConfigUtil.saveCurrentHeight(0);
        ConfigUtil.saveCurrentWeight(0);
        // get() hands back the activity, kept in mLogin for the helpers that type into it and read
        // the screen it starts next.
        mLogin = Screens.start(NewLoginActivity.class, new Intent()).get();
    }

    @Test
    public void firstPhoneSignInCompletesTheDefaultMemberThenHomeShowsIt() {
        mServer.register("13900000001", "secret1");
        signIn("13900000001", "secret1");
        Activity member = next(mLogin, UserInfoActivity.class);
        // A first sign-in lands on the member form with the default name from R.string.selbelia
        // already filled in.
        assertEquals(member.getString(R.string.selbelia), text(member, R.id.tv_name));
        type(member, R.id.tv_name, "Ann");
        type(member, R.id.tv_height, "120");
        type(member, R.id.tv_weight, "25");
        // rightView saves the member; the "120" and "25" typed here must come back from the server
        // as 120.0 and 25.0 at the end of this test.
        member.findViewById(R.id.rightView).performClick();
        await(member);
        assertEquals(ArmletUserActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());

        // signed out, the next sign-in finds the account's member and goes home
        DataCache.writeString("appuser", "");
        mLogin = Screens.start(NewLoginActivity.class, new Intent()).get();
        signIn("13900000001", "secret1");
        // Because the account now has a member, the second sign-in skips the form and starts
        // ArmletUserActivity.
        ActivityController<ArmletUserActivity> home = Screens.follow(await(mLogin), ArmletUserActivity.class);
        // Waits until home has loaded the member and shows the name saved above.
        AccountServerRule.idleUntil(() -> "Ann".equals(text(home.get(), R.id.username)));
        home.pause().stop().destroy();
        // The list is read straight from the server through UserNetUtil, so the check covers what
        // was stored and not only what the screens show; toBlocking().first() blocks until the
        // first result.
        UserInfo ann = UserNetUtil.getUserList().toBlocking().first().getUserInfoList().get(0);
        assertEquals(120, ann.getUserHeight(), 0);
        assertEquals(25, ann.getUserWeight(), 0);
    }

    @Test
    public void wrongPasswordAndUnknownPhoneShowTheirMessages() {
        mServer.register("13900000002", "secret1");
        signIn("13900000002", "secret2");
        // signIn clears toasts before each click, so each assertion sees only the message of its
        // own attempt.
        assertEquals(mLogin.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
        signIn("13900000009", "secret1");
        assertEquals(mLogin.getString(R.string.phone_unregister), ShadowToast.getTextOfLatestToast());
        // Neither failed attempt may start another screen.
        assertNull(shadowOf(mLogin).getNextStartedActivity());
    }

    @Test
    public void thirdPartySignInMakesItsAccountAndAsksForTheProfile() {
        mLogin.findViewById(R.id.iv_qq).performClick();
        next(mLogin, UserInfoActivity.class);
        // The cached app user is written once the third-party account exists.
        assertFalse(DataCache.readString("appuser").isEmpty());
    }

    @Test
    public void failedThirdPartySignInClosesItsProgressDialog() {
        // Points the server setting at a local port where the request is expected to fail.
        System.setProperty(HttpInstance.SERVER, "http://127.0.0.1:1");
        mLogin.findViewById(R.id.iv_wb).performClick();
        // The wait ends only once a dialog has been shown and then dismissed; a dialog left open
        // keeps this condition false.
        AccountServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The failure leaves the login screen open.
        assertFalse(mLogin.isFinishing());
    }

    @Test
    public void registerThenResetFromTheLoginScreenRefillTheForm() {
        mLogin.findViewById(R.id.sign_account).performClick();
        // Registering hands the phone and password back, and the login screen copies them into its
        // own fields.
        fillAndReturn(SigninActivity.class, "13900000003", "secret1");
        assertEquals("13900000003", text(mLogin, R.id.username));
        assertEquals("secret1", text(mLogin, R.id.userpassword));

        mLogin.findViewById(R.id.find_account).performClick();
        fillAndReturn(FindPasswordActivity.class, "13900000003", "secret2");
        // The reset hands back the new password, which replaces the one from registration.
        assertEquals("secret2", text(mLogin, R.id.userpassword));
        mLogin.findViewById(R.id.login_btn).performClick();
        // The refilled form signs in with the new password, and since the new account has no
        // member yet it goes to the member form.
        next(mLogin, UserInfoActivity.class);
    }

    // fills the sign-up or reset form the login screen opened, and hands its result back
    private void fillAndReturn(Class<? extends Activity> screen, String phone, String password) {
        // Read before following the form, this keeps the request the login screen made, so
        // receiveResult below can deliver the form's result to it.
        Intent asked = shadowOf(mLogin).peekNextStartedActivityForResult().intent;
        Activity form = Screens.follow(mLogin, screen).get();
        type(form, R.id.phone, phone);
        // get_code asks the server for a code; the wait below ends once the server has recorded
        // one for this phone.
        form.findViewById(R.id.get_code).performClick();
        AccountServerRule.idleUntil(() -> mServer.server.lastCode(phone) != null);
        type(form, R.id.check_code, mServer.server.lastCode(phone));
        type(form, R.id.userpassword, password);
        type(form, R.id.userpassword2, password);
        form.findViewById(R.id.sign).performClick();
        // Each pass also calls Screens.idle, so the form's delayed close can run; the loop stops
        // once the form is finishing.
        AccountServerRule.idleUntil(() -> { Screens.idle(); return form.isFinishing(); });
        shadowOf(mLogin).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private void signIn(String phone, String password) {
        type(mLogin, R.id.username, phone);
        type(mLogin, R.id.userpassword, password);
        // Toasts are cleared before the click, so the wait below ends only on a toast from this
        // attempt.
        ShadowToast.reset();
        mLogin.findViewById(R.id.login_btn).performClick();
        // Success starts a screen and failure shows a toast, so either ends the wait.
        AccountServerRule.idleUntil(() -> ShadowToast.shownToastCount() > 0 || shadowOf(mLogin).peekNextStartedActivity() != null);
    }

    /** Waits for from to start screen, then starts it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        await(from);
        return Screens.follow(from, screen).get();
    }

    /**
     * Returns from unchanged so callers can chain it into Screens.follow, as the first test does.
     */
    private static Activity await(Activity from) {
        AccountServerRule.idleUntil(() -> { Screens.idle(); return shadowOf(from).peekNextStartedActivity() != null; });
        return from;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        // EditText extends TextView, so this reads form fields as well as labels.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
