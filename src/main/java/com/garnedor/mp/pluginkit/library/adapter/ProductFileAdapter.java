/*
 * Lists files in an AdapterView, one row per position, showing an icon chosen by file type, the
 * file name and a formatted size. The data come as parallel lists indexed by the same position.
 * filtList sets the row count and the item value, while fileTypeList, fileName and fileSize supply
 * what is drawn. Those three lists must therefore be at least as long as filtList, or List.get
 * throws while binding. Each row is inflated once and then reused through a ViewHolder stored as
 * the view's tag.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.library.bean.ProductFileBean;
import com.garnedor.mp.uicore.util.ComputationFileSize;

import java.util.List;

public class ProductFileAdapter extends BaseAdapter {
    private Context context;//上下文
    /**
     * Drives getCount and getItem only; getView never draws its contents.
     */
    private List<String> filtList;
    private List<ProductFileBean.FileType> fileTypeList;
    private List<String> fileName;
    private List<Float> fileSize;

    public ProductFileAdapter(Context context, List<String> filtList, List<String> fileName, List<ProductFileBean.FileType> fileTypeList, List<Float> fileSize) {
        this.context = context;
        this.filtList = filtList;
        this.fileName = fileName;
        this.fileTypeList = fileTypeList;
        this.fileSize = fileSize;
    }


    @Override
    public int getCount() {
        // A null filtList gives no rows; the other lists are read only for rows that exist.
        return filtList == null ? 0 : filtList.size();
    }

    @Override
    public Object getItem(int i) {
        return filtList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.plugin_item_product_file, null);
            holder.iv_zone_f = (ImageView) convertView.findViewById(R.id.iv_zone_f);
            holder.tv_zonef_name = (TextView) convertView.findViewById(R.id.tv_zonef_name);
            holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
            convertView.setTag(holder);
        }

        // Compares the type at this position against each constant in turn. IMAGEFILE, IMAGE and
        // GIF share the image icon, and VIDEO and VIDEOFILE share the video icon. OTHERFILE, a
        // null entry or any unlisted type falls to the generic file icon.
        if (ProductFileBean.FileType.WORD == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
        } else if (ProductFileBean.FileType.ZIP == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
        } else if (ProductFileBean.FileType.VIDEO == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        } else if (ProductFileBean.FileType.TEXTFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
        } else if (ProductFileBean.FileType.PPT == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
        } else if (ProductFileBean.FileType.PDF == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
        } else if (ProductFileBean.FileType.IMAGEFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (ProductFileBean.FileType.EXCEL == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
        } else if (ProductFileBean.FileType.AUDIOFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
        } else if (ProductFileBean.FileType.OTHERFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        } else if (ProductFileBean.FileType.IMAGE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (ProductFileBean.FileType.VIDEOFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        } else if (ProductFileBean.FileType.GIF == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        }

        // Name and size are read at the same position as the type, which keeps the parallel lists
        // aligned.
        holder.tv_zonef_name.setText(fileName.get(position));


        // Entries in fileSize must be non-null, because the Float is unboxed before
        // ComputationFileSize formats it into display text.
        holder.tv_file_size.setText(ComputationFileSize.showFileSzie(fileSize.get(position).floatValue()));

        return convertView;
    }

    /**
     * Caches the row's three views so a rebind skips findViewById.
     */
    private static class ViewHolder {
        ImageView iv_zone_f;
        TextView tv_zonef_name;
        TextView tv_file_size;
    }
}
