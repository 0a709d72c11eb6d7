/*
 * Mutable target record filled by the screen; CirclePresenter reads the circle position and, for
 * replies only, the reply user.
 */
package com.garnedor.mp.zonekit.customview.zonesurfacecomment;

import com.garnedor.mp.sdk.core.bean.RosterBean;

/**
 * 一次评论的目标：第几条工作圈、回复其中第几条评论（-1 为直接评论）、回复谁
 */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY
    }

    public int circlePosition;
    public int commentPosition = -1;
    public Type commentType;
    public RosterBean replyUser;
}
