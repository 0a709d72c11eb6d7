/*
 * A ListView adapter that shows contact cards as rows, each with an avatar, a user name and,
 * optionally, a phone number. Callers either replace the list with setDatas or append to it with
 * addData, and both redraw the list. getView reuses recycled rows through a holder kept in the
 * view's tag. The avatar comes from the card's Base64 image data when there is any, and otherwise
 * from a placeholder drawable generated from the user name.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchVCardAdapter extends BaseAdapter {

    private List<VCardMsgBean> datas;

    private Context context;

    /**
     * Fixed at construction, so every row in one adapter either shows or hides its phone number.
     */
    private boolean showPhone;


    public ChatSearchVCardAdapter(Context context, boolean showPhone) {
        this.context = context;
        this.showPhone = showPhone;
    }

    /**
     * Keeps the caller's list reference as it is, so a later addData appends into that same list.
     * A null list is allowed, and getCount then reports 0.
     */
    public void setDatas(List<VCardMsgBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check and relies on being called only for positions below getCount.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SBYViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries the holder that the else branch stored with setTag.
            holder = (SBYViewHolder) convertView.getTag();
        }else {
            holder = new SBYViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_im_item_vcard_list,
                    parent, false);
            holder.icon = convertView.findViewById(R.id.icon_searchbyname_item);
            holder.name = convertView.findViewById(R.id.name_searchbyname_item);
            holder.phone = convertView.findViewById(R.id.phone_searchbyname_item);
            convertView.setTag(holder);
        }

        VCardMsgBean vCardMsgBean = datas.get(position);
        // A null or empty image string falls back to a 46dp square placeholder with 16dp white
        // text, built from the user name.
        if (TextUtils.isEmpty(vCardMsgBean.getImageData())) {
            holder.icon.setImageDrawable(MakeRandomPhoto.getInstance().setWidth(DensityUtil.dip2px
                    (context, 46)).setHeight(DensityUtil.dip2px(context, 46)).setTxtSize
                    (DensityUtil.dip2px(context, 16)).setTxtColor(Color.parseColor("#ffffff")).
                    setTxtColor(Color.parseColor("#ffffff")).setShowNum(2).setFront(false)
                    .makeRandomPhotoDrawable(vCardMsgBean.getUserName()));
        } else {
            // Base64.decode throws IllegalArgumentException on malformed input. Bytes that are not
            // an image make decodeByteArray return null, which leaves the icon with no bitmap.
            byte[] result = Base64.decode(vCardMsgBean.getImageData(), Base64.DEFAULT);
            if (result != null) {
                holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(result, 0, result
                        .length));
            } else {
                holder.icon.setImageDrawable(MakeRandomPhoto.getInstance().setWidth(DensityUtil.dip2px
                        (context, 46)).setHeight(DensityUtil.dip2px(context, 46)).setTxtSize
                        (DensityUtil.dip2px(context, 16)).setTxtColor(Color.parseColor("#ffffff")).
                        setTxtColor(Color.parseColor("#ffffff")).setShowNum(2).setFront(false)
                        .makeRandomPhotoDrawable(vCardMsgBean.getUserName()));
            }
        }
        holder.name.setText(vCardMsgBean.getUserName());
        // Because showPhone never changes, a recycled row never needs its phone view made visible
        // again.
        if (!showPhone) {
            holder.phone.setVisibility(View.GONE);
        }else {
            holder.phone.setText(vCardMsgBean.getPhoneNum());
        }



        return convertView;
    }

    public List<VCardMsgBean> getDatas() {
        return datas;
    }

    /**
     * Creates the backing list on first use if setDatas was never called. The argument must be
     * non-null because addAll is called on it.
     */
    public void addData(List<VCardMsgBean> datas){
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Caches the three row views so findViewById runs only when a row is first inflated.
     */
    class SBYViewHolder {
        AvatarImageView icon;
        TextView name;
        TextView phone;
    }
}
