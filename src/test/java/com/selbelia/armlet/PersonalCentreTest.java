/*
 * Tests the newer UI's personal centre, its settings screen and the profile completion screen,
 * with AccountServerRule supplying the account server that registration and profile reads go to.
 * Screens read and write static fields in URLUtils, entries in DataCache and the units saved in
 * ConfigUtil, so each test seeds the values it checks. The navigation helpers come from Screens:
 * click idles the looper, start sets up a screen, and turn drags a wheel. The opened helper
 * consumes one pending intent per call, so checks follow clicks one to one.
 */
package com.selbelia.armlet;

import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.start;
import static com.selbelia.armlet.Screens.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.newpage.HistoryNewActivity;
import com.selbelia.armlet.pages.newpage.MonitorFragmentNew;
import com.selbelia.armlet.pages.newpage.MoreInfoActivity;
import com.selbelia.armlet.pages.newpage.NewHeartActivity;
import com.selbelia.armlet.pages.newpage.NewLoginActivity;
import com.selbelia.armlet.pages.newpage.NewMainActivity;
import com.selbelia.armlet.pages.newpage.NewSetting;
import com.selbelia.armlet.pages.newpage.PersonalCenterActivity;
import com.selbelia.armlet.pages.newpage.UserInfoActivity;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.selbelia.armlet.pages.setting.AlarmListActivity;
import com.selbelia.armlet.pages.setting.pages.SettingHeightUnitActivity;
import com.selbelia.armlet.pages.setting.pages.SettingLanguageActivity;
import com.selbelia.armlet.pages.setting.pages.SettingTempUnitActivity;
import com.selbelia.armlet.pages.setting.pages.SettingWeightUnitActivity;
import com.selbelia.armlet.users.ArchivesActivity;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/** The personal centre of the newer UI and the screens behind it: settings, profile completion. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    /**
     * Gives the profile test an account to register, then reads back the profile the screen
     * submitted.
     */
    @Rule
    public AccountServerRule mServer = new AccountServerRule();

    /**
     * Set only by the settings test, so tearDown can take that screen through pause, stop and
     * destroy; it stays null otherwise.
     */
    private ActivityController<NewSetting> mSetting;

    @After
    public void tearDown() {
        if (mSetting != null) {
            mSetting.pause().stop().destroy();
        }
        // Puts the temperature and weight settings back to 0 after each test, because the settings
        // test saves 1 for both.
        ConfigUtil.saveCurrentTemperatureConfig(0);
        ConfigUtil.saveCurrentWeight(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent and returns its target class name, or null when nothing was
     * started. Each call consumes one intent.
     */
    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Signs out through the screen's confirmation dialog; the app user is forgotten. */
    private static void logOut(Activity screen) {
        // Seeds the account, token, app user and name, so that their clearing can be observed
        // afterwards.
        DataCache.writeString("account", "100001");
        DataCache.writeString("token", "t");
        DataCache.writeString("appuser", "7");
        URLUtils.name = "Lily";
        click(screen, R.id.exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the positive button run before the cleared values are read.
        Screens.idle();
        assertEquals("", DataCache.readString("appuser"));
        assertEquals("", DataCache.readString("account"));
        assertNull(URLUtils.name);
        assertTrue(screen.isFinishing());
        // The login intent must be the next pending one, so every earlier click's intent must
        // already have been consumed.
        assertEquals(NewLoginActivity.class.getName(), opened(screen));
    }

    @Test
    public void personalCentreTilesOpenTheirScreensAndLogOut() {
        URLUtils.name = "Lily";
        URLUtils.preweek = "12";
        PersonalCenterActivity centre = start(PersonalCenterActivity.class, new Intent()).get();
        assertEquals("Lily", text(centre, R.id.name));
        assertEquals("12", text(centre, R.id.day));

        // The two arrays are matched by index. For example, at i = 5 the setting tile must start
        // NewSetting.
        int[] tiles = {R.id.temperature, R.id.heart, R.id.history, R.id.archives, R.id.edit, R.id.setting};
        Class<?>[] screens = {MonitorFragmentNew.class, NewHeartActivity.class, HistoryNewActivity.class,
                ArchivesActivity.class, UserInfoActivity.class, NewSetting.class};
        for (int i = 0; i < tiles.length; i++) {
            click(centre, tiles[i]);
            assertEquals(screens[i].getName(), opened(centre));
        }
        // no band connected
        click(centre, R.id.mydevice);
        // With no device connected, nothing is started and a toast is expected instead.
        assertNull(opened(centre));
        assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());

        logOut(centre);
    }

    @Test
    public void newerSettingsShowTheUnitsOpenTheirPagesAndLogOut() {
        // Temperature 1, weight 1, height 0 and language 1 are expected to show as ℉, 磅, 厘米 and
        // 简体中文.
        ConfigUtil.saveCurrentTemperatureConfig(1);
        ConfigUtil.saveCurrentWeight(1);
        ConfigUtil.saveCurrentHeight(0);
        ConfigUtil.saveCurrentLanguage(1);
        mSetting = start(NewSetting.class, new Intent());
        NewSetting setting = mSetting.get();
        assertEquals("℉", text(setting, R.id.tv_setting_temperature_unit));
        assertEquals("磅", text(setting, R.id.tv_setting_weight));
        assertEquals("厘米", text(setting, R.id.tv_setting_height));
        assertEquals("简体中文", text(setting, R.id.tv_setting_language));

        int[] rows = {R.id.layout_temperature, R.id.layout_language, R.id.layout_weight, R.id.layout_height, R.id.llyt_setting_waring};
        Class<?>[] pages = {SettingTempUnitActivity.class, SettingLanguageActivity.class, SettingWeightUnitActivity.class,
                SettingHeightUnitActivity.class, AlarmListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            assertEquals(pages[i].getName(), opened(setting));
        }
        logOut(setting);
    }

    @Test
    public void profileIsCompletedOnTheServerThenTheHomeOpens() {
        // Both fields are cleared, so the values checked at the end can only come from this
        // submission. The user id comes from a freshly registered account.
        URLUtils.birthday = URLUtils.pregnantdate = null;
        URLUtils.userid = mServer.register("13900000020", "secret1").account_id;
        MoreInfoActivity more = start(MoreInfoActivity.class, new Intent()).get();
        // With the fields still empty, the first submit only shows the toast.
        click(more, R.id.complete_btn);
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());

        click(more, R.id.sex_line);
        Dialog wheel = ShadowDialog.getLatestDialog();
        // turn drags the wheel by one child height toward later rows and idles; closing the dialog
        // leaves 女 shown.
        turn((ViewGroup) wheel.findViewById(R.id.mWheelView), 1);
        wheel.dismiss();
        assertEquals("女", text(more, R.id.sex));
        click(more, R.id.preg_day_line);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View year = dialog.findViewById(R.id.date_picker_year);
        // The year view's click listener is the DatePickerDialog itself, which is how the test
        // reaches the picker.
        DatePickerDialog picker = (DatePickerDialog) shadowOf(year).getOnClickListener();
        // The due date falls next year. Month 0 and day 15 become the expected "-01-15", so the
        // month is passed zero-based.
        int due = Calendar.getInstance().get(Calendar.YEAR) + 1;
        picker.onDayOfMonthSelected(due, 0, 15);
        dialog.findViewById(R.id.done).performClick();
        click(more, R.id.birthday_line);
        dialog = ShadowDialog.getLatestDialog();
        year = dialog.findViewById(R.id.date_picker_year);
        picker = (DatePickerDialog) shadowOf(year).getOnClickListener();
        // a birthday's year reaches back past the due date's few years
        assertTrue(picker.getMinYear() <= 1990);
        // Year 1990, month index 4, day 1 is shown as 1990-05-01.
        picker.onDayOfMonthSelected(1990, 4, 1);
        dialog.findViewById(R.id.done).performClick();
        assertEquals("1990-05-01", text(more, R.id.birthday));

        click(more, R.id.complete_btn);
        // Waits until the screen has queued its next activity. Peeking leaves the intent in place
        // for opened to consume.
        AccountServerRule.idleUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
        assertEquals(NewMainActivity.class.getName(), opened(more));
        Map<String, String> profile = mServer.server.profile(String.valueOf(URLUtils.userid));
        // The 女 choice is expected to be stored as usersex "1".
        assertEquals("1", profile.get("usersex"));
        assertEquals("1990-05-01", profile.get("userbirth"));
        assertEquals("1990-05-01", URLUtils.birthday);
        assertEquals(due + "-01-15", profile.get("pregnantdate"));
        assertEquals(due + "-01-15", URLUtils.pregnantdate);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalCentreAndProfileOpenUnderNativeGraphics() {
        URLUtils.name = "Lily";
        // These screens are started but never destroyed; only their name fields are checked.
        assertEquals("Lily", text(start(PersonalCenterActivity.class, new Intent()).get(), R.id.name));
        assertEquals("Lily", text(start(UserInfoActivity.class, new Intent()).get(), R.id.nickname_info));
    }
}
