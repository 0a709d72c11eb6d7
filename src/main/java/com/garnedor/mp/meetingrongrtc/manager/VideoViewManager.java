package com.garnedor.mp.meetingrongrtc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.room.RongRTCRoom;

import com.garnedor.mp.rongrtckit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议画面管理：每个成员一个画面（视频 + 名字/音量/关摄像头遮罩）。
 * Modes: 0 grid (every tile in the main area, 2 columns, 3 in landscape), 1 lecture (one tile
 * big, the others small in the layout's call_reder_container; tap a small one to make it big),
 * 2 audio (no tiles shown). A screen without the tile areas (the audio meeting) keeps the tiles
 * without showing them.
 */
public class VideoViewManager {

    public static final int MODE_GRID = 0;
    public static final int MODE_LECTURE = 1;
    public static final int MODE_AUDIO = 2;

    /** Tiles by user id (one per user); the audio-level keys are user ids too. */
    public Map<String, RenderHolder> connetedRemoteRenders = new LinkedHashMap<>();

    private Activity activity;
    private LinearLayout mainArea;
    private LinearLayout smallArea;
    private RongRTCRoom room;
    private int showMode = MODE_GRID;
    private String selectedUserId;
    private boolean localHidden;
    private OnLocalVideoViewClickedListener onLocalVideoViewClickedListener;

    /**
     * @param tileArea where the tiles go; null takes the screen's R.id.ll_video_tiles
     */
    public void initViews(Activity activity, boolean isObserver, LinearLayout tileArea) {
        this.activity = activity;
        this.mainArea = tileArea != null ? tileArea : activity.findViewById(R.id.ll_video_tiles);
        this.smallArea = activity.findViewById(R.id.call_reder_container);
        // an observer sends nothing, so there is no own picture to show
        this.localHidden = isObserver;
    }

    public void setRongRTCRoom(RongRTCRoom room) {
        this.room = room;
    }

    public void setOnLocalVideoViewClickedListener(OnLocalVideoViewClickedListener listener) {
        this.onLocalVideoViewClickedListener = listener;
    }

    /** Adds a tile for the user (without video yet). */
    public void userJoin(String userId, String tag, String userName, String talkType) {
        holder(userId, tag, userName).CameraSwitch(talkType);
        layoutTiles();
    }

    /** Puts the stream's view into the user's tile. */
    public void setVideoView(boolean isLocal, String userId, String tag, String userName, RongRTCVideoView view, String talkType) {
        RenderHolder holder = holder(userId, tag, userName);
        holder.local = isLocal;
        holder.setVideo(view);
        holder.CameraSwitch(talkType);
        layoutTiles();
    }

    public void setMeetingShowMode(int mode) {
        this.showMode = mode;
    }

    /** Lays the tiles out again for the current mode. */
    public void setChangeVideoView() {
        layoutTiles();
    }

    /** After a rotation: the grid's column count follows the orientation. */
    public void rotateView() {
        layoutTiles();
    }

    /** Shows or hides the own tile. */
    public void toggleLocalView(boolean show) {
        localHidden = !show;
        layoutTiles();
    }

    /**
     * Someone joined or left: in lecture mode the big tile is the first other member while there
     * is one, otherwise the own tile.
     */
    public void hasConnectedUser() {
        if (selectedUserId == null || !connetedRemoteRenders.containsKey(selectedUserId)) {
            selectedUserId = null;
            if (room != null) {
                for (RenderHolder holder : connetedRemoteRenders.values()) {
                    if (!TextUtils.equals(holder.userId, room.getLocalUser().getUserId())) {
                        selectedUserId = holder.userId;
                        break;
                    }
                }
            }
        }
        layoutTiles();
    }

    /** "o_camera" shows the video, "c_camera" covers it (camera off). */
    public void updateTalkType(String userId, String tag, String talkType) {
        RenderHolder holder = connetedRemoteRenders.get(userId);
        if (holder != null && TextUtils.equals(holder.tag, tag)) {
            holder.CameraSwitch(talkType);
        }
    }

    public void removeVideoView(String userId) {
        RenderHolder holder = connetedRemoteRenders.remove(userId);
        if (holder != null) {
            detach(holder.tile);
            layoutTiles();
        }
    }

    public void removeVideoView(boolean isLocal, String userId, String tag) {
        RenderHolder holder = connetedRemoteRenders.get(userId);
        if (holder != null && holder.local == isLocal && TextUtils.equals(holder.tag, tag)) {
            removeVideoView(userId);
        }
    }

    /** The user is gone: if their tile was the big one, the default takes its place. */
    public void delSelect(String userId) {
        if (TextUtils.equals(selectedUserId, userId)) {
            selectedUserId = null;
        }
    }

    public List<RenderHolder> getViewHolderByUserId(String userId) {
        RenderHolder holder = connetedRemoteRenders.get(userId);
        return holder == null ? Collections.<RenderHolder>emptyList() : Collections.singletonList(holder);
    }

    private RenderHolder holder(String userId, String tag, String userName) {
        RenderHolder holder = connetedRemoteRenders.get(userId);
        if (holder == null) {
            holder = new RenderHolder(activity, userId, tag);
            holder.updateUserInfo(userName);
            connetedRemoteRenders.put(userId, holder);
        }
        return holder;
    }

    private void layoutTiles() {
        if (mainArea == null) {
            return;
        }
        List<RenderHolder> shown = new ArrayList<>();
        for (RenderHolder holder : connetedRemoteRenders.values()) {
            detach(holder.tile);
            if (!(holder.local && localHidden)) {
                shown.add(holder);
            }
        }
        mainArea.removeAllViews();
        mainArea.setOrientation(LinearLayout.VERTICAL);
        if (showMode == MODE_AUDIO || shown.isEmpty()) {
            return;
        }
        if (showMode == MODE_LECTURE && shown.size() > 1) {
            RenderHolder big = connetedRemoteRenders.get(selectedUserId);
            if (big == null || !shown.contains(big)) {
                big = shown.get(0);
            }
            mainArea.addView(big.tile, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            setTileClick(big, false);
            if (smallArea != null) {
                int width = dp(90);
                for (RenderHolder holder : shown) {
                    if (holder != big) {
                        smallArea.addView(holder.tile, new LinearLayout.LayoutParams(width, width * 4 / 3));
                        setTileClick(holder, true);
                    }
                }
            }
            return;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int columns = shown.size() == 1 ? 1 : (landscape ? 3 : 2);
        LinearLayout row = null;
        for (int i = 0; i < shown.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                mainArea.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            row.addView(shown.get(i).tile, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            setTileClick(shown.get(i), false);
        }
        // the last row keeps the column width
        for (int i = shown.size() % columns; i > 0 && i < columns; i++) {
            row.addView(new View(activity), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void setTileClick(RenderHolder holder, boolean small) {
        holder.tile.setOnClickListener(v -> {
            if (small) {
                selectedUserId = holder.userId;
                layoutTiles();
            } else if (holder.local && onLocalVideoViewClickedListener != null) {
                onLocalVideoViewClickedListener.onClick();
            }
        });
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /**
     * One member's tile: the video view under a cover with the name, a speaking mark, and an
     * opaque background while the camera is off.
     */
    public static class RenderHolder {
        final String userId;
        final String tag;
        final FrameLayout tile;
        public final CoverView coverView;
        boolean local;
        private RongRTCVideoView videoView;

        RenderHolder(Context context, String userId, String tag) {
            this.userId = userId;
            this.tag = tag;
            tile = new FrameLayout(context);
            coverView = new CoverView(context);
            tile.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void setVideo(RongRTCVideoView view) {
            if (videoView != null) {
                tile.removeView(videoView);
            }
            videoView = view;
            if (view != null) {
                detach(view);
                tile.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        public void updateUserInfo(String userName) {
            coverView.name.setText(userName);
        }

        /** "o_camera" camera on, "c_camera" camera off. */
        public void CameraSwitch(String talkType) {
            boolean cameraOn = "o_camera".equals(talkType);
            if (videoView != null) {
                videoView.setVisibility(cameraOn ? View.VISIBLE : View.INVISIBLE);
            }
            coverView.setBackgroundColor(cameraOn ? Color.TRANSPARENT : Color.parseColor("#37474F"));
        }
    }

    /** The name and speaking mark over a tile. */
    public static class CoverView extends FrameLayout {
        final TextView name;
        final View audioLevel;

        CoverView(Context context) {
            super(context);
            name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setShadowLayer(2, 1, 1, Color.BLACK);
            LayoutParams nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START);
            addView(name, nameParams);
            audioLevel = new View(context);
            audioLevel.setBackgroundColor(Color.parseColor("#4CAF50"));
            audioLevel.setVisibility(GONE);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            addView(audioLevel, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }

        /** The member is speaking. */
        public void showAudioLevel() {
            audioLevel.setVisibility(VISIBLE);
        }

        public void closeAudioLevel() {
            audioLevel.setVisibility(GONE);
        }
    }

    public interface OnLocalVideoViewClickedListener {
        void onClick();
    }
}
