/*
 * Binds message-search results, each a map holding the chat mode, message body, sender and
 * receiver codes and names, and a string match count. For a one-to-one chat the row names and
 * shows the other party. For group chats and micro-apps it shows the receiver, with a
 * theme-colored group icon chosen from shared preferences. A single match shows the message with
 * the key highlighted, clipped so that the key lands on the visible line. Several matches show a
 * count summary instead.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.constant.EmotionUtils;
import com.garnedor.mp.commonkit.ui.constant.SpanStringUtils;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.pattern.PatternUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;
import java.util.Map;

public class MessageSearchAdapter extends BaseQuickAdapter<Map<String, Object>,BaseViewHolder> {

    private List<Map<String, Object>> chatList;
    /**
     * Set before binding; convert calls indexOf and length on it, so it must not be null.
     */
    private String searchKey;

    public MessageSearchAdapter() {
        super(R.layout.adapter_message_view);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, Map<String, Object> item) {
        ChatMode mode = (ChatMode) item.get("mode");
        String msg = (String) item.get("body");
        String senderCode = (String) item.get("senderCode");
        String reciverCode = (String) item.get("receiverCode");
        String reciverName = (String) item.get("reciverName");
        String senderName = (String) item.get("senderName");
        AvatarImageView imageView = helper.getView(R.id.aiv_head_image);
        // The current user's ID decides which side is "the other party": as sender the receiver is
        // shown, as receiver the sender. If it matches neither, the name is cleared and the avatar
        // is left untouched.
        if (ChatMode.CHAT == mode) {
            if (SDKInit.getUser().getUid().equals(senderCode)) {
                imageView.loadImage(reciverCode, true, null, R.mipmap.uicore_peopicon, reciverName, false);
                helper.setText(R.id.tv_roster_name, reciverName);
            } else if (SDKInit.getUser().getUid().equals(reciverCode)) {
                imageView.loadImage(senderCode, true, null, R.mipmap.uicore_peopicon, senderName, false);
                helper.setText(R.id.tv_roster_name, senderName);
            } else {
                helper.setText(R.id.tv_roster_name, "");
            }
        } else if (ChatMode.GROUPCHAT == mode) {
            if (!TextUtils.isEmpty(reciverName)) {
                helper.setText(R.id.tv_roster_name, reciverName);
            } else {
                helper.setText(R.id.tv_roster_name, "群聊");
            }

            // The saved theme picks the group icon color; an empty or unknown theme falls back to
            // orange.
            String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
            if (TextUtils.isEmpty(theme)) {
                imageView.loadImage(reciverCode, true, null, R.mipmap.mp_im_group_orange, null, false);
            } else {
                switch (theme) {
                    case "blueTheme":
                        imageView.loadImage(reciverCode, true, null, R.mipmap.mp_im_group_blue, null, false);
                        break;
                    case "orangeTheme":
                        imageView.loadImage(reciverCode, true, null, R.mipmap.mp_im_group_orange, null, false);
                        break;
                    case "redTheme":
                        imageView.loadImage(reciverCode, true, null, R.mipmap.mp_im_group_red, null, false);
                        break;
                    default:
                        imageView.loadImage(reciverCode, true, null, R.mipmap.mp_im_group_orange, null, false);
                        break;
                }
            }

        } else if (ChatMode.PUBPLAT == mode) {
            if (!TextUtils.isEmpty(reciverName)) {
                helper.setText(R.id.tv_roster_name, reciverName);
            } else {
                helper.setText(R.id.tv_roster_name, "微应用");
            }
            imageView.loadImage(reciverCode, true, null, R.mipmap.uicore_peopicon, null, false);
        }
        TextView textView = helper.getView(R.id.tv_roster_message);
        // Estimates how many characters fit on one line: screen width minus 80dp, divided by the
        // text size in pixels. For example, at 1080px width and density 3, (1080 - 240) / 42px is
        // 20 characters.
        int itemWidth = Math.round((mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 80)) / textView.getTextSize());
        String chatText = msg;
        // The index is -1 when the key is not found; the count arrives as a string and is parsed
        // to decide between snippet and summary.
        int index = chatText.indexOf(searchKey);
        int count = Integer.parseInt((String) item.get("count"));
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);

        if (count == 1) {
            // Clipping happens only when the key would end past the estimated line width. Example:
            // width 20, key of 2 at index 30 gives 32, which is 20 or more, so it clips.
            if (itemWidth <= searchKey.length()+index){
                String first = chatText.substring(0,Math.max(0, index-10));
                // Starts the snippet 10 characters before the key, or at the start if the key is
                // nearer.
                String second = chatText.substring(Math.max(0, index-10));
                // If enough text follows the cut, it is shown after "...". Otherwise the last
                // itemWidth-1 characters are used. Example: length 35 and width 20 gives
                // substring(16), 19 characters.
                if (second.length()>=itemWidth){
                    chatText = "..."+second;
                }else{
                    String end = chatText.substring(chatText.length() - itemWidth+1);
                    chatText = "..."+end;
                }
                SpannableString spannableString =
                        PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId),
                                chatText, searchKey);
                // The highlighted text is then passed through emoticon conversion so that emoticon
                // codes show as images, size 11, in the line.
                textView.setText(SpanStringUtils.getEmotionContent1(EmotionUtils.EMOTION_CLASSIC_TYPE,mContext,
                        textView, spannableString, false, false,
                        11, false));
            }else{
                SpannableString spannableString =
                        PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId),
                                chatText, searchKey);
                textView.setText(SpanStringUtils.getEmotionContent1(EmotionUtils.EMOTION_CLASSIC_TYPE,mContext,
                        textView, spannableString, false, false,
                        11, false));
            }
        }else{
            // Multiple matches show only the count, without highlighting.
            textView.setText("包含"+item.get("count")+"条相关聊天记录");
        }
    }

    /**
     * Returns the width the view measures to for its content; not called within convert.
     */
    public int getViewWidth(View view) {
        // 按内容自适应测量视图
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 返回布局宽度
        return view.getMeasuredWidth();
    }
    /**
     * Gives how many characters of the text fit on the first line at the given pixel width with
     * this paint, using single spacing and no extra padding. Null or empty text gives 0.
     */
    private int getLineMaxNumber(String text, TextPaint textPaint, int width) {
        if (text == null || "".equals(text)) {
            return 0;
        }
        // 返回第一行结束的位置
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0,  false);
        return staticLayout.getLineEnd(0);
    }
}
