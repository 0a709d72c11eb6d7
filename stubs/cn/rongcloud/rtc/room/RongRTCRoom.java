// Stand-in for RongCloud RTC SDK's RongRTCRoom: called members only.
package cn.rongcloud.rtc.room;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.callback.RongRTCDataResultCallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.events.RongRTCEglEventListener;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.events.RongRTCStatusReportListener;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A joined room. There is no RTC server, so the local user is the only member: no remote users,
 * no media, hence no status reports or EGL events. The room attributes (a map kept by the room)
 * and room messages work: a notice or message goes to every member, i.e. to the registered
 * events listeners. Results and deliveries arrive on the main thread.
 */
public class RongRTCRoom {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String roomId;
    private final RongRTCLocalUser localUser;
    private final Map<String, String> attributes = new HashMap<>();
    private final List<RongRTCEventsListener> eventsListeners = new CopyOnWriteArrayList<>();

    public RongRTCRoom(String roomId, String localUserId) {
        this.roomId = roomId;
        this.localUser = new RongRTCLocalUser(localUserId);
    }

    public String getRoomId() {
        return roomId;
    }

    public RongRTCLocalUser getLocalUser() {
        return localUser;
    }

    /**
     * Always empty in this stub, unlike the SDK, which returns the room's remote users keyed by
     * user id.
     */
    public Map<String, RongRTCRemoteUser> getRemoteUsers() {
        return Collections.emptyMap();
    }

    /**
     * Always null here, while the SDK looks the user up among the room's members.
     */
    public RongRTCRemoteUser getRemoteUser(String userId) {
        return null;
    }

    public void setRoomAttributeValue(String value, String key, MessageContent notice, RongRTCResultUICallBack callBack) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
        deliver(notice);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void getRoomAttributes(List<String> keys, RongRTCDataResultCallBack<Map<String, String>> callBack) {
        Map<String, String> values = new HashMap<>();
        synchronized (attributes) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                if (keys == null || keys.contains(entry.getKey())) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
        MAIN.post(() -> callBack.onSuccess(values));
    }

    public void deleteRoomAttributes(List<String> keys, MessageContent notice, RongRTCResultUICallBack callBack) {
        synchronized (attributes) {
            attributes.keySet().removeAll(keys);
        }
        deliver(notice);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /**
     * The roomId argument is ignored; the content goes only to this room's own registered
     * listeners, not over any server.
     */
    public void sendMessage(String roomId, MessageContent content, RongRTCResultUICallBack callBack) {
        deliver(content);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void registerEventsListener(RongRTCEventsListener listener) {
        eventsListeners.add(listener);
    }

    public void unregisterEventsListener(RongRTCEventsListener listener) {
        eventsListeners.remove(listener);
    }

    /**
     * The listener is dropped, so no audio levels or connection stats ever arrive, unlike the SDK,
     * which reports them for a joined room.
     */
    public void registerStatusReportListener(RongRTCStatusReportListener listener) {
    }

    public void unregisterStatusReportListener(RongRTCStatusReportListener listener) {
    }

    /**
     * Dropped as well, so no EGL failure is ever reported here.
     */
    public void registerEglEventsListener(RongRTCEglEventListener listener) {
    }

    public void unregisterEglEventsListener(RongRTCEglEventListener listener) {
    }

    private void deliver(MessageContent content) {
        if (content == null) {
            return;
        }
        Message message = new Message(content);
        MAIN.post(() -> {
            for (RongRTCEventsListener listener : eventsListeners) {
                listener.onReceiveMessage(message);
            }
        });
    }
}
