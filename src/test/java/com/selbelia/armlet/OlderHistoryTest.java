/*
 * Seeds temperature sessions and marks into local storage and checks how the older history list
 * and HistoryPagerActivity show them. The first test fills the list on the home's second page and
 * refreshes it with a pull-down drag. It then opens a row in the pager, pages through the detail
 * pages and shares one as an image file. The other two tests give records to a new member in use,
 * open the pager straight on one record through its extras, and check the heart page's unit and
 * the report's share menu. Rows are reached through the adapter at index plus one, past the
 * refresh header, and pager pages keep the list's order without it.
 */
package com.selbelia.armlet;

import static com.selbelia.armlet.ArmbandLink.await;
import static com.selbelia.armlet.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.entities.TemperatureDetailAlgorithmResult;
import com.selbelia.armlet.pages.history.HistoryPagerActivity;
import com.selbelia.armlet.pages.history.ListItemWrapper;
import com.selbelia.armlet.pages.history.items.HistoryItemMode;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.main.MainActivity23;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/** The older history page (PersonalFragment), the history pager and its detail pages. */
@RunWith(RobolectricTestRunner.class)
public class OlderHistoryTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3600000;

    @Rule
    public Screens.Opened mOpened = new Screens.Opened();

    /**
     * A shared storage instance whose data outlives a single test, so lookups here go through the
     * current user's id.
     */
    private final LHLocalStorageBase mStorage = LHLocalStorageBaseImpl.getInstance();
    /**
     * A fixed morning time built with a zero-based month; every record is placed at an hour offset
     * from it.
     */
    private final long mDay = new GregorianCalendar(2024, 4, 1, 8, 0).getTimeInMillis();

    /** A mark as the editors store it; heart rate -1 for a temperature mark. */
    private void mark(long date, String title, int temperature, int heartRate, int emotion) {
        // Mark and update times are both date; memo and image list are empty strings.
        LHACUserMark mark = new LHACUserMark();
        mark.setUserId(HealthApplication.sCurrentUser.getUserId());
        mark.setMarkDate(date);
        mark.setUpdateDate(date);
        mark.setMarkInfo(title);
        mark.setMarkMemo("");
        mark.setImageIdList("");
        mark.setTemperature(temperature);
        mark.setHeartRate(heartRate);
        // The emotion goes into the expression field.
        mark.setExpression(emotion);
        mStorage.insertUserMark(mark);
    }

    /** A session of an hour with a result every 10 minutes. */
    private void session(long begin, int... hundredths) {
        String user = HealthApplication.sCurrentUser.getUserId();
        LHACUserTemperatureMonitor monitor = new LHACUserTemperatureMonitor();
        monitor.setUserId(user);
        monitor.setBeginDate(begin);
        monitor.setEndDate(begin + HOUR);
        // The monitor spans begin to begin plus HOUR. Results are then stored by user and time,
        // not by monitor id.
        mStorage.createUserTemperatureMonitor(monitor);
        for (int i = 0; i < hundredths.length; i++) {
            TemperatureDetailAlgorithmResult result = new TemperatureDetailAlgorithmResult();
            result.setUserId(user);
            // Result i lands (i + 1) × 10 minutes after begin, so three values fall at 10, 20 and
            // 30 minutes, all inside the hour.
            result.setCreateDate(begin + 600000L * (i + 1));
            // Values are hundredths of a degree: 3650 is 36.50.
            result.setTemperatureResult(hundredths[i]);
            mStorage.createTemperatureDetailAlgorithmResult(result);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at {@code index} as the list shows it (the list's first row is its refresh header). */
    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index + 1, null, list);
    }

    private static HistoryItemMode.ModeType type(ListView list, int index) {
        // Reads the kind of row from the adapter item, skipping the header the same way row()
        // does.
        return ((HistoryItemMode) list.getAdapter().getItem(index + 1)).mType;
    }

    private static View page(ViewPager pager, int index) {
        // Selecting the page and idling lets the pager create it before the adapter is asked for
        // the fragment at that position and its view.
        pager.setCurrentItem(index);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    private static void pullDown(View list) {
        // A drag at one x from y 10 to y 300 over 600 ms, timed from now. It is enough of a pull
        // to start the list's refresh, as the count check after the call shows.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void historyListsSessionsAndMarksNewestFirstAndOpensAndSharesEachPage() {
        // Pins the stored temperature setting to 0 before the home screen reads it.
        ConfigUtil.saveCurrentTemperatureConfig(0);
        // A session at mDay with results of 36.50, 37.20 and 38.10, then marks at 30 minutes, 2
        // hours and 3 hours; the 30-minute mark falls inside the session.
        session(mDay, 3650, 3720, 3810);
        mark(mDay + HOUR / 2, "Fever", 3810, -1, 1);
        mark(mDay + 2 * HOUR, "Running", 3650, 72, 2);
        // the editors offer six emotions, 0 to 5
        mark(mDay + 3 * HOUR, "Headache", 3712, -1, 5);

        MainActivity23 home = mOpened.start(MainActivity23.class);
        ((ViewPager) home.findViewById(R.id.vp_container)).setCurrentItem(1);
        ListView list = (ListView) home.findViewById(R.id.personal_user_record_list);
        // The count includes the refresh header: Headache, Running and the session plus the header
        // make four, and the Fever mark does not get a row of its own.
        await(() -> list.getCount() == 4);
        assertEquals("Headache", text(row(list, 0), R.id.tv_mark_title));
        // 3712 hundredths show 37. as the integer part, with the fraction in a field of its own.
        assertEquals("37.", text(row(list, 0), R.id.tv_mark_temp_int));
        // The heart mark shows its rate, 72, in the field a temperature mark uses for degrees.
        assertEquals("72", text(row(list, 1), R.id.tv_mark_temp_int));
        assertEquals(HistoryItemMode.ModeType.Monitor, type(list, 2));
        // the mark made during the session is counted on it
        assertEquals("1", text(row(list, 2), R.id.tv_mark_count));

        // A mark newer than all others, shown only after the pull-down refresh.
        mark(mDay + 4 * HOUR, "Cough", 3700, -1, 0);
        pullDown(list);
        await(() -> list.getCount() == 5);
        assertEquals("Cough", text(row(list, 0), R.id.tv_mark_title));

        // Position 4 counts the header: header, Cough, Headache, Running, session. The pager
        // therefore opens on the session at page 3.
        list.performItemClick(null, 4, 0);
        HistoryPagerActivity pages = mOpened.follow(home, HistoryPagerActivity.class);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.vp_container);
        assertEquals(3, pager.getCurrentItem());
        View report = page(pager, 3);
        assertEquals(pages.getString(R.string.title_monitor_reporter), text(report, R.id.tv_title));
        // The report lists the one mark made during the session.
        assertEquals(1, ((ListView) report.findViewById(R.id.marked_items)).getAdapter().getCount());
        ListView ranges = (ListView) report.findViewById(R.id.lv_temperature_count_tables);
        // The table of temperature ranges fills in later, so the test waits for it.
        await(() -> ranges.getAdapter().getCount() > 0);

        // Page 2 is the heart mark and page 1 is Headache, whose 3712 shows 12 as its fraction.
        assertEquals("72", text(page(pager, 2), R.id.tv_temperature_int));
        View mark = page(pager, 1);
        assertEquals("Headache", text(mark, R.id.tv_mark_info));
        assertEquals("12", text(mark, R.id.tv_temperature_float));

        // the page's "more" menu shares it as a picture
        mark.findViewById(R.id.iv_action_right).performClick();
        // On this page the more button opens a popup window, read through the application's
        // shadow.
        shadowOf(pages.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_menu).performClick();
        // Sharing starts an activity later, so the test waits for one before taking it.
        await(() -> shadowOf(pages).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream extra names a file written for the share; it must be non-empty and decode as
        // a bitmap.
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
        assertNotNull(BitmapFactory.decodeFile(image.getPath()));
    }

    /** Records go to a member of their own (the storage outlives a test). */
    private void newMemberInUse() {
        LHACUserInfo member = new LHACUserInfo();
        member.setAccountId(HealthApplication.sCurrentAccount.getAccountId());
        member.setUserName("Dee");
        mStorage.insertUserInfo(member);
        // Setting the static current user makes the lookups below select this member only, so
        // get(0) is the record just made.
        HealthApplication.sCurrentUser = member;
    }

    private HistoryPagerActivity open(String dataId, HistoryItemMode.ModeType type) {
        // The pager gets a one-item list through the key_page_data extra and starts at position 0.
        ArrayList<ListItemWrapper> items = new ArrayList<>();
        items.add(new ListItemWrapper(dataId, type));
        return mOpened.start(HistoryPagerActivity.class, new Intent()
                .putParcelableArrayListExtra("key_page_data", items).putExtra("key_page_position", 0));
    }

    @Test
    public void heartPageShowsTheRateInBeatsPerMinute() {
        newMemberInUse();
        mark(mDay, "Running", 3650, 72, 2);
        // The new member has only this mark, so the first one returned is it.
        String id = mStorage.getAllUserMarkDataWithUserId(HealthApplication.sCurrentUser.getUserId()).get(0).getMarkId();
        HistoryPagerActivity pages = open(id, HistoryItemMode.ModeType.Heart);
        idle();
        // The heart page reuses the temperature fields: the rate goes in the integer field and BPM
        // is the unit.
        assertEquals("72", text(pages.getWindow().getDecorView(), R.id.tv_temperature_int));
        assertEquals("BPM", text(pages.getWindow().getDecorView(), R.id.tv_temperature_unit));
    }

    @Test
    public void reportMoreMenuSharesTheReport() {
        newMemberInUse();
        session(mDay, 3650, 3720, 3810);
        String id = mStorage.getAllUserTemperatureMonitorDataWithUserId(HealthApplication.sCurrentUser.getUserId())
                .get(0).getMonitorId();
        HistoryPagerActivity pages = open(id, HistoryItemMode.ModeType.Monitor);
        idle();
        // Here the more button raises a PopupMenu, unlike the popup window on the mark page.
        pages.findViewById(R.id.iv_action_right).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(pages.getString(R.string.tile_share), menu.getMenu().getItem(0).getTitle().toString());
        // The first item's action is run directly by its id, after its title was checked to be the
        // share string.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
        await(() -> shadowOf(pages).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
