/*
 * Sends chat messages and keeps the local record of them for the IM SDK. Each outgoing message is
 * saved to the single-chat, group-chat or public-platform table, and any image, voice clip,
 * location thumbnail or file is uploaded through MPHttpClient. The message then goes to IMClient's
 * connection manager, and five seconds later the stored row is checked to report success or
 * failure to the caller. Other methods wrap server requests for history, withdraw, forward,
 * offline sync, notice and pin settings, receipts and online status, and copy the results into
 * local tables and per-user SharedPreferences. Audio playback shares one MediaPlayer, whose
 * current message id and callback are kept in fields. registerInstance must run before any other
 * member, because it sets the static context that every database and request call uses.
 */
package com.garnedor.mp.sdk.im.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatMenu;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.IMOnlineStatus;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.LocationMsgBean;
import com.garnedor.mp.sdk.im.bean.MentionMsgBean;
import com.garnedor.mp.sdk.im.bean.NewMessageNoticeConfig;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.ReceiptBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.bean.VideoCallMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;
import com.garnedor.mp.sdk.im.chat.callback.OnGetConvasationListCallback;
import com.garnedor.mp.sdk.im.chat.processor.DealOfflineMessageTask;
import com.garnedor.mp.sdk.im.chat.processor.GetHistoryMsgDBTask;
import com.garnedor.mp.sdk.im.chat.processor.MessageConverter;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.sdk.im.db.DBPubPlatLogs;
import com.garnedor.mp.sdk.im.net.IMError;
import com.garnedor.mp.sdk.im.utils.NotificationUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton created by registerInstance. Besides the list of sends awaiting a
 * delivery check, it holds unread counters and per-conversation count maps. Callers read and
 * replace that state through plain getters and setters, with no synchronization.
 */
public class ChatManager {

    /**
     * Application context captured in registerInstance and used by every database, request and
     * file-path call, including the delivery-check handler; it stays null until registerInstance
     * runs.
     */
    static Context mContext;

    /**
     * Monitor used only for the double-checked creation in registerInstance.
     */
    private static final Object LOCK = new Object();

    private static ChatManager instance;

    private MediaPlayer mediaPlayer;

    /**
     * Unread counters per chat kind, which getTotalNotiCount sums. Each holds whatever its setter
     * last wrote; nothing here recounts them from the database.
     */
    private int chatNotiCount = 0;
    private int groupChatNotiCount = 0;
    private int pubPlatChatNotiCount = 0;

    /**
     * Per-conversation counts keyed by a String id. The getters hand out the live map, so callers
     * change this state directly, and the setters replace a map wholesale.
     */
    private Map<String, Integer> chatMap;
    private Map<String, Integer> groupChatMap;
    private Map<String, Integer> pubPlatChatMap;

    /**
     * 构造函数，初始化变量值
     */
    private ChatManager() {
        // Counters start at zero and the maps start empty. The msgHandler field initializer also
        // runs during this construction, and a no-argument Handler binds to the looper of the
        // constructing thread. So the first registerInstance call must come from a thread that has
        // a Looper, such as the main thread.
        chatNotiCount = 0;
        groupChatNotiCount = 0;
        pubPlatChatNotiCount = 0;
        chatMap = new HashMap();
        groupChatMap = new HashMap();
        pubPlatChatMap = new HashMap();

    }

    /**
     * 创建单例，并注册到 IMClient 中
     */
    public static void registerInstance() {
        // The context is refreshed on every call, even when the instance already exists. The
        // instance is also registered with IMClient each time, so repeated calls keep handing
        // IMClient the same object.
        mContext = SDKInit.getContext();
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // Construction happens at most once, inside the lock; the outer check skips
                    // locking once the instance exists.
                    instance = new ChatManager();
                }
            }
        }
        IMClient.setChatManager(instance);
    }

    /**
     * Builds contact-card beans from the device contacts provider in three passes. First, Data
     * rows are grouped per contact_id into one JSONObject. Next, each phone-number row yields one
     * card for its contact. Last, contacts that had no phone row get one card with an empty
     * number. A contact whose name is missing or empty produces no card. Any exception, such as a
     * SecurityException without contacts permission, ends the scan and returns the cards gathered
     * so far. For example, a named contact with two numbers gives two cards, and a named contact
     * with no number gives one.
     */
    public static List<VCardMsgBean> getVCardMsgBeanFromPhone(Context context, boolean withPhotoData) {
        List<VCardMsgBean> cardMsgBeans = new ArrayList();
        Map<String, JSONObject> jsonObjectMaps;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            jsonObjectMaps = new HashMap();
            // photo_id and data15 are only requested when photos are wanted, and reading them
            // below is guarded by the same flag, since getColumnIndex returns -1 for a column
            // outside the projection.
            String[] projections = new String[]{"contact_id", "mimetype", "data1", "data1", "data4", "photo_id", "data15"};
            if (!withPhotoData) {
                projections = new String[]{"contact_id", "mimetype", "data1", "data1", "data4"};
            }

            Cursor phoneCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projections, null, null, null);

            JSONObject jsonObject;
            while (phoneCursor.moveToNext()) {
                // Several Data rows share one contact_id (name, email, organization and so on), so
                // each row is merged into that contact's single JSONObject; a later row of the
                // same kind overwrites the earlier value.
                String contactId = phoneCursor.getString(phoneCursor.getColumnIndex("contact_id"));
                if (jsonObjectMaps.get(contactId) == null) {
                    jsonObject = new JSONObject();
                    jsonObjectMaps.put(contactId, jsonObject);
                } else {
                    jsonObject = jsonObjectMaps.get(contactId);
                }

                if (withPhotoData) {
                    String photoId = phoneCursor.getString(phoneCursor.getColumnIndex("photo_id"));
                    // Only rows carrying a non-empty photo_id have their blob read. The bytes are
                    // Base64-encoded with flags 0 (DEFAULT, which wraps lines) so the image can be
                    // held as a JSON string.
                    if (photoId != null && !"".equals(photoId)) {
                        byte[] photoData = phoneCursor.getBlob(phoneCursor.getColumnIndex("data15"));
                        if (photoData != null) {
                            String base64Image = Base64.encodeToString(photoData, 0);
                            jsonObject.put("image", base64Image);
                        }
                    }
                }

                // The kind is chosen by a substring of the row's MIME type, tested in this order,
                // so the first matching branch wins. Only organization rows are matched exactly,
                // and they also read data4 for the job title. Rows of any other kind add nothing.
                String mimetype = phoneCursor.getString(phoneCursor.getColumnIndex("mimetype"));
                if (mimetype.contains("/name")) {
                    String name = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    jsonObject.put("name", name);
                } else if (mimetype.contains("/im")) {
                    String qq = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    jsonObject.put("qq", qq);
                } else if (mimetype.contains("/email")) {
                    String email = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    jsonObject.put("email", email);
                } else if (mimetype.contains("/postal")) {
                    String postal = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    jsonObject.put("postal", postal);
                } else if (mimetype.contains("/group")) {
                    String deptName = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    jsonObject.put("deptName", deptName);
                } else if (mimetype.contains("/contact_event")) {
                    String birthday = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    jsonObject.put("birthday", birthday);
                } else if (mimetype.contains("/note")) {
                    String note = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    jsonObject.put("note", note);
                } else if (mimetype.equals("vnd.android.cursor.item/organization")) {
                    String dutys = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    String positon = phoneCursor.getString(phoneCursor.getColumnIndex("data4"));

                    try {
                        // Null organization fields are stored as empty strings, so the later has
                        // checks still find the keys and the card gets an empty company or title
                        // instead of none.
                        if (dutys == null) {
                            dutys = "";
                        }

                        jsonObject.put("orgName", dutys);
                        if (positon == null) {
                            positon = "";
                        }

                        jsonObject.put("jobTitle", positon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            phoneCursor.close();
            // Second pass, one row per phone number. The contact id is recorded as having a number
            // before the name check, so a nameless contact that is skipped here is also kept out
            // of the no-phone pass.
            phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id", "data1", "data2"}, null, null, null);
            List<String> contactIds = new ArrayList();

            while (phoneCursor.moveToNext()) {
                String mobileId = phoneCursor.getString(phoneCursor.getColumnIndex("contact_id"));
                String mobile = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                phoneCursor.getString(phoneCursor.getColumnIndex("data2"));
                // Phone rows whose contact was not seen in the first pass are ignored.
                JSONObject contactJson = jsonObjectMaps.get(mobileId);
                if (contactJson != null) {
                    if (!contactIds.contains(mobileId)) {
                        contactIds.add(mobileId);
                    }

                    VCardMsgBean cardMsgBean = new VCardMsgBean();
                    if (contactJson.has("orgName")) {
                        cardMsgBean.setCompanyName(contactJson.getString("orgName"));
                    }

                    if (contactJson.has("jobTitle")) {
                        cardMsgBean.setPositon(contactJson.getString("jobTitle"));
                    }

                    if (contactJson.has("name")) {
                        if (TextUtils.isEmpty(contactJson.getString("name"))) {
                            continue;
                        }

                        cardMsgBean.setUserName(contactJson.getString("name"));
                    } else {
                        continue;
                    }

                    if (contactJson.has("email")) {
                        cardMsgBean.setEmail(contactJson.getString("email"));
                    }

                    if (contactJson.has("image")) {
                        cardMsgBean.setImageData(contactJson.getString("image"));
                    }

                    cardMsgBean.setPhoneNum(mobile);
                    // Cards from both the phone and no-phone passes are marked with recommend type
                    // 1 and the same fixed source label.
                    cardMsgBean.setRecommendType(1);
                    cardMsgBean.setFromName("手机通讯录名片");
                    cardMsgBeans.add(cardMsgBean);
                }
            }

            phoneCursor.close();

            // 没有电话号码的联系人也生成名片
            for (Map.Entry<String, JSONObject> entry : jsonObjectMaps.entrySet()) {
                // Membership here means the contact already took part in the phone pass, whether
                // or not it produced a card there.
                if (contactIds.contains(entry.getKey())) {
                    continue;
                }

                JSONObject contactJson = entry.getValue();
                if (contactJson == null) {
                    continue;
                }

                VCardMsgBean cardMsgBean = new VCardMsgBean();
                if (contactJson.has("orgName")) {
                    cardMsgBean.setCompanyName(contactJson.getString("orgName"));
                }

                if (contactJson.has("jobTitle")) {
                    cardMsgBean.setPositon(contactJson.getString("jobTitle"));
                }

                if (contactJson.has("name")) {
                    if (TextUtils.isEmpty(contactJson.getString("name"))) {
                        continue;
                    }

                    cardMsgBean.setUserName(contactJson.getString("name"));
                } else {
                    continue;
                }

                if (contactJson.has("email")) {
                    cardMsgBean.setEmail(contactJson.getString("email"));
                }

                if (contactJson.has("image")) {
                    cardMsgBean.setImageData(contactJson.getString("image"));
                }

                // Contacts in this pass get an empty phone number, not null.
                cardMsgBean.setPhoneNum("");
                cardMsgBean.setRecommendType(1);
                cardMsgBean.setFromName("手机通讯录名片");
                cardMsgBeans.add(cardMsgBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result returns as is. Otherwise the cards are ordered by user name with a
        // Collator for Locale.CHINA. The bubble sort swaps only when the left name compares
        // greater, so cards with equal names, such as the cards of one contact with several
        // numbers, keep their insertion order.
        if (cardMsgBeans.size() == 0) {
            return cardMsgBeans;
        } else {
            VCardMsgBean[] array = new VCardMsgBean[cardMsgBeans.size()];
            array = cardMsgBeans.toArray(array);
            Comparator com = Collator.getInstance(Locale.CHINA);

            for (int i = 0; i < array.length - 1; ++i) {
                for (int j = 0; j < array.length - 1 - i; ++j) {
                    if (com.compare(array[j].getUserName(), array[j + 1].getUserName()) > 0) {
                        VCardMsgBean vCardMsgBean = array[j];
                        array[j] = array[j + 1];
                        array[j + 1] = vCardMsgBean;
                    }
                }
            }

            cardMsgBeans.clear();
            cardMsgBeans.addAll(Arrays.asList(array));
            return cardMsgBeans;
        }
    }

    /**
     * @param textMsgBean MentionMsgBean 消息体
     * @param callback HttpCallback 回调
     */
    public void sendMentionMsg(MentionMsgBean textMsgBean, HttpCallback<IMsgBean> callback) {
        // onStart fires before validation, so a null message or empty body reaches onError right
        // after onStart. With no mention id, the message is rebuilt as a plain text message and
        // sent through sendTextMessage. That call invokes onStart again on the same callback and
        // applies the 1000-character limit, and the new bean, not the one passed in, is the one
        // stored and tracked.
        callback.onStart();
        if (textMsgBean == null) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return;
        }
        // The status is set to SENDING before the body check, so a rejected bean is left as
        // SENDING in memory although no row was stored.
        textMsgBean.setStatus(BaseMsgBean.Status.SENDING);

        if (TextUtils.isEmpty(textMsgBean.getBody())) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_SEND_TEXT_MSG_NO_TEXT));
            return;
        }
        if (TextUtils.isEmpty(textMsgBean.getMentionId())) {
            TextMsgBean textMsg = (TextMsgBean) TextMsgBean.create(textMsgBean.getBody(),
                    textMsgBean.getReceiverCode(), textMsgBean.getReceiverName(), textMsgBean.getMode());
            sendTextMessage(textMsg, callback);

        } else {
            // With a mention id, the message is sent first and stored afterwards. A false result
            // from sendMsg is therefore saved as FAILED and reported at once, while a true result
            // schedules the five-second delivery check.
            boolean sendMsg = IMClient.getInstance().connectManager().sendMsg(textMsgBean);
            if (!sendMsg) {
                textMsgBean.setStatus(BaseMsgBean.Status.FAILED);
            }
            saveMessageToDB(textMsgBean);
            if (!sendMsg) {
                callback.onError(ExceptionEngine.getApiException(IMError.IM_SEND_MSG_FAILED));
            } else {
                sendHandlerMessage(textMsgBean, callback);
            }
        }
    }

    /**
     *  发送消息
     * @param textMsgBean TextMsgBean
     * @param callback HttpCallback
     */
    public void sendTextMessage(TextMsgBean textMsgBean, HttpCallback<IMsgBean> callback) {
        // Unlike the mention path, the message is stored before it is sent and the return value of
        // sendMsg is not read; success or failure comes only from the delayed check in msgHandler.
        callback.onStart();
        if (textMsgBean == null) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return;
        }
        textMsgBean.setStatus(BaseMsgBean.Status.SENDING);
        if (TextUtils.isEmpty(textMsgBean.getBody())) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_SEND_TEXT_MSG_NO_TEXT));
            return;
        }

        // The limit counts String length in UTF-16 units: a 1000-unit body passes, and 1001 units
        // is rejected before anything is stored.
        if (textMsgBean.getBody().length() > 1000) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_SEND_TEXT_MSG_OVER_1000_WORDS));
            return;
        }

        saveMessageToDB(textMsgBean);
        IMClient.getInstance().connectManager().sendMsg(textMsgBean);
        sendHandlerMessage(textMsgBean, callback);

    }

    /**
     * Forwards an event bean as an IQ over the connection manager, without storing it, tracking it
     * or calling back.
     */
    public void sendIQMessage(EventMsgBean eventMsgBean) {
        IMClient.getInstance().connectManager().sendIQ(eventMsgBean);
    }

    /**
     * Shared last step after an attachment is uploaded, or when a message is resent: hand the bean
     * to the connection and schedule the delivery check. A ProgressCallback is passed where
     * sendHandlerMessage expects an HttpCallback, so it is a subtype of it, and the same object
     * later gets onSuccess or onError from the handler.
     */
    private void doSendMediaMessage(BaseMsgBean msgBean , ProgressCallback callback) {
        IMClient.getInstance().connectManager().sendMsg(msgBean);
        sendHandlerMessage(msgBean,callback);
    }

    public void sendImgMessage(ImgMsgBean imgMsg, ProgressCallback<IMsgBean> progressCallback) {
        // The image file must exist and be non-empty. The row is saved with the bean's current
        // file status before uploadImg uses that status to decide whether to upload or only
        // resend.
        progressCallback.onStart();
        if (imgMsg == null) {
            progressCallback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return;
        }
        imgMsg.setStatus(BaseMsgBean.Status.SENDING);
        File file = new File(imgMsg.getFilePath());
        // A zero-length file counts as missing, so an empty image is rejected before any row is
        // saved.
        if (!file.exists() || file.length() < 1) {
            progressCallback.onError(ExceptionEngine.getApiException(IMError.IM_SEND_IMG_MSG_NO_PICS));
            return;
        }
        saveMessageToDB(imgMsg);
        uploadImg(imgMsg, progressCallback);
    }

    public void sendVCardMessage(VCardMsgBean vCardMsgBean, HttpCallback<IMsgBean> callback) {
        // Card messages carry no attachment, and neither do the video-call and notice messages
        // below. Each is sent, then stored, then handed to the delayed check. The send result is
        // ignored, so a failure shows up only through that check.
        callback.onStart();
        if (vCardMsgBean == null) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return;
        }
        vCardMsgBean.setStatus(BaseMsgBean.Status.SENDING);
        IMClient.getInstance().connectManager().sendMsg(vCardMsgBean);
        saveMessageToDB(vCardMsgBean);
        sendHandlerMessage(vCardMsgBean,callback);
    }

    public boolean sendVideoCallMessage(VideoCallMsgBean videoCallMsgBean, HttpCallback<IMsgBean> callback) {
        callback.onStart();
        if (videoCallMsgBean == null) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return false;
        }
        videoCallMsgBean.setStatus(BaseMsgBean.Status.SENDING);
        IMClient.getInstance().connectManager().sendMsg(videoCallMsgBean);
        // Returns whether the local save succeeded, not whether the message was delivered;
        // delivery is reported later through the callback.
        boolean flag =  saveMessageToDB(videoCallMsgBean);
        sendHandlerMessage(videoCallMsgBean,callback);
        return flag;
    }

    public boolean sendNoticeMessage(NoticeMsgBean noticeMsgBean, HttpCallback<IMsgBean> callback){
        callback.onStart();
        if(noticeMsgBean == null){
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return false;
        }
        noticeMsgBean.setStatus(BaseMsgBean.Status.SENDING);
        IMClient.getInstance().connectManager().sendMsg(noticeMsgBean);
        // As with video calls, the returned flag is only the local save result.
        boolean flag =  saveMessageToDB(noticeMsgBean);
        sendHandlerMessage(noticeMsgBean,callback);
        return flag;
    }

    public void sendLocationMessage(LocationMsgBean locationMsgBean, ProgressCallback<IMsgBean> callback) {
        callback.onStart();
        if (locationMsgBean == null) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return;
        }
        // A null thumbnail path becomes an empty path so File can be built, and the isEmpty test
        // then rejects it. Only the map thumbnail is uploaded, and a zero-length thumbnail is
        // rejected too.
        String thumbnailPath = locationMsgBean.getThumbnailPath();
        File file = new File(thumbnailPath == null ? "" : thumbnailPath);
        locationMsgBean.setStatus(BaseMsgBean.Status.SENDING);
        if( TextUtils.isEmpty(thumbnailPath) || !file.exists() || file.length()<1){
            callback.onError(ExceptionEngine.getApiException(IMError.IM_SEND_LOCATION_MSG_NO_PICS));
            return;
        }
        saveMessageToDB(locationMsgBean);
        uploadLocationImg(locationMsgBean,callback);
    }

    public void sendFileMessage(FileMsgBean fileMsgBean, ProgressCallback<IMsgBean> callback) {
        callback.onStart();
        if (fileMsgBean == null) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return;
        }
        fileMsgBean.setStatus(BaseMsgBean.Status.SENDING);
        // Unlike images and thumbnails, a zero-length file passes this check; only a missing path
        // or a missing file is rejected.
        String filePath = fileMsgBean.getFilePath();
        File file = new File(filePath == null ? "" : filePath);
        if( TextUtils.isEmpty(filePath) || !file.exists() ){
            callback.onError(ExceptionEngine.getApiException(IMError.IM_SEND_FILE_MSG_NO_FILE));
            return ;
        }
        saveMessageToDB(fileMsgBean);
        uploadFile(fileMsgBean,callback);
    }

    /**
     * Chooses its action from the file status. STARTSEND or UPLOADFAILED means the file still has
     * to be uploaded. Any other file status means the attachment is treated as already on the
     * server, and the message is only resent if its status is SENDING or FAILED. The upload is
     * keyed by the bean's current file id, whereas the image, voice and location paths use the
     * message id.
     */
    private void uploadFile(final FileMsgBean fileMsgBean, final ProgressCallback<IMsgBean> callback) {

        if (fileMsgBean.getFileStatus() == FileStatus.STARTSEND || fileMsgBean.getFileStatus() == FileStatus.UPLOADFAILED) {
            String filePath = fileMsgBean.getFilePath();
            File file = new File(filePath);
            if (file.exists() ) {
                // UPLOADING is written to the file table before the request starts, so the stored
                // row shows the upload in progress while it runs.
                fileMsgBean.setFileStatus(FileStatus.UPLOADING);
                changeFileMsgFileStatus(fileMsgBean);
                MPHttpClient.getInstance().uploadFile(fileMsgBean.getFileID(), file, "", "", new ProgressCallback<ApiResponse<String>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        if (response == null || !response.isSuccess()) {
                            fileMsgBean.setFileStatus(FileStatus.UPLOADFAILED);
                            changeFileMsgFileStatus(fileMsgBean);
                            callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                        } else {
                            // The server's returned id replaces the file id and is saved with
                            // UPLOADSUCCESS before sending, so a later resend of this bean skips
                            // the upload branch. A successful response with an empty id is treated
                            // as a failure.
                            String fileId = response.getData();
                            if (!TextUtils.isEmpty(fileId)) {
                                fileMsgBean.setFileID(fileId);
                                fileMsgBean.setFileStatus(FileStatus.UPLOADSUCCESS);
                                changeFileMsgFileStatus(fileMsgBean);
                                doSendMediaMessage(fileMsgBean, callback);
                            } else {
                                fileMsgBean.setFileStatus(FileStatus.UPLOADFAILED);
                                changeFileMsgFileStatus(fileMsgBean);
                                callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                            }
                        }
                    }

                    @Override
                    public void onProgress(long done, long total, float percent) {
                        callback.onProgress(done,total,percent);
                    }

                    @Override
                    public void onError(Exception e) {
                        fileMsgBean.setFileStatus(FileStatus.UPLOADFAILED);
                        changeFileMsgFileStatus(fileMsgBean);
                        callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                    }
                });
            }else{
                // A file removed between sendFileMessage's check and this point is recorded as
                // UPLOADFAILED, which sends a later call back into the upload branch.
                fileMsgBean.setFileStatus(FileStatus.UPLOADFAILED);
                changeFileMsgFileStatus(fileMsgBean);
                callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
            }
        } else if ((fileMsgBean.getStatus() != null) && (fileMsgBean.getStatus() == BaseMsgBean.Status.SENDING)) {
            doSendMediaMessage(fileMsgBean, callback);
        } else {
            if ((fileMsgBean.getStatus() != null) && (fileMsgBean.getStatus() == BaseMsgBean.Status.FAILED)) {
                doSendMediaMessage(fileMsgBean, callback);
            }
        }
    }

    /**
     * 撤回消息
     * @param fromMsg 消息体
     * @param callback ResultCallback
     */
    public void withdrawMessage(BaseMsgBean fromMsg,final ResultCallback<WithDrawMsgBean> callback) {
        // The withdraw bean is built from the original and sent as JSON with the user id; nothing
        // changes locally until the server answers. On true, the original row, found by the
        // withdraw bean's object message id, is deleted from its chat mode's table, the withdraw
        // bean is saved in its place and then returned. On false the callback gets
        // onSuccess(null), so callers must read null as a refused withdraw. A mode outside the
        // three leaves the database untouched but still reports success.
        callback.onStart();
        if (fromMsg == null) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return ;
        }
        final WithDrawMsgBean withDrawMsgBean = (WithDrawMsgBean) WithDrawMsgBean.create(fromMsg);
        Request request = new Request(mContext);
        request.setBusinessID("J_L_0008");
        List<String> params = new ArrayList<String>();
        params.add(SDKInit.getUser().getUid());//用户id
        params.add(GsonUtil.getInstance().toJson(withDrawMsgBean));//撤回消息
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean result) {
                if(result){
                    if(ChatMode.CHAT==  withDrawMsgBean.getMode()){
                        DBChatLogs.deleteByMsgId(mContext,withDrawMsgBean.getObjMsgID());
                        DBChatLogs.saveChatLog(mContext, withDrawMsgBean);
                    }else if(ChatMode.PUBPLAT==withDrawMsgBean.getMode()){
                        DBPubPlatLogs.deleteByMsgId(mContext,withDrawMsgBean.getObjMsgID());
                        DBPubPlatLogs.saveChatLog(mContext, withDrawMsgBean);
                    }else if(ChatMode.GROUPCHAT == withDrawMsgBean.getMode()){
                        DBGroupChatLogs.deleteByMsgId(mContext,withDrawMsgBean.getObjMsgID());
                        DBGroupChatLogs.saveChatLog(mContext, withDrawMsgBean);
                    }
                    callback.onSuccess(withDrawMsgBean);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 转发消息
     * @param baseMsgBean 消息体BaseMsgBean
     * @param leaveMessage 留言
     * @param userList  userlist 转发的用户
     * @param callback ResultCallback
     */
    public void transmitMessage(BaseMsgBean baseMsgBean, String leaveMessage, List<UserInfoBean>userList, final ResultCallback<Boolean> callback){
        // Forwarding is done by the server. The request lists the sender id and name, the original
        // message id, the recipients as JSON and the note, with a null note sent as an empty
        // string. No local row is written, and the server's Boolean is passed through unchanged.
        callback.onStart();
        if(baseMsgBean == null){
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return ;
        }
        Request request = new Request(mContext);
        request.setBusinessID("J_L_0009");
        List<String> params = new ArrayList<String>();
        params.add(SDKInit.getUser().getUid());//用户id
        params.add(SDKInit.getUser().getName());//用户名称
        params.add(baseMsgBean.getMsgID());//转发的消息id
        params.add(GsonUtil.getInstance().toJson(userList));//消息接收人
        params.add(leaveMessage == null? "": leaveMessage);//留言
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Delivery check that runs five seconds after each send. It looks up the sent message's row in
     * the table for its mode, then resolves the tracked bean and removes it from checkList. The
     * caller's callback runs on this handler's looper thread.
     */
    private final Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            BaseMsgBean fromMsg = (BaseMsgBean) objs[0];
            HttpCallback<IMsgBean> callback = (HttpCallback<IMsgBean>) objs[1];
            // statusError is set true when the stored row already has status RECEIVEING, and this
            // handler treats that as delivered. It stays false for a mode outside the three, which
            // then takes the failure path without any table update.
            boolean statusError = false;
            if (msg.what == 0) {
                if (fromMsg.getMode() == ChatMode.CHAT) {
                    statusError = DBChatLogs.checkStatus(mContext, fromMsg.getMsgID(), BaseMsgBean.Status.RECEIVEING.ordinal() + "");
                } else if (fromMsg.getMode() == ChatMode.GROUPCHAT) {
                    statusError = DBGroupChatLogs.checkStatus(mContext, fromMsg.getMsgID(), BaseMsgBean.Status.RECEIVEING.ordinal() + "");
                } else if(fromMsg.getMode() == ChatMode.PUBPLAT){
                    statusError = DBPubPlatLogs.checkStatus(mContext, fromMsg.getMsgID(), BaseMsgBean.Status.RECEIVEING.ordinal() + "");
                }
                // The bean is looked up in checkList by message id and only the first match is
                // used; if no tracked bean matches, the callback is not called at all.
                BaseMsgBean checkBean = null;
                for (BaseMsgBean tempBean : checkList) {
                    if (tempBean.getMsgID().equals(fromMsg.getMsgID())) {
                        checkBean = tempBean;
                        break;
                    }
                }
                // Delivered beans are set to RECEIVEING and passed to onSuccess. Otherwise the
                // caller gets onError first, and then FAILED is written to the bean and to its
                // mode's table.
                if (checkBean != null) {
                    if (statusError) {
                        checkBean.setStatus(BaseMsgBean.Status.RECEIVEING);
                        callback.onSuccess(checkBean);
                    } else {
                        callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                        checkBean.setStatus(BaseMsgBean.Status.FAILED);
                        if (fromMsg.getMode() == ChatMode.CHAT) {
                            DBChatLogs.changeStatus(mContext, checkBean.getStatus(), checkBean.getMsgID(), checkBean.getMsgTime());
                        } else if (fromMsg.getMode() == ChatMode.GROUPCHAT) {
                            DBGroupChatLogs.changeStatus(mContext, checkBean.getStatus(), checkBean.getMsgID(), checkBean.getMsgTime());
                        }else if (fromMsg.getMode() == ChatMode.PUBPLAT) {
                            DBPubPlatLogs.changeStatus(mContext, checkBean.getStatus(), checkBean.getMsgID(), checkBean.getMsgTime());
                        }
                    }
                    checkList.remove(checkBean);
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Beans waiting for their delivery check. sendHandlerMessage appends to the list from whatever
     * thread sends, and msgHandler reads and removes entries on its looper thread. A bean sent
     * twice before its check runs appears twice and is resolved once per posted message.
     */
    private List<BaseMsgBean> checkList = new ArrayList<>();

    /**
     * Tracks the bean, then posts one what=0 message holding the bean and its callback, delivered
     * after 5000 ms. Nothing here cancels it, so each call leads to one handler run.
     */
    private void sendHandlerMessage(BaseMsgBean fromMsg, HttpCallback<IMsgBean> callback) {
        checkList.add(fromMsg);

        Message smsg = msgHandler.obtainMessage();
        smsg.obj = new Object[]{fromMsg, callback};
        smsg.what = 0;
        msgHandler.sendMessageDelayed(smsg, 5000L);
    }

    /**
     * Same status-driven flow as uploadFile, keyed by message id, with compression first. Unless
     * the path ends in .gif or the bean asks for the original, the image is recompressed at
     * quality 60 into a picture folder under the user's DCIM path, and that copy is uploaded. A
     * missing or empty file in the upload branch ends with no further callback.
     */
    private void uploadImg(final ImgMsgBean fromMsg, final ProgressCallback<IMsgBean> progressCallback) {

        if (fromMsg.getFileStatus() == FileStatus.STARTSEND || fromMsg.getFileStatus() == FileStatus.UPLOADFAILED) {
            String filePath = fromMsg.getFilePath();
            File file = new File(filePath);
            if (file.exists()  && file.length() > 0) {
                fromMsg.setFileStatus(FileStatus.UPLOADING);
                changeImgMsgFileStatus(fromMsg);
                if(!filePath.endsWith(".gif") && !fromMsg.isOriginal()){
                    File outfile = new File(FileUtil.getSDCardDCIM(mContext,SDKInit.getUser())+"/picture");
                    // mkdirs creates the output folder on first use; the compressor writes the
                    // copy there under the message's file name.
                    if(!outfile.exists()){
                        outfile.mkdirs();
                    }
                    try {
                        // If compression throws, the upload is marked failed and
                        // IM_SEND_FILE_MSG_FAILED is reported; the source file stays as it is.
                        new Compressor(mContext)
                                .setQuality(60)
                                .setDestinationDirectoryPath(outfile.getPath())
                                .compressToFile(file,fromMsg.getFileName());
                    } catch (IOException e) {
                        e.printStackTrace();
                        fromMsg.setFileStatus(FileStatus.UPLOADFAILED);
                        changeImgMsgFileStatus(fromMsg);
                        progressCallback.onError(ExceptionEngine.getApiException(IMError.IM_SEND_FILE_MSG_FAILED));
                        return ;
                    }
                    // The file to upload is rebuilt from the same folder and name given to the
                    // compressor, so the two must stay in step; the bean's own file path is not
                    // changed.
                    file = new File(outfile.getPath()+"/"+fromMsg.getFileName());
                }
                MPHttpClient.getInstance().uploadFile(fromMsg.getMsgID(), file, "", "", new ProgressCallback<ApiResponse<String>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        if (response == null || !response.isSuccess()) {
                            fromMsg.setFileStatus(FileStatus.UPLOADFAILED);
                            changeImgMsgFileStatus(fromMsg);
                            progressCallback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                        } else {
                            String fileId = response.getData();
                            if (!TextUtils.isEmpty(fileId)) {
                                fromMsg.setFileID(fileId);
                                fromMsg.setFileStatus(FileStatus.UPLOADSUCCESS);
                                changeImgMsgFileStatus(fromMsg);
                                doSendMediaMessage(fromMsg, progressCallback);
                            } else {
                                fromMsg.setFileStatus(FileStatus.UPLOADFAILED);
                                changeImgMsgFileStatus(fromMsg);
                                progressCallback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                            }
                        }
                    }

                    @Override
                    public void onProgress(long done, long total, float percent) {
                        progressCallback.onProgress(done,total,percent);
                    }

                    @Override
                    public void onError(Exception e) {
                        fromMsg.setFileStatus(FileStatus.UPLOADFAILED);
                        changeImgMsgFileStatus(fromMsg);
                        progressCallback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                    }
                });
            }
        } else if ((fromMsg.getStatus() != null) && (fromMsg.getStatus() == BaseMsgBean.Status.SENDING)) {
            doSendMediaMessage(fromMsg,progressCallback);
        } else {
            if ((fromMsg.getStatus() != null) && (fromMsg.getStatus() == BaseMsgBean.Status.FAILED)) {
                doSendMediaMessage(fromMsg,progressCallback);
            }
        }
    }

    /**
     * Uploads the map thumbnail and, on success, stores the returned id as the thumbnail id before
     * sending. Unlike the image and file paths, the status is set in memory first and written to
     * the table only after the caller has been notified, once per outcome. The upload's onStart is
     * forwarded, so the caller sees onStart a second time.
     */
    private void uploadLocationImg(final LocationMsgBean fromMsg, final ProgressCallback<IMsgBean> callback){

        if (fromMsg.getFileStatus() == FileStatus.STARTSEND|| fromMsg.getFileStatus() == FileStatus.UPLOADFAILED) {
            String filePath = fromMsg.getThumbnailPath();
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                fromMsg.setFileStatus(FileStatus.UPLOADING);
                changeLocationMsgFileStatusDB(fromMsg);
                MPHttpClient.getInstance().uploadFile(fromMsg.getMsgID(), file, "", "", new ProgressCallback<ApiResponse<String>>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        if (response == null || !response.isSuccess()) {
                            fromMsg.setFileStatus(FileStatus.UPLOADFAILED);
                            callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                        } else {
                            String fileId = response.getData();
                            if (!TextUtils.isEmpty(fileId)) {
                                fromMsg.setThumbnailId(fileId);
                                fromMsg.setFileStatus(FileStatus.UPLOADSUCCESS);
                                doSendMediaMessage(fromMsg, callback);
                            } else {
                                fromMsg.setFileStatus(FileStatus.UPLOADFAILED);
                                callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                            }
                        }
                        changeLocationMsgFileStatusDB(fromMsg);
                    }

                    @Override
                    public void onProgress(long done, long total, float percent) {
                        callback.onProgress(done,total,percent);
                    }

                    @Override
                    public void onError(Exception e) {
                        fromMsg.setFileStatus(FileStatus.UPLOADFAILED);
                        callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                        changeLocationMsgFileStatusDB(fromMsg);
                    }
                });
            } else {
                fromMsg.setFileStatus(FileStatus.UPLOADFAILED);
                callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                changeLocationMsgFileStatusDB(fromMsg);
            }
        } else if ((fromMsg.getStatus() != null) && (fromMsg.getStatus() == BaseMsgBean.Status.SENDING)) {
            doSendMediaMessage(fromMsg, callback);
        } else {
            if ((fromMsg.getStatus() != null) && (fromMsg.getStatus() == BaseMsgBean.Status.FAILED)) {
                doSendMediaMessage(fromMsg, callback);
            }
        }
    }

    /**
     * 从数据库中取出消息记录
     * @param chatMode ChatMode
     * @param receiverCode 消息接受人code
     * @param fileTime 消息时间
     * @param few 取出的条数
     * @param callback   ResultCallback 需实现方法onSuccess(取出的消息列表)
     */
    public void getHistoryMessagesDB(ChatMode chatMode, String receiverCode, String fileTime, int few, final ResultCallback<List<BaseMsgBean>> callback) {
        // Reads the local database on the calling thread and reports through the callback before
        // returning. The single-chat lookup also passes the current user id; group and
        // public-platform lookups use the conversation id alone. Any other mode gives
        // onSuccess(null).
        callback.onStart();
        Context context = SDKInit.getContext();
        List<BaseMsgBean> chatLogs = null;

        if (chatMode == ChatMode.CHAT) {
            chatLogs = DBChatLogs.getChatLogs(context,SDKInit.getUser().getUid(), receiverCode, fileTime, few);
        } else if (chatMode == ChatMode.GROUPCHAT) {
            chatLogs = DBGroupChatLogs.getChatLogs(context,receiverCode, fileTime, few);
        }else if (chatMode == ChatMode.PUBPLAT) {
            chatLogs = DBPubPlatLogs.getChatLogs(context, receiverCode, fileTime, few);
        }
        callback.onSuccess(chatLogs);
    }

    /**
     * @param fromCode 轮询用户的账号code
     * @param chatMode ChatMode.CHAT:单聊记录 ChatMode.GROUPCHAT:群组聊天记录
     * @param localTime 去数据库消息的时间
     * @param callback List<BaseMsgBean> 获取成功后的消息列表
     */
    public void getHistoryMessagesDB(String fromCode, ChatMode chatMode, String localTime, final ResultCallback<List<BaseMsgBean>> callback) {
        // Same synchronous pattern through the getLatelyChatLogs lookups keyed by localTime, using
        // the saved static context instead of SDKInit.getContext().
        callback.onStart();
        List<BaseMsgBean> chatsLogs = null;

        if (chatMode == ChatMode.CHAT) {
            chatsLogs = DBChatLogs.getLatelyChatLogs(mContext, SDKInit.getUser().getUid(), fromCode, localTime);
        } else if (chatMode == ChatMode.GROUPCHAT) {
            chatsLogs = DBGroupChatLogs.getLatelyChatLogs(mContext, fromCode, localTime);
        }else if (chatMode == ChatMode.PUBPLAT) {
            chatsLogs = DBPubPlatLogs.getLatelyChatLogs(mContext, fromCode, localTime);
        }
        callback.onSuccess(chatsLogs);
    }

    /**
     * Starts offline-message sync from the lastTime and synctime values kept in the per-company,
     * per-user preferences, beginning at page 1 with no retries used. Within this class only
     * getHistoryData calls it.
     */
    private void syncMessages(final ResultCallback callback) {
        callback.onStart();
        MobileUser mobileUser = SDKInit.getUser();
        SharedPreferencesHelper sharedPreferences = PublicTool.getSharedPreferences(mContext, mobileUser.getCompId(), mobileUser.getUid());
        String time = sharedPreferences.getStringValue("lastTime");
        String synctime = sharedPreferences.getStringValue("synctime");
        synMsg(time, synctime, 1, 0, callback);
    }

    /**
     * 处理公众号自动回复消息
     * @param pubPlatMenu PubPlatMenu
     * @param appid appid
     * @param userid 用户ID
     * @param callback ResultCallback<Boolean>
     */
    public void getPubPlatMenuAutoReplyMessage(PubPlatMenu pubPlatMenu, String appid, String userid, ResultCallback<Boolean> callback){
        // Asks the server to run the menu's auto-reply. Parameters must stay in the order app id,
        // user id, menu id, menu URL. onStart is forwarded from the HTTP layer, not called up
        // front, and nothing is stored locally.
        Request request = new Request(mContext);
        request.setBusinessID("J_PUB_0011");
        List<String> params = new ArrayList<String>();
        params.add(appid);
        params.add(userid);
        params.add(pubPlatMenu.getMenuId());
        params.add(pubPlatMenu.getMenuUrl());
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean updateApp) {
                callback.onSuccess(updateApp);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Fetches one page of up to 60 offline messages for the given lastTime and synctime, then
     * hands the result to DealOfflineMessageTask. The task also gets a continuation that calls
     * synMsg again with the next times, page number and retry count, so paging goes on only if the
     * task invokes it. A failed request retries the same page: retryCount 0 through 4 retry, and
     * the sixth failure in a row (retryCount 5, since 6 > 5) reports onError.
     */
    final void synMsg(final String lastTime, final String synctime, final int pageNum, final int retryCount, final ResultCallback callback) {
        Map<String,String> map = new HashMap<String,String>();
        map.put("time",lastTime);
        map.put("synctime",synctime);
        // pageSize and pageNum travel as strings inside the JSON map, next to the two time values.
        map.put("pageSize","60");
        map.put("pageNum",pageNum+"");
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0030");
        List<String> params = new ArrayList<String>();
        params.add(SDKInit.getUser().getUid());//用户id
        params.add(GsonUtil.getInstance().toJson(map));//同步时间和分页

        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // Paging state is carried through the continuation's arguments rather than fields,
                // so two syncs would not share a page counter. execute() runs the task on
                // AsyncTask's default executor.
                new DealOfflineMessageTask(mContext, result, pageNum, retryCount, lastTime, synctime,
                        (nextLastTime, nextSynctime, nextPageNum, nextRetryCount) ->
                                synMsg(nextLastTime, nextSynctime, nextPageNum, nextRetryCount, callback),
                        callback).execute();
            }

            @Override
            public void onError(Exception e) {
                if (retryCount + 1 <= 5) {
                    synMsg(lastTime, synctime, pageNum, retryCount + 1, callback);
                } else {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * 根据id cahtmode获得历史消息（PUBPLAT 、GROUPCHAT、 CHAT）
     * @param sendCode userCode 执行人Code,code接受人code
     * @param chatMode ChatMode PUBPLAT 、GROUPCHAT、 CHAT
     * @param pageSize int 每页大小
     * @param pageNum  int 当前页数
     * @param callback ResultCallback<PageDTO<BaseMsgBean>> 转换
     *
     */
    public void getHistoryMessageByChatMode(String sendCode, ChatMode chatMode, int pageSize, int pageNum,final ResultCallback<PageDTO<BaseMsgBean>> callback){
        // The business id is picked by mode; a mode outside the three leaves it unset, and the
        // request goes out without one. Each returned item is a raw map whose msgType string is
        // turned into the enum, and its ordinal is passed to MessageConverter. Items with a
        // missing or unknown type are skipped, since valueOf throws for both. Paging fields are
        // copied only when an item is converted, so an empty page, or one where every item is
        // skipped, returns a PageDTO with no list and no paging values.
        Request request = new Request(mContext);
        List<String> params = new ArrayList<>();
        if (ChatMode.PUBPLAT == chatMode) {
            request.setBusinessID("J_PUB_0005");
        } else if (ChatMode.CHAT == chatMode) {
            request.setBusinessID("J_L_0001");
        } else if (ChatMode.GROUPCHAT == chatMode) {
            request.setBusinessID("J_L_0002");
        }
        params.add(SDKInit.getUser().getUid());//用户id
        params.add(sendCode);//执行人id
        params.add(pageSize+"");//每页显示条数
        params.add(pageNum+"");//当前页数
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<PageDTO<Object>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<Object> result) {
                List<Object> body =  result.getList();
                List<BaseMsgBean> data = new ArrayList<>();
                try{
                    PageDTO<BaseMsgBean> pageDTO = new PageDTO<>();
                    for(int i=0;i<body.size();i++){
                        Map map = (Map) body.get(i);
                        BaseMsgBean.MsgType msgType;
                        int msgTypeIndex = 0;
                        try {
                            msgType = BaseMsgBean.MsgType.valueOf((String) map.get("msgType"));
                        } catch (Exception e) {
                            continue;
                        }
                        msgTypeIndex = msgType.ordinal();
                        BaseMsgBean baseMsgBean = MessageConverter.convertChatMessageBean(map,msgTypeIndex);
                        data.add(baseMsgBean);
                        pageDTO.setLastTime(result.getLastTime());
                        pageDTO.setPageCount(result.getPageCount());
                        pageDTO.setPageNum(result.getPageNum());
                        pageDTO.setPageSize(result.getPageSize());
                        pageDTO.setList(data);
                    }
                    callback.onSuccess(pageDTO);
                }catch (Exception e){
                    e.printStackTrace();
                    // Any exception during conversion goes to onError, and no partial page is
                    // returned.
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     *
     * @param userId 当前操作用户ID
     * @param chatMode ChatMode
     * @param pageSize int 每页数量
     * @param pageNum int 页码
     * @param callback ResultCallback<PageDTO<BaseMsgBean>>
     */
    @Deprecated
    public void restfulGetHistoryMessageByChatMode(String userId, ChatMode chatMode, int pageSize, int pageNum, ResultCallback<PageDTO<BaseMsgBean>> callback) {
        // Delegates with an empty search key and an empty type filter.
        restfulGetHistoryMessageByChatMode(userId, chatMode, pageSize, pageNum, "", "", callback);
    }

    /**
     * 获取用户的消息
     *
     * @param userId 当前操作用户ID
     * @param chatMode ChatMode
     * @param pageSize int 每页数量
     * @param pageNum int 页码
     * @param searchKey 搜索关键字
     * @param msgTypes 消息类型 用 , 拼接
     * @param callback ResultCallback<PageDTO<BaseMsgBean>>
     */
    public void restfulGetHistoryMessageByChatMode(String userId, ChatMode chatMode, int pageSize, int pageNum, String searchKey, String msgTypes, final ResultCallback<PageDTO<BaseMsgBean>> callback) {
        // Same conversion as getHistoryMessageByChatMode, but over a REST GET to
        // /im/v1/message/{single|group|pubplat}/{userId}, with the filters sent as query
        // parameters; msgTypes is a comma-joined list. A mode outside the three leaves an empty
        // path segment, so user u1 gives /im/v1/message//u1.
        String modeKey = "";
        if (ChatMode.PUBPLAT == chatMode) {
            modeKey = "pubplat";
        } else if (ChatMode.CHAT == chatMode) {
            modeKey = "single";
        } else if (ChatMode.GROUPCHAT == chatMode) {
            modeKey = "group";
        }
        String url = "/im/v1/message/"+modeKey+"/"+userId;
        Map<String,String>params = new HashMap<>();
        params.put("msgTypes",msgTypes);
        params.put("searchKey",searchKey);
        params.put("pageSize",pageSize+"");//每页显示条数
        params.put("pageNum",pageNum+"");//当前页数
        MPHttpClient.getInstance().restfulGet(url, params, new HttpCallback<PageDTO<Object>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<Object> result) {
                List<Object> body =  result.getList();
                List<BaseMsgBean> data = new ArrayList<>();
                try{
                    PageDTO<BaseMsgBean> pageDTO = new PageDTO<>();
                    for(int i=0;i<body.size();i++){
                        Map map = (Map) body.get(i);
                        BaseMsgBean.MsgType msgType;
                        int msgTypeIndex = 0;
                        try {
                            msgType = BaseMsgBean.MsgType.valueOf((String) map.get("msgType"));
                        } catch (Exception e) {
                            continue;
                        }
                        msgTypeIndex = msgType.ordinal();
                        BaseMsgBean baseMsgBean = MessageConverter.convertChatMessageBean(map,msgTypeIndex);
                        data.add(baseMsgBean);
                        pageDTO.setLastTime(result.getLastTime());
                        pageDTO.setPageCount(result.getPageCount());
                        pageDTO.setPageNum(result.getPageNum());
                        pageDTO.setPageSize(result.getPageSize());
                        pageDTO.setList(data);
                    }
                    callback.onSuccess(pageDTO);
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }

    /**
     * 从数据库获取会话列表，通过回调函数通知调用方
     * @param callback OnGetConvasationListCallback
     */
    public void getHistoryConvasationListDB(final OnGetConvasationListCallback callback) {
        // Runs the conversation query on AsyncTask's shared thread pool instead of the default
        // serial executor, so it can overlap other tasks such as offline-message processing.
        GetHistoryMsgDBTask getHistoryMsgDBTask = new GetHistoryMsgDBTask(SDKInit.getContext(), callback);
        getHistoryMsgDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 发送语音消息
     * @param voiceMsgBean VoiceMsgBean
     * @param callback ProgressCallback<IMsgBean>
     */
    public void sendVoiceMessage(VoiceMsgBean voiceMsgBean,final ProgressCallback<IMsgBean> callback) {
        // The previous status is read before it is overwritten with SENDING, because it picks the
        // branch. A new recording (STARTSEND, not previously FAILED), or a recording whose upload
        // failed, is uploaded from STARTSEND. A previously FAILED message whose upload had not
        // failed is resent without uploading. Any other combination stops after the save. For
        // example, FAILED with STARTSEND skips the first branch and is resent directly.
        callback.onStart();
        if (voiceMsgBean == null) {
            callback.onError(ExceptionEngine.getApiException(IMError.IM_BAD_MESSAGE));
            return;
        }
        BaseMsgBean.Status status = voiceMsgBean.getStatus();
        voiceMsgBean.setStatus(BaseMsgBean.Status.SENDING);
        FileStatus fileStatus = voiceMsgBean.getFileStatus();
        saveMessageToDB(voiceMsgBean);

        if (fileStatus == FileStatus.STARTSEND && status != BaseMsgBean.Status.FAILED) {
            voiceMsgBean.setFileStatus(FileStatus.STARTSEND);
            uploadRecord(voiceMsgBean,callback);
        } else {

            if (fileStatus == FileStatus.UPLOADFAILED) {
                voiceMsgBean.setFileStatus(FileStatus.STARTSEND);
                uploadRecord(voiceMsgBean,callback);
            } else if(status == BaseMsgBean.Status.FAILED){
                voiceMsgBean.setStatus(BaseMsgBean.Status.SENDING);
                // In this resend branch the status change is written to the single-chat table,
                // whatever the message's mode.
                DBChatLogs.changeStatus(this.mContext, BaseMsgBean.Status.SENDING, voiceMsgBean.getMsgID(), voiceMsgBean.getMsgTime());
                IMClient.getInstance().connectManager().sendMsg(voiceMsgBean);
                changeVoiceMsgFileStatus(voiceMsgBean);
                sendHandlerMessage(voiceMsgBean , callback);
            }
        }
    }

    /**
     * 删除聊天消息
     * @param mode ChatMode
     * @param myCode 当前用户ID
     * @param from  聊天对象ID
     * @param callback ResultCallback<Boolean> 返回成功与否的信息
     */
    public void deleteHistory(@NonNull ChatMode mode, String myCode, String from, ResultCallback<Boolean> callback){
        // Deletes synchronously and reports the database result. myCode is used only for single
        // chat, and a mode outside the three reports false.
        callback.onStart();
        boolean isDelete = false;
        if(mode == ChatMode.GROUPCHAT){
            isDelete =  DBGroupChatLogs.delete(SDKInit.getContext(), from);
        }else if(mode == ChatMode.CHAT){
            isDelete = DBChatLogs.delete(SDKInit.getContext(), myCode, from);
        }else if(mode == ChatMode.PUBPLAT){
        isDelete = DBPubPlatLogs.delete(SDKInit.getContext(), from);
        }
        callback.onSuccess(isDelete);
    }

    /**
     * Status-driven like uploadFile, keyed by message id. After a successful upload the new file
     * id is set, the message is sent, UPLOADSUCCESS is written and the delivery check is
     * scheduled. On failure the caller is told first and the status is written after. The upload's
     * onStart is forwarded, so the caller sees onStart again.
     */
    private void uploadRecord(final VoiceMsgBean recentlyvoice,final ProgressCallback<IMsgBean> callback) {
        if (recentlyvoice.getFileStatus() == FileStatus.STARTSEND|| recentlyvoice.getFileStatus() == FileStatus.UPLOADFAILED) {
            String filePath = recentlyvoice.getFilePath();
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                recentlyvoice.setFileStatus(FileStatus.UPLOADING);
                changeVoiceMsgFileStatus(recentlyvoice);
                MPHttpClient.getInstance().uploadFile(recentlyvoice.getMsgID(), file, "", "", new ProgressCallback<ApiResponse<String>>() {

                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        if (response == null || !response.isSuccess()) {
                            recentlyvoice.setFileStatus(FileStatus.UPLOADFAILED);
                            callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                            changeVoiceMsgFileStatus(recentlyvoice);
                        } else {
                            String fileId = response.getData();
                            if (!TextUtils.isEmpty(fileId)) {
                                recentlyvoice.setFileID(fileId);
                                recentlyvoice.setFileStatus(FileStatus.UPLOADSUCCESS);
                                IMClient.getInstance().connectManager().sendMsg(recentlyvoice);
                                changeVoiceMsgFileStatus(recentlyvoice);
                                sendHandlerMessage(recentlyvoice,callback);
                            } else {
                                recentlyvoice.setFileStatus(FileStatus.UPLOADFAILED);
                                callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                                changeVoiceMsgFileStatus(recentlyvoice);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long done, long total, float percent) {
                        callback.onProgress(done,total,percent);

                    }

                    @Override
                    public void onError(Exception e) {
                        recentlyvoice.setFileStatus(FileStatus.UPLOADFAILED);
                        callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                        changeVoiceMsgFileStatus(recentlyvoice);
                    }
                });
            }else{
                recentlyvoice.setFileStatus(FileStatus.UPLOADFAILED);
                callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                changeVoiceMsgFileStatus(recentlyvoice);
            }
        } else if ((recentlyvoice.getStatus() != null) && (recentlyvoice.getStatus() == BaseMsgBean.Status.SENDING)) {
            IMClient.getInstance().connectManager().sendMsg(recentlyvoice);
            changeVoiceMsgFileStatus(recentlyvoice);
            sendHandlerMessage(recentlyvoice, callback);
        } else {
            if ((recentlyvoice.getStatus() != null) && (recentlyvoice.getStatus() == BaseMsgBean.Status.FAILED)) {
                IMClient.getInstance().connectManager().sendMsg(recentlyvoice);
                changeVoiceMsgFileStatus(recentlyvoice);
                sendHandlerMessage(recentlyvoice, callback);
            }
        }
    }

    /**
     * 从网络下载语音消息
     * @param voiceMsgBean VoiceMsgBean
     * @param callback ProgressCallback<DownProgress>
     */
    public void downloadAudioMessage(final VoiceMsgBean voiceMsgBean, final ProgressCallback<DownProgress> callback){
        // An existing non-empty local file is reported as IM_DOWNLOAD_AUDIO_MSG_EXIST, so the
        // caller can play it instead. A true result from getSDFreeSize is treated as too little
        // space. A bean already in DOWNLOADING returns with only onStart delivered; this method
        // never sets DOWNLOADING itself.
        callback.onStart();
        String fileId = voiceMsgBean.getFileID();
        String filePath = getVoiceFilePath(voiceMsgBean);// 下载音频文件的路径
        File dir = new File(filePath);
        // dir is the target audio file itself, not a folder.
        if (dir.exists() && dir.length() > 0) {
            callback.onError((ExceptionEngine.getApiException(IMError.IM_DOWNLOAD_AUDIO_MSG_EXIST)));
        } else if (PublicTool.getSDFreeSize()) {
            callback.onError((ExceptionEngine.getApiException(MPError.NO_ENOUGH_STORAGE_ERROR)));
        } else {
            if (voiceMsgBean.getFileStatus() == FileStatus.DOWNLOADING) {//正在下载中，不重复下载
                return;
            }
            // Before downloading, the bean's file name is set to its file id, and that change is
            // written to the single-chat table.
            voiceMsgBean.setFileName(fileId);
            DBChatLogs.changeFileName(mContext, fileId, voiceMsgBean.getMsgID());
            // The file is saved as <fileId>.amr in the voice directory, the same parts
            // getVoiceFilePath joins, so the existence check above and playback look for it there.
            // onSuccess may fire for progress updates and sets ISDOWNLOAD in memory each time. The
            // status is stored and the caller notified only once the download is complete.
            MPHttpClient.getInstance().downloadFile(getVoiceFileName(voiceMsgBean), fileId, getVoiceFileDirPath(), new HttpCallback<DownProgress>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(DownProgress response) {
                    voiceMsgBean.setFileStatus(FileStatus.ISDOWNLOAD);
                    if (response.isDownComplete()) {
                        changeVoiceMsgFileStatus(voiceMsgBean);
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A download error is reported as IM_DOWNLOAD_FAILED, and DOWNLOADFAILED is
                    // saved for the voice row.
                    callback.onError((ExceptionEngine.getApiException(IMError.IM_DOWNLOAD_FAILED)));
                    voiceMsgBean.setFileStatus(FileStatus.DOWNLOADFAILED);
                    changeVoiceMsgFileStatus(voiceMsgBean);
                }
            });
        }
    }

    /**
     * Id of the voice message the shared player is on, or empty when stopped; playSound compares
     * it to decide whether a request stops playback.
     */
    private String messageId = "";//当前正在播放的语音

    /**
     * Callback of the most recent play request. The player's error listener is registered only
     * once, so it reports through this field rather than a captured callback.
     */
    private ResultCallback playCallback;

    /**
     * 播放声音消息
     * @param voiceMsgBean VoiceMsgBean
     * @param callback  ResultCallback
     */
    public void playAudioMessage(final VoiceMsgBean voiceMsgBean, ResultCallback callback) {
        // Plays only a file already at getVoiceFilePath. The completion listener lifts the
        // audio-focus mute when the clip ends.
        String filePath = getVoiceFilePath(voiceMsgBean);
        File file = new File(filePath);
        if(!file.exists()){
            callback.onError(ExceptionEngine.getApiException(MPError.FILE_NOT_EXISTS_ERROR));
            return;
        }
        playSound(filePath, voiceMsgBean, callback, (player) -> {
            PublicTool.muteAudioFocus(mContext, false);
        });
    }

    /**
     * Works as a toggle over one shared MediaPlayer. Requesting the message that is playing stops
     * it, lifts the mute and clears messageId, with no callback beyond onStart. Otherwise the
     * player is created on first use or reset, which puts it back in the idle state that
     * setDataSource needs. The new file is then prepared synchronously on the calling thread and
     * started, so starting a different message cuts off the one playing.
     */
    private void playSound(String filePath, final VoiceMsgBean msg, final ResultCallback callback, MediaPlayer.OnCompletionListener onCompletionListener) {
        callback.onStart();
        if (mediaPlayer != null && mediaPlayer.isPlaying() && messageId.equals(msg.getMsgID())) {
            mediaPlayer.reset();
            PublicTool.muteAudioFocus(mContext, false);
            messageId = "";
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int error, int extra) {
                    PublicTool.muteAudioFocus(mContext, false);
                    messageId = "";
                    mediaPlayer.reset();
                    playCallback.onError((ExceptionEngine.getApiException(IMError.IM_PLAY_AUDIO_FAILED)));
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // lifts the audio-focus mute again.
                    return false;
                }
            });
        } else {
            mediaPlayer.reset();
        }

        try {
            // The mute is applied before preparing, and the message id and callback are recorded
            // before start, so the error listener and a later toggle see this request. Any setup
            // exception lifts the mute and reports onError.
            PublicTool.muteAudioFocus(mContext, true);
            messageId = msg.getMsgID();
            playCallback = callback;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException ex) {
            ex.printStackTrace();
            PublicTool.muteAudioFocus(mContext, false);
            callback.onError(ex);
            return;
        }
        callback.onSuccess(null);
        // The played flag is saved only on the first successful start, so replays skip the
        // database write; it is written to the single-chat table.
        if (!msg.isPlay()) {
            msg.setPlay(true);
            DBChatLogs.changePlay(this.mContext, true, msg.getMsgID());
        }

    }

    /**
     * Full local path of a voice file: the SDK download root for the user's company, then voice,
     * then <fileId>.amr. For example, file id a1 gives <root>/voice/a1.amr.
     */
    private String getVoiceFilePath(VoiceMsgBean voiceMsgBean){
        return FileUtil.getSDKDownloadPath(mContext,SDKInit.getUser().getCompId()) + File.separator + getVoiceFileDirPath() + File.separator + getVoiceFileName(voiceMsgBean);
    }

    private String getVoiceFileName(VoiceMsgBean voiceMsgBean){
        return voiceMsgBean.getFileID() + ".amr";
    }

    private String getVoiceFileDirPath(){
        return "voice";
    }

    /**
     * 同步用户的个性化设置
     *  回调onSuccess(Map<String, Object> resultMap) resultMap :
     *                  "room" - 群组会话的置顶和提醒设置
     *                  "pubplat"- 公众号的置顶和提醒设置
     *                  "user" - 单聊会话的置顶设置
     *         "userconfig" - 声音、震动提醒设置
     */
    public void syncConfigInfo(final ResultCallback<Map<String, Object>> callback){
        // The request sends the last notice time and the last zone time taken from preferences;
        // only lastNotiTime is advanced here, from the response's time. The response is then
        // applied in four separate blocks: notice flags, room settings, public-platform settings
        // and single-chat pins.
        SharedPreferencesHelper spHelper = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
        String lastZoneTime = spHelper.getStringValue("lastZoneTime");
        String lastNotiTime = spHelper.getStringValue("lastNotiTime");
        Map<String, String> lastTimeJo = new HashMap<String, String>();
        lastTimeJo.put("time", lastNotiTime);
        lastTimeJo.put("zonetime", lastZoneTime);
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0031");
        List<String> params = new ArrayList<String>();
        params.add(SDKInit.getUser().getUid());//用户id
        params.add(GsonUtil.getInstance().toJson(lastTimeJo));//消息时间
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Map<String, Object>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The three lists are read before the blocks. A missing key gives null, and each
                // block handles that on its own.
                List<Object> roomList = (List<Object>) result.get("room");
                List<Object> appList = (List<Object>) result.get("pubplat");
                List<Object> userList = (List<Object>) result.get("user");
                boolean failed = false;
                try {
                    String lastTime = (String) result.get("time");
                    spHelper.putStringValue("lastNotiTime", lastTime);
                    Map<String, String> notifConfig = (Map<String, String>) result.get("userconfig");
                    // remind is true when either sound or vibration is on. For example,
                    // soundremind "1" with vibrateremind "0" stores remind true, voice true and
                    // shake false. A missing userconfig throws here, which marks the sync failed
                    // and calls onError, but the remaining blocks still run.
                    boolean remind = ("1".equals(notifConfig.get("soundremind")) || ("1".equals(notifConfig.get("vibrateremind"))));
                    spHelper.putBooleanValue("remind", remind);
                    spHelper.putBooleanValue("voice", ("1".equals(notifConfig.get("soundremind"))));
                    spHelper.putBooleanValue("shake", ("1".equals(notifConfig.get("vibrateremind"))));
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    callback.onError(e);
                }

                try {
                    List<RoomBean> rbList = null;
                    if (roomList != null) {
                        String roomStr = GsonUtil.getInstance().toJson(roomList);
                        rbList = GsonUtil.getInstance().fromJson(roomStr, new TypeToken<List<RoomBean>>() {
                        }.getType());
                    }

                    // A missing room list leaves rbList null, so size() throws and this block ends
                    // in its catch without telling the caller. Each room's pin goes to the
                    // database, and its remind flag goes to preferences under roomID + "remind".
                    for (int i = 0; i < rbList.size(); i++) {
                        RoomBean room = rbList.get(i);
                        DBChatLogs.saveTop(mContext, room, DateUtil.getCurrentTime());
                        PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).
                                putBooleanValue(room.getRoomID() + "remind", room.isRemind());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    List<PubPlatBean> pbList = null;
                    if (appList != null) {
                        String pubPlatStr = GsonUtil.getInstance().toJson(appList);
                        pbList = GsonUtil.getInstance().fromJson(pubPlatStr, new TypeToken<List<PubPlatBean>>() {
                        }.getType());
                    }
                    for (int i = 0; i < pbList.size(); i++) {
                        PubPlatBean pal = pbList.get(i);
                        // Public-platform remind flags are stored negated from the server's
                        // isRemind, while room flags above are stored as received.
                        PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).
                                putBooleanValue(pal.getPubID() + "remind", !pal.isRemind());
                        DBChatLogs.saveAppTop(mContext, pal.getPubID(), pal.isTop(), DateUtil.getCurrentTime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    List<RosterBean> rbList = null;
                    if (userList != null) {
                        String userStr = GsonUtil.getInstance().toJson(userList);
                        rbList = GsonUtil.getInstance().fromJson(userStr, new TypeToken<List<RosterBean>>() {
                        }.getType());
                    }

                    // A failure in this last block, including a missing user list, calls onError
                    // and stops onSuccess. If the first block also failed, the caller gets onError
                    // twice.
                    for (int i = 0; i < rbList.size(); i++) {
                        RosterBean bean = rbList.get(i);
                        DBChatLogs.saveUserTop(mContext, bean.getUserID(), bean.isTop(), DateUtil.getCurrentTime());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    callback.onError(e);
                }
                if (!failed) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });

    }

    /**
     * 设置免打扰和声音震动 消息提示配置
     * @param shack boolean 是否震动
     * @param bell boolean 是否响铃
     * @param callback ResultCallback<Boolean>
     */
    public void setMsgNoticeConfig(boolean shack, boolean bell, final ResultCallback<Boolean> callback){
        // Parameters are sent as user id, then vibration, then sound, each as 1 or 0. Whatever
        // Boolean the server returns, only the local shake flag is updated; the voice and remind
        // preferences are left as they were.
        Request request = new Request(mContext);
        List<String> params = new ArrayList<String>();
        request.setBusinessID("J_U_0016");
        params.add(SDKInit.getUser().getUid());
        params.add((shack ? 1 : 0) + "");
        params.add((bell ? 1 : 0) + "");
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean updateApp) {
                PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).putBooleanValue("shake", shack);
                callback.onSuccess(updateApp);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 获取新消息提醒设置（免打扰和声音震动）
     *  回调 onSuccess(NewMessageNoticeConfig config)
     */
    public void getMsgNoticeConfig(final ResultCallback<NewMessageNoticeConfig> callback){
        Request request = new Request(mContext);
        List<String> params = new ArrayList<String>();
        request.setBusinessID("J_U_0017");
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Map<String, String>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Map<String, String> response) {
                // Applies the same derivation as syncConfigInfo, so both paths store remind, voice
                // and shake the same way, and returns the three values as a config bean.
                SharedPreferencesHelper spHelper = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
                boolean isVoiceRemind = "1".equals(response.get("soundremind"));
                boolean isShakierRemind = "1".equals(response.get("vibrateremind"));
                boolean isEnableRemind = isVoiceRemind || isShakierRemind;
                spHelper.putBooleanValue("remind", isEnableRemind);
                spHelper.putBooleanValue("voice", isVoiceRemind);
                spHelper.putBooleanValue("shake", isShakierRemind);
                NewMessageNoticeConfig config = new NewMessageNoticeConfig();
                config.setEnableRemind(isEnableRemind);
                config.setVoiceRemind(isVoiceRemind);
                config.setShakeRemind(isShakierRemind);
                callback.onSuccess(config);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 设置聊天页面置顶
     * @param chatMode ChatMode
     * @param chatId  String 用户代号
     * @param isSetTop boolean true 置顶 false 不置顶
     * @param callback ResultCallback<Boolean>
     */
    public void setChatTopStatus(ChatMode chatMode, String chatId, boolean isSetTop, ResultCallback<Boolean> callback){
        // The server call uses one business id for every mode; chatMode only picks the local pin
        // table after a true result. A null mode skips the local write but still reports success.
        // A false result becomes an ApiException with the unknown-error code.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0028");
        List<String> params = new ArrayList<String>();
        params.add(SDKInit.getUser().getUid());
        params.add(chatId);//群组||单聊ID号
        params.add(isSetTop?"1":"0");//是否置顶
        request.setParams(params);
        Log.d("op", "----------------》更改个人消息请求" + GsonUtil.getInstance().toJson(request));
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>(){
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    if (chatMode != null) {
                        if (chatMode == ChatMode.CHAT) {
                            DBChatLogs.saveUserTop(mContext, chatId, isSetTop, DateUtil.getCurrentTime());
                        } else if (chatMode == ChatMode.GROUPCHAT) {
                            DBChatLogs.saveTop(mContext, chatId, isSetTop, DateUtil.getCurrentTime());
                        }else if (chatMode == ChatMode.PUBPLAT) {
                            DBChatLogs.saveAppTop(mContext, chatId, isSetTop, DateUtil.getCurrentTime());
                        }
                    }
                    callback.onSuccess(result);
                }else {
                    callback.onError(new ApiException("置顶或取消置顶失败",MPError.UNKNOWN_ERROR.getCode()));
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 设置公众号置顶
     * @param pubPlatId 公众号appid
     * @param isSetTop 是否顶置 true 顶置 false  不顶置
     * @param callback ResultCallback<Boolean> 成功失败回调
     */
    public void setPubPlatTopStatus(String pubPlatId, boolean isSetTop, ResultCallback<Boolean> callback){
        // The local pin is written on any successful response, even a false result, and the
        // server's Boolean is passed through.
        Request request = new Request(mContext);
        request.setBusinessID("J_PUB_0010");
        List<String> params = new ArrayList<String>();
        params.add(SDKInit.getUser().getUid());//用户CODE
        params.add(pubPlatId);//公众号ID
        params.add(isSetTop?"1":"0");//是否置顶
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean result) {
                DBChatLogs.saveAppTop(mContext, pubPlatId, isSetTop, DateUtil.getCurrentTime());
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 获取用户聊天状态
     * @param userId 用户id号
     * @param callback ResultCallback<IMOnlineStatus> 状态
     */
    public void getIMOnlineStatus(String userId ,final ResultCallback<IMOnlineStatus> callback){
        // Maps the server's status string: "1" is ONLINE, "2" OFFLINE and "3" LOGOUT, while an
        // empty or any other value is UNKNOWN. Request errors are passed through, not turned into
        // UNKNOWN.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0037");
        List<String> params = new ArrayList<String>();
        params.add(userId);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<String> () {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String response) {
                if(TextUtils.isEmpty(response)){
                    callback.onSuccess(IMOnlineStatus.UNKNOWN);
                }else  if("1".equals(response)){
                    callback.onSuccess(IMOnlineStatus.ONLINE);
                }else  if("2".equals(response)){
                    callback.onSuccess(IMOnlineStatus.OFFLINE);
                }else  if("3".equals(response)){
                    callback.onSuccess(IMOnlineStatus.LOGOUT);
                }else{
                    callback.onSuccess(IMOnlineStatus.UNKNOWN);
                }
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 发送特殊消息
     * @param type  类型
     * @param msgId 会话ID
     * @param chatMode ChatMode
     * @param callback ResultCallback<Boolean>
     */
    public void sendSpecialMessage(int type, String msgId, ChatMode chatMode, final ResultCallback<Boolean> callback){
        // The time parameter is the latest stored message time for msgId in the mode's table. It
        // falls back to the lastNotiTime preference when none is found or the mode is null. The
        // mode is sent as its enum ordinal, with "0" for null, so reordering ChatMode changes what
        // the server receives.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0025");
        List<String> params = new ArrayList<String>();
        String fileTime = null;
        params.add(SDKInit.getUser().getUid());
        params.add(msgId);
        if(chatMode== ChatMode.CHAT){
            fileTime = DBChatLogs.getLastTime(mContext, "chatmessage", msgId);
        }else  if(chatMode == ChatMode.GROUPCHAT){
            fileTime = DBChatLogs.getLastTime(mContext, "groupchatmessage", msgId);
        }else  if(chatMode == ChatMode.PUBPLAT){
            fileTime = DBChatLogs.getLastTime(mContext, "pubPlatmessage", msgId);
        }
        params.add(TextUtils.isEmpty(fileTime) ?
                PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).getStringValue("lastNotiTime") :
                fileTime);
        params.add(chatMode==null ? "0" :  chatMode.ordinal() + "");
        params.add(type + "");
        params.add(SDKConst.ORIGIN);
        request.setParams(params);
        LogUtil.d("op----------->发送特殊消息表" + GsonUtil.getInstance().toJson(request));
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean> () {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean response) {
                callback.onSuccess(response);
            }
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 获得用户信息
     * @param userCode 用户id code
     * @param callback ResultCallback<RosterBean>
     */
    public void getLinkManInfo(String userCode, ResultCallback<RosterBean> callback) {
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0007");
        List<String> params = new ArrayList<String>();
        params.add(SDKInit.getUser().getUid());
        params.add(userCode);
        request.setParams(params);
        // Uses the caching client instance, with true and the user code as its extra arguments,
        // and passes the RosterBean through.
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<RosterBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(RosterBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, userCode);
    }

    /**
     * 获取通知栏数量
     * @return int
     */
    public int getChatNotiCount() {
        return chatNotiCount;
    }

    /**
     * 设置通知栏消息数量
     * @param chatNotiCount
     */
    public void setChatNotiCount(int chatNotiCount) {
        this.chatNotiCount = chatNotiCount;
    }

    /**
     * 获取群聊消息数量
     * @return int
     */
    public int getGroupChatNotiCount() {
        return groupChatNotiCount;
    }

    /**
     * 设置群聊消息数量
     * @param groupChatNotiCount
     */
    public void setGroupChatNotiCount(int groupChatNotiCount) {
        this.groupChatNotiCount = groupChatNotiCount;
    }

    /**
     * 获取总通知数量
     * @return int
     */
    public int getTotalNotiCount() {
        // Sum of the three counters at call time.
        return getChatNotiCount() + getGroupChatNotiCount() + getPubPlatChatNotiCount() ;
    }

    /**
     * 获取公众号通知数量
     * @return
     */
    public int getPubPlatChatNotiCount() {
        return pubPlatChatNotiCount;
    }

    /**
     * 设置公众号通知数量
     * @param pubPlatChatNotiCount int
     */
    public void setPubPlatChatNotiCount(int pubPlatChatNotiCount) {
        this.pubPlatChatNotiCount = pubPlatChatNotiCount;
    }

    /**
     * 获取单聊数量Map
     * @return  Map<String, Integer>
     */
    public Map<String, Integer> getChatMap() {
        // Returns the live map, so a caller's changes are seen by every other user of the manager.
        return chatMap;
    }

    /**
     * 设置单聊数量Map
     * @param chatMap Map<String, Integer>
     */
    public void setChatMap(Map<String, Integer> chatMap) {
        this.chatMap = chatMap;
    }

    /**
     * 获取群聊数量Map
     * @return  Map<String, Integer>
     */
    public Map<String, Integer> getGroupChatMap() {
        return groupChatMap;
    }

    /**
     * 获取设置群聊数量Map
     * @param groupChatMap Map<String, Integer>
     */
    public void setGroupChatMap(Map<String, Integer> groupChatMap) {
        this.groupChatMap = groupChatMap;
    }

    /**
     * 获取公众号数量Map
     * @return  Map<String, Integer>
     */
    public Map<String, Integer> getPubPlatChatMap() {
        return pubPlatChatMap;
    }

    /**
     * 设置公众号数量Map
     * @param pubPlatChatMap  Map<String, Integer>
     */
    public void setPubPlatChatMap(Map<String, Integer> pubPlatChatMap) {
        this.pubPlatChatMap = pubPlatChatMap;
    }

    /**
     * 消息保存到本地
     * @param fromMsg BaseMsgBean
     * @return 返回成功与否的标志位
     */
    private boolean saveMessageToDB(BaseMsgBean fromMsg) {
        // Routes the row to its mode's table. Any other mode, including null, stores nothing and
        // returns false, and every send method here goes on sending whatever this returns.
        if (fromMsg.getMode() == ChatMode.CHAT) {
            return DBChatLogs.saveChatLog(mContext, fromMsg);
        } else if(fromMsg.getMode() == ChatMode.GROUPCHAT){
            return DBGroupChatLogs.saveChatLog(this.mContext, fromMsg);
        }else if(fromMsg.getMode() == ChatMode.PUBPLAT){
            return DBPubPlatLogs.saveChatLog(this.mContext, fromMsg);
        }
        return false;
    }

    /**
     * 更改位置消息的状态（上传成功，上传失败）
     * @param imgMsgBean
     */
    public void changeLocationMsgFileStatusDB(LocationMsgBean imgMsgBean){
        // All four attachment status updates go to DBChatLogs with a per-type table name, keyed by
        // message id, whatever the message's chat mode.
        DBChatLogs.changeFileStatus(mContext, imgMsgBean.getFileStatus(), imgMsgBean.getMsgID(), "EIM_LOGS_LOCATION");
    }

    /**
     * 更改文件消息发送状态（上传成功，上传失败）
     * @param fileMsgBean
     */
    public void changeFileMsgFileStatus(FileMsgBean fileMsgBean) {
        DBChatLogs.changeFileStatus(mContext, fileMsgBean.getFileStatus(), fileMsgBean.getMsgID(), "EIM_LOGS_FILE");
    }

    /**
     * 更改图片消息发送状态（上传成功，上传失败）
     */
    public void changeImgMsgFileStatus(ImgMsgBean imgMsgBean) {
        DBChatLogs.changeFileStatus(mContext, imgMsgBean.getFileStatus(), imgMsgBean.getMsgID(), "EIM_LOGS_IMAGE");
    }

    /**
     * 更改语音消息发送状态（语音文件上传、发送消息成功 ，上传失败、发送消息失败）
     * @param audioMessage
     */
    public void changeVoiceMsgFileStatus(VoiceMsgBean audioMessage) {
        DBChatLogs.changeFileStatus(mContext, audioMessage.getFileStatus(), audioMessage.getMsgID(), "EIM_LOGS_VOICE");
    }

    /**
     * 数据库修改阅读状态
     *
     * @param chatmode ChatMode
     * @param msgFrom 消息来源
     */
    public void changeReadStatus(ChatMode chatmode, String msgFrom) {

        // Single chat also passes the current user id; group and public-platform rows are marked
        // by the sender id alone. Other modes do nothing.
        if(chatmode == ChatMode.CHAT){
            DBChatLogs.changeReadStatus(mContext, msgFrom, SDKInit.getUser().getUid());
        }else if(chatmode == ChatMode.GROUPCHAT){
            DBGroupChatLogs.changeReadStatus(mContext, msgFrom);
        }else if(chatmode == ChatMode.PUBPLAT){
            DBPubPlatLogs.changeReadStatus(mContext, msgFrom);
        }

    }

    /**
     * 搜索消息数据库日志记录
     * @param mode ChatMode
     * @param from 消息来源
     * @param value 搜索的关键字
     * @return List<BaseMsgBean>
     */
    public List<BaseMsgBean> getSearchChatLogs(ChatMode mode, String from, String value) {
        // A switch on a null enum throws NullPointerException, so mode must not be null; a mode
        // without a case returns an empty list.
        switch (mode) {
            case CHAT:
                return DBChatLogs.getSearchChatLogs(mContext, SDKInit.getUser().getUid(), from, value);
            case PUBPLAT:
                return DBPubPlatLogs.getSearchChatLogs(mContext, from, value);
            case GROUPCHAT:
                return DBGroupChatLogs.getSearchChatLogs(mContext, from, value);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * 据消息ID，获取VCARD数据
     * @param msgId VCard消息的消息ID
     * @return VCardMsgBean
     */
    public VCardMsgBean getVCardMsgBean(String msgId) {
        // Reads the card from the single-chat store by message id.
        return DBChatLogs.getVCardMsgBean(mContext, msgId);
    }

    /**
     * 服务器消息同步处理
     * 在服务器消息同步之后会调用onSuccess函数，
     */

    public void getHistoryData() {
        // Posts sticky event 20013, then starts message sync and config sync side by side; the
        // second does not wait for the first. Sticky event 20012 follows when message sync ends,
        // on success and failure alike. Config sync results are not used here beyond what
        // syncConfigInfo stores.
        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20013, ""));
        IMClient.chatManager().syncMessages(new ResultCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(Object result) {
                EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20012, ""));
            }

            @Override
            public void onError(Exception e) {
                EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20012, ""));
            }
        });
        IMClient.chatManager().syncConfigInfo(new ResultCallback<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Map<String, Object> result) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 删除群聊消息聊天
     * @param from 群聊ID
     */
    public void deleteGroupMessageDB(String from) {
            // Deletes the group's rows without reporting the result, unlike deleteHistory.
            DBGroupChatLogs.delete(SDKInit.getContext(), from);
    }

    /**
     * 清除通知
     * @param chatMode 传递的消息模式
     */
    public void clearNotification(ChatMode chatMode, String msgFrom) {
        // Delegates to NotificationUtil for the given mode and sender.
        NotificationUtil.clearNotification(chatMode, msgFrom);
    }

    /**
     * 删除自己的所有的聊天记录
     * @param context Context
     */
    public void clearMyMessagesDB(Context context) {
            // Deletes by the current user id in the single-chat store, using the given context
            // instead of the saved one.
            DBChatLogs.deleteSelf(context, SDKInit.getUser().getUid());
    }

    /**
     * 获得消息回执
     * @param mode 聊天类型
     * @param objId 聊天ID群组ID 或 好友ID
     * @param pageSize 每页显示条数
     * @param pageNum 当前页数
     * @param callback ResultCallback<PageDTO<ReceiptBean>>
     */
    public void getReceptTime(String mode , String objId, String pageSize,String pageNum, final ResultCallback<PageDTO<ReceiptBean>> callback){
        // REST GET of receipt summaries for one conversation. Paging values are passed as strings,
        // and the page is returned unchanged.
        Map<String,String> params = new HashMap<>();
        params.put("mode", mode);
        params.put("objid", objId);
        params.put("pageSize", pageSize);
        params.put("pageNum",pageNum);
        MPHttpClient.getInstance().restfulGet("/im/v1/message/receipt",params, new HttpCallback<PageDTO<ReceiptBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<ReceiptBean> receiptBeanIMApiResponse) {
                callback.onSuccess(receiptBeanIMApiResponse);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }

    /**
     * 获取消息回执详情
     * @param mode 聊天类型
     * @param objId 消息ID
     * @param lastTime 上一页最后一个人的已读时间
     * @param pageSize 每页显示条数
     * @param pageNum 页数
     * @param msgTime 消息时间
     * @param callback ResultCallback<PageDTO<RosterBean>>
     */
    public void getMsgRecept(String mode, String objId, String lastTime, String pageSize, String pageNum, String msgTime, final ResultCallback<PageDTO<RosterBean>> callback){
        // REST GET of the users recorded for one message's receipt. The chat type goes under the
        // key type here but under mode in getReceptTime. lastTime carries the read time of the
        // previous page's last user and is used for paging.
        Map<String,String> params = new HashMap<>();
        params.put("type", mode);
        params.put("objid", objId);
        params.put("lastTime", lastTime);
        params.put("msgTime", msgTime);
        params.put("pageSize", pageSize);
        params.put("pageNum",pageNum);
        MPHttpClient.getInstance().restfulGet("/im/v1/message/receipt/user", params, new HttpCallback<PageDTO<RosterBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<RosterBean> rosterBeanIMApiResponse) {
                callback.onSuccess(rosterBeanIMApiResponse);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }


}
