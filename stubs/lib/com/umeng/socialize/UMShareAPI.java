package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social sign-in SDK, which cannot be had here. It signs in to no outside
 * platform: each authorisation completes at once, on the main thread, with a local identity for
 * the platform (an id made once per install and platform, a fresh access token each time).
 */
public class UMShareAPI {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** Answers with access_token, uid and userName. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("access_token", UUID.randomUUID().toString());
        data.put("uid", localId(platform));
        data.put("userName", localName(platform));
        complete(listener, platform, 0, data);
    }

    /** Answers with the platform's profile keys. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("openid", localId(platform));
        data.put("screen_name", localName(platform));
        data.put("nickname", localName(platform));
        data.put("profile_image_url", "");
        data.put("headimgurl", "");
        complete(listener, platform, 2, data);
    }

    /** No platform screen is opened, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String localId(SHARE_MEDIA platform) {
        SharedPreferences prefs = mContext.getSharedPreferences("umeng_local", Context.MODE_PRIVATE);
        String id = prefs.getString(platform.name(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(platform.name(), id).commit();
        }
        return id;
    }

    private String localName(SHARE_MEDIA platform) {
        return platform.name().toLowerCase() + "_" + localId(platform).substring(0, 6);
    }

    private void complete(final UMAuthListener listener, final SHARE_MEDIA platform, final int action,
                          final Map<String, String> data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
