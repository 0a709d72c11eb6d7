// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA: called members only.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
