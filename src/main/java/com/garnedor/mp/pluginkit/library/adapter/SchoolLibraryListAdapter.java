/*
 * Binds library posts into list rows, each showing a title, an expandable body, image thumbnails,
 * an inline attachment list, an update date and praise, comment and download counters. getView
 * reuses a ViewHolder per row and switches the body between article-link mode and plain-text mode.
 * It hands media to handleImgAndFile, which splits files into images and other attachments and
 * wires their click targets. The row buttons' listener looks the post up by position at click
 * time, then opens detail, link or contact screens or posts a praise request; a successful request
 * updates the bean and redraws the list. The long-press and comment-delete dialogs are each
 * created once and reused, and their item listener is replaced on every request.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.customview.DispatchListView;
import com.garnedor.mp.pluginkit.customview.MultiImageView;
import com.garnedor.mp.pluginkit.customview.circle.SpannableClickable;
import com.garnedor.mp.pluginkit.library.activity.FileDownActivity;
import com.garnedor.mp.pluginkit.library.activity.LibraryDetailActivity;
import com.garnedor.mp.pluginkit.library.activity.LibraryImgActivity;
import com.garnedor.mp.pluginkit.library.bean.LibraryBean;
import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.pluginkit.library.bean.LibraryFileBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.callback.OnRefreshData;
import com.garnedor.mp.uicore.customview.ExpandTextView;
import com.garnedor.mp.uicore.customview.NoScrollListView;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolLibraryListAdapter extends BaseAdapter {
    private List<LibraryBean> datas;
    private Context mContext;
    // 文件列表
    private List<LibraryFileBean> fileBeanList = new ArrayList<>();
    private String mTypeId;
    private DispatchListView mBindListView;
    private String mCurrentMsgId;
    /**
     * The current user's uid, sent with praise and delete-comment requests.
     */
    private String mUserId;
    private OnRefreshData onRefreshData = null;

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    public List<LibraryBean> getDatas() {
        return datas;
    }

    /**
     * Stores the given list reference as is and redraws; null is allowed, since getCount then
     * reports zero.
     */
    public void setDatas(List<LibraryBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public SchoolLibraryListAdapter(Context context, List<LibraryBean> datas, String typeId) {
        mContext = context;
        this.datas = datas;
        mTypeId = typeId;
        // The user id is captured once here, so a user switch after construction is not reflected
        // in later requests.
        mUserId = SDKInit.getUser().getUid();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be bound before data arrives.
        if (datas == null) {
            return 0;
        } else {
            return datas.size();

        }
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this and getView assume datas is non-null and position is in range.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        final LibraryBean schoolLibraryBean = datas.get(position);
        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_item_library_list, null);
            vh = new ViewHolder();
            vh.name = convertView.findViewById(R.id.tv_name);

            vh.tv_content = convertView.findViewById(R.id.etv_content);
            vh.miv_content = convertView.findViewById(R.id.miv_content);
            vh.tv_time = convertView.findViewById(R.id.tv_time);

            vh.lv_file = convertView.findViewById(R.id.lv_file);
            vh.downLoadNum = (TextView) convertView.findViewById(R.id.text_library_download);
            vh.commentImg = (ImageView) convertView.findViewById(R.id.ima_library_comment);
            vh.downImage = (ImageView) convertView.findViewById(R.id.ima_library_down);
            vh.commentNum = (TextView) convertView.findViewById(R.id.text_library_comment);
            vh.praiseImg = (ImageView) convertView.findViewById(R.id.ima_library_praise);
            vh.praiseNum = (TextView) convertView.findViewById(R.id.text_library_praise);
            vh.artical = (ImageView) convertView.findViewById(R.id.ima_zone_artical);
            vh.linearLayout = (LinearLayout) convertView.findViewById(R.id.lin_zone_title);
            vh.imgBeanList = new ArrayList<>();

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        //当文章时，超链接
        if (schoolLibraryBean.getLibraryType() == LibraryBean.LEARNTYPE.ARTICLE) {
            // Article posts render as a non-expanding, tappable link block with an icon, grey
            // background and padding; MyOnClickListener routes the tap by view id to the link
            // page.
            vh.tv_content.setScal(false);
            vh.artical.setVisibility(View.VISIBLE);

            vh.linearLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
            vh.tv_content.setOnClickListener(new MyOnClickListener(position));
            vh.tv_content.setPadding(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));

            //本文链接长按动态
            vh.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog is shared with the plain-text branch, so its single label is
                    // reset here, and the resolved link URL, not the body, becomes the clipboard
                    // text.
                    ListDialog listDialog = getLongClickDialog(getZoneDetailUrl(schoolLibraryBean));

                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add("复制链接");
                    listDialog.setData(arrayList);
                    listDialog.show();
                    return true;
                }
            });

        } else {
            // Every attribute set in the article branch is undone here, because a recycled row may
            // have shown an article before.
            vh.tv_content.setScal(true);
            vh.linearLayout.setBackgroundColor(Color.WHITE);
            vh.artical.setVisibility(View.GONE);
            vh.tv_content.setClickable(false);
            vh.tv_content.setOnClickListener(null);
            vh.tv_content.setPadding(0, 0, 0, 0);


            //本文长按复制
            vh.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Plain posts copy the raw body text; an empty body still gets a handler, but
                    // the view is hidden further down.
                    ListDialog listDialog = getLongClickDialog(schoolLibraryBean.getBody());

                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add("复制");
                    listDialog.setData(arrayList);
                    listDialog.show();
                    return true;
                }
            });

        }

        //获取图片视频文件
        vh.imgBeanList = handleImgAndFile(schoolLibraryBean, vh);

        vh.name.setText(schoolLibraryBean.getMsgTitle());

        // Only the icon reflects the praise state; a tap on it sends the opposite value through
        // toPraise.
        if (schoolLibraryBean.isPraise()) {
            vh.praiseImg.setImageResource(R.mipmap.plugin_library_detail_praise);
        } else {
            vh.praiseImg.setImageResource(R.mipmap.plugin_library_detail_unpraise);
        }
        // The empty-string prefix turns the int counters into text; passing an int directly to
        // setText would be read as a string resource id.
        vh.praiseNum.setText("" + schoolLibraryBean.getPraiseNum());
        vh.commentNum.setText("" + schoolLibraryBean.getCommentNum());
        vh.downLoadNum.setText("" + schoolLibraryBean.getDownloadNum());
        vh.praiseImg.setOnClickListener(new MyOnClickListener(position));
        vh.commentImg.setOnClickListener(new MyOnClickListener(position));
        vh.downImage.setOnClickListener(new MyOnClickListener(position));

        // A null body fails the second check and an empty one the first; both cases hide the whole
        // content block and the body.
        if (!"".equals(schoolLibraryBean.getBody()) && schoolLibraryBean.getBody() != null) {
            vh.tv_content.setTextSize(15);
            vh.tv_content.setTextPlusColor(mContext.getResources().getColor(R.color.plugin_praise_library));
            vh.tv_content.setTextColor(mContext.getResources().getColor(R.color.library_sort_sum));
            vh.tv_content.setText(schoolLibraryBean.getBody());
            vh.tv_content.setVisibility(View.VISIBLE);
            vh.linearLayout.setVisibility(View.VISIBLE);
        } else {
            vh.linearLayout.setVisibility(View.GONE);
            vh.tv_content.setVisibility(View.GONE);
        }

        // Cleared first so a recycled row never keeps an older date when parsing fails.
        vh.tv_time.setText("");
        String zoneSendTime = schoolLibraryBean.getMsgTime();

        try {
            // Parses the full timestamp and reformats only its date part; a null or differently
            // formatted value throws, is caught, and leaves the label empty.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(zoneSendTime);
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            vh.tv_time.setText("更新时间:" + simpleDateFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Cached child views of one row; imgBeanList is overwritten on every bind with the images of
     * the current post.
     */
    private static class ViewHolder {
        TextView name;
        ExpandTextView tv_content;
        TextView tv_time;
        TextView topImg;
        MultiImageView miv_content;
        NoScrollListView lv_file;
        TextView tv_file_name;
        ImageView iv_file;
        TextView downLoadNum;
        ImageView commentImg;
        ImageView praiseImg;
        TextView commentNum;
        TextView praiseNum;
        ImageView downImage;
        List<LibraryFileBean> imgBeanList;
        //文章图片
        ImageView artical;
        LinearLayout linearLayout;
    }

    /**
     * @param imgList 图片的全部大图url
     * @param imgIds  图片的ids
     */
    class MyOnItemClickListener implements MultiImageView.OnItemClickListener {
        private ArrayList<String> imgList;
        private ArrayList<LibraryFileBean> imgIds;

        /**
         * imgList holds display URLs and imgIds the image beans, both in thumbnail order, so the
         * clicked position indexes both.
         */
        public MyOnItemClickListener(ArrayList<String> imgList
                , ArrayList<LibraryFileBean> imgIds) {
            this.imgList = imgList;
            this.imgIds = imgIds;
        }

        //点进图片去下载
        @Override
        public void onItemClick(View view, int position) {
            Log.e("wz", "onitemclick  图片");
            // Ids go straight into the intent, while the URL list travels inside a nested bundle
            // under "bundle", so the receiving screen must read them from those two places.
            Intent intent = new Intent(mContext, LibraryImgActivity.class);
            intent.putExtra("imgIds", imgIds);
            intent.putExtra("position", position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgList", imgList);
            intent.putExtra("bundle", bundle);
            mContext.startActivity(intent);
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        private int mPosition;

        /**
         * Only the position is stored and the bean is fetched on click, so the listener acts on
         * whatever item sits at that position after setDatas.
         */
        public MyOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            final LibraryBean zoneBean = datas.get(mPosition);
            int i = v.getId();
            // One listener class serves the body, praise, comment and download views, and the view
            // id picks the action.
            if (i == R.id.etv_content) {
                //跳转到超链接
                String detailUrl = getZoneDetailUrl(zoneBean);
                // getZoneDetailUrl returns "" for a missing URL, which shows an error toast
                // instead of navigating.
                if (!TextUtils.isEmpty(detailUrl)) {
                    ARouter.getInstance()
                            .build("/zone/zoneoutchainactivity")
                            .withString("url", detailUrl)
                            .withString("title", zoneBean.getMsgTitle())
                            .withString("subTitle", zoneBean.getMsgTime())
                            .navigation();

                } else {
                    ToastUtil.showShortToast(mContext, "数据有误");
                }

            } else if (i == R.id.ima_library_praise) {
                //根据接口返回的情况加上或减一
                if (zoneBean.isPraise()) {
                    // The request asks for the opposite of the current state; the bean only
                    // changes once the server confirms.
                    toPraise(false, zoneBean);
                } else {
                    toPraise(true, zoneBean);
                }

            } else if (i == R.id.ima_library_comment) {
                Intent intent = new Intent(mContext, LibraryDetailActivity.class);
                intent.putExtra("bid", zoneBean.getMsgID());
                mContext.startActivity(intent);

            } else if (i == R.id.ima_library_down) {
                // The download icon opens the same detail screen as the comment icon, keyed by the
                // post's message id.
                Intent intent = new Intent(mContext, LibraryDetailActivity.class);
                intent.putExtra("bid", zoneBean.getMsgID());
                mContext.startActivity(intent);

            }
        }
    }


    /**
     * Lazily built copy dialog shared by all rows; see getLongClickDialog.
     */
    private ListDialog LongClickDialog = null;

    /**
     * Wraps replyName in a coloured clickable span covering the whole string; tapping it routes to
     * the contact page with the name as title and conversationCode as the user id.
     */
    @NonNull
    private SpannableString setClickableSpan(final String replyName, final String conversationCode) {
        final SpannableString clickNameSpan = new SpannableString(replyName);
        clickNameSpan.setSpan(new SpannableClickable(SDKInit.getContext().getResources().getColor(R.color.plugin_praise_zone)) {

            //用户名点击事件
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", replyName);
                bundle.putString("userID", conversationCode);
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .with(bundle)
                        .navigation();
            }
        }, 0, clickNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return clickNameSpan;
    }

    @NonNull
    private ArrayList<LibraryFileBean> handleImgAndFile(LibraryBean zoneBean, ViewHolder vh) {
        // The attachment lists below are all appended in the same loop iteration, so index i in
        // each refers to the same non-image file, and the item-click handler can read them all by
        // position.
        List<LibraryFileBean> fileList = zoneBean.getFileList();
        //获取普通图片
        ArrayList<String> imgUrlList = new ArrayList<>();
        ArrayList<LibraryFileBean> img = new ArrayList<>();

        //获取文件
        List<String> filePathList = new ArrayList<>();
        List<String> fileNameList = new ArrayList<>();
        List<LibraryFileBean.FileType> fileTypeList = new ArrayList<>();
        List<Float> fileSizes = new ArrayList<>();

        List<String> fileIds = new ArrayList<>();
        ArrayList<String> fileAcceccIds = new ArrayList<>();
        List<String> fileUrl = new ArrayList<>();


        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {

                LibraryFileBean libraryFileBean = fileList.get(i);

                //区分是否为图片文件
                if (LibraryFileBean.FileType.IMAGEFILE == libraryFileBean.getFileType()) {
                    // Wider-than-tall images request the "350-" size argument and all others,
                    // square ones included, request "-350"; for example 800x600 takes the first
                    // branch and 600x600 the second.
                    if (libraryFileBean.getWidth() > libraryFileBean.getHeight()) {
                        imgUrlList.add(MPImageLoader.imgUrl(libraryFileBean.getFileID(), "1", "350-"));
                    } else {
                        imgUrlList.add(MPImageLoader.imgUrl(libraryFileBean.getFileID(), "1", "-350"));
                    }
                    img.add(libraryFileBean);
                    fileAcceccIds.add(libraryFileBean.getFileID());
                } else {
                    // The download URL is the configured file server URL followed by the file id
                    // and a trailing slash.
                    String downloadPath = SDKInit.getSDKOptions().fileServerUrl + libraryFileBean.getFileID() + "/";

                    filePathList.add(libraryFileBean.getFilePath());
                    fileNameList.add(libraryFileBean.getFileName());
                    fileTypeList.add(libraryFileBean.getFileType());
                    fileBeanList.add(libraryFileBean);
                    fileSizes.add(libraryFileBean.getFileSize());
                    fileIds.add(libraryFileBean.getFileID());
                    fileUrl.add(downloadPath);
                }

            }
        }


        if (imgUrlList.size() > 0) {
            // Caps the thumbnail area at the screen width minus 20dp.
            vh.miv_content.setMAX_WIDTH(DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 20));//图片预览最大值
            vh.miv_content.setVisibility(View.VISIBLE);
            // The view is fed the image beans, not the URL strings; the URLs are only used by the
            // click listener for the full-size viewer.
            vh.miv_content.setList(null, img
                    , null, MultiImageView.LIBRARYTYPE);
        } else {
            vh.miv_content.setVisibility(View.GONE);
        }
        // Replaced on every bind, so a recycled row never keeps the previous post's images in its
        // click handler.
        vh.miv_content.setOnItemClickListener(new MyOnItemClickListener(imgUrlList, img));


        if (filePathList.size() > 0) {

            vh.lv_file.setVisibility(View.VISIBLE);

            // A new adapter is created on every bind, since the attachment lists are rebuilt each
            // time.
            LibraryFileAdapter fileAdapter = new LibraryFileAdapter(mContext, filePathList, fileNameList, fileTypeList, fileSizes);
            vh.lv_file.setAdapter(fileAdapter);
            // The file list sits inside a list row, so its height is fixed to the sum of its
            // children to show every attachment at once.
            setListViewHeightBasedOnChildren(vh.lv_file);

            vh.lv_file.setOnItemClickListener((parent, view, position, id) -> {
                Intent intent = new Intent(mContext, FileDownActivity.class);
                // The file type travels as its ordinal, so the receiving screen must map it back
                // using the same FileType order.
                intent.putExtra("fileType", fileTypeList.get(position).ordinal());
                intent.putExtra("filePath", filePathList.get(position));
                intent.putExtra("fileName", fileNameList.get(position));
                intent.putExtra("fileID", fileIds.get(position));
                intent.putExtra("fileLoadUrl", fileUrl.get(position));
                intent.putExtra("fileSize", fileSizes.get(position));
                intent.putExtra("isLibrary", true);
                intent.putExtra("bid", zoneBean.getMsgID());
                intent.putExtra("zoneSendercode", zoneBean.getSenderCode());
                mContext.startActivity(intent);

            });
        } else {
            vh.lv_file.setVisibility(View.GONE);
        }

        // getView stores the returned image list in the holder.
        return img;
    }


    private void toPraise(boolean praise, LibraryBean zoneBean) {
        // Parameters are positional: message id, user id, then "1" to praise or "0" to withdraw.
        Request request = new Request(mContext);

        request.setBusinessID("J_W_0004");
        List<String> params = new ArrayList<>();
        params.add(zoneBean.getMsgID());
        params.add(mUserId);
        params.add(praise ? "1" : "0");
        request.setParams(params);

        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean data) {
                // A false result leaves the bean's state and count unchanged.
                if (data) {
                    zoneBean.setPraise(praise);
                    if (praise) {
                        // Counters are clamped: praising from a negative count yields 1 (for
                        // example -2 becomes 1), and withdrawing from 0 stays at 0 instead of
                        // going to -1.
                        int num = zoneBean.getPraiseNum() >= 0 ? zoneBean.getPraiseNum() + 1 : 1;
                        zoneBean.setPraiseNum(num);

                    } else {
                        int num = zoneBean.getPraiseNum() < 1 ? 0 : zoneBean.getPraiseNum() - 1;
                        zoneBean.setPraiseNum(num);
                    }
                    // Redraws all rows so the icon and count show the updated bean.
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(mContext, praise ? "" : "取消点赞失败请重试");
                }
            }

            // Network errors are ignored, so the icon keeps its previous state.
            @Override
            public void onError(Exception e) {


            }
        });
    }

    /**
     * Returns a new list holding only the non-image entries in their original order; fileList must
     * be non-null.
     */
    private List<LibraryFileBean> getFileListFromAll(List<LibraryFileBean> fileList) {
        List<LibraryFileBean> files = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            LibraryFileBean libraryFileBean = fileList.get(i);
            if (LibraryFileBean.FileType.IMAGEFILE != libraryFileBean.getFileType()) {
                files.add(libraryFileBean);
            }
        }
        return files;
    }

    private ListDialog listDialog = null;

    /**
     * The dialog is built once with a single delete entry, but its click listener is replaced on
     * each call, so it deletes the comment passed most recently.
     */
    public ListDialog getListDialog(LibraryCommentAdapter commentAdapter, LibraryCommentBean commentBeen) {
        if (listDialog == null) {
            listDialog = new ListDialog(mContext);
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("删除");
            listDialog.setData(arrayList);
        }

        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    deleteComment(commentAdapter, commentBeen);
                    listDialog.dismiss();

                }
            }
        });

        return listDialog;
    }

    private void deleteComment(LibraryCommentAdapter commentAdapter, LibraryCommentBean commentBeen) {
        Request request = new Request(mContext);
        // Parameters are the comment id, then the current user id.
        request.setBusinessID("J_W_0006");

        List<String> params = new ArrayList<>();
        params.add(commentBeen.getCommentId());
        params.add(mUserId);
        request.setParams(params);

        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    // The comment is removed from the comment adapter's own list by equality, then
                    // this adapter is notified, which rebinds the visible rows.
                    commentAdapter.getCommentBeen().remove(commentBeen);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(mContext, "删除评论失败请重试");
                }

            }

            @Override
            public void onError(Exception e) {
            }

        });

    }

    /**
     * @param str 需要复制的str
     */
    private ListDialog getLongClickDialog(final String str) {
        // Created on first use with one copy entry; callers overwrite that entry through setData
        // before showing.
        if (LongClickDialog == null) {
            LongClickDialog = new ListDialog(mContext);
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("复制");
            LongClickDialog.setData(arrayList);
        }

        // The listener is replaced on each call, so str is the text from the latest long-press,
        // not the first.
        LongClickDialog.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                // Uses the android.content.ClipboardManager setText, which stores plain text.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 讲text存入剪贴板中，进行复制操作
                cm.setText(str);
                LongClickDialog.dismiss();
            }

        });

        return LongClickDialog;
    }

    /**
     * 获取链接
     */
    private String getZoneDetailUrl(LibraryBean zoneBean) {
        //超链接形式则跳转webview
        String url = zoneBean.getUrl();
        // Null or empty yields ""; a value starting with "http" (which includes "https") is
        // returned unchanged, and "/news/1" becomes webUrl + "/news/1".
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            if (url.startsWith("http")) {
                return url;
            } else {
                return SDKInit.getSDKOptions().webUrl + url;
            }
        }
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Does nothing without a view or adapter; otherwise it measures every item and sums the
        // heights.
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItemView = listAdapter.getView(i, null, listView);//listAdapter.getView方法用来设置列表中的每一个Item的内容
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height
            // rather than one bounded by the list.
            listItemView.measure(0, 0); // 计算子项View的尺寸
            totalHeight += listItemView.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of items; for example, three rows of 40px with a 2px
        // divider give 120 + 2*2 = 124px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


}
