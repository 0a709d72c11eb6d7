/*
 * Binds CommentBean rows with the sender's avatar, the sender's name in the theme color, the
 * comment text and a relative time. When a receiver name is present, the text reads as a reply:
 * the reply prefix, the receiver's colored name, ": " and then the comment. Tapping the avatar or
 * the name opens the ARouter contact-info route with the sender's ID and name. Tapping the comment
 * posts a ZONE_CLICKED_COMMENT_ITEM event that carries the item.
 */
package com.garnedor.mp.zonekit.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.util.CutTimeUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.presenter.ZoneMovementMethod;

import java.text.ParseException;

public class ZoneCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public ZoneCommentAdapter() {
        super(R.layout.zone_list_item_comment_zone);
    }

    @NonNull
    private SpannableString setClickableSpan(String name, String userId) {
        if (name == null) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(name);
        // The theme comes from the "theme" key in default shared preferences; "blueTheme" and
        // "redTheme" pick their colors, while an empty or unknown value such as "greenTheme" stays
        // color1_orange.
        String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
        int colorId = R.color.color1_orange;
        if (TextUtils.isEmpty(theme)){
            colorId = R.color.color1_orange;
        } else {
            switch (theme) {
                case "blueTheme":
                    colorId = R.color.color1_blue;
                    break;
                case "orangeTheme":
                    colorId = R.color.color1_orange;
                    break;
                case "redTheme":
                    colorId = R.color.color1_red;
                    break;
            }
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(colorId));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        ((AvatarImageView) helper.getView(R.id.iv_head)).loadImage(item.getSenderId(), true, null, R.mipmap.uicore_peopicon, item.getSenderName(), false);
        // One listener is shared by the avatar and the name, so both open the same contact page.
        View.OnClickListener onClickListener = v -> {
            ARouter.getInstance().build("/contact/contactInfoactivity")
                    .withString("userID", item.getSenderId())
                    .withString("title", item.getSenderName())
                    .navigation();
        };
        helper.getView(R.id.iv_head).setOnClickListener(onClickListener);
        helper.getView(R.id.tv_name).setOnClickListener(onClickListener);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString s1 = setClickableSpan(item.getSenderName(), item.getSenderId());
        spannableStringBuilder.append(s1);
        helper.setText(R.id.tv_name, spannableStringBuilder);
        ZoneMovementMethod zoneMovementMethod1 = new ZoneMovementMethod(mContext, R.color.text_color2, R.color.colorAccent);

        // A null receiver name becomes "", which the next check treats as no receiver, so no reply
        // prefix is written.
        String receiverName = "";
        if (item.getReceiverName() != null) {
            receiverName = item.getReceiverName();
        }
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(receiverName)) {
            spannableStringBuilder1.append("回复 ");
            SpannableString s2 = setClickableSpan(receiverName, item.getReceiverId());
            spannableStringBuilder1.append(s2);
            helper.getView(R.id.view_empty).setVisibility(View.GONE);
            spannableStringBuilder1.append(": ");
        } else {
            helper.getView(R.id.view_empty).setVisibility(View.GONE);
        }
        // For receiver "R" and comment "ok", the finished text is the reply prefix, "R", ": ",
        // "ok"; with no receiver it is just "ok".
        spannableStringBuilder1.append(item.getComment());

        helper.setText(R.id.comment_zone, spannableStringBuilder1);
        TextView tv_comment = helper.getView(R.id.comment_zone);
        // The ZoneMovementMethod is given text_color2 and colorAccent and is set on the comment
        // view after its text.
        tv_comment.setMovementMethod(zoneMovementMethod1);
        // Sends the whole CommentBean so the receiver of the event knows which comment was tapped.
        helper.getView(R.id.comment_zone).setOnClickListener(view -> EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_CLICKED_COMMENT_ITEM, item)));
        String mDateTime = item.getCreateTime();
        // If the time can't be parsed, the error is printed and tv_time is cleared.
        try {
            String format = CutTimeUtil.formatDataFriendly(CutTimeUtil.stringToDate(mDateTime));
            helper.setText(R.id.tv_time, format);
        } catch (ParseException e) {
            e.printStackTrace();
            helper.setText(R.id.tv_time, "");
        }

    }
}
