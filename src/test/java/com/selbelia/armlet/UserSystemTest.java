/*
 * Walks one account through the user system against the AccountServerRule server, calling
 * UserNetUtil directly with no screens. The account id and then the app user are written to
 * DataCache before the calls that need them; the first getBound makes the app user and a second
 * one only verifies it. A member with a saved avatar file is then added, listed, updated and
 * deleted, each step read back with getUserList. toBlocking().first() blocks each call until its
 * first result, so the steps run in order.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.os.Environment;

import com.selbelia.armlet.ci.ImgFileUtil;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.users.UserInfo;
import com.selbelia.armlet.users.usernet.BoundModel;
import com.selbelia.armlet.users.usernet.GetUserModel;
import com.selbelia.armlet.users.usernet.UserAddModel;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.selbelia.armlet.users.usernet.UserUpdateModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The user system through UserNetUtil: the account's app user and its members with avatars. */
@RunWith(RobolectricTestRunner.class)
public class UserSystemTest {
    @Rule
    public AccountServerRule mServer = new AccountServerRule();

    @Test
    public void bindAccountThenAddListUpdateAndDeleteAMemberWithAvatar() throws Exception {
        // register returns the new account; its id is cached as "account" and the app user is
        // cleared so getBound starts unbound.
        DataCache.writeString("account", mServer.register("13700000001", "secret1").account_id);
        DataCache.writeString("appuser", "");
        BoundModel bound = UserNetUtil.getBound().toBlocking().first();
        assertEquals(BoundModel.BOUND_SUCCESS, bound.getCode());
        // A new app user reports a member count of "0".
        assertEquals("0", bound.getUsernum());
        BoundModel again = UserNetUtil.getBound().toBlocking().first();
        assertEquals(BoundModel.VERIFY_SUCCESS, again.getCode());
        // Binding again returns the same app user with VERIFY_SUCCESS rather than a new one.
        assertEquals(bound.getAppuser(), again.getAppuser());
        DataCache.writeString("appuser", bound.getAppuser());
        assertEquals(GetUserModel.NO_DATA, UserNetUtil.getUserList().toBlocking().first().getCode());

        // the avatar as the login screen saves it: a file under external storage, named in UserInfo
        File avatar = new File(Environment.getExternalStorageDirectory(), "ann.jpg");
        // A 4 by 4 bitmap makes a real image file whose bytes are compared after the round trip.
        ImgFileUtil.save(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), avatar.getPath());
        // Only the file name goes in UserInfo; the file itself sits in external storage.
        UserInfo ann = new UserInfo("Ann", UserInfo.GIRL, 120.0, 25.0, "2015-06-01", "ann.jpg", 0);
        UserAddModel added = UserNetUtil.getUserAdd(ann).toBlocking().first();
        // 201 marks the member as created, and the new id comes back as a string.
        assertEquals(201, added.getCode());
        ann.setUserId(Integer.parseInt(added.getId()));

        GetUserModel list = UserNetUtil.getUserList().toBlocking().first();
        assertEquals(GetUserModel.FETCH_SUCCESS, list.getCode());
        UserInfo listed = list.getUserInfoList().get(0);
        assertEquals(ann.getUserId(), listed.getUserId());
        assertEquals("Ann", listed.getNickName());
        assertEquals(UserInfo.GIRL, listed.getUserSex());
        assertEquals("2015-06-01", listed.getBirthTime());
        // The listed avatar is a URL, and its bytes must equal the saved file's, so the image
        // survives upload and download unchanged.
        try (InputStream in = new URL(listed.getAvatar()).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatar.toPath()), readAll(in));
        }
        // The member count on the binding now reads "1".
        assertEquals("1", UserNetUtil.getBound().toBlocking().first().getUsernum());

        ann.setNickName("Anna");
        // The update sends the same UserInfo, carrying the server id set above.
        ann.setUserWeight(26.5);
        assertEquals(UserUpdateModel.UPDATE_SUCCESS, UserNetUtil.getUserUpdate(ann).toBlocking().first().getCode());
        listed = UserNetUtil.getUserList().toBlocking().first().getUserInfoList().get(0);
        assertEquals("Anna", listed.getNickName());
        assertEquals(26.5, listed.getUserWeight(), 0);

        // Only a non-null reply is checked for the delete; the empty list afterwards confirms it.
        assertNotNull(UserNetUtil.getUserDelete(ann.getUserId()).toBlocking().first());
        assertEquals(GetUserModel.NO_DATA, UserNetUtil.getUserList().toBlocking().first().getCode());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; each pass copies only the n bytes
        // actually read.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
