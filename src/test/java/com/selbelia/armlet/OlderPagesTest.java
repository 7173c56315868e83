package com.selbelia.armlet;

import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.selbelia.armlet.pages.activity.Test;
import com.selbelia.armlet.pages.setting.pages.GuideHelpActivity;
import com.selbelia.armlet.pages.setting.pages.HelpGuideActivity;
import com.selbelia.armlet.pages.setting.pages.SettingFeedbackActivity;
import com.selbelia.armlet.pages.setting.pages.SettingHardwareActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The plain pages of the older screens: the guide, feedback, hardware and the demo pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPagesTest {

    private static Activity open(Class<? extends Activity> page) {
        return Screens.start(page, null).get();
    }

    @org.junit.Test
    public void guideFeedbackAndHardwarePagesOpenAndGoBack() {
        Activity guide = open(GuideHelpActivity.class);
        click(guide, R.id.back);
        assertTrue(guide.isFinishing());

        Activity feedback = open(SettingFeedbackActivity.class);
        click(feedback, R.id.finish);
        assertTrue(feedback.isFinishing());

        Activity hardware = open(SettingHardwareActivity.class);
        assertEquals(hardware.getString(R.string.label_hardware),
                ((TextView) hardware.findViewById(R.id.edit_title_bar_label)).getText().toString());
        click(hardware, R.id.edit_title_bar_cancle);
        assertTrue(hardware.isFinishing());
    }

    @org.junit.Test
    public void demoPageShowsItsGameAndOpensTheGuide() throws Exception {
        Activity demo = open(Test.class);
        try (InputStream page = demo.getAssets().open("game/index.html")) {
            assertTrue(new Scanner(page, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<html>"));
        }

        click(demo, R.id.textView);
        Activity guide = follow(demo, HelpGuideActivity.class).get();
        click(guide, R.id.back);
        assertTrue(guide.isFinishing());
    }
}
