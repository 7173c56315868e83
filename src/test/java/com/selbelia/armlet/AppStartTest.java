/*
 * Checks the application Robolectric builds from the manifest. It must be the same object
 * HealthApplication hands out as its context. Its local storage must save a user and find it again
 * by the id it assigns. Start-up must leave a local account with exactly one member, named guest,
 * which is also ConfigUtil's default user.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsFromManifestAndStorageAnswers() {
        HealthApplication app = (HealthApplication) RuntimeEnvironment.getApplication();
        assertSame(app, HealthApplication.getHealthApplicationContext());

        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        LHACUserInfo user = new LHACUserInfo();
        user.setUserName("Ann");
        assertTrue(storage.insertUserInfo(user));
        // insertUserInfo sets the id on the object passed in, and the lookup on the next line uses
        // that id.
        assertNotNull(user.getUserId());
        assertEquals("Ann", storage.getUserInfoByUserId(user.getUserId()).getUserName());
    }

    @Test
    public void startGivesTheOlderScreensTheLocalAccountAndTheDefaultMember() {
        assertNotNull(HealthApplication.sCurrentAccount.getAccountId());
        assertEquals("guest", HealthApplication.sCurrentUser.getUserName());
        assertEquals(HealthApplication.sCurrentUser.getUserId(), ConfigUtil.getDefaultUserId());
        assertEquals(1, LHLocalStorageBaseImpl.getInstance()
                .getUserInfoByAccountId(HealthApplication.sCurrentAccount.getAccountId()).size());
    }
}
