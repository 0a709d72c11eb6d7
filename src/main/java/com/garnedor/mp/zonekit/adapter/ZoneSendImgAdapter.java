/*
 * Feeds a RecyclerView grid of picked images and videos followed by one add tile, and shows each
 * cell's upload progress. onBindViewHolder picks each thumbnail source from the file's status,
 * loads it through Glide, and chooses one of three status overlays. setData takes an upload status
 * update, stores it in mFileBean, may mark files in the shared list as failed, and redraws the
 * matching cell. Clicks on any cell, including the add tile, go to the listener given through
 * setmOnImgClickListener, which has to be set before the first click arrives.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.uicore.util.AnimUtil;
import com.garnedor.mp.uicore.util.Glide.GlideRoundImage;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.util.ZoneUtil;

import java.util.ArrayList;
import java.util.List;

public class ZoneSendImgAdapter extends RecyclerView.Adapter<ZoneSendImgAdapter.MyViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied; setData changes the status of the beans in it directly.
     */
    private List<FileBean> mImgList;
    private OnImgClickListener mOnImgClickListener;
    /**
     * Latest status update passed to setData; null until the first call, and while null every cell
     * hides its overlays.
     */
    private FileBean mFileBean;
    /**
     * Position of the most recent bind; only read by the log messages below.
     */
    private int mCurrentI;

    public ZoneSendImgAdapter(Context context, ArrayList<FileBean> imgList) {
        this.context = context;
        this.mImgList = imgList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zone_list_item_img_grid, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        FileBean fileBean = null;

        mCurrentI = position;

        // Registered on every bind because holders are reused; the captured position lets the
        // listener tell file cells (below the list size) from the add tile (equal to it).
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnImgClickListener.onImgClick(position);
            }
        });

        // Reset first so a recycled holder that showed a video does not keep the badge on the add
        // tile.
        holder.video.setVisibility(View.GONE);
        // Example: three files give four items; positions 0 to 2 show files and position 3 shows
        // the add tile.
        if (position >= mImgList.size()) {
            // Cancels any Glide load still pending for this reused view so it cannot overwrite the
            // add icon.
            Glide.clear(holder.image);
            hideStatus(holder);
            if (position == 9) { //处理超过9张的情况
                // With nine files the item count is ten, so the add tile falls on position 9 and
                // is hidden, leaving at most nine visible cells.
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                //如果下标到了图片的集合的长度，说明要显示添加图片的按钮了
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.zone_send_zone_add_img));
            }
        } else {
            holder.image.setVisibility(View.VISIBLE);

            fileBean = mImgList.get(position);

            String imgUrl = "";
            if (fileBean != null) {
                // Settled files use the path ZoneUtil derives; failed, sending or just-uploaded
                // files show their local file path instead.
                if (fileBean.getFileStatus() != FileStatus.UPLOADFAILED && fileBean.getFileStatus() != FileStatus.STARTSEND && !fileBean.isUploadedJustNow()) {
                    imgUrl = ZoneUtil.getImgPath(fileBean);
                } else {
                    imgUrl = fileBean.getFilePath();
                }
                if (fileBean.getFileType() == FileBean.FileType.VIDEOFILE) {
                    holder.video.setVisibility(View.VISIBLE);
                } else {
                    holder.video.setVisibility(View.GONE);
                }
            } else {
                holder.video.setVisibility(View.GONE);
            }


            Glide.with(context).load(imgUrl)
                    .transform(new GlideRoundImage(context, 5))
                    .placeholder(R.drawable.zone_img_place_holder)            //图片加载出来前的显示的图片
                    .error(R.mipmap.mp_uicore_img_error)                  //加载失败时显示的图片
                    .skipMemoryCache(false)                      //使用Glide的内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.RESULT) //磁盘只缓存最终的图像
                    .into(holder.image);                       //图片显示在哪个控件上

            // Once setData has given a status update, the overlay follows this cell's own file,
            // using that update when its file ID matches. Before any update, or with any other
            // status, the overlays are hidden.
            FileStatus status = mFileBean != null && fileBean != null ? fileBean.getFileStatus() : null;
            if (mFileBean != null && fileBean != null && !TextUtils.isEmpty(mFileBean.getFileID())
                    && mFileBean.getFileID().equals(fileBean.getFileID())) {
                status = mFileBean.getFileStatus();
            }
            // Every branch sets all three overlays, since a reused holder may still show the
            // previous file's state.
            if (FileStatus.STARTSEND == status) {
                //开始上传
                setStartsend(holder);
            } else if (FileStatus.UPLOADSUCCESS == status) {
                //上传成功
                setUploadSuccess(holder);
            } else if (FileStatus.UPLOADFAILED == status) {
                //上传失败
                setUpLoadFail(holder);
            } else {
                hideStatus(holder);
            }

        }
    }

    /**
     * 总共有几个item，这儿决定的是加号
     */
    @Override
    public int getItemCount() {
        if (mImgList == null || mImgList.size() <= 0) {
            return 1;
        } else {
            //如果集合大小不为0,则将总条目的个数+1,用于显示加号的图片
            return mImgList.size() + 1;
        }

    }

    /**
     * Shows only the failure overlay and stops the spinner's rotation; its click listener only
     * logs.
     */
    private void setUpLoadFail(MyViewHolder holder) {
        holder.gp_load1.clearAnimation();
        holder.gp_load1.setVisibility(View.GONE);

        holder.gp_upload_success.setVisibility(View.GONE);

        holder.gp_load_fail.setVisibility(View.VISIBLE);

        Log.e("lala", "上传失败了哪几个" + mCurrentI);


        holder.gp_load_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("lala", "上传失败点击了" + mCurrentI);
            }
        });
    }

    /**
     * Clears all three overlays and any running rotation; used for the add tile and for files with
     * no matching status.
     */
    private void hideStatus(MyViewHolder holder) {
        holder.gp_load1.clearAnimation();
        holder.gp_load1.setVisibility(View.GONE);
        holder.gp_upload_success.setVisibility(View.GONE);
        holder.gp_load_fail.setVisibility(View.GONE);
    }

    /**
     * Also forces the thumbnail visible, then shows only the success overlay.
     */
    private void setUploadSuccess(MyViewHolder holder) {
        holder.image.setVisibility(View.VISIBLE);
        holder.gp_load1.clearAnimation();
        holder.gp_load1.setVisibility(View.GONE);
        holder.gp_load_fail.setVisibility(View.GONE);

        holder.gp_upload_success.setVisibility(View.VISIBLE);
        Log.e("lala", "上传成功到了第几个" + mCurrentI);

    }

    /**
     * Shows the spinner with a fresh rotation from AnimUtil; the other state methods clear it
     * again.
     */
    private void setStartsend(MyViewHolder holder) {
        holder.gp_load_fail.setVisibility(View.GONE);

        holder.gp_upload_success.setVisibility(View.GONE);

        holder.gp_load1.setVisibility(View.VISIBLE);
        Animation loadAnima = AnimUtil.getRotateAnimation(context);
        holder.gp_load1.setAnimation(loadAnima);

    }

    /**
     * Caches the five image views of zone_list_item_img_grid: thumbnail, spinner, success and
     * failure overlays, and video badge.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView gp_load1;
        public ImageView gp_upload_success;
        public ImageView gp_load_fail;
        public ImageView video;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_grida_image);
            gp_load1 = (ImageView) view.findViewById(R.id.gp_load1);
            gp_upload_success = (ImageView) view.findViewById(R.id.gp_upload_success);
            gp_load_fail = (ImageView) view.findViewById(R.id.gp_load_fail);
            video = (ImageView) view.findViewById(R.id.ima_video);


        }
    }

    //添加图片
    public interface OnImgClickListener {
        /**
         * Receives the adapter position of the clicked cell; a value equal to the list size means
         * the add tile.
         */
        void onImgClick(int position);
    }

    /**
     * fileBean must not be null, since its status is read on every pass. When it reports a
     * failure, each bean the loop reaches that has not succeeded is marked failed; the loop stops
     * after the bean with the same file ID, so beans after a match keep their status. Only that
     * matching cell is redrawn; with an empty file ID or no match none is, though every bean may
     * still be marked.
     */
    public void setData(FileBean fileBean) {

        this.mFileBean = fileBean;
        for (int i = 0; i < mImgList.size(); i++) {
            FileBean localBean = mImgList.get(i);

            if (fileBean.getFileStatus() == FileStatus.UPLOADFAILED) {
                if (localBean.getFileStatus() != FileStatus.UPLOADSUCCESS) {
                    localBean.setFileStatus(FileStatus.UPLOADFAILED);
                }
            }

            if (!TextUtils.isEmpty(mFileBean.getFileID()) && !TextUtils.isEmpty(mFileBean.getFileID())) {
                if (mFileBean.getFileID().equals(localBean.getFileID())) {
                    // Redrawing runs onBindViewHolder, which reads the stored mFileBean to pick
                    // the overlay.
                    notifyItemChanged(i);
                    break;
                }
            }

        }

    }

    public void setmOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.mOnImgClickListener = onImgClickListener;
    }

}
