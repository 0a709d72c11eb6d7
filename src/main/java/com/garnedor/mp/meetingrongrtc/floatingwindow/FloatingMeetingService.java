/*
 * Started service that, on creation, adds a small text view as a system overlay in the top-right
 * corner and refreshes it every second with the meeting time read from AudioMeetingActivity.time;
 * tapping it brings the audio meeting screen forward. The refresh runnable reposts itself on the
 * main-thread handler until onDestroy removes it, and only after that is the view taken out of the
 * window.
 */
package com.garnedor.mp.meetingrongrtc.floatingwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnedor.mp.meetingrongrtc.activity.AudioMeetingActivity;
import com.garnedor.mp.meetingrongrtc.manager.Utils;

/**
 * 会议悬浮小窗：显示会议时长，点击回到语音会议界面。Runs while the window shows.
 */
public class FloatingMeetingService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private TextView floatingView;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper, so touching the view here happens on the UI thread; the
            // time is read fresh on each tick, not counted by this service.
            floatingView.setText("会议中\n" + Utils.parseTimeSeconds(AudioMeetingActivity.time));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = new TextView(this);
        floatingView.setGravity(Gravity.CENTER);
        floatingView.setTextColor(Color.WHITE);
        floatingView.setBackgroundColor(Color.parseColor("#CC2E7D32"));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        floatingView.setPadding(padding, padding, padding, padding);
        floatingView.setOnClickListener(v -> {
            Intent intent = new Intent(this, AudioMeetingActivity.class);
            // NEW_TASK is required to start an activity from a service context; REORDER_TO_FRONT
            // brings an existing meeting screen forward instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // Drops the window eight paddings below the top: at density 3 the padding is 36 px, so y
        // is 288 px.
        params.y = padding * 8;
        windowManager.addView(floatingView, params);
        // Run once straight away so the text shows without waiting a second; after that it
        // reschedules itself.
        tick.run();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        windowManager.removeView(floatingView);
        super.onDestroy();
    }
}
