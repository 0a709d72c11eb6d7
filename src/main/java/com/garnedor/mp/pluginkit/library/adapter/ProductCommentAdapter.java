/*
 * Renders comments in an AdapterView, each as one styled line: the sender's name, an optional
 * reply marker and receiver's name, then a colon and the comment text. Both names are clickable
 * spans that open a contact screen through ARouter, carrying the user id and name. Each row gets
 * its own CircleMovementMethod, which tracks whether a tap hit a span. The row's click and
 * long-click listeners act only when isPassToTv reports that no span took the touch, so tapping a
 * name opens the contact without also firing the row callback. addCommentBottom appends a comment;
 * setCommentBeen replaces the whole list.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.customview.circle.CircleMovementMethod;
import com.garnedor.mp.pluginkit.customview.circle.SpannableClickable;
import com.garnedor.mp.pluginkit.library.bean.ProductCommentBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.callback.OnLongClickItemListener;

import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
    private Context context;//上下文
    private OnClickItemListener onItemClickListener = null; // 点击事件接口
    private OnLongClickItemListener onLongClickItemListener = null; //长按事件接口
    private List<ProductCommentBean> commentBeen;

    public ProductCommentAdapter(Context context, List<ProductCommentBean> commentBeen) {
        this.context = context;
        this.commentBeen = commentBeen;
    }

    /**
     * 设置点击事件
     *
     * @param onItemClickListener 接口类
     */
    public void setOnItemClickListener(OnClickItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置长按事件
     *
     * @param onLongClickItemListener 接口类
     */
    public void setOnLongClickItemListener(OnLongClickItemListener onLongClickItemListener) {
        this.onLongClickItemListener = onLongClickItemListener;
    }


    /**
     * Appends to the list given to the constructor or setCommentBeen, so that list must be
     * non-null and mutable; the new row appears last after the refresh.
     */
    public void addCommentBottom(ProductCommentBean productCommentBean) {
        this.commentBeen.add(productCommentBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentBeen == null ? 0 : commentBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return commentBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductCommentViewHolder holder;
        View view;
        if (null != convertView) {
            view = convertView;
            holder = (ProductCommentViewHolder) convertView.getTag();
        } else {
            holder = new ProductCommentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.plugin_item_comment_product, parent, false);
            holder.comment = (TextView) view.findViewById(R.id.comment_zone);
            view.setTag(holder);
        }
        // A fresh instance is made on every bind, and the listeners below capture it, so each row
        // checks the touch state of its own instance.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.plugin_praise_library, R.color.colorAccent);

        ProductCommentBean bean = commentBeen.get(position);
        // An empty body means there is no reply target, which drops the reply segment below.
        String body = "";
        if (bean.getReceiverName() != null) {
            body = bean.getReceiverName();
        }


        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null sender name yields an empty span, so the line then starts directly with the
        // colon.
        builder.append(setClickableSpan(bean.getSenderName(), bean.getSenderId()));


        // For example, sender A replying to B renders as "A 回复 B: text"; with no receiver it
        // renders as "A: text".
        if (!TextUtils.isEmpty(body)) {
            builder.append(" 回复 ");
            builder.append(setClickableSpan(body, bean.getReceiverId()));
        }

        builder.append(": ").append(bean.getComment());

        holder.comment.setText(builder);
        // Without a movement method, the ClickableSpan handlers on the names would never receive
        // touches.
        holder.comment.setMovementMethod(circleMovementMethod); // 点击事件依然生效
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row click counts only when the movement method reports that the touch was not
                // taken by a name span.
                if (circleMovementMethod.isPassToTv()) {
                    if (null != onItemClickListener)
                        onItemClickListener.onClickItemListener(position);
                }
            }
        });

        holder.comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (circleMovementMethod.isPassToTv()) {
                    if (null != onLongClickItemListener)
                        onLongClickItemListener.onLongClickItemListener(position);
                    // Returning true consumes the long press; false leaves it unhandled when a
                    // span took the touch.
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @NonNull
    private SpannableString setClickableSpan(final String textStr, final String id) {
        // Null text produces an empty string with no clickable region.
        if (textStr == null) return new SpannableString("");
        SpannableString spannableString = new SpannableString(textStr);
        // The whole text, from 0 to its length, becomes one span coloured with
        // plugin_praise_library, resolved through the SDK-wide context rather than the adapter's.
        spannableString.setSpan(new SpannableClickable(SDKInit.getContext().getResources()
                .getColor(R.color.plugin_praise_library)) {


            @Override
            public void onClick(View widget) {
                // Opens the contact route, passing the id as userID and the displayed name as
                // title.
                ARouter.getInstance()
                        .build("/contact/contactInfoactivity")
                        .withString("userID", id)
                        .withString("title", textStr)
                        .navigation();
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public List<ProductCommentBean> getCommentBeen() {
        return commentBeen;
    }

    public void setCommentBeen(List<ProductCommentBean> commentBeen){
        this.commentBeen = commentBeen;
        notifyDataSetChanged();
    }

}
