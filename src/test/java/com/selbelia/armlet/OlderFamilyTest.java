/*
 * Drives the older family screens through Robolectric. A member stored straight into local storage
 * appears on the list, and a new one is added with the date picker and three wheel dialogs. That
 * member is then made the member in use and renamed, and another member is deleted. A second test
 * checks single choice on the user member list. Rows are read by rebuilding each adapter view
 * rather than from laid-out children, and screen changes are tracked with the mOpened rule's start
 * and follow calls.
 */
package com.selbelia.armlet;

import static com.selbelia.armlet.Screens.answer;
import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.pages.family.FamilyAddActivity;
import com.selbelia.armlet.pages.family.FamilyEditActivity;
import com.selbelia.armlet.pages.family.FamilyMemberListActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.user.UserAddActivity;
import com.selbelia.armlet.pages.user.UserMemberListActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older screens' family members (FamilyMemberListActivity and its pages) and UserMemberListActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderFamilyTest {
    /**
     * Every screen in these tests is opened through this rule with start, or picked up with follow
     * after an action launches it.
     */
    @Rule
    public Screens.Opened mOpened = new Screens.Opened();

    /**
     * Reads the text of a TextView under root; the cast fails if id names another kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh view for each adapter position, passing no recycled view, and collects the
     * text of its name field. The result therefore follows the adapter's data even for rows not
     * laid out on screen.
     */
    private static List<String> names(Activity members) {
        ListView list = (ListView) members.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.name));
        }
        return names;
    }

    /** The row of the member named name. */
    private static View row(Activity members, String name) {
        ListView list = (ListView) members.findViewById(R.id.listview);
        // The position comes from names(), so a name shown twice yields its first row.
        return list.getAdapter().getView(names(members).indexOf(name), null, list);
    }

    /** Turns the wheel dialog the screen opened last by rows rows, and closes it. */
    private static void pick(Activity screen, int row, int rows) {
        click(screen, row);
        // The wheel is taken as the latest dialog, so this must run right after the click that
        // opens it.
        Dialog wheel = ShadowDialog.getLatestDialog();
        Screens.turn((ViewGroup) wheel.findViewById(R.id.mWheelView), rows);
        wheel.dismiss();
    }

    /**
     * Adds a member with the pickers, makes it the member in use, renames it (not with an empty
     * name) and deletes another member once the delete is confirmed.
     */
    @Test
    public void listsAddsChoosesEditsAndDeletesMembers() {
        // Bob gets the signed-in account's id, matching the members the list is expected to show.
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        LHACUserInfo bob = new LHACUserInfo();
        bob.setAccountId(HealthApplication.sCurrentAccount.getAccountId());
        bob.setUserName("Bob");
        storage.insertUserInfo(bob);
        FamilyMemberListActivity members = mOpened.start(FamilyMemberListActivity.class);
        // The member in use is left off the list, while Bob, stored directly, shows up.
        assertFalse(names(members).contains(HealthApplication.sCurrentUser.getUserName()));
        assertTrue(names(members).contains("Bob"));

        // The action button opens the add page.
        click(members, R.id.ib_common_action_1);
        FamilyAddActivity add = mOpened.follow(members, FamilyAddActivity.class);
        ((EditText) add.findViewById(R.id.add_member_name)).setText("Ann");
        click(add, R.id.add_birth_rela);
        // The date dialog is found by its fragment tag. DatePicker months are zero-based, so month
        // 4 below is shown as 05 in the row.
        DialogFragment date = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("DateSelect");
        ((DatePicker) date.getDialog().findViewById(R.id.datePicker)).updateDate(2010, 4, 3);
        date.dismiss();
        // Sex, height and weight are set by turning each wheel a fixed number of rows from
        // wherever it starts; the row check below pins the resulting values.
        pick(add, R.id.add_sex_rela, 1);
        pick(add, R.id.add_height_rela, 100);
        pick(add, R.id.add_weight_rela, 24);
        // Saving a complete form finishes the add page.
        click(add, R.id.title_save);
        assertTrue(add.isFinishing());
        // answer is given the list with null before Ann's row is looked up.
        answer(members, null);
        View ann = row(members, "Ann");
        assertEquals("2010-05-03 女 130 3.4", text(ann, R.id.member_birth) + " " + text(ann, R.id.member_sex) + " "
                + text(ann, R.id.member_height) + " " + text(ann, R.id.member_weight));

        // Tapping switch asks for confirmation. idle() lets the choice take effect before the
        // current user and the stored current id are checked.
        ann.findViewById(R.id.switch_text).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ann", HealthApplication.sCurrentUser.getUserName());
        assertEquals(HealthApplication.sCurrentUser.getUserId(), ConfigUtil.getCurrentUserId());
        // The row is rebuilt from the adapter, since the view fetched earlier was made before the
        // switch.
        ann = row(members, "Ann");
        assertEquals(View.VISIBLE, ann.findViewById(R.id.select_member).getVisibility());

        // Opening the editor finishes the list screen, so after saving, the editor starts a new
        // list, which is followed below.
        ann.findViewById(R.id.edit_text).performClick();
        assertTrue(members.isFinishing());
        FamilyEditActivity edit = mOpened.follow(members, FamilyEditActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.add_member_name);
        assertEquals("Ann", name.getText().toString());
        // An empty name is refused with the input_name toast, and the editor stays open.
        name.setText("");
        click(edit, R.id.title_save);
        assertEquals(edit.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        name.setText("Anna");
        click(edit, R.id.title_save);
        assertTrue(edit.isFinishing());
        members = mOpened.follow(edit, FamilyMemberListActivity.class);
        assertTrue(names(members).contains("Anna"));
        // Renaming keeps the birth date saved by the add page.
        assertEquals("2010-05-03", text(row(members, "Anna"), R.id.member_birth));

        // Bob's row is opened through its edit_text_2 button rather than edit_text.
        row(members, "Bob").findViewById(R.id.edit_text_2).performClick();
        edit = mOpened.follow(members, FamilyEditActivity.class);
        // Delete only raises a confirm dialog: no screen starts until its positive button is
        // pressed.
        click(edit, R.id.delete_member);
        assertNull(shadowOf(edit).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        // After the confirmed delete the editor finishes, and a fresh list shows Anna but not Bob.
        members = mOpened.follow(edit, FamilyMemberListActivity.class);
        assertFalse(names(members).contains("Bob"));
        assertTrue(names(members).contains("Anna"));
    }

    /** UserMemberListActivity: its list with one member checked, a tap checks another; "+" adds. */
    @Test
    public void userMemberListChecksTheTappedMemberAndItsButtonAddsOne() {
        UserMemberListActivity users = mOpened.start(UserMemberListActivity.class);
        ListView list = (ListView) users.findViewById(R.id.user_list);
        // Children are counted as laid out, so all three rows must be on screen; the third starts
        // checked.
        assertEquals(3, list.getChildCount());
        assertTrue(((Checkable) list.getChildAt(2)).isChecked());
        // A click on position 0 moves the single check from the third row to the first once idle()
        // has run.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        idle();
        assertTrue(((Checkable) list.getChildAt(0)).isChecked());
        assertFalse(((Checkable) list.getChildAt(2)).isChecked());

        // btn_record opens the page for adding a user.
        click(users, R.id.btn_record);
        mOpened.follow(users, UserAddActivity.class);
    }
}
