/*
 * Binds a location chat message into a bubble that shows the place name, an optional detail line
 * and a map thumbnail sized from the screen width. loadInfo stores the message and adapter in
 * inherited state and wires three listeners. A tap opens ChatShowLocationActivity with the
 * coordinates. A tap on the loading indicator resends the message. A long press builds the item
 * menu dialog when the ChatMsgAdapter allows it. Outgoing messages use the local thumbnail file
 * when one exists, and the indicator then follows the send and file status; otherwise loadImg
 * fetches the thumbnail from the server through showImage.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.ChatShowLocationActivity;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.customview.diaolg.MPMsgItemLongClickDialog;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.LocationMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;

import java.io.File;

public class LocationMsgView extends BaseMsgView {
    /**
     * Map thumbnail; loadInfo resizes it to 60% of the screen width with a 5:2 width-to-height
     * ratio.
     */
    private ImageView tvChatImage;
    private TextView name;
    private TextView detail;
    private LinearLayout ll_chat_location_layout;
    /**
     * Set only when the adapter passed to loadInfo is a ChatMsgAdapter, otherwise it keeps its
     * earlier value; while it is null, a long press shows no menu.
     */
    private ChatMsgAdapter chatMsgAdapter;

    public LocationMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        // These lookups fill the fields that loadInfo reads, so holderView must run before
        // loadInfo.
        tvChatImage = (ImageView) findViewById(R.id.tv_chat_image);
        name = (TextView) findViewById(R.id.tv_name_location);
        detail = (TextView) findViewById(R.id.tv_detail_location);
        ll_chat_location_layout = (LinearLayout) findViewById(R.id.ll_chat_location_layout);
    }

    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean messageBean) {
        // Any other bean type leaves the view untouched, which means the casts to LocationMsgBean
        // below cannot fail.
        if (!(messageBean instanceof LocationMsgBean)) return;
        this.context = getContext();
        this.adapter = adapter;
        this.messageBean = (BaseMsgBean) messageBean;
        if (this.adapter instanceof ChatMsgAdapter) {
            chatMsgAdapter = (ChatMsgAdapter) this.adapter;
        }
        final LocationMsgBean locationMsgBean = (LocationMsgBean) messageBean;
        String locationInfo = locationMsgBean.getLocationInfo();
        // An empty or null detail hides the line instead of leaving a blank row.
        if (TextUtils.isEmpty(locationInfo)) {
            detail.setVisibility(GONE);
        } else {
            detail.setVisibility(VISIBLE);
            detail.setText(locationInfo);
        }
        String locationName = locationMsgBean.getLocationName();
        // A missing name falls back to a fixed placeholder label.
        name.setText(TextUtils.isEmpty(locationName) ? "[位置]" : locationName);
        ll_chat_location_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChatShowLocationActivity.class);
                // The coordinates travel as one "lat,lng" string, so latitude 31.2 and longitude
                // 121.5 become "31.2,121.5"; the name and detail go as separate extras.
                intent.putExtra("location",
                        locationMsgBean.getLatitude() + "," + locationMsgBean.getLongitude());
                intent.putExtra("locationDescribe", locationMsgBean.getLocationName());
                intent.putExtra("navigation", true);
                intent.putExtra("detail", locationMsgBean.getLocationInfo());
                context.startActivity(intent);
            }
        });
        // 设置图片的大小
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = this.tvChatImage.getLayoutParams();
        // The width is 60% of the screen, rounded to nearest by the +0.5: a 1080-pixel screen
        // gives 648.5, truncated to 648. The height is 40% of that, so 259.2 truncates to 259.
        layoutParams.width = (int) (0.6 * widthPixels + 0.5);
        layoutParams.height = (int) (0.4 * layoutParams.width);
        // Setting the params back makes the view apply the new size.
        this.tvChatImage.setLayoutParams(layoutParams);
        // Tapping the loading indicator resends the whole location message. The start, success and
        // error callbacks redraw the item so the indicator reflects the new status; progress is
        // ignored.
        ivChatLoading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IMClient.chatManager().sendLocationMessage(locationMsgBean,
                        new ProgressCallback<IMsgBean>() {
                            @Override
                            public void onStart() {
                                refreshView();
                            }

                            @Override
                            public void onSuccess(IMsgBean iMsgBean) {
                                refreshView();
                            }

                            @Override
                            public void onError(Exception e) {
                                refreshView();
                            }

                            @Override
                            public void onProgress(long currentBytes, long totalBytes, float percent) {
                            }
                        });
            }
        });
        ll_chat_location_layout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chatMsgAdapter != null && chatMsgAdapter.isShowlogClick()) {
                    // The third argument is false here, where the text view passes true. The three
                    // flags after it all depend on RECEIVEING status, and the first also requires
                    // the SDK user's uid to equal the sender code.
                    MPMsgItemLongClickDialog mTouchBtnClickListDialog = new MPMsgItemLongClickDialog(
                            chatMsgAdapter.getContext(), locationMsgBean, false,
                            (BaseMsgBean.Status.RECEIVEING == locationMsgBean.getStatus() &&
                                    SDKInit.getUser().getUid().equals(locationMsgBean.getSenderCode())),
                            BaseMsgBean.Status.RECEIVEING == locationMsgBean.getStatus(),
                            (BaseMsgBean.Status.RECEIVEING == locationMsgBean.getStatus()),
                            0
                    );
                    // Menu choices go to the adapter's shared item listener, so the handling lives
                    // in the adapter.
                    mTouchBtnClickListDialog.setOnItemClickListener(chatMsgAdapter.getOnItemClickListener());
                    return true;
                }
                // Without the menu it returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        // Outgoing messages prefer the locally stored thumbnail, while incoming ones always load
        // from the server.
        if (viewDirection == MSGDIRECTION.RIGHT) {
            String path = locationMsgBean.getThumbnailPath();
            // A blank path becomes a single space so File gets a non-empty name. File.length()
            // returns 0 for a missing file, so a path that names no file fails the check below and
            // takes the server branch.
            if (TextUtils.isEmpty(path)) path = " ";
            File file = new File(path);
            // Only an existing, non-empty file is used locally; an empty thumbnail file is treated
            // like a missing one.
            if (path != null && file.length() > 0 && file.exists()) {
                RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target,
                                               boolean b) {
                        // If the local file cannot be loaded, the indicator is stopped in its
                        // failed state and the server copy is requested; that request's callbacks
                        // then set the indicator again. Returning false lets Glide still apply the
                        // error drawable.
                        stopLoadingAnimation(false);
                        loadImg(locationMsgBean);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s,
                                                   Target<GlideDrawable> target, boolean b, boolean b1) {
                        return false;
                    }
                };
                Glide.with(context).load(path).placeholder(R.mipmap.ic_bg_white)
                        .centerCrop().error(R.mipmap.mp_uicore_img_error).listener(listener)
                        .centerCrop().into(tvChatImage);
                // The status checks run in sequence, so the file-status chain below can override
                // this one. For example, a SENDING message whose file status is ISDOWNLOAD shows
                // the indicator and then stops it.
                if (locationMsgBean.getStatus() != null &&
                        BaseMsgBean.Status.SENDING == locationMsgBean.getStatus()) {
                    showLoadingAnimation();
                }
                // STARTSEND shows progress. An UPLOADSUCCESS file on a RECEIVEING message, or any
                // ISDOWNLOAD file, stops the indicator as completed. A FAILED message or an
                // UPLOADFAILED file stops it as failed. Any other combination keeps whatever the
                // check above set.
                if (locationMsgBean.getFileStatus() != null &&
                        locationMsgBean.getFileStatus() == FileStatus.STARTSEND) {
                    showLoadingAnimation();
                } else if ((locationMsgBean.getStatus() != null &&
                        BaseMsgBean.Status.RECEIVEING == locationMsgBean.getStatus() &&
                        locationMsgBean.getFileStatus() != null &&
                        locationMsgBean.getFileStatus() == FileStatus.UPLOADSUCCESS)
                        || (locationMsgBean.getFileStatus() != null &&
                        locationMsgBean.getFileStatus() == FileStatus.ISDOWNLOAD)
                ) {
                    stopLoadingAnimation(true);
                } else if ((locationMsgBean.getStatus() != null &&
                        BaseMsgBean.Status.FAILED == locationMsgBean.getStatus())
                        || locationMsgBean.getFileStatus() != null &&
                        locationMsgBean.getFileStatus() == FileStatus.UPLOADFAILED) {
                    stopLoadingAnimation(false);
                }
            } else {
                // With no usable local file, the indicator is stopped as completed before the
                // server thumbnail loads.
                stopLoadingAnimation(true);
                loadImg(locationMsgBean);
            }
        } else if (viewDirection == MSGDIRECTION.LEFT) {
            // An incoming thumbnail shows progress until showImage's listener stops it on success
            // or failure.
            showLoadingAnimation();
            loadImg(locationMsgBean);
        }
        setReadStatus(messageBean);
    }

    /**
     * 加载图片
     */
    private void loadImg(LocationMsgBean locationMsgBean) {
        this.animation = animation;
        // The thumbnail URL is built by the SDK image loader from the message's thumbnail ID.
        String imgUrl = MPImageLoader.imgUrl(locationMsgBean.getThumbnailId(), "0", "");
        showImage(imgUrl);
    }

    private void showImage(String info) {
        // Both outcomes stop the indicator as completed, so a failed download shows the error
        // image rather than a failed state. DiskCacheStrategy.ALL keeps both the source and the
        // transformed image for later binds.
        Glide.with(context).load(info).placeholder(R.mipmap.ic_bg_white)
                .error(R.mipmap.mp_uicore_img_error).centerCrop()
                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target,
                                               boolean b) {
                        stopLoadingAnimation(true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s,
                                                   Target<GlideDrawable> target, boolean b,
                                                   boolean b1) {
                        stopLoadingAnimation(true);
                        return false;
                    }
                })
                .into(tvChatImage);
    }
}
