/*
 * Backs the short comment list under a zone post and shows at most the first three comments. Each
 * row is a single TextView with the text "Sender 回复 Receiver: comment". Each name is a clickable
 * span that opens that user's contact page through ARouter. A CircleMovementMethod is created for
 * each row and handles taps on the spans. Its isPassToTv() check decides whether the row's own
 * click and long-click listeners pass the position on to the listeners the caller registered.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.callback.OnLongClickItemListener;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.customview.zonesurfacecomment.CircleMovementMethod;
import com.garnedor.mp.zonekit.customview.zonesurfacecomment.SpannableClickable;

import java.util.List;

/**
 * 朋友圈列表评论适配器
 *
 */

public class ZoneListCommentAdapter extends BaseAdapter {

    /**
     * This is the caller's list, not a copy; addCommentBottom appends to it directly.
     */
    private List<CommentBean> commentBeen;
    private Context context;
    /**
     * Both listeners are optional, and rows check each one for null before calling it.
     */
    private OnClickItemListener onItemClickListener = null;
    private OnLongClickItemListener onLongClickItemListener= null;

    public ZoneListCommentAdapter(Context context, List<CommentBean> commentBeen) {
        this.context = context;
        this.commentBeen = commentBeen;
    }

    public void setOnItemClickListener(OnClickItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongClickItemListener(OnLongClickItemListener onLongClickItemListener) {
        this.onLongClickItemListener = onLongClickItemListener;
    }

    public void setCommentBeen(List<CommentBean> commentBeen){
        this.commentBeen = commentBeen;
        notifyDataSetChanged();
    }

    /**
     * Needs a list that has been set and that can be changed. The new comment shows only while
     * there are at most three comments, because getCount is capped at three.
     */
    public void addCommentBottom(CommentBean bean){
        commentBeen.add(bean);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        if (commentBeen ==null){
            return 0;
        }
        // The count is capped at three: with five comments, only positions 0 to 2 are shown.
        if (commentBeen.size() <= 3) {
            return commentBeen.size();
        } else {
            return 3;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is out of range.
        if (commentBeen !=null && commentBeen.size() > position) {
            return commentBeen.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZoneListCommentViewHolder holder = null;
        if (convertView != null) {
            holder = (ZoneListCommentViewHolder) convertView.getTag();
        } else {
            holder = new ZoneListCommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zone_item_comment_zone, parent, false);
            holder.comment = convertView.findViewById(R.id.comment_zone);
            convertView.setTag(holder);
        }

        // A new instance is made for each bind, and both listeners below capture it, so each row
        // checks its own touch state.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.text_color1, R.color.colorAccent);

        if (commentBeen !=null && commentBeen.size() > position) {
            CommentBean commentBean = commentBeen.get(position);
            // Starts empty, so a null or empty receiver name leaves out the reply part.
            String friendNickName="";

            if(commentBean.getReceiverName()!=null){
                friendNickName = commentBean.getReceiverName();
            }

            // For sender A, receiver B and the comment "hi", the text is "A 回复 B: hi". Without a
            // receiver it is "A: hi".
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

            stringBuilder.append(setClickableSpan(commentBean.getSenderName(),commentBean.getSenderId()));
            if(!TextUtils.isEmpty(friendNickName)) {
                stringBuilder.append(" 回复 ");
                stringBuilder.append(setClickableSpan(friendNickName,commentBean.getReceiverId()));
            }
            stringBuilder.append(": ");
            stringBuilder.append(commentBean.getComment());

            holder.comment.setText(stringBuilder);
            // The movement method is what makes the name spans respond to taps.
            holder.comment.setMovementMethod(circleMovementMethod);

            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row listener is told only when isPassToTv() returns true.
                    if(circleMovementMethod.isPassToTv()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClickItemListener(position);
                        }
                    }
                }
            });


            holder.comment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returns true, consuming the long press, only when isPassToTv() allows it,
                    // even if no listener is registered. Otherwise returns false.
                    if(circleMovementMethod.isPassToTv()) {
                        if (onLongClickItemListener != null) {
                            onLongClickItemListener.onLongClickItemListener(position);
                        }
                        return true;
                    }
                    return false;
                }
            });

        }
        return convertView;
    }

    @NonNull
    private SpannableString setClickableSpan(final String textStr,final String id) {

        // A null name becomes an empty span that has nothing to click.
        if(textStr == null){
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(textStr);
        // The span color is read from the SDK's application context, not from the adapter's
        // context.
        SpannableClickable spannableClickable = new SpannableClickable(SDKInit.getContext().getResources().getColor(R.color.text_color1)) {
            @Override
            public void onClick(View view) {
                // Opens the contact page for that user ID and uses the displayed name as the
                // title.
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .withString("userID", id)
                        .withString("title", textStr)
                        .navigation();
            }
        };
        // The click span covers the whole name and does not grow when text is typed at either
        // edge.
        spannableString.setSpan(spannableClickable, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns the live list that the adapter holds.
     */
    public List<CommentBean> getCommentBeen() {
        return commentBeen;
    }
}
