/*
 * Renders an article message: the title, subtitle and cover image of the first article, plus tap
 * and long-press handlers. loadInfo stores the adapter and bean in the base fields. If there is no
 * article it clears the view; otherwise it binds the text and a tap handler that opens either a
 * native activity or a web page, depending on link type. It also sets a long-press menu that
 * depends on the adapter, hides the sending spinner and ends by updating the read-status label.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.customview.diaolg.MPMsgItemLongClickDialog;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.ArticleBean;
import com.garnedor.mp.sdk.im.bean.ArticleMsgBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.uicore.ui.web.WebActivity;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ChatArticalMsgView extends BaseMsgView {
    private ImageView tvChatImage;
    private TextView name;
    private TextView detail;
    /**
     * Container that receives both the tap and the long-press handlers.
     */
    private LinearLayout ll_chat_location_layout;
    /**
     * Set only when the adapter is a ChatMsgAdapter. It stays null otherwise, and then no
     * long-press menu appears.
     */
    private ChatMsgAdapter chatMsgAdapter;

    public ChatArticalMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        // The base class binds the spinner and read-status views first; loadInfo and setReadStatus
        // use them.
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        this.tvChatImage = findViewById(R.id.tv_chat_image);
        this.name = findViewById(R.id.tv_title_artical);
        this.detail = findViewById(R.id.tv_subtitle_artical);
        this.ll_chat_location_layout = findViewById(R.id.ll_chat_location_layout);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean messageBean) {
        // Beans of other types are ignored, leaving the view as it was.
        if (!(messageBean instanceof ArticleMsgBean)) {
            return;
        }
        this.context = getContext();
        this.adapter = adapter;
        this.messageBean = (BaseMsgBean) messageBean;
        if (this.adapter instanceof ChatMsgAdapter) {
            this.chatMsgAdapter = (ChatMsgAdapter) this.adapter;
        }
        ArticleMsgBean articalMessageBean = (ArticleMsgBean) messageBean;
        // A null or empty article list clears the text, the image and both handlers, so a recycled
        // row shows nothing stale. The spinner and read-status steps are skipped.
        if (articalMessageBean.getArticles() == null || articalMessageBean.getArticles().size() < 1) {
            name.setText("");
            detail.setText("");
            tvChatImage.setImageDrawable(null);
            ll_chat_location_layout.setOnClickListener(null);
            ll_chat_location_layout.setOnLongClickListener(null);
            return;
        }
        // Only the first article is displayed.
        final ArticleBean articalBean = articalMessageBean.getArticles().get(0);
        String dec = articalBean.getSubTitle();
        if (TextUtils.isEmpty(dec))
            detail.setText("");
        else {
            detail.setText(dec);
        }
        String nameStr = articalBean.getTitle();
        if (TextUtils.isEmpty(nameStr)) {
            name.setText("");
        } else {
            name.setText(nameStr);
        }
        ll_chat_location_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For NATIVE links, the URL text before the first '#' is loaded as a class and
                // started with the bid. Any failure, such as an unknown class or a null URL, shows
                // the failure toast. Link types other than NATIVE and WEB do nothing on tap.
                if (articalBean.getLinkType() != null && articalBean.getLinkType() == ArticleBean.LinkType.NATIVE) {

                    try {
                        String[] urls = articalBean.getUrl().split("#");
                        if (urls != null && urls.length > 0) {
                            Class<?> activity = Class.forName(urls[0]);
                            Intent intent = new Intent(context, activity);
                            intent.putExtra("bid", articalBean.getBid());
                            context.startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(context, "执行失败，请检查配置");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(context, "执行失败，请检查配置");
                    }
                } else if (articalBean.getLinkType() != null && articalBean.getLinkType() == ArticleBean.LinkType.WEB) {
                    // WEB links need a non-empty URL; otherwise only the failure toast is shown.
                    if (TextUtils.isEmpty(articalBean.getUrl())) {
                        ToastUtil.showShortToast(context, "执行失败，请检查配置");
                        return;
                    }
                    Intent intent = new Intent(context, WebActivity.class);
                    // The bid is appended with '&' if the URL already has a query and with '?'
                    // otherwise. For example, "page?a=1" becomes "page?a=1&bid=" plus the bid, and
                    // "page" becomes "page?bid=" plus the bid.
                    intent.putExtra("url", articalBean.getUrl() +
                            (articalBean.getUrl() == null ? "?" : (articalBean.getUrl().contains("?") ? "&" : "?")) + "bid=" + articalBean.getBid());
                    intent.putExtra("title", articalBean.getTitle());
                    // Without a subtitle, the message time passed through dealTime is shown
                    // instead.
                    intent.putExtra("subTitle", TextUtils.isEmpty(articalBean.getSubTitle()) ? dealTime(articalMessageBean.getMsgTime()) : articalBean.getSubTitle());
                    if (!TextUtils.isEmpty(articalBean.getFileID())) {
                        intent.putExtra("imgPath", MPImageLoader.imgUrl(articalBean.getFileID(), "0", ""));
                    }
                    intent.putExtra("app", false);
                    context.startActivity(intent);

                }
            }
        });

        ll_chat_location_layout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the event unhandled when there is no ChatMsgAdapter or
                // when the adapter has long-press menus turned off.
                if (chatMsgAdapter == null) {
                    return false;
                }
                if (!chatMsgAdapter.isShowlogClick()) {
                    return false;
                }
                // Three flags require RECEIVEING status. The first also requires the current user
                // to be the sender, and the other two require that the first article is not
                // HYBRID. Item taps in the dialog go to the adapter's listener.
                MPMsgItemLongClickDialog dialog = new MPMsgItemLongClickDialog(chatMsgAdapter.getContext(), articalMessageBean,
                        false,
                        BaseMsgBean.Status.RECEIVEING == articalMessageBean.getStatus() && SDKInit.getUser().getUid().equals(articalMessageBean.getSenderCode()),
                        BaseMsgBean.Status.RECEIVEING == articalMessageBean.getStatus() && ArticleBean.LinkType.HYBRID != articalMessageBean.getArticles().get(0).getLinkType(),
                        BaseMsgBean.Status.RECEIVEING == articalMessageBean.getStatus() && ArticleBean.LinkType.HYBRID != articalMessageBean.getArticles().get(0).getLinkType(), 0);
                dialog.setOnItemClickListener(chatMsgAdapter.getOnItemClickListener());
                return true;
            }
        });

        // Hides the spinner and stops its rotation.
        ivChatLoading.setVisibility(GONE);
        if (animation != null) {
            ivChatLoading.clearAnimation();
        }

        // The cover comes from the article's file id, with the article error icon shown if loading
        // fails.
        GlideUtil.getNetImage(MPImageLoader.imgUrl(articalBean.getFileID(), "1", "350-"), context, tvChatImage, R.mipmap.mp_im_artical_eror);
        setReadStatus(messageBean);
    }

    /**
     * Parses with a seconds-precision pattern and formats back with the same pattern.
     * parse(String) ignores text after the match, so a trailing millisecond part is dropped. A
     * ParseException yields an empty string.
     */
    private String dealTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatStr1 = "";
        try {
            formatStr1 = DateUtil.date2Str(sdf.parse(date), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatStr1;
    }

}
