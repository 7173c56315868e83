/*
 * Drives the two older mark editors as a user would under Robolectric: each test opens a screen,
 * fills fields through the screen's dialogs, pickers and sub-pages, saves, and then reads back
 * what local storage holds. Sub-pages started for a result are caught with the Opened rule and
 * answered through back or answer, so the asking screen receives what the sub-page set as its
 * result. marks and stored filter by the current member and the memo, which is why setUp makes a
 * new member current first. A save goes through saved, which waits until the screen finishes
 * before storage is read.
 */
package com.selbelia.armlet;

import static com.selbelia.armlet.AccountServerRule.idleUntil;
import static com.selbelia.armlet.Screens.answer;
import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.entities.LHACUserMark;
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
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** The older mark editors: a temperature mark (MarkDataEditActivity) and a record (RecordSaveActivity). */
@RunWith(RobolectricTestRunner.class)
public class OlderMarksTest {
    /**
     * Screens are opened with start on this rule, and follow catches the screen that another
     * screen started.
     */
    @Rule
    public Screens.Opened mOpened = new Screens.Opened();

    /** Marks go to a member of their own, as if chosen in the family list (the storage outlives a test). */
    @Before
    public void newMemberInUse() {
        LHACUserInfo member = new LHACUserInfo();
        // The new member takes the id of the account the app runs with.
        member.setAccountId(HealthApplication.sCurrentAccount.getAccountId());
        member.setUserName("Dee");
        LHLocalStorageBaseImpl.getInstance().insertUserInfo(member);
        // marks queries by this member's user id, so marks of members from earlier tests are not
        // counted.
        HealthApplication.sCurrentUser = member;
    }

    /**
     * stored compares mark times only to the minute, in the default time zone, so seconds the
     * editor adds do not matter: a mark at 09:30:41 on 5 March 2016 formats as "2016-03-05 09:30".
     */
    private static final SimpleDateFormat MINUTES = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static String text(View root, int id) {
        // EditText extends TextView, so this cast also reads typed fields.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window, so ids anywhere on the screen are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The dialog of the picker the screen showed under tag. */
    private static View picker(FragmentActivity screen, String tag) {
        // The picker's widgets live in the dialog's own window, not in the activity's, so its
        // decor view is searched; if no fragment has that tag yet, the lookup gives null and the
        // chain throws.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Picks a title from the list of the title page that screen opened. */
    private void pickTitle(Activity from, String title) {
        // Catches the title page that the last click on from started.
        EventTitleSelectActivity titles = mOpened.follow(from, EventTitleSelectActivity.class);
        AdapterView<?> list = (AdapterView<?>) titles.findViewById(R.id.history_list);
        // Every row whose item equals title is clicked; if none matches, nothing is clicked and
        // the page returns whatever result it already had.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
            }
        }
        // Hands the title page's result to from, which then shows the chosen title.
        back(from, titles);
    }

    /** Presses back on a screen started for a result and hands its result to the screen that asked. */
    private static void back(Activity from, Activity screen) {
        screen.onBackPressed();
        // getResultIntent is whatever the screen passed to setResult before finishing; answer
        // delivers it to from as the result of its pending request.
        answer(from, shadowOf(screen).getResultIntent());
    }

    /** Picks two photos in the gallery that screen opened, and hands them back to it. */
    private void pickTwoPhotos(Activity from) {
        Activity gallery = mOpened.follow(from, MultiPhotoSelectActivity.class);
        Intent picked = new Intent();
        // Two content URIs in one ClipData, the form a multi-select picker returns: g/1 and then
        // g/2.
        picked.setClipData(new ClipData("photos", new String[]{"image/png"}, new ClipData.Item(Uri.parse("content://g/1"))));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://g/2")));
        // First the gallery page gets the picked photos as the result of its own request, and only
        // then is its result passed on to from.
        answer(gallery, picked);
        answer(from, shadowOf(gallery).getResultIntent());
    }

    /** The current member's marks with memo. */
    private static List<LHACUserMark> marks(String memo) {
        List<LHACUserMark> marks = new ArrayList<>();
        for (LHACUserMark mark : LHLocalStorageBaseImpl.getInstance().getAllUserMarkDataWithUserId(HealthApplication.sCurrentUser.getUserId())) {
            // A delete flag of 0 keeps only marks that are not deleted; the memo singles out the
            // marks this test entered.
            if (memo.equals(mark.getMarkMemo()) && mark.getDeleteFlag() == 0) {
                marks.add(mark);
            }
        }
        return marks;
    }

    /** The one mark with memo, with what was entered: no heart rate, three photos. */
    private static LHACUserMark stored(String memo, String title, int temperature, String at, int emotion) {
        List<LHACUserMark> marks = marks(memo);
        // Exactly one is required, so an edit that inserted a copy instead of updating would fail
        // here.
        assertEquals(1, marks.size());
        LHACUserMark mark = marks.get(0);
        assertEquals(title, mark.getMarkInfo());
        // Temperatures are stored in hundredths of a degree: 36.80℃ is 3680.
        assertEquals(temperature, mark.getTemperature());
        assertEquals(at, MINUTES.format(new Date(mark.getMarkDate())));
        assertEquals(emotion, mark.getExpression());
        // -1 stands for a mark without a heart rate.
        assertEquals(-1, mark.getHeartRate());
        // One taken photo plus two picked ones gives three comma-separated ids.
        assertEquals(3, mark.getImageIdList().split(",").length);
        return mark;
    }

    /** Taps save, waits for the screen to close and checks what it told. */
    private static void saved(Activity screen, int save, String told) {
        click(screen, save);
        // Each round runs pending tasks and then checks whether the screen is closing; the toast
        // is read only once it has closed.
        idleUntil(() -> {
            idle();
            return screen.isFinishing();
        });
        assertEquals(told, ShadowToast.getTextOfLatestToast());
    }

    /** Drags a spinner wheel (three rows tall) by rows rows, to later rows when positive. */
    private static void drag(View wheel, int rows) {
        // The touch goes down at the wheel's centre and comes up 500 ms later, shifted vertically.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With a wheel 300 px tall, rows 2 lifts the finger (2 + 0.5) × 100 = 250 px above the
        // centre, and rows -1 lowers it by 150 px; the extra half row always points the same way
        // as rows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x,
                y - (rows + Math.signum(rows) / 2) * wheel.getHeight() / 3f, 0));
    }

    /**
     * A temperature mark with its date and time, title, memo, emotion and photos, taken and
     * picked; then "edit" on its page changes that mark (rounded to the hundredth, not cut).
     */
    @Test
    public void addsATemperatureMarkAndEditsItFromItsPage() {
        MarkDataEditActivity editor = mOpened.start(MarkDataEditActivity.class);
        click(editor, R.id.vg_body_temperature);
        ViewGroup wheel = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mWheelView);
        // Turning 48 rows and closing the dialog must show 36.80℃, which is stored as 3680.
        Screens.turn(wheel, 48);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("36.80℃", text(editor, R.id.tv_record_edit_temp));
        click(editor, R.id.vg_date);
        ((DatePicker) picker(editor, "DateSelect").findViewById(R.id.datePicker)).updateDate(2016, 2, 5);
        click(editor, R.id.vg_time);
        // The time picker is found under the tag "444", as the screen uses it.
        TimePicker time = (TimePicker) picker(editor, "444").findViewById(R.id.timePicker);
        // Hour 9 and minute 30 give "09:30" in the stored date.
        time.setHour(9);
        time.setMinute(30);
        click(editor, R.id.vg_body_event_title);
        pickTitle(editor, "运动后");
        type(editor, R.id.et_record_edit_memo, "woke up hot");
        click(editor, R.id.vg_emotions);
        AdapterView<?> emotions = (AdapterView<?>) picker(editor, "5555").findViewById(R.id.emotionGrid);
        // Position 2 in the emotion grid is stored as expression 2.
        emotions.performItemClick(null, 2, 0);
        click(editor, R.id.vg_pics);
        picker(editor, "6666").findViewById(R.id.bt_take_new_pic).performClick();
        idle();
        // Taking a photo must have started a request with the camera's capture action; an empty
        // result is then returned to it.
        assertEquals("android.media.action.IMAGE_CAPTURE", answer(editor, new Intent()).getAction());
        click(editor, R.id.vg_pics);
        picker(editor, "6666").findViewById(R.id.bt_select_from_exists).performClick();
        idle();
        pickTwoPhotos(editor);
        saved(editor, R.id.finish, "保存成功");

        // The temperature, date, title and emotion entered above are checked as stored.
        LHACUserMark mark = stored("woke up hot", "运动后", 3680, "2016-03-05 09:30", 2);
        String[] photos = mark.getImageIdList().split(",");
        // The taken photo comes first, as a file URI ending in image.jpg; the second photo picked
        // from the gallery is last.
        assertTrue(photos[0], photos[0].startsWith("file:") && photos[0].endsWith("image.jpg"));
        assertEquals("content://g/2", photos[2]);

        // The page is opened as a temperature mark (Mark type).
        MarkDataEditActivity edit = editFromItsPage(mark, HistoryItemMode.ModeType.Mark);
        // The editor shows the stored time of the mark it opened.
        assertEquals("09:30", text(edit, R.id.tv_record_edit_time));
        type(edit, R.id.et_record_edit_memo, "cooler now");
        saved(edit, R.id.finish, "保存成功");
        // The same mark id under the new memo shows the edit updated the existing mark.
        assertEquals(mark.getMarkId(), stored("cooler now", "运动后", 3680, "2016-03-05 09:30", 2).getMarkId());

        // A heart-rate mark written straight into storage, with an empty memo and no photos, is
        // opened from a page of the Heart type.
        LHACUserMark heart = new LHACUserMark();
        heart.setUserId(mark.getUserId());
        heart.setMarkInfo("Took medicine");
        heart.setMarkMemo("");
        heart.setImageIdList("");
        heart.setHeartRate(96);
        LHLocalStorageBaseImpl.getInstance().insertUserMark(heart);
        edit = editFromItsPage(heart, HistoryItemMode.ModeType.Heart);
        type(edit, R.id.et_record_edit_memo, "calm again");
        saved(edit, R.id.finish, "保存成功");
        List<LHACUserMark> marks = marks("calm again");
        assertEquals(1, marks.size());
        assertEquals(heart.getMarkId(), marks.get(0).getMarkId());
        // Editing the memo keeps the heart rate at 96 rather than setting it to -1.
        assertEquals(96, marks.get(0).getHeartRate());
    }

    /** A photo taken while the editor was recreated behind the camera is added to the new editor. */
    @Test
    public void photoTakenWhileTheEditorWasRecreatedIsAdded() {
        // Started through a controller so the test can recreate the editor while the camera
        // request is pending.
        ActivityController<MarkDataEditActivity> editor = Screens.start(MarkDataEditActivity.class, new Intent());
        click(editor.get(), R.id.vg_pics);
        picker(editor.get(), "6666").findViewById(R.id.bt_take_new_pic).performClick();
        idle();
        // The camera request is kept so its result can be delivered to the editor that replaces
        // this one.
        Intent camera = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        editor.recreate();
        // The result goes to the recreated instance, which must still add the photo.
        shadowOf(editor.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Exactly one image in the grid: the photo taken.
        assertEquals(1, ((AdapterView<?>) editor.get().findViewById(R.id.gv_images)).getAdapter().getCount());
        editor.pause().stop().destroy();
    }

    /** Opens a mark's page and taps "edit" in its menu: the editor, showing that mark. */
    private MarkDataEditActivity editFromItsPage(LHACUserMark mark, HistoryItemMode.ModeType type) {
        ArrayList<ListItemWrapper> page = new ArrayList<>();
        // A one-item page list, shown at position 0.
        page.add(new ListItemWrapper(mark.getMarkId(), type));
        HistoryPagerActivity pages = mOpened.start(HistoryPagerActivity.class,
                new Intent().putExtra("key_page_data", page).putExtra("key_page_position", 0));
        // The right action opens a popup menu; its edit item starts the editor.
        click(pages, R.id.iv_action_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_menu).performClick();
        MarkDataEditActivity edit = mOpened.follow(pages, MarkDataEditActivity.class);
        // The editor shows the title of the mark it was opened for.
        assertEquals(mark.getMarkInfo(), text(edit, R.id.tv_record_edit_event_title));
        return edit;
    }

    /**
     * A record from its page: body temperature, the date turned on the wheels, title, detail,
     * emotion and photos, stored as a mark and then shown in history.
     */
    @Test
    public void savesARecordAsAMarkShownInHistory() {
        // GregorianCalendar months also count from zero: 2016-03-05 09:30:00 local time.
        long at = new GregorianCalendar(2016, 2, 5, 9, 30, 0).getTimeInMillis();
        // The record page starts with 36.6 degrees and that time.
        RecordSaveActivity form = mOpened.start(RecordSaveActivity.class,
                new Intent().putExtra("page", 0).putExtra("temperature", 36.6f).putExtra("date_time", at));
        click(form, R.id.ll_record_event_edit);
        BodyTemperatureSelectActivity temperatures = mOpened.follow(form, BodyTemperatureSelectActivity.class);
        Spinner values = (Spinner) temperatures.findViewById(R.id.sp_body_temperature_data);
        assertEquals("36.6", values.getSelectedItem());
        // Six rows later than 36.6 is 37.2, which the form shows once the page returns.
        values.setSelection(values.getSelectedItemPosition() + 6);
        back(form, temperatures);
        assertEquals("37.2", text(form, R.id.record_event_body_value));
        click(form, R.id.row1);
        DateSelectActivity date = mOpened.follow(form, DateSelectActivity.class);
        assertEquals("2016-03-05 09:30:00", text(date, R.id.tv_selected_date));
        // Two rows later on the day wheel (5th to 7th) and one row earlier on the hour wheel (09
        // to 08) give 2016-03-07 08:30.
        drag(date.findViewById(R.id.day), 2);
        drag(date.findViewById(R.id.hour), -1);
        back(form, date);
        assertEquals("2016-03-07 08:30:00", text(form, R.id.record_event_date_value));
        click(form, R.id.event_edit_mark_title);
        pickTitle(form, "睡前");
        type(form, R.id.record_event_edit_detail, "after lunch");
        // This emotion button is stored as expression 3, as checked below.
        click(form, R.id.rb_emotion_4);
        click(form, R.id.record_event_edit_take_pic);
        // A new photo from the popup, answered with an empty result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_pic_new).performClick();
        answer(form, new Intent());
        click(form, R.id.record_event_edit_take_pic);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_pic_select).performClick();
        pickTwoPhotos(form);
        // One taken photo plus two picked ones shows three in the grid.
        assertEquals(3, ((AdapterView<?>) form.findViewById(R.id.g_selected_pics)).getAdapter().getCount());
        saved(form, R.id.edit_title_bar_save, form.getString(R.string.save_success));

        // 37.2 degrees is stored as 3720, with the time set on the wheels.
        stored("after lunch", "睡前", 3720, "2016-03-07 08:30", 3);

        MainActivity23 home = mOpened.start(MainActivity23.class);
        ((ViewPager) home.findViewById(R.id.vp_container)).setCurrentItem(1);
        AdapterView<?> history = (AdapterView<?>) home.findViewById(R.id.personal_user_record_list);
        // Checked again until the list has loaded: a row must show title, date, time and the
        // temperature's whole and decimal parts, the last two joined with no space ("37." and
        // "20").
        idleUntil(() -> {
            for (int i = 0; i < history.getAdapter().getCount(); i++) {
                View row = history.getAdapter().getView(i, null, history);
                // Rows without a title view are skipped.
                if (row.findViewById(R.id.tv_mark_title) != null && "睡前 2016-03-07 08:30 37.20".equals(text(row, R.id.tv_mark_title)
                        + " " + text(row, R.id.info_date) + " " + text(row, R.id.info_time) + " " + text(row, R.id.tv_mark_temp_int)
                        + text(row, R.id.tv_mark_temp_float))) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Opened with no date, the date page starts at now. */
    @Test
    public void datePageWithoutADateStartsAtNow() {
        // Compared only to the hour, so minutes passing between the two reads do not matter.
        String now = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
        DateSelectActivity date = mOpened.start(DateSelectActivity.class);
        assertTrue(text(date, R.id.tv_selected_date).startsWith(now));
    }
}
