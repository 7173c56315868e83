/*
 * Tests the member list and the member screen against the account server that AccountServerRule
 * provides. Members are seeded through mServer.members and read back with UserNetUtil. Screens are
 * opened with Screens.start and follow, and idleUntil keeps idling until the server's answer shows
 * on screen. Heights and weights are typed in inches and pounds, set in nonMetricUnits and put
 * back to metric in metricUnits, while the server stores centimetres and kilograms. Tests check
 * what reached the server, not only what the screen shows.
 */
package com.selbelia.armlet;

import static com.selbelia.armlet.AccountServerRule.idleUntil;
import static com.selbelia.armlet.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.selbelia.armlet.users.ArchivesActivity;
import com.selbelia.armlet.users.UserInfo;
import com.selbelia.armlet.users.UserInfoActivity;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The members: their list (ArchivesActivity) and the member screen (users.UserInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    /**
     * Provides the server the screens talk to; members seeds it and returns the UserInfo entries
     * it made.
     */
    @Rule
    public AccountServerRule mServer = new AccountServerRule();

    /** Heights in inches and weights in pounds. */
    @Before
    public void nonMetricUnits() {
        ConfigUtil.saveCurrentHeight(1);
        ConfigUtil.saveCurrentWeight(1);
    }

    @After
    public void metricUnits() {
        ConfigUtil.saveCurrentHeight(0);
        ConfigUtil.saveCurrentWeight(0);
    }

    /**
     * Opens the member list and idles until the server's members are listed, so callers can use
     * row indexes at once.
     */
    private static Activity archives() {
        Activity archives = Screens.start(ArchivesActivity.class, new Intent()).get();
        ListView list = (ListView) archives.findViewById(R.id.user_list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        return archives;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the date picker from the birth field, picks a date through the listener that the year
     * header holds, and confirms it with done. month counts from 0, so 2 stands for March.
     */
    private static void birthday(Activity member, int year, int month, int day) {
        click(member, R.id.tv_birth);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View header = dialog.findViewById(R.id.date_picker_year);
        ((DatePickerDialog) shadowOf(header).getOnClickListener()).onDayOfMonthSelected(year, month, day);
        dialog.findViewById(R.id.done).performClick();
    }

    /** Taps save and waits for the server's answer to close the screen. */
    private static void saved(Activity member) {
        click(member, R.id.rightView);
        // Screens.idle in each round lets the main thread handle the server's answer, which is
        // what finishes the screen.
        idleUntil(() -> {
            Screens.idle();
            return member.isFinishing();
        });
    }

    /**
     * Blocks for the server's list. Index 1 is the second member, whether seeded or added.
     */
    private static List<UserInfo> onServer() {
        return UserNetUtil.getUserList().toBlocking().first().getUserInfoList();
    }

    @Test
    public void editsAMemberInTheChosenUnitsWithAnAvatarFromTheGallery() throws Exception {
        // The member screen fixed its photo's path in the storage of the test that first loaded it.
        Field photo = UserInfoActivity.class.getDeclaredField("HeadPhoto");
        // HeadPhoto is a private static path. Its parent directory is created and set as external
        // storage, so the saved photo lands where the screen expects it.
        photo.setAccessible(true);
        Path storage = Files.createDirectories(new File((String) photo.get(null)).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Seeded members hold 120 cm and 25 kg, as the height and weight asserts below expect.
        mServer.members("Ann", "Bob");
        Activity archives = archives();
        ListView list = (ListView) archives.findViewById(R.id.user_list);
        // Row 1 is the second member; its view is built from the adapter and clicked to open the
        // member screen.
        View bob = list.getAdapter().getView(1, null, list);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(bob, 1, 1);

        Activity member = Screens.follow(archives, UserInfoActivity.class).get();
        assertEquals("Bob", text(member, R.id.tv_name));
        // Shown in the chosen units: 120 cm × 0.39 = 46.8 in and 25 kg × 2.2 = 55 lb, each within
        // 0.01.
        assertEquals(120 * 0.39, Double.parseDouble(text(member, R.id.tv_height)), 0.01);
        assertEquals(25 * 2.2, Double.parseDouble(text(member, R.id.tv_weight)), 0.01);
        type(member, R.id.tv_name, "Bo");
        // The girl button sets sex to 1, which is checked on the server below.
        click(member, R.id.ll_girl);
        birthday(member, 2016, 2, 5);
        type(member, R.id.tv_height, "47");
        type(member, R.id.tv_weight, "66");
        // A 37 × 23 PNG in its own temporary folder; its width is checked again on the uploaded
        // avatar.
        File picture = new File(Files.createTempDirectory("gallery").toFile(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(member, R.id.profile_image);
        // Item 0 of the photo choice picks from the gallery. The screen must start
        // ACTION_GET_CONTENT, and Screens.answer returns that intent after replying with the
        // picture's file URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_GET_CONTENT, Screens.answer(member, new Intent().setData(Uri.fromFile(picture))).getAction());
        saved(member);

        UserInfo edited = onServer().get(1);
        assertEquals("Bo", edited.getNickName());
        assertEquals(1, edited.getUserSex());
        // Month 2 from the picker is stored as March.
        assertEquals("2016-03-05", edited.getBirthTime());
        // stored in cm and kg
        assertEquals(47 / 0.39, edited.getUserHeight(), 0.01);
        // 66 lb / 2.2 = 30 kg, and 47 in / 0.39 ≈ 120.5 cm.
        assertEquals(30, edited.getUserWeight(), 0.01);
        // Downloads the avatar from the URL the server kept; a width of 37 shows the picked
        // picture was uploaded.
        try (InputStream avatar = new URL(edited.getAvatar()).openStream()) {
            assertEquals(37, BitmapFactory.decodeStream(avatar).getWidth());
        }
    }

    @Test
    public void addsAMemberButNotOneWithoutANickname() throws Exception {
        mServer.members("Ann");
        Activity archives = archives();
        click(archives, R.id.add);
        Activity member = Screens.follow(archives, UserInfoActivity.class).get();
        birthday(member, 2018, 0, 20);
        type(member, R.id.tv_height, "39");
        type(member, R.id.tv_weight, "33");
        // The date picker is the latest dialog, so if a save shows any dialog after it, assertSame
        // fails.
        Dialog picker = ShadowDialog.getLatestDialog();
        // With no nickname, save must neither show a dialog nor close the screen.
        click(member, R.id.rightView);
        assertSame(picker, ShadowDialog.getLatestDialog());
        assertFalse(member.isFinishing());

        type(member, R.id.tv_name, "Cy");
        // a lone point for the height is no number: nothing is sent
        type(member, R.id.tv_height, ".");
        click(member, R.id.rightView);
        assertSame(picker, ShadowDialog.getLatestDialog());
        assertFalse(member.isFinishing());

        type(member, R.id.tv_height, "39");
        // 39 in / 0.39 = 100 cm and 33 lb / 2.2 = 15 kg; month 0 is stored as January.
        saved(member);
        UserInfo added = onServer().get(1);
        assertEquals("Cy", added.getNickName());
        assertEquals(100, added.getUserHeight(), 0.01);
        assertEquals(15, added.getUserWeight(), 0.01);
        assertEquals("2018-01-20", added.getBirthTime());
    }

    @Test
    public void aMemberTheServerDidNotDeleteStaysListed() throws Exception {
        UserInfo bob = mServer.members("Ann", "Bob").get(1);
        ListView list = (ListView) archives().findViewById(R.id.user_list);
        assertEquals(2, list.getAdapter().getCount());
        // deleted elsewhere meanwhile: the server fails this delete
        UserNetUtil.getUserDelete(bob.getUserId()).toBlocking().first();
        // Deletes the second row through the list's long-press handler, and sure confirms it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // No event marks the failed answer, so the test idles one second of wall time before
        // counting the rows.
        long answered = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > answered);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void addReadsBrightOnTheTitleBarAndDimsAtFiveMembers() throws Exception {
        mServer.members("Ann", "Bob", "Cy", "Di");
        TextView add = (TextView) archives().findViewById(R.id.add);
        // With four members, Add is enabled and bright (luminance above 0.5), so it reads on the
        // title bar.
        assertTrue(add.isEnabled());
        assertTrue(Color.luminance(add.getCurrentTextColor()) > 0.5f);
        // A fifth member is added on the server directly. The list, opened again, must disable Add
        // and show it dimmer than before.
        UserNetUtil.getUserAdd(new UserInfo("Ed", 0, 120, 25, "2015-01-01", "none.jpg")).toBlocking().first();
        TextView full = (TextView) archives().findViewById(R.id.add);
        assertFalse(full.isEnabled());
        assertTrue(Color.luminance(full.getCurrentTextColor()) < Color.luminance(add.getCurrentTextColor()));
    }
}
