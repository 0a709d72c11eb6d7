/*
 * Shows one article (push) chat message as a list of article rows under a single header, then
 * routes clicks on those rows by link type. holderView must run before loadInfo, because loadInfo
 * uses the list view that holderView looks up. On each bind, loadInfo removes both header views
 * and adds back only the one that matches the article count, so a reused view carries at most one
 * header. It also gives the list a fresh ChatArticleAdapter holding every article. Clicks open an
 * activity by class name, ask the hosting chat activity for public-platform data, or open a
 * WebActivity; long clicks build a message dialog only when the chat adapter allows it.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.activity.ChatHistoryActivity;
import com.garnedor.mp.imkit.adapter.ChatArticleAdapter;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.callback.OnLoadError;
import com.garnedor.mp.imkit.callback.OnLoadSuccess;
import com.garnedor.mp.imkit.customview.diaolg.MPMsgItemLongClickDialog;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.ArticleBean;
import com.garnedor.mp.sdk.im.bean.ArticleMsgBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.crossmodule.IGetPubPlatInfoService;
import com.garnedor.mp.uicore.customview.NoScrollListView;
import com.garnedor.mp.uicore.customview.RoundImageView;
import com.garnedor.mp.uicore.ui.web.WebActivity;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ArticleMsgView extends BaseMsgView {
    /**
     * List that holds the header and article rows; it stays null until holderView finds it, and
     * every later call depends on it.
     */
    private NoScrollListView listView;
    /**
     * Set only when the adapter passed to loadInfo is a ChatMsgAdapter; otherwise it keeps
     * whatever value an earlier bind left in it.
     */
    private ChatMsgAdapter chatMsgAdapter;

    /**
     * 单个推文头
     */
    private View singleHeadView;
    /**
     * 多个推文头
     */
    private View mutiHeadView;

    /**
     * 单个推文头的控件
     */
    private RoundImageView singleImage;
    private TextView singleTitle;
    private TextView singleSubTit;

    /**
     * 多个文章头的控件
     */
    private ImageView mutiImage;
    private TextView mutiTitle;

    /**
     * The stored context is used to inflate headers, show toasts and launch activities, and it is
     * cast to the host activity types when a row is clicked.
     */
    public ArticleMsgView(Context con, AttributeSet attrs) {
        super(con, attrs);
        this.context = con;
    }


    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        this.listView = findViewById(R.id.list_pubplat_article_item);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter msgAdapter, IMsgBean msgBean) {
        // Any other message type leaves the view exactly as it was.
        if (!(msgBean instanceof ArticleMsgBean)) {
            return;
        }
        adapter = msgAdapter;
        if (msgAdapter instanceof ChatMsgAdapter) {
            chatMsgAdapter = (ChatMsgAdapter) msgAdapter;
        }

        ArticleMsgBean articleMsgBean = (ArticleMsgBean) msgBean;
        final List<ArticleBean> articles = articleMsgBean.getArticles();
        // Only a non-null list with at least one article builds headers and rows; the else branch
        // empties the list.
        if (articles != null && articles.size() >= 1) {//如果articles为空就别别管了
            // Both headers are removed before one is added, so a view bound again with a different
            // article count does not end up with two headers.
            listView.removeHeaderView(singleHeadView);
            listView.removeHeaderView(mutiHeadView);
            if (articles.size() == 1) {
                // The single header is inflated once and then reused on later binds; attachToRoot
                // is false because addHeaderView attaches it further down.
                if (singleHeadView == null) {
                    singleHeadView = LayoutInflater.from(context).inflate(R.layout.mp_im_head_artical_only_item, listView, false);
                    singleTitle = singleHeadView.findViewById(R.id.tv_title_artical_only);
                    singleImage = singleHeadView.findViewById(R.id.iv_artical_only);
                    singleSubTit = singleHeadView.findViewById(R.id.tv_subtitle_artical_only);
                }
                ArticleBean articleBean = articles.get(0);
                singleTitle.setText(articleBean.getTitle());
                // With no file id the cover image is hidden and the header shows only the title
                // and subtitle.
                if (TextUtils.isEmpty(articleBean.getFileID())) {
                    singleImage.setVisibility(GONE);
                } else {
                    singleImage.setVisibility(VISIBLE);
                    // The theme string read from shared preferences picks only the placeholder
                    // banner: "blueTheme" gives the blue one, "redTheme" the red one, and an empty
                    // or unknown value falls back to orange.
                    String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
                    if (TextUtils.isEmpty(theme)) {
                        GlideUtil.getNetImage(MPImageLoader.imgUrl(articleBean.getFileID(), "0", ""),
                            context, singleImage, R.mipmap.mp_im_banner_orange);
                    } else {
                        switch (theme) {
                            case "orangeTheme":
                                GlideUtil.getNetImage(MPImageLoader.imgUrl(articleBean.getFileID(), "0", ""),
                                    context, singleImage, R.mipmap.mp_im_banner_orange);
                                break;
                            case "blueTheme":
                                GlideUtil.getNetImage(MPImageLoader.imgUrl(articleBean.getFileID(), "0", ""),
                                    context, singleImage, R.mipmap.mp_im_banner_blue);
                                break;
                            case "redTheme":
                                GlideUtil.getNetImage(MPImageLoader.imgUrl(articleBean.getFileID(), "0", ""),
                                    context, singleImage, R.mipmap.mp_im_banner_red);
                                break;
                            default:
                                GlideUtil.getNetImage(MPImageLoader.imgUrl(articleBean.getFileID(), "0", ""),
                                    context, singleImage, R.mipmap.mp_im_banner_orange);
                                break;

                        }
                    }
                }
                singleSubTit.setText(articleBean.getSubTitle());
                listView.addHeaderView(singleHeadView);
            } else {
                // With two or more articles the shared header shows the first article's cover and
                // title, and is inflated once and reused like the single header.
                if (mutiHeadView == null) {
                    mutiHeadView = LayoutInflater.from(context).inflate(R.layout.mp_im_head_artical_muti_item, listView, false);
                    mutiImage = mutiHeadView.findViewById(R.id.iv_artical_muti);
                    mutiTitle = mutiHeadView.findViewById(R.id.tv_title_artical_muti);
                }
                String fileId = articles.get(0).getFileID();
                // Unlike the single case, the image stays visible even when the first article has
                // no file id.
                mutiImage.setVisibility(VISIBLE);
                String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
                if (TextUtils.isEmpty(theme)) {
                    GlideUtil.getNetImage(MPImageLoader.imgUrl(fileId, "0", ""),
                        context, mutiImage, R.mipmap.mp_im_banner_orange);
                } else {
                    switch (theme) {
                        case "orangeTheme":
                            GlideUtil.getNetImage(MPImageLoader.imgUrl(fileId, "0", ""),
                                context, mutiImage, R.mipmap.mp_im_banner_orange);
                            break;
                        case "blueTheme":
                            GlideUtil.getNetImage(MPImageLoader.imgUrl(fileId, "0", ""),
                                context, mutiImage, R.mipmap.mp_im_banner_blue);
                            break;
                        case "redTheme":
                            GlideUtil.getNetImage(MPImageLoader.imgUrl(fileId, "0", ""),
                                context, mutiImage, R.mipmap.mp_im_banner_red);
                            break;
                        default:
                            GlideUtil.getNetImage(MPImageLoader.imgUrl(fileId, "0", ""),
                                context, mutiImage, R.mipmap.mp_im_banner_orange);
                            break;
                    }
                }
                mutiTitle.setText(articles.get(0).getTitle());
                listView.addHeaderView(mutiHeadView);
            }
            // Every bind builds a new adapter over the whole list, including the first article
            // that the header already shows.
            final ChatArticleAdapter adapter = new ChatArticleAdapter(context);
            adapter.setArticleBeanList(articles);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            //设置推文item点击监听
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // For NATIVE links the part of the URL before the first '#' is used as a full
                    // class name; for example "a.b.Foo#x" launches a.b.Foo with the article bid as
                    // the "bid" extra.
                    if (articles.get(position).getLinkType() != null && articles.get(position).getLinkType() == ArticleBean.LinkType.NATIVE) {
                        //点击链接方式为内部调转
                        try {
                            // A URL made only of '#' characters splits to an empty array and ends
                            // in the toast; a null URL throws, and the general catch below handles
                            // it.
                            String[] split = articles.get(position).getUrl().split("#");
                            if (split == null || split.length <= 0) {
                                //执行失败，请检查配置
                                ToastUtil.showShortToast(context, "执行失败，请检查配置");
                            } else {
                                Class<?> mClass = Class.forName(split[0]);
                                Intent intent = new Intent(context, mClass);
                                intent.putExtra("bid", articles.get(position).getBid());
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // When the class is not found, the same split is tried again, but
                            // first two known old class names are mapped to their plugin library
                            // classes; any other name fails a second time and shows the toast.
                            if (e instanceof ClassNotFoundException) {
                                try {
                                    String[] split = articles.get(position).getUrl().split("#");
                                    if (split == null || split.length <= 0) {
                                        //执行失败，请检查配置
                                        ToastUtil.showShortToast(context, "执行失败，请检查配置");
                                    } else {
                                        // Holds the first URL part unchanged unless one of the two
                                        // mapped names replaces it.
                                        String Url = split[0];
                                        switch (split[0]) {
                                            case "jxd.eim.activity.LibraryDetailActivity":
                                                Url = "com.garnedor.mp.pluginkit.library.activity.LibraryDetailActivity";
                                                break;
                                            case "jxd.eim.activity.ProductDetailActivity":
                                                Url = "com.garnedor.mp.pluginkit.library.activity.ProductDetailActivity";
                                                break;
                                        }
                                        Class<?> mClass = Class.forName(Url);
                                        Intent intent = new Intent(context, mClass);
                                        intent.putExtra("bid", articles.get(position).getBid());
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    ToastUtil.showShortToast(context, "执行失败，请检查配置");
                                }
                            } else {
                                e.printStackTrace();
                                ToastUtil.showShortToast(context, "执行失败，请检查配置");
                            }
                        }
                    } else if (articles.get(position).getLinkType() != null && articles.get(position).getLinkType() == ArticleBean.LinkType.HYBRID) {
                        //点击链接方式为外部跳转

                        OnLoadError onLoadError = new OnLoadError() {
                            @Override
                            public void onLoadError(Throwable e) {
                                // Shows the failure's message text directly as the toast.
                                ToastUtil.showShortToast(context, e.getMessage());

                            }
                        };
                        // The result is used only when it is a PubPlatBean; it is then passed,
                        // with the clicked article's bid and URL, to the service found through
                        // ARouter, and this happens only if the context is an MPBaseActivity.
                        OnLoadSuccess onLoadSuccess = new OnLoadSuccess() {
                            @Override
                            public void onLoadSuccess(Object object) {
                                if (object != null && object instanceof PubPlatBean) {
                                    PubPlatBean pubPlatBean = (PubPlatBean) object;
                                    IGetPubPlatInfoService iGetPubPlatInfoService = ARouter.getInstance().navigation(IGetPubPlatInfoService.class);
                                    if (iGetPubPlatInfoService != null) {
                                        if (context instanceof MPBaseActivity) {
                                            iGetPubPlatInfoService.onPubplatClick(pubPlatBean, (MPBaseActivity) context,
                                                articles.get(position).getBid(), articles.get(position).getUrl(), PubPlatBean.HOMEPAGE.APPLET);
                                        }
                                    }
                                } else {
                                    // A null result, or a result of any other type, shows a
                                    // configuration-error toast.
                                    ToastUtil.showShortToast(context, "菜单配置有误，请联系管理员");
                                }

                            }
                        };
                        // The lookup uses the message's receiver code and runs only inside
                        // ChatActivity or ChatHistoryActivity; in any other host a HYBRID click
                        // does nothing.
                        if (context != null && context instanceof ChatActivity) {
                            ((ChatActivity) context).getPubPlatBean(articleMsgBean.getReceiverCode(), true, onLoadSuccess, onLoadError);
                        } else if (context != null && context instanceof ChatHistoryActivity) {
                            ((ChatHistoryActivity) context).getPubPlatBean(articleMsgBean.getReceiverCode(), true, onLoadSuccess, onLoadError);
                        }

                    } else if (articles.get(position).getLinkType() != null && articles.get(position).getLinkType() == ArticleBean.LinkType.WEB) {
                        //点击链接方式为调转至webview
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", articles.get(position).getUrl() + (articles.get(position).getUrl() == null || !articles.get(position).getUrl().contains("?") ? "?" : "&") + "bid=" + articles.get(position).getBid());
                        intent.putExtra("title", articles.get(position).getTitle());
                        // When the article has no subtitle, the web page gets the message time,
                        // reformatted by dealTime, as its subtitle instead.
                        intent.putExtra("subTitle", TextUtils.isEmpty(articles.get(position).getSubTitle()) ? dealTime(articleMsgBean.getMsgTime()) : articles.get(position).getSubTitle());
                        if (!TextUtils.isEmpty(articles.get(position).getFileID())) {
                            // The image path is sent only when a file id exists, so the web page
                            // gets no "imgPath" extra otherwise.
                            intent.putExtra("imgPath", MPImageLoader.imgUrl(articles.get(position).getFileID(), "0", ""));
                        }
                        intent.putExtra("app", false);
                        context.startActivity(intent);
                    }

                }
            });

            // Long presses go through the chat adapter's own dialog flow and only when the adapter
            // reports that this is enabled.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    //长按事件
                    if (chatMsgAdapter != null && chatMsgAdapter.isShowlogClick()) {
                        MPMsgItemLongClickDialog dialog;
                        // The last two boolean flags are both true only when the message status is
                        // RECEIVEING and the pressed article is not HYBRID; a received WEB article
                        // turns both on, while a HYBRID one turns both off.
                        dialog = new MPMsgItemLongClickDialog(chatMsgAdapter.getContext(), articleMsgBean,
                            false, false, BaseMsgBean.Status.RECEIVEING == articleMsgBean.getStatus() && ArticleBean.LinkType.HYBRID != articleMsgBean.getArticles().get(position).getLinkType(),
                            BaseMsgBean.Status.RECEIVEING == articleMsgBean.getStatus() && ArticleBean.LinkType.HYBRID != articleMsgBean.getArticles().get(position).getLinkType(), position);
                        // Choices made in the dialog go to the chat adapter's item listener, so
                        // their handling lives outside this view.
                        dialog.setOnItemClickListener(chatMsgAdapter.getOnItemClickListener());
                    }

                    // Returning true in every case consumes the long press, so the row's normal
                    // click listener does not also fire.
                    return true;
                }
            });
        } else {
            // With no articles the headers are removed and an empty adapter is set, so a reused
            // view does not show the rows of an earlier message.
            listView.removeHeaderView(singleHeadView);
            listView.removeHeaderView(mutiHeadView);
            listView.setAdapter(new ChatArticleAdapter(context));
        }
    }

    /**
     * Parses the message time and formats it again with the same pattern; if parsing throws
     * ParseException, an empty subtitle is returned instead.
     */
    private String dealTime(String msgTime) {
        String s = "";
        // A new formatter is built on every call, so no formatter state is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = sdf.parse(msgTime);
            s = DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s;
    }
}
