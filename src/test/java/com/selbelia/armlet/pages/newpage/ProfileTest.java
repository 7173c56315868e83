/*
 * Robolectric tests that drive UserInfoActivity's profile rows against the in-memory server of
 * AccountServerRule and check what gets posted and shown. The rows are the nickname screen, the
 * wheel dialogs and the date pickers. Each change is expected to be posted, echoed back into the
 * static URLUtils fields, and shown again when the page is opened anew. The wheel and date helpers
 * open a row's dialog and act on it. answered then blocks until the OkHttp dispatcher is idle and
 * the field holds the value. The URLUtils fields are static and outlive a test, so each test sets
 * userid, and the first also clears the profile fields, before opening the page.
 */
package com.selbelia.armlet.pages.newpage;

import static com.selbelia.armlet.Screens.answer;
import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.follow;
import static com.selbelia.armlet.Screens.start;
import static com.selbelia.armlet.Screens.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.selbelia.armlet.AccountServerRule;
import com.selbelia.armlet.R;
import com.selbelia.armlet.Screens;
import com.selbelia.armlet.net.util.HttpInstance;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.squareup.okhttp.Dispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * JUnit needs rule fields to be public.
     */
    @Rule
    public final AccountServerRule mServer = new AccountServerRule();
    @Rule
    public final Screens.Opened mOpened = new Screens.Opened();

    private UserInfoActivity mInfo;

    private UserInfoActivity open() {
        return mOpened.start(UserInfoActivity.class);
    }

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    private String shown(int id) {
        return ((TextView) mInfo.findViewById(id)).getText().toString();
    }

    /** Waits until every post is answered and the profile the server sent back holds value. */
    private static void answered(Supplier<String> field, String value) {
        // Checking the field alone could pass while a later post is still queued or running.
        // Requiring an idle dispatcher lets the next step start with nothing in flight.
        Dispatcher posts = HttpInstance.getInstance().getDispatcher();
        AccountServerRule.idleUntil(() -> posts.getRunningCallCount() == 0 && posts.getQueuedCallCount() == 0
                && value.equals(field.get()));
    }

    /**
     * The wheel's value is posted when the dialog is dismissed; the last test counts that post.
     */
    private void wheel(int row, int rows) {
        click(mInfo, row);
        Dialog wheel = ShadowDialog.getLatestDialog();
        turn((ViewGroup) wheel.findViewById(R.id.mWheelView), rows);
        wheel.dismiss();
    }

    /**
     * month is zero-based, so (1990, 4, 1) comes out as "1990-05-01". The picker is reached as the
     * click listener of its year header, and done confirms the choice.
     */
    private void date(int row, int year, int month, int day) {
        click(mInfo, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View header = dialog.findViewById(R.id.date_picker_year);
        ((DatePickerDialog) shadowOf(header).getOnClickListener()).onDayOfMonthSelected(year, month, day);
        dialog.findViewById(R.id.done).performClick();
    }

    @Test
    public void profileChangesArePostedAndShownBack() {
        // Values left by another test would let answered pass before this test's own post comes
        // back.
        URLUtils.name = URLUtils.sex = URLUtils.birthday = URLUtils.height = URLUtils.weight = URLUtils.pregnantdate = null;
        URLUtils.userid = mServer.register("13900000010", "secret1").account_id;
        mInfo = open();

        click(mInfo, R.id.nickname);
        // follow returns the activity that the click started, and answer hands its result intent
        // back to the page.
        ChangeNicknameActivity nickname = follow(mInfo, ChangeNicknameActivity.class).get();
        ((EditText) nickname.findViewById(R.id.nickname_edit)).setText("Lily");
        click(nickname, R.id.confirm);
        answer(mInfo, shadowOf(nickname).getResultIntent());
        answered(() -> URLUtils.name, "Lily");

        wheel(R.id.sex, 1);
        answered(() -> URLUtils.sex, "女");
        // Per these assertions, 140 steps on the height wheel give 170 and 54 steps on the weight
        // wheel give 55.
        wheel(R.id.height, 140);
        assertEquals("170 CM", shown(R.id.height_info));
        answered(() -> URLUtils.height, "170");
        wheel(R.id.weight, 54);
        assertEquals("55 KG", shown(R.id.weight_info));
        answered(() -> URLUtils.weight, "55");
        date(R.id.birthday, 1990, 4, 1);
        answered(() -> URLUtils.birthday, "1990-05-01");
        // Month 0 of next year, so the due date is in the future whenever the test runs: in 2030
        // it would be "2031-01-15".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        date(R.id.preg_day, year + 1, 0, 15);
        answered(() -> URLUtils.pregnantdate, (year + 1) + "-01-15");
        // the birthday's picker still reaches back past the due date's few years
        click(mInfo, R.id.birthday);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View header = dialog.findViewById(R.id.date_picker_year);
        assertTrue(((DatePickerDialog) shadowOf(header).getOnClickListener()).getMinYear() <= 1990);
        dialog.dismiss();

        // A fresh page must show what was read back, not values kept in its views.
        mInfo = open();
        assertEquals("Lily", shown(R.id.nickname_info));
        assertEquals("女", shown(R.id.sex_info));
        assertEquals("1990-05-01", shown(R.id.birthday_info));
        assertEquals("170 CM", shown(R.id.height_info));
        assertEquals("55 KG", shown(R.id.weight_info));
        assertEquals((year + 1) + "-01-15", shown(R.id.preg_day_info));
    }

    @Test
    public void profileChangesGoToTheSignedInAccount() {
        // With no preset id, the page can only post under the id that the login screen obtained.
        URLUtils.userid = null;
        String account = mServer.register("13900000011", "secret1").account_id;
        NewLoginActivity login = start(NewLoginActivity.class, new Intent()).get();
        ((EditText) login.findViewById(R.id.username)).setText("13900000011");
        ((EditText) login.findViewById(R.id.userpassword)).setText("secret1");
        click(login, R.id.login_btn);
        // The login screen starting its next activity marks the sign-in as done.
        AccountServerRule.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        mInfo = open();
        wheel(R.id.height, 140);
        // Reads the server's own table, so this proves where the post landed, not just what the
        // app shows.
        AccountServerRule.idleUntil(() -> mServer.server.profile(account) != null);
        assertEquals("170", mServer.server.profile(account).get("userheight"));
    }

    @Test
    public void aProfileChangeThatCannotBeSentIsToldAsAnError() {
        URLUtils.userid = mServer.register("13900000013", "secret1").account_id;
        mInfo = open();
        // Set after the page is open, so only the height post aims at the unreachable address and
        // must end in the error_work toast.
        System.setProperty(HttpInstance.SERVER, AccountServerRule.NO_SERVER);
        wheel(R.id.height, 140);
        AccountServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(mInfo.getString(R.string.error_work), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedProfilePagePostsNoMore() {
        URLUtils.userid = mServer.register("13900000012", "secret1").account_id;
        // A first page is started and fully destroyed before the one under test is opened.
        start(UserInfoActivity.class, new Intent()).pause().stop().destroy();
        mInfo = open();
        click(mInfo, R.id.height);
        Dispatcher posts = HttpInstance.getInstance().getDispatcher();
        // the server answers nothing meanwhile
        synchronized (mServer.server) {
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(1, posts.getRunningCallCount() + posts.getQueuedCallCount());
        }
    }
}
