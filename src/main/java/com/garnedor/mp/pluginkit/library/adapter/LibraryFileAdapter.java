/*
 * Shows a file list built from four parallel lists indexed by row position. The extension list
 * sets the row count and is what getItem returns; the other three hold names, file types and
 * sizes. Each row gets an icon picked from its file type, the name, and a size label formatted by
 * ComputationFileSize. The lists are fixed at construction and the adapter has no setter for them,
 * so any change a caller makes to them must keep all four in step.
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
import com.garnedor.mp.pluginkit.library.bean.LibraryFileBean;
import com.garnedor.mp.uicore.util.ComputationFileSize;

import java.util.List;

/**
 * <p>Description: 文件适配器</p>
 */
public class LibraryFileAdapter extends BaseAdapter {
    private Context context;
    /**
     * Its size alone is the row count, so the name, type and size lists need at least as many
     * entries for getView to read each position.
     */
    private List<String> filtList;//后缀名
    private List<String> fileName;//文件名的集合

    private List<LibraryFileBean.FileType> fileTypeList;//后缀类型的集合
    /**
     * Each value is unboxed with floatValue when shown, so every shown position needs a non-null
     * entry.
     */
    private List<Float> fileSize;//文件大小的集合

    public LibraryFileAdapter(Context context, List<String> filtList, List<String> fileName, List<LibraryFileBean.FileType> fileTypeList, List<Float> fileSize) {
        this.context = context;
        this.filtList = filtList;
        this.fileName = fileName;
        this.fileTypeList = fileTypeList;
        this.fileSize = fileSize;
    }

    @Override
    public int getCount() {
        if (filtList == null) {
            return 0;
        }
        return filtList.size();
    }

    @Override
    public Object getItem(int position) {
        return filtList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置控件文字和图标
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters written in the item layout
            // are not applied by this call.
            convertView = LayoutInflater.from(context).inflate(R.layout.plugin_item_library_file,null);
            holder.iv_zone_f = convertView.findViewById(R.id.iv_zone_f);
            holder.tv_zonef_name = convertView.findViewById(R.id.tv_zonef_name);
            holder.tv_file_size = convertView.findViewById(R.id.tv_file_size);
            convertView.setTag(holder);
        }


        // Types are compared by identity in a fixed order. Several share an icon: IMAGE, IMAGEFILE
        // and GIF use the image icon, VIDEO and VIDEOFILE use the video icon, and OTHERFILE uses
        // the generic one.
        if (LibraryFileBean.FileType.WORD == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
        } else if (LibraryFileBean.FileType.ZIP == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
        } else if (LibraryFileBean.FileType.VIDEO == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        } else if (LibraryFileBean.FileType.TEXTFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
        } else if (LibraryFileBean.FileType.PPT == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
        } else if (LibraryFileBean.FileType.PDF == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
        } else if (LibraryFileBean.FileType.IMAGEFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (LibraryFileBean.FileType.EXCEL == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
        } else if (LibraryFileBean.FileType.AUDIOFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
        } else if (LibraryFileBean.FileType.OTHERFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        }else if (LibraryFileBean.FileType.IMAGE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        }else if (LibraryFileBean.FileType.VIDEOFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        }else if (LibraryFileBean.FileType.GIF == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        }
        else {
            // Reached for any other type, including a null entry, since every == comparison above
            // is false for null.
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        }

        //设置文件名
        holder.tv_zonef_name.setText(fileName.get(position));
        //设置文件大小
        holder.tv_file_size.setText(ComputationFileSize.showFileSzie(fileSize.get(position).floatValue()));
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView iv_zone_f;
        TextView tv_zonef_name;
        TextView tv_file_size;
    }
}
