/*
 * A thin subclass that only passes the two standard view constructors to GestureVideoController,
 * so all touch and visibility behaviour comes from the library base class.
 */
package com.garnedor.mp.newskit.customview.videoplay;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.controller.GestureVideoController;

/**
 * 资讯视频的控制器：点按显隐控件、双击播放/暂停、横滑调进度；
 * 准备、出错、控制条、手势提示等控件由页面 addControlComponent 加入。
 */
public class StandardVideoController extends GestureVideoController {

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
