/*
 * Checks that MainActivity23 is listed as a launcher activity and that each entry of its drawer
 * menu switches a home page or opens its screen. It also checks that each older page starts with
 * the extras it needs and survives being recreated. openMenuAndTap is the shared step: open the
 * drawer dialog, tap an entry, then let the looper run. Screens are opened and destroyed by hand
 * rather than through a rule, so each one is taken down before the next is opened. JUnit's Test
 * annotation is written in full because com.selbelia.armlet.pages.activity.Test is imported under
 * that simple name.
 */
package com.selbelia.armlet;

import static com.selbelia.armlet.Screens.follow;
import static com.selbelia.armlet.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;

import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.pages.activity.ActivityInfomation;
import com.selbelia.armlet.pages.activity.Test;
import com.selbelia.armlet.pages.family.FamilyAddActivity;
import com.selbelia.armlet.pages.family.FamilyEditActivity;
import com.selbelia.armlet.pages.family.FamilyMemberListActivity;
import com.selbelia.armlet.pages.heart.HeartActivity;
import com.selbelia.armlet.pages.heart.HeartRateEditActivity;
import com.selbelia.armlet.pages.history.HistoryPagerActivity;
import com.selbelia.armlet.pages.history.ListItemWrapper;
import com.selbelia.armlet.pages.history.items.HistoryItemMode;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.main.MainActivity23;
import com.selbelia.armlet.pages.mark.MarkDataEditActivity;
import com.selbelia.armlet.pages.mark.RecordSaveActivity;
import com.selbelia.armlet.pages.mark.pages.BodyTemperatureSelectActivity;
import com.selbelia.armlet.pages.mark.pages.DateSelectActivity;
import com.selbelia.armlet.pages.mark.pages.EventTitleSelectActivity;
import com.selbelia.armlet.pages.mark.pages.MultiPhotoSelectActivity;
import com.selbelia.armlet.pages.setting.SettingActivity2;
import com.selbelia.armlet.pages.setting.pages.SettingAboutHelpActivity;
import com.selbelia.armlet.pages.setting.pages.SettingConnectActivity2;
import com.selbelia.armlet.pages.setting.pages.SettingFeedbackActivity;
import com.selbelia.armlet.pages.user.UserLoginActivity;
import com.selbelia.armlet.pages.user.UserMemberListActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The older home (MainActivity23): its launcher entry and its menu. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest {

    /**
     * Each idle() lets pending work run. The menu dialog must be added before it is found by its
     * "dialog" tag, and the tapped entry's action must run before the caller checks its result.
     */
    private static void openMenuAndTap(MainActivity23 home, int entry) {
        home.findViewById(R.id.ico_drawer).performClick();
        idle();
        DialogFragment menu = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        menu.getView().findViewById(entry).performClick();
        idle();
    }

    /** The menu's entries: the two pages of the home, then a screen each (feedback: its page). */
    @org.junit.Test
    public void opensFromItsLauncherEntryAndItsMenuOpensEachScreen() {
        // Resolves the launcher intent, limited to this package, and collects each matching
        // activity's class name. If MainActivity23 is absent, that list becomes the failure
        // message.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)) {
            entries.add(entry.activityInfo.name);
        }
        assertTrue(entries.toString(), entries.contains(MainActivity23.class.getName()));
        // The same launcher intent, now aimed at MainActivity23, is used to start it.
        launch.setClassName(RuntimeEnvironment.getApplication(), MainActivity23.class.getName());
        ActivityController<MainActivity23> opened = Screens.start(MainActivity23.class, launch);
        MainActivity23 home = opened.get();
        ViewPager pages = (ViewPager) home.findViewById(R.id.vp_container);

        // textView3 switches the pager to page 1 and textView back to page 0, both without leaving
        // the home.
        openMenuAndTap(home, R.id.textView3);
        assertEquals(1, pages.getCurrentItem());
        openMenuAndTap(home, R.id.textView);
        assertEquals(0, pages.getCurrentItem());

        // entryIds and screens are matched by index, so both must hold the same nine entries in
        // the same order.
        int[] entryIds = {R.id.textView2, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7,
                R.id.textView8, R.id.textView9, R.id.tofamily, R.id.llyt_user_login_info};
        List<Class<? extends Activity>> screens = List.of(HeartActivity.class, SettingConnectActivity2.class,
                SettingActivity2.class, SettingAboutHelpActivity.class, SettingFeedbackActivity.class,
                ActivityInfomation.class, Test.class, FamilyMemberListActivity.class, UserLoginActivity.class);
        for (int i = 0; i < entryIds.length; i++) {
            openMenuAndTap(home, entryIds[i]);
            // follow must find the listed screen started from the home after the tap.
            ActivityController<? extends Activity> screen = follow(home, screens.get(i));
            assertFalse(screen.get().isFinishing());
            // The menu dialog has been dismissed by the time the screen opens.
            assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog"));
            // off the event bus, which outlives the test
            screen.pause().stop().destroy();
        }
        // The home is taken down the same way once all entries are done.
        opened.pause().stop().destroy();
    }

    /**
     * Each older page opens with the extras its callers pass and survives being recreated, the
     * history pager with its detail pages too.
     */
    @org.junit.Test
    public void eachOlderPageOpens() throws Exception {
        // Ann is stored and made the current user, with one monitor session from 1000 to 600000 ms
        // and two marks under her.
        Context app = RuntimeEnvironment.getApplication();
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        LHACUserInfo user = new LHACUserInfo();
        user.setUserName("Ann");
        storage.insertUserInfo(user);
        HealthApplication.sCurrentUser = user;
        LHACUserTemperatureMonitor monitor = new LHACUserTemperatureMonitor();
        monitor.setUserId(user.getUserId());
        monitor.setBeginDate(1000);
        monitor.setEndDate(600000);
        storage.createUserTemperatureMonitor(monitor);
        ArrayList<ListItemWrapper> rows = new ArrayList<>();
        rows.add(new ListItemWrapper(monitor.getMonitorId(), HistoryItemMode.ModeType.Monitor));
        // Rate -1 stores a temperature mark listed as Mark, and 72 a heart mark listed as Heart;
        // after the monitor row this gives three pager rows.
        for (int heartRate : new int[]{-1, 72}) {
            LHACUserMark mark = new LHACUserMark();
            mark.setUserId(user.getUserId());
            mark.setHeartRate(heartRate);
            mark.setMarkInfo("Fever");
            mark.setMarkMemo("");
            mark.setImageIdList("");
            storage.insertUserMark(mark);
            rows.add(new ListItemWrapper(mark.getMarkId(), heartRate == -1 ? HistoryItemMode.ModeType.Mark : HistoryItemMode.ModeType.Heart));
        }

        // Each intent carries the extras its page reads. HistoryPagerActivity starts at position
        // 1, the first mark, with the monitor before it.
        Intent[] intents = {
                new Intent(app, MarkDataEditActivity.class), new Intent(app, HeartRateEditActivity.class),
                new Intent(app, RecordSaveActivity.class).putExtra("page", 0),
                new Intent(app, BodyTemperatureSelectActivity.class).putExtra("data", "36.5"),
                new Intent(app, DateSelectActivity.class).putExtra("data", new Date()),
                new Intent(app, EventTitleSelectActivity.class), new Intent(app, FamilyAddActivity.class),
                new Intent(app, FamilyEditActivity.class).putExtra("userid", user.getUserId()),
                new Intent(app, UserMemberListActivity.class),
                new Intent(app, MultiPhotoSelectActivity.class),
                new Intent(app, HistoryPagerActivity.class).putExtra("key_page_data", rows).putExtra("key_page_position", 1)};
        for (Intent intent : intents) {
            // The class comes from each intent's component, and setup() runs the page through its
            // start-up states.
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            idle();
            // The page must still be open; if it finished, the message names it.
            assertFalse(intent.getComponent().getClassName(), opened.get().isFinishing());
            // Recreating tears the page down and builds it again, and idle() lets any posted work
            // run.
            opened.recreate();
            idle();
            opened.pause().stop().destroy();
        }
        // sCurrentUser is static, so it is cleared to leave no member in use for later tests.
        HealthApplication.sCurrentUser = null;
    }
}
