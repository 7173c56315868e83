/*
 * Exercises the history list, temperature and heart marks and the session record under
 * Robolectric, using the Screens helpers to start screens, click, follow started activities,
 * answer requests and turn wheels. Rows are written straight to the local table with row(), and
 * edits made through the screens are read back with TableDataUtil. Type 1 rows open NewTempDetail,
 * type 2 rows open NewHeartDetail and type 3 rows, which hold a comma-separated series of samples
 * in tenths, open TemperatureRecord. Marks placed on a session point become child records of that
 * session. Tests that change the default locale or time zone restore it in a finally block.
 */
package com.selbelia.armlet.pages.newpage;

import static com.selbelia.armlet.Screens.answer;
import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.follow;
import static com.selbelia.armlet.Screens.start;
import static com.selbelia.armlet.Screens.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.mark.pages.ImagePagerActivity;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.db.TableDataUtil;
import com.selbelia.armlet.pages.newpage.view.CurveChart;
import com.selbelia.armlet.pages.newpage.view.TemperatureRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndMarksTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Calendar months count from zero, so the 4 here is the month the history prints as 05; mDay
     * is fixed when the test instance is built, before any test changes the default zone.
     */
    private final long mDay = new GregorianCalendar(2024, 4, 1, 12, 0).getTimeInMillis();

    /**
     * Takes the row's id from the insert's return value so open() and the detail screens can find
     * it; end_time is always 6000 ms after start.
     */
    private TableData row(int type, long start, String temp, int heart, int emoji, String urls) {
        TableData data = new TableData();
        data.setType(type);
        data.setStart_time(start);
        data.setEnd_time(start + 6000);
        data.setTemp(temp);
        data.setHeart(heart);
        data.setEmoji(emoji);
        data.setState("title " + type);
        data.setDetail("");
        data.setUrl(urls);
        data.setId((int) TableDataUtil.addTabelData(mContext, data));
        return data;
    }

    private static Intent open(TableData data) {
        // Detail screens get the row both by id and as the "data" extra.
        return new Intent().putExtra("id", data.getId()).putExtra("data", data);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Picks on the wheel dialog the screen opened last, and closes it. */
    private static void pick(int rows) {
        // Uses whichever dialog was shown last, so it must follow the click that opened the wheel.
        Dialog wheel = ShadowDialog.getLatestDialog();
        turn((ViewGroup) wheel.findViewById(R.id.mWheelView), rows);
        wheel.dismiss();
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart make one tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void historyListsMarksAndSessionsNewestFirstEachOpeningItsDetail() {
        // Rows one minute apart: this mark, then a session, then a heart mark, so newest first
        // puts the heart mark at position 0 and this mark at 2.
        row(1, mDay, "3712", 0, 5, "");
        row(3, mDay + 60000, "365,372", 0, -1, "");
        row(2, mDay + 120000, null, 88, 1, "");
        HistoryNewActivity history = start(HistoryNewActivity.class, new Intent()).get();
        AdapterView<?> list = (AdapterView<?>) history.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        // The heart row shows its rate, 88, and the mark stored as "3712" shows its whole part as
        // "37.".
        assertEquals("88", text(list.getAdapter().getView(0, null, list), R.id.temp1));
        assertEquals("37.", text(list.getAdapter().getView(2, null, list), R.id.temp1));

        list.performItemClick(null, 0, 0);
        assertEquals("88", text(follow(history, NewHeartDetail.class).get(), R.id.tv_temperature_int));
        list.performItemClick(null, 1, 0);
        assertEquals("2024-05-01", text(follow(history, TemperatureRecord.class).get(), R.id.year));
        list.performItemClick(null, 2, 0);
        NewTempDetail mark = follow(history, NewTempDetail.class).get();
        assertEquals("37.", text(mark, R.id.tv_temperature_int));
        // 3712 reads as 37.12, shown as "37." with "1", the first decimal.
        assertEquals("1", text(mark, R.id.tv_temperature_float));
    }

    @Test
    public void temperatureMarkIsAddedShownEditedAndDeleted() {
        NewMarkDataEditActivity edit = start(NewMarkDataEditActivity.class, new Intent().putExtra("do", "add")).get();
        click(edit, R.id.value);
        pick(52);
        assertEquals("37.20", text(edit, R.id.value));
        click(edit, R.id.title);
        // answer returns the title as the "data" extra, the same extra NewEventTitleSelectActivity
        // puts in its result.
        answer(edit, new Intent().putExtra("data", "After lunch"));
        ((EditText) edit.findViewById(R.id.memo)).setText("felt warm");
        ((ViewGroup) edit.findViewById(R.id.emotions)).getChildAt(5).performClick();
        click(edit, R.id.add_pic);
        // The photo comes back as the intent's data URI; the detail later lists one image for it.
        answer(edit, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        click(edit, R.id.finish);
        assertTrue(edit.isFinishing());

        // A fresh history screen reloads from the table, and the new mark is its first row.
        HistoryNewActivity history = start(HistoryNewActivity.class, new Intent()).get();
        ((AdapterView<?>) history.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ActivityController<NewTempDetail> detail = follow(history, NewTempDetail.class);
        assertEquals("37.", text(detail.get(), R.id.tv_temperature_int));
        assertEquals("2", text(detail.get(), R.id.tv_temperature_float));
        assertEquals("After lunch", text(detail.get(), R.id.state));
        assertEquals("felt warm", text(detail.get(), R.id.detail));
        assertEquals(1, ((AdapterView<?>) detail.get().findViewById(R.id.gv_mark_images)).getAdapter().getCount());

        click(detail.get(), R.id.iv_action_right);
        click(detail.get(), R.id.edit);
        NewMarkDataEditActivity change = follow(detail.get(), NewMarkDataEditActivity.class).get();
        // The edit screen opens with the saved value.
        assertEquals("37.20", text(change, R.id.value));
        ((EditText) change.findViewById(R.id.memo)).setText("better now");
        click(change, R.id.finish);
        // The detail is paused and resumed before the read, and then shows the edited memo.
        detail.pause().resume();
        assertEquals("better now", text(detail.get(), R.id.detail));
        // Editing updates the row in place; the table still holds one row.
        assertEquals(1, TableDataUtil.getTableData(mContext).size());

        click(detail.get(), R.id.delete);
        assertTrue(detail.get().isFinishing());
        assertEquals(0, TableDataUtil.getTableData(mContext).size());
    }

    @Test
    public void heartMarkIsAddedAndEdited() {
        NewHeartRateEditActivity edit = start(NewHeartRateEditActivity.class, new Intent().putExtra("do", "add")).get();
        click(edit, R.id.value);
        // 28 rows on the add wheel give 88, and in the edit screen 2 more rows give 90, one beat
        // per row from the saved value.
        pick(28);
        click(edit, R.id.title);
        answer(edit, new Intent().putExtra("data", "Resting"));
        click(edit, R.id.finish);
        // The table holds only this mark, stored with type 2.
        TableData saved = TableDataUtil.getTableData(mContext).get(0);
        assertEquals(2, saved.getType());

        // Opened directly with open(saved) rather than through the history list.
        ActivityController<NewHeartDetail> detail = start(NewHeartDetail.class, open(saved));
        assertEquals("88", text(detail.get(), R.id.tv_temperature_int));
        assertEquals("Resting", text(detail.get(), R.id.state));
        click(detail.get(), R.id.edit);
        NewHeartRateEditActivity change = follow(detail.get(), NewHeartRateEditActivity.class).get();
        click(change, R.id.value);
        pick(2);
        click(change, R.id.finish);
        detail.pause().resume();
        assertEquals("90", text(detail.get(), R.id.tv_temperature_int));
    }

    @Test
    public void sessionPointGetsAMarkThatOpensItsOwnDetail() {
        // Three samples in tenths: 36.5, 37.2 and 38.0.
        row(3, mDay, "365,372,380", 0, -1, "");
        TableData session = TableDataUtil.getTableData(mContext).get(0);
        ActivityController<TemperatureRecord> record = start(TemperatureRecord.class, new Intent().putExtra("data", session));
        CurveChart chart = (CurveChart) record.get().findViewById(R.id.mCurveChart);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));

        // the second sample, then the bubble above it
        Resources res = mContext.getResources();
        // One cell width right of the left padding and margin is the second sample.
        float x = res.getDimensionPixelOffset(R.dimen.paddingLeft) + res.getDimensionPixelOffset(R.dimen.marginLeft)
                + res.getDimensionPixelOffset(R.dimen.cellwidth);
        int top = res.getDimensionPixelOffset(R.dimen.paddingTop);
        // The chart spans 4 degrees with 39 at its top, so 37.2 sits (39 - 37.2) / 4 = 0.45 of the
        // plot height below paddingTop; the bubble is tapped 60 px higher.
        float y = top + (chart.getHeight() - res.getDimensionPixelOffset(R.dimen.paddingBottom) - top) * (39 - 37.2f) / 4;
        tap(chart, x, y);
        tap(chart, x, y - 60);
        Intent asked = shadowOf(record.get()).peekNextStartedActivity();
        // The editor is asked for the sample in tenths, 372 for 37.2, and shows it as 37.20.
        assertEquals(372, asked.getIntExtra("temp", 0));
        NewMarkDataEditActivity edit = follow(record.get(), NewMarkDataEditActivity.class).get();
        assertEquals("37.20", text(edit, R.id.value));
        click(edit, R.id.title);
        answer(edit, new Intent().putExtra("data", "Woke up"));
        click(edit, R.id.finish);

        // The record is paused and resumed before its child list is read, which then holds the new
        // mark.
        record.pause().resume();
        AdapterView<?> children = (AdapterView<?>) record.get().findViewById(R.id.listview);
        assertEquals(1, children.getAdapter().getCount());
        children.performItemClick(null, 0, 0);
        NewTempDetail detail = follow(record.get(), NewTempDetail.class).get();
        assertEquals("Woke up", text(detail, R.id.state));
        assertEquals("2", text(detail, R.id.tv_temperature_float));
        TableData child = TableDataUtil.getChildRecord(mContext, session.getId()).get(0);
        // The child stores hundredths, "3720", and starts 3000 ms after the session, the offset of
        // the second sample.
        assertEquals("3720", child.getTemp());
        assertEquals(session.getStart_time() + 3000, child.getStart_time());
    }

    @Test
    public void sessionCurveDrawsWhereTheDecimalSeparatorIsAComma() {
        Locale locale = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            row(3, mDay, "365,372", 0, -1, "");
            CurveChart chart = (CurveChart) start(TemperatureRecord.class, new Intent().putExtra("data",
                    TableDataUtil.getTableData(mContext).get(0))).get().findViewById(R.id.mCurveChart);
            // No assertion follows; the test passes as long as drawing the curve under this locale
            // throws nothing.
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        } finally {
            // Restoring keeps the changed default from reaching later tests in the same JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void sessionLengthReadsTheSameInAHalfHourZone() {
        TimeZone zone = TimeZone.getDefault();
        // This zone is offset from UTC by a half hour.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            row(3, mDay, "365,372", 0, -1, "");
            AdapterView<?> list = (AdapterView<?>) start(HistoryNewActivity.class, new Intent()).get().findViewById(R.id.listview);
            // end_time is 6000 ms after start in row(), so the length reads 0 minutes 6 seconds
            // whatever the zone.
            assertEquals("00分06秒", text(list.getAdapter().getView(0, null, list), R.id.tv_mark_title));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sessionReviewDeletesTheSession() {
        row(3, mDay, "365,372,380,375,370,368", 0, -1, "");
        TemperatureRecord record = start(TemperatureRecord.class, new Intent().putExtra("data", TableDataUtil.getTableData(mContext).get(0))).get();
        // The delete action is reached through the more menu.
        click(record, R.id.more);
        click(record, R.id.delete);
        assertTrue(record.isFinishing());
        assertTrue(TableDataUtil.getTableData(mContext).isEmpty());
    }

    @Test
    public void eventTitleTypedOnceIsOfferedNextTime() {
        NewEventTitleSelectActivity pick = start(NewEventTitleSelectActivity.class, new Intent().putExtra("data", "Fever")).get();
        EditText input = (EditText) pick.findViewById(R.id.ed_input);
        assertEquals("Fever", input.getText().toString());
        input.setText("Nap");
        InputMethodManager keyboard = (InputMethodManager) pick.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the check below proves back hides it.
        keyboard.showSoftInput(input, 0);
        click(pick, R.id.back);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Back hands the typed text back as the result, with RESULT_OK.
        assertEquals("Nap", shadowOf(pick).getResultIntent().getStringExtra("data"));

        NewEventTitleSelectActivity again = start(NewEventTitleSelectActivity.class, new Intent()).get();
        AdapterView<?> titles = (AdapterView<?>) again.findViewById(R.id.history_list);
        Adapter offered = titles.getAdapter();
        // A second screen opened with no title offers the earlier title first, and tapping it
        // copies it into the input.
        assertEquals("Nap", offered.getItem(0));
        titles.performItemClick(null, 0, 0);
        assertEquals("Nap", ((EditText) again.findViewById(R.id.ed_input)).getText().toString());
    }

    @Test
    public void markPhotosOpenFullScreenAtTheOneTapped() {
        TableData mark = row(1, mDay, "3650", 0, 0, "file:///sdcard/a.jpg,file:///sdcard/b.jpg,file:///sdcard/c.jpg");
        NewTempDetail detail = start(NewTempDetail.class, open(mark)).get();
        AdapterView<?> photos = (AdapterView<?>) detail.findViewById(R.id.gv_mark_images);
        assertEquals(3, photos.getAdapter().getCount());
        // Tapping the third photo, index 2, opens the pager on the same index with all three
        // images.
        photos.performItemClick(null, 2, 0);
        ViewPager pager = (ViewPager) follow(detail, ImagePagerActivity.class).get().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void wheelDialogHandsBackTheRowItComesToRest() {
        NewMarkDataEditActivity edit = start(NewMarkDataEditActivity.class, new Intent().putExtra("do", "add")).get();
        click(edit, R.id.value);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup wheel = (ViewGroup) dialog.findViewById(R.id.mWheelView);
        // Turning 100 rows either way is expected to stop at the wheel's ends, 40.00 and 32.00.
        turn(wheel, 100);
        assertEquals("40.00", text(edit, R.id.value));
        turn(wheel, -100);
        assertEquals("32.00", text(edit, R.id.value));
    }

    @Test
    public void markAtASessionsFirstPointIsDeletedAlone() {
        TableData session = row(3, mDay, "365,372", 0, -1, "");
        // Position 0 and temp 365 place the mark on the session's first sample.
        NewMarkDataEditActivity edit = start(NewMarkDataEditActivity.class, new Intent().putExtra("do", "add")
                .putExtra("tabledata", session).putExtra("position", 0).putExtra("temp", 365)).get();
        click(edit, R.id.title);
        answer(edit, new Intent().putExtra("data", "Woke up"));
        click(edit, R.id.finish);

        TableData mark = TableDataUtil.getChildRecord(mContext, session.getId()).get(0);
        click(start(NewTempDetail.class, open(mark)).get(), R.id.delete);
        assertEquals(0, TableDataUtil.getChildRecord(mContext, session.getId()).size());
        // Deleting the mark removes only the child; the session is still the first row in the
        // table.
        assertEquals(session.getId(), TableDataUtil.getTableData(mContext).get(0).getId());
    }
}
