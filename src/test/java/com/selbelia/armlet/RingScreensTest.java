/*
 * Opens each screen in the list in turn with an empty intent, idles the looper, and checks that
 * the screen did not finish itself. It then takes the screen through pause, stop and destroy
 * before the next one opens. The assertion message is the screen's simple name, so a failure names
 * the screen. AccountServerRule stays in place for the whole run, for any screen that talks to the
 * account server as it opens.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.selbelia.armlet.pages.newpage.MoreInfoActivity;
import com.selbelia.armlet.pages.newpage.NewDeviceInfoActivity;
import com.selbelia.armlet.pages.newpage.NewHeartActivity;
import com.selbelia.armlet.pages.newpage.NewLoginActivity;
import com.selbelia.armlet.pages.newpage.NewMainActivity;
import com.selbelia.armlet.pages.newpage.NewSetting;
import com.selbelia.armlet.pages.newpage.PersonalCenterActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletDeviceInfoActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletHistoryListActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletMenuActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletMyDeviceActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletUserActivity;
import com.selbelia.armlet.users.ArchivesActivity;
import com.selbelia.armlet.users.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The screens that start one another from the launcher on: each opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class RingScreensTest {
    /**
     * Stays active while every screen in the list opens.
     */
    @Rule
    public AccountServerRule mServer = new AccountServerRule();

    @Test
    public void everyScreenOfTheRingOpens() {
        for (Class<? extends Activity> screen : Arrays.asList(NewLoginActivity.class, ArmletUserActivity.class,
                ArmletMenuActivity.class, ArmletMyDeviceActivity.class, ArmletDeviceInfoActivity.class,
                ArmletSetActivity.class, ArmletHistoryListActivity.class, ArchivesActivity.class,
                UserInfoActivity.class, NewMainActivity.class, NewHeartActivity.class, PersonalCenterActivity.class,
                NewSetting.class, NewDeviceInfoActivity.class, MoreInfoActivity.class)) {
            ActivityController<? extends Activity> opened = Screens.start(screen, new Intent());
            // Gives work posted during creation two seconds of looper time, so a screen that
            // finishes itself in that time is caught.
            Screens.idle();
            assertFalse(screen.getSimpleName(), opened.get().isFinishing());
            // Destroying each screen before the next starts means no screen outlives its own
            // iteration.
            opened.pause().stop().destroy();
        }
    }
}
