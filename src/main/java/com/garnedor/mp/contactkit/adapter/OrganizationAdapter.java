/*
 * Renders a mixed list of organisation nodes and roster members in one RecyclerView adapter,
 * picking a layout per item from the item's own type code. Organisation rows show a name, a member
 * count and a generated avatar, and a tap on the name is passed to the registered
 * OrangizationClickReturn listener. Member rows show an avatar, name, phone and an optional status
 * badge, and their taps open ContactInfoActivity, the dial panel or a one-to-one chat through
 * ARouter. The badge switch comes from the app's IFONLINE manifest meta-data, read once on the
 * first bind and then kept in a field.
 */
package com.garnedor.mp.contactkit.adapter;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.garnedor.mp.contactkit.callback.OrangizationClickReturn;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.MultiItemEntity;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.contact.ContactType;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;

public class OrganizationAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Stays null until setOrangizationClickReturn is called; organisation taps do nothing while it
     * is null.
     */
    private OrangizationClickReturn orangizationClickReturn;
    /**
     * Read from manifest meta-data by readLineStatus; stays false if that lookup fails or the key
     * is absent.
     */
    private boolean showLineStatus = false;
    /**
     * Makes sure readLineStatus runs only once per adapter, on the first convert call.
     */
    private boolean lineStatusRead = false;
    public OrganizationAdapter() {
        // Starts with no data and no single layout id, because the layout is chosen per item by
        // the delegate registered below.
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity entity) {

                // The entity reports its own type; only the two ContactType values registered
                // below have layouts.
                return entity.getItemType();
            }
        });

        getMultiTypeDelegate()     //建立Type 与 layout的对应关系
                .registerItemType(ContactType.CONTACT_TYPE_ORGANISE, R.layout.mp_contact_organization_list_item)
                .registerItemType(ContactType.CONTACT_TYPE_ROSTER, R.layout.mp_contact_user_list_item);
    }

    /**
     * Looks up this app's own ApplicationInfo with GET_META_DATA and reads the boolean IFONLINE,
     * which Bundle.getBoolean gives as false when the key is missing; any exception leaves
     * showLineStatus as it was.
     */
    private void readLineStatus() {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo!=null){
                showLineStatus = appInfo.metaData.getBoolean("IFONLINE");
            }
        }catch (Exception e){
            String msg = e.getMessage();
        }
    }

    /** 组织节点监听*/
    public void setOrangizationClickReturn(OrangizationClickReturn orangizationClickReturn) {
        this.orangizationClickReturn = orangizationClickReturn;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MultiItemEntity item) {
        // The flag is set before reading, so even a failed read is not retried on later binds.
        if (!lineStatusRead) {
            lineStatusRead = true;
            readLineStatus();
        }
        // Dispatches on the view type the delegate assigned; any other type is left unbound.
        switch (holder.getItemViewType()) {
            case ContactType.CONTACT_TYPE_ROSTER:
                setData(holder, item);
                break;
            case ContactType.CONTACT_TYPE_ORGANISE:
                setDataOrg(holder, item);
                break;
            default:
        }
    }

    private void setDataOrg(BaseViewHolder holder, MultiItemEntity items) {
        // Items of the organisation type that are not OrganiseBean instances are skipped, leaving
        // the row as it was.
        if (items instanceof OrganiseBean){
            final OrganiseBean organiseBean = (OrganiseBean) items;
            String orgName = organiseBean.getOrgName();
            // A positive count is shown with the suffix, for example 12 becomes "12人"; zero or
            // less clears the text so a recycled row does not keep an older count.
            if (organiseBean.getMembersCount() > 0){
                holder.setText(R.id.tv_num_organization,organiseBean.getMembersCount()+"人");
            }else {
                holder.setText(R.id.tv_num_organization,"");
            }

            holder.setText(R.id.org_name,orgName);

            // The avatar is drawn from the organisation name rather than loaded, at 46dp square
            // with 16dp white text, converted to pixels for this context.
            AvatarImageView tagTx = holder.getView(R.id.ig_depart);
            //设置图片
            tagTx.setImageDrawable(MakeRandomPhoto.getInstance()
                    .setWidth(DensityUtil.dip2px(mContext, 46))
                    .setHeight(DensityUtil.dip2px(mContext, 46))
                    .setTxtSize(DensityUtil.dip2px(mContext, 16))
                    .setTxtColor(Color.parseColor("#ffffff"))
                    .setShowNum(2)
                    .setFront(true)
                    .makeRandomPhotoDrawable(organiseBean.getOrgName()));

            // Only the name view is clickable, and the listener hands back the bean captured for
            // this bind.
            holder.setOnClickListener(R.id.org_name, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orangizationClickReturn != null){
                        orangizationClickReturn.clickOrganization(organiseBean);
                    }
                }
            });
        }
    }

    private void setData(BaseViewHolder holder,final MultiItemEntity items) {
        // Items of the roster type that are not RosterBean instances are skipped.
        if (items instanceof RosterBean){
            final RosterBean rosterBean = (RosterBean)items;
            AvatarImageView mAvaster = holder.getView(R.id.avaster);
            // The avatar is keyed by user ID, with the people icon resource and the user name also
            // passed in.
            mAvaster.loadImage(rosterBean.getUserID(), true, null, R.mipmap.uicore_peopicon, rosterBean.getUserName(), false);
            holder.setText(R.id.realname, rosterBean.getUserName());
            // Both branches set visibility and enabled state, so a recycled row never keeps the
            // previous member's phone text or button state; INVISIBLE keeps the space of the
            // hidden number.
            if (TextUtils.isEmpty(rosterBean.getPhoneNum())) {
                holder.getView(R.id.content).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_phone).setEnabled(false);
            } else {
                holder.getView(R.id.content).setVisibility(View.VISIBLE);
                holder.setText(R.id.content, rosterBean.getPhoneNum());
                holder.getView(R.id.iv_phone).setEnabled(true);
            }
            /**
             * 用户在线状态显示*/
            if (holder.getView(R.id.tv_line_status) != null ){
                if (showLineStatus) {
                    // State "1" shows the online text and style, while "2" and "3" share the
                    // offline background and colour with different texts; empty or any other value
                    // hides the badge.
                    String userState = rosterBean.getUserState();
                    if (TextUtils.isEmpty(userState)) {
                        holder.getView(R.id.tv_line_status).setVisibility(View.GONE);
                    } else if ("1".equals(userState)) {
                        holder.setText(R.id.tv_line_status, "在线");
                        holder.getView(R.id.tv_line_status).setBackgroundResource(R.drawable.mp_contact_online_bg);
                        holder.setTextColor(R.id.tv_line_status, mContext.getResources().getColor(R.color.mp_contact_onlin_tv));
                        holder.getView(R.id.tv_line_status).setVisibility(View.VISIBLE);

                    }else if ("2".equals(userState)){
                        holder.setText(R.id.tv_line_status, "离线收消息中");
                        holder.getView(R.id.tv_line_status).setBackgroundResource(R.drawable.mp_contact_offline_bg);
                        holder.setTextColor(R.id.tv_line_status, mContext.getResources().getColor(R.color.mp_contact_offlin_tv));
                        holder.getView(R.id.tv_line_status).setVisibility(View.VISIBLE);
                    }else if ("3".equals(userState)){
                        holder.setText(R.id.tv_line_status, "离线");
                        holder.getView(R.id.tv_line_status).setBackgroundResource(R.drawable.mp_contact_offline_bg);
                        holder.setTextColor(R.id.tv_line_status, mContext.getResources().getColor(R.color.mp_contact_offlin_tv));
                        holder.getView(R.id.tv_line_status).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.tv_line_status).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.tv_line_status).setVisibility(View.GONE);
                }
            }
            // Tapping anywhere on the row opens ContactInfoActivity with the user name as "title"
            // and the user ID as "userID" extras.
            holder.setOnClickListener(R.id.parent, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ContactInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", rosterBean.getUserName());
                    bundle.putString("userID", rosterBean.getUserID());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            // The number is captured at bind time, so the listener dials the value shown in this
            // row.
            final String phone = rosterBean.getPhoneNum();
            holder.setOnClickListener(R.id.iv_phone, new View.OnClickListener() {
                        public void onClick(View v) {
                            // Repeats the empty check, so no dial intent is built without a number
                            // even if the click still arrives.
                            if (TextUtils.isEmpty(phone)) {
                                return;
                            }
                            // When StringUtil.testTopManager returns true for this number, a
                            // privacy toast is shown instead of dialing.
                            if (StringUtil.testTopManager(rosterBean.getPhoneNum())){
                                ToastUtil.showShortToast(mContext,"隐私保护，无法发起呼叫");
                            }else {
                                // Any exception from building or starting the dial intent is
                                // logged and reported with a short toast, so the tap cannot crash
                                // the list.
                                try {
                                    mContext.startActivity(IntentUtil.getTelPanelIntent(phone));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showShortToast(mContext, "电话号码异常");
                                }
                            }
                        }
                    });

            holder.setOnClickListener(R.id.iv_chat, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same privacy check on the phone number blocks starting a chat.
                    if (StringUtil.testTopManager(rosterBean.getPhoneNum())){
                        ToastUtil.showShortToast(mContext,"隐私保护，无法对其发消息");
                    }else {
                        // The sender is the signed-in user from SDKInit and the receiver is this
                        // row's member; the frame travels as the serializable extra
                        // "modeFrameBean" to the "/im/chatActivity" route.
                        ModeFrameBean modeFrameBean = new ModeFrameBean();
                        modeFrameBean.setSenderName(SDKInit.getUser().getName());
                        modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                        modeFrameBean.setReceiverName(rosterBean.getUserName());
                        modeFrameBean.setReceiverCode(rosterBean.getUserID());
                        modeFrameBean.setMode(ChatMode.CHAT); // 单对单会话
                        ARouter.getInstance().build("/im/chatActivity").withSerializable("modeFrameBean", modeFrameBean).navigation();
                    }
                }
            });
        }
    }
}
