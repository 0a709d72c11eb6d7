/*
 * Renders a mixed list of departments and users, choosing a layout per item from getItemType. Type
 * 0 rows show a user with avatar, name, phone, presence label, and call and chat buttons. Type 1
 * rows show a department with a generated avatar that opens that department's list. convert runs
 * on every bind: it refreshes mContext from the row, reads the IFONLINE meta-data flag on the
 * first bind, then dispatches to setData or setDataOrg. The list starts empty, because the
 * constructor passes null to the base adapter.
 */
package com.garnedor.mp.contactkit.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.activity.ContactInfoActivity;
import com.garnedor.mp.contactkit.fragment.ContactFrameFragment;
import com.garnedor.mp.contactkit.fragment.ListDataFragment;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.MultiItemEntity;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;

public class TopContactAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context mContext;

    private int count;
    /**
     * These must match the values the items return from getItemType, since only these two types
     * get a registered layout.
     */
    private static final int VIEWTYPE_USER = 0x00, VIEWTYPE_DEPART = 0x01;


    private boolean showLineStatus = false;
    /**
     * Makes readLineStatus run once per adapter, on the first convert, because only then is a
     * Context available. showLineStatus is fixed from that point on.
     */
    private boolean lineStatusRead = false;

    public TopContactAdapter() {
        super(null);

        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity entity) {
                //根据你的实体类来判断布局类型
                return entity.getItemType();
            }
        });

        getMultiTypeDelegate()
                .registerItemType(VIEWTYPE_DEPART, R.layout.mp_contact_organization_list_item)
                .registerItemType(VIEWTYPE_USER, R.layout.mp_contact_user_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        // Replaced on every bind with the current row's Context. The click listeners read this
        // field when clicked, not the value it had at bind time.
        mContext = helper.itemView.getContext();
        if (!lineStatusRead) {
            lineStatusRead = true;
            readLineStatus();
        }
        // Any other view type falls through the switch without binding.
        switch (helper.getItemViewType()) {
            case VIEWTYPE_USER:
                setData(helper, item);
                break;
            case VIEWTYPE_DEPART:
                setDataOrg(helper, item);

                break;
        }
    }

    private void readLineStatus() {
        try {
            // Any exception is swallowed and leaves showLineStatus false, including a null
            // metaData bundle. A missing IFONLINE key also gives false.
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null){
                showLineStatus = appInfo.metaData.getBoolean("IFONLINE");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void setDataOrg(BaseViewHolder helper, final MultiItemEntity item) {
        // An item whose class does not match its row type is left unbound rather than cast.
        if (!(item instanceof OrganiseBean)) {
            return;
        }
        final OrganiseBean bean = (OrganiseBean) item;
        String orgName = bean.getOrgName();
        if (bean.getMembersCount() > 0)

            helper.setText(R.id.org_name, bean.getMembersCount()+"人");
        else
            helper.setText(R.id.org_name, "");

        helper.setText(R.id.org_name, orgName);
        AvatarImageView imageView = helper.getView(R.id.ig_depart);

        // The department avatar is drawn from the department name as a 46dp square with 16dp white
        // text. Both sizes are converted to pixels for the current screen density.
        Drawable drawable =  MakeRandomPhoto.getInstance().setWidth(DensityUtil.dip2px(mContext,46f)).setHeight(DensityUtil.dip2px(mContext, 46f))
                .setTxtSize(DensityUtil.dip2px(mContext,16f))
                .setTxtColor(Color.parseColor("#ffffff"))
                .setShowNum(2)
                .setFront(true)
                .makeRandomPhotoDrawable(bean.getOrgName());
        imageView.setImageDrawable(drawable);

        // Each click builds a new ListDataFragment for this department's id and name, appends it
        // to the shared ContactFrameFragment's fragment list, and switches to it. Repeated clicks
        // therefore append repeated entries.
        helper.setOnClickListener(R.id.org_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orgName = bean.getOrgName();
                ListDataFragment frag = ListDataFragment.newInstance(bean.getOrgID(), orgName);
                ContactFrameFragment.getInstance().getAllFragments().add(frag);
                ContactFrameFragment.getInstance().toggleFragment(frag);
            }
        });

    }


    private void setData(BaseViewHolder helper, MultiItemEntity item) {
        if (!(item instanceof RosterBean)) {
            return;
        }
        final RosterBean rosterBean = (RosterBean) item;
        AvatarImageView avatarImageView =  helper.getView(R.id.avaster);
        avatarImageView.loadImage(rosterBean.getUserID(),true,null,R.mipmap.uicore_peopicon,rosterBean.getUserName(),false);

        helper.setText(R.id.realname, rosterBean.getUserName());


        // Unlike SortAdapter, the subtitle here is the phone number. Without one, the subtitle is
        // hidden but keeps its space and the call button is disabled; the else branch resets both
        // because rows are recycled.
        if(TextUtils.isEmpty(rosterBean.getPhoneNum())){
            helper.getView(R.id.content).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_phone).setEnabled(false);
        }else{
            helper.getView(R.id.content).setVisibility(View.VISIBLE);
            helper.setText(R.id.content, rosterBean.getPhoneNum());
            helper.getView(R.id.iv_phone).setEnabled(true);
        }

        // The null check covers a user layout that has no tv_line_status view.
        if(helper.getView(R.id.tv_line_status) != null){
            // Uses the same mapping as SortAdapter: "1" gets the online background and colour, "2"
            // and "3" the offline ones with different text, and empty or other values hide the
            // label. Every branch sets visibility, so a recycled row never shows a stale label.
            if(showLineStatus){
                String state = rosterBean.getUserState();
                if(TextUtils.isEmpty(state)){
                    helper.getView(R.id.tv_line_status).setVisibility(View.GONE);
                }else if("1".equals(state)){
                    helper.setText(R.id.tv_line_status, "在线");
                    helper.getView(R.id.tv_line_status).setBackgroundResource(R.drawable.mp_contact_online_bg);
                    helper.setTextColor(R.id.tv_line_status, mContext.getResources().getColor(R.color.mp_contact_onlin_tv));
                    helper.getView(R.id.tv_line_status).setVisibility(View.VISIBLE);
                }else if("2".equals(state)){
                    helper.setText(R.id.tv_line_status, "离线收消息中");
                    helper.getView(R.id.tv_line_status).setBackgroundResource(R.drawable.mp_contact_offline_bg);
                    helper.setTextColor(R.id.tv_line_status, mContext.getResources().getColor(R.color.mp_contact_offlin_tv));
                    helper.getView(R.id.tv_line_status).setVisibility(View.VISIBLE);
                }else if("3".equals(state)){
                    helper.setText(R.id.tv_line_status, "离线");
                    helper.getView(R.id.tv_line_status).setBackgroundResource(R.drawable.mp_contact_offline_bg);
                    helper.setTextColor(R.id.tv_line_status, mContext.getResources().getColor(R.color.mp_contact_offlin_tv));
                    helper.getView(R.id.tv_line_status).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.tv_line_status).setVisibility(View.GONE);
                }
            }else{
                helper.getView(R.id.tv_line_status).setVisibility(View.GONE);
            }

        }


        // Tapping the row opens ContactInfoActivity with the contact's name as the "title" extra
        // and its id as the "userID" extra. The activity is started from the Context of the most
        // recently bound row.
        helper.setOnClickListener(R.id.parent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ContactInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", rosterBean.getUserName());
                bundle.putString("userID", rosterBean.getUserID());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // Captured at bind time, and an empty number makes the call button do nothing. The privacy
        // check reads the number again from the same bean.
        final String phone = rosterBean.getPhoneNum();
        helper.setOnClickListener(R.id.iv_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(phone)){
                    return;
                }
                if(StringUtil.testTopManager(rosterBean.getPhoneNum())){
                    ToastUtil.showShortToast(mContext, "隐私保护，无法发起呼叫");
                    return;
                }
                // startActivity throws, for example ActivityNotFoundException, when no app handles
                // the dial intent. That case shows a toast instead of crashing.
                try {
                    mContext.startActivity(IntentUtil.getTelPanelIntent(phone));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(mContext, "电话号码异常");
                }
            }
        });

        helper.setOnClickListener(R.id.iv_chat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts whose number StringUtil.testTopManager accepts get a toast and no chat.
                // Otherwise a ModeFrameBean with the SDKInit user as sender, this contact as
                // receiver and mode CHAT goes to the "/im/chatActivity" route under the
                // "modeFrameBean" key.
                if(StringUtil.testTopManager(rosterBean.getPhoneNum())){
                    ToastUtil.showShortToast(mContext, "隐私保护，无法对其发消息");
                    return;
                }
                ModeFrameBean modeFrameBean = new ModeFrameBean();
                modeFrameBean.setSenderName(SDKInit.getUser().getName());
                modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                modeFrameBean.setReceiverName(rosterBean.getUserName());
                modeFrameBean.setReceiverCode(rosterBean.getUserID());
                modeFrameBean.setMode(ChatMode.CHAT);
                ARouter.getInstance()
                        .build("/im/chatActivity")
                        .withSerializable("modeFrameBean", modeFrameBean)
                        .navigation();
            }



        });

    }
}
