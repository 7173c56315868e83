package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Part of the Umeng sign-in stand-in (see UMShareAPI): the screen WeChat answers to. The stand-in
 * opens no WeChat, so there is nothing to receive and it closes at once.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
