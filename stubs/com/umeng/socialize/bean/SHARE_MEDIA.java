// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK, not served here):
// the share targets the app names. Sharing itself goes through the served WeChat SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
