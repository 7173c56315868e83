package com.selbelia.armlet.pages.user;

import com.selbelia.armlet.pages.newpage.NewLoginActivity;

/**
 * The sign-in screen under the name the older home's menu starts it by.
 */
public class UserLoginActivity extends NewLoginActivity {
}
