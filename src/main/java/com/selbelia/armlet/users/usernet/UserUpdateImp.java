/*
 * Prepares an update-user request from one UserInfo: form parameters keyed by UserId, an optional
 * avatar file under external storage, and the avatar field name. It also parses the reply into a
 * UserUpdateModel. UserNetUtil.getUserUpdate calls these methods while posting.
 */
package com.selbelia.armlet.users.usernet;

import android.os.Environment;

import com.selbelia.armlet.users.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateImp {
    public static final String URL = "http://api.service.example/accuser/updateuser";
    private static final String CODE = "code";
    private static final String RET = "ret";
    private static final String ID = "UserId";
    public static final int HASIMG=1;
    private UserInfo ui;

    public UserUpdateImp(UserInfo ui) {
        this.ui = ui;
    }

    /**
     * Adds the id as a decimal string under UserId, which replaces any UserId entry that
     * generateParams already put there.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = ui.generateParams();
        params.put(ID, ui.getUserId() + "");
        return params;
    }

    public String getAvatorName() {
        return ui.getAvatorName();
    }

    /**
     * A null avatar path gives false. Otherwise the path is joined to the external storage root,
     * and only a file that exists counts.
     */
    public boolean hasImg() {
        boolean hasImg;
        String head_img = ui.getAvatar();
        if (head_img == null) {
            return false;
        }
        File img_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), head_img);
        if (img_file.exists()) {
            hasImg = true;
        } else {
            hasImg = false;
        }
        return hasImg;
    }

    public int hasImgInt() {
        return hasImg() ? 1 : 0;
    }

    /**
     * Returns null, not an empty list, when there is no image, and a one-element list otherwise.
     */
    public List<File> getFile() {
        List<File> fileList = null;
        if (hasImg()) {
            fileList = new ArrayList<>();
            fileList.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ui.getAvatar()));
        }
        return fileList;
    }

    /**
     * Both code and ret are required, and if either is missing JSONException is thrown.
     */
    public static UserUpdateModel decodeJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        int code = jsonObject.getInt(CODE);
        String ret=jsonObject.getString(RET);
        UserUpdateModel uam=new UserUpdateModel(code,ret);
        return uam;
    }
}
