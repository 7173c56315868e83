package com.umeng.socialize.bean;

/**
 * Part of the Umeng sign-in stand-in (see UMShareAPI): the platforms the app signs in with.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    SINA
}
