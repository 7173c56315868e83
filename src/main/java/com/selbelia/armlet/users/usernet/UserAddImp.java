/*
 * Prepares an add-user request from one UserInfo: form parameters, an optional avatar file found
 * under external storage, and the avatar field name. It also parses the JSON reply into a
 * UserAddModel. UserNetUtil.getUserAdd calls the instance methods while posting and calls the
 * static decodeJson on the body.
 */
package com.selbelia.armlet.users.usernet;

import android.os.Environment;
import android.util.Log;

import com.selbelia.armlet.users.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddImp {
    public static final String URL = "http://api.service.example/accuser/adduser";
    private static final String CODE = "code";
    private static final String RET = "ret";
    private static final String ID = "id";
    private static final String APPUSER = "AppUser";
    public static final int HASIMG=1;
    private UserInfo ui;
    private static final String TAG=UserAddImp.class.getName();
    public UserAddImp(UserInfo ui) {
        this.ui = ui;
    }

    /**
     * Starts from the map that generateParams returns and adds AppUser, and Map.put replaces any
     * AppUser entry already there.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = ui.generateParams();
        params.put(APPUSER, ui.getAppUser());
        return params;
    }

    public String getAvatorName() {
        Log.i(TAG,"avatar param name: "+ui.getAvatorName());
        return ui.getAvatorName();
    }

    /**
     * A null avatar path returns false without touching storage. Otherwise the path is resolved
     * against the external storage root, so "img/a.jpg" becomes the root plus /img/a.jpg, and only
     * a file that exists counts.
     */
    public boolean hasImg() {
        boolean hasImg;
        String head_img = ui.getAvatar();
        if (head_img == null) {
            Log.i(TAG,"no img path: null");
            return false;
        }
        File img_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), head_img);
        if (img_file.exists()) {
            hasImg = true;
        } else {
            hasImg = false;
            Log.i(TAG,"no img path: "+head_img);
        }
        return hasImg;
    }

    /**
     * Returns 1, the same value as HASIMG, when an image exists, and 0 otherwise.
     */
    public int hasImgInt() {
        return hasImg() ? 1 : 0;
    }

    /**
     * Returns an empty list, not null, when there is no image, and never more than one file.
     */
    public List<File> getFile() {
        List<File> fileList = new ArrayList<>();
        if (hasImg()) {
            Log.i(TAG,"has img path: "+ui.getAvatar());
            fileList.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ui.getAvatar()));
        }
        return fileList;
    }

    /**
     * optString gives an empty string for absent keys, so a missing field never fails for most
     * codes. Code 201 alone requires AppUser, so {"code":201,"id":"7"} throws JSONException.
     */
    public static UserAddModel decodeJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        int code = jsonObject.getInt(CODE);
        String ret = jsonObject.optString(RET);
        String id = jsonObject.optString(ID);
        String appuser = jsonObject.optString(APPUSER);

        switch (code) {
            case 201:
                appuser = jsonObject.getString(APPUSER);
                break;
        }
        UserAddModel uam=new UserAddModel(code);
        uam.setRet(ret);
        uam.setId(id);
        uam.setAppUser(appuser);
        return uam;
    }
}
