/*
 * Backs a ListView of file rows, one row per position, from four parallel lists that share an
 * index. filtList decides how many rows there are. The file-type list picks each row's icon, the
 * name list fills the title, and the float size list (in KB) is turned into a size label by
 * showFileSizeByKB. Each row's views are looked up once, kept in a ViewHolder tag, and reused when
 * Android passes back a recycled row.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.zonekit.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 文件列表适配器
 *
 */

public class ZoneFileAdapter extends BaseAdapter {

    /**
     * Only this list sets the row count, so the three lists below must hold at least as many
     * entries as this one, or getView's get(position) calls fail.
     */
    private List<String> filtList;
    private List<String> fileName;
    private List<FileBean.FileType> fileTypeList;
    private List<Float> fileSize;
    private Context context;

    /**
     * The lists are stored as given, not copied, so changes the caller makes to them later show up
     * in the rows.
     */
    public ZoneFileAdapter(Context context, List<String> filtList,
                           List<String> fileName, List<FileBean.FileType> fileTypeList, List<Float> fileSize) {
        this.context = context;
        this.filtList = filtList;
        this.fileName = fileName;
        this.fileTypeList = fileTypeList;
        this.fileSize = fileSize;

    }

    @Override
    public int getCount() {
        // A null list is treated as an empty list.
        if (filtList == null) {
            return 0;
        }
        return filtList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the filtList entry at that position, not the file name shown in the row.
        return filtList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zone_list_item_zone_file, null);
            holder.iv_zone_f = convertView.findViewById(R.id.iv_zone_f);
            holder.tv_zonef_name = convertView.findViewById(R.id.tv_zonef_name);
            holder.tv_file_size = convertView.findViewById(R.id.tv_file_size);
            convertView.setTag(holder);
        }
        // IMAGEFILE, IMAGE and GIF share the image icon, and VIDEO and VIDEOFILE share the video
        // icon. OTHERFILE, a null type and any type not listed here all fall through to the
        // generic file icon.
        if (FileBean.FileType.WORD == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
        } else if (FileBean.FileType.ZIP == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
        } else if (FileBean.FileType.VIDEO == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        } else if (FileBean.FileType.TEXTFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
        } else if (FileBean.FileType.PPT == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
        } else if (FileBean.FileType.PDF == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
        } else if (FileBean.FileType.IMAGEFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (FileBean.FileType.EXCEL == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
        } else if (FileBean.FileType.AUDIOFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
        } else if (FileBean.FileType.OTHERFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        } else if (FileBean.FileType.IMAGE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (FileBean.FileType.VIDEOFILE == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        } else if (FileBean.FileType.GIF == fileTypeList.get(position)) {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else {
            holder.iv_zone_f.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        }
        holder.tv_zonef_name.setText(fileName.get(position));
        // The size is passed as a float in KB. For example, 2048 becomes "2.0MB".
        holder.tv_file_size.setText(showFileSizeByKB(fileSize.get(position)));
        return convertView;
    }

    // 单位KB
    public static String showFileSizeByKB(float size) {
        // From 1024 KB up, the value is shown in MB rounded half-up to two decimals. Because
        // floatValue() is concatenated, trailing zeros drop: 1536 gives 1536/1024 = 1.5, shown as
        // "1.5MB". Sizes above 0 and below 1024 stay in KB, so 512.456 gives "512.46KB". Zero and
        // negative sizes both give the fixed text "0.00KB".
        if (size >= 1024f) {
            return new BigDecimal(size / 1024f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
        } else if (size > 0f) {
            return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        } else {
            return "0.00KB";
        }
    }

    /**
     * Keeps the three child views of a row so that recycled rows skip their lookups.
     */
    private static class ViewHolder {
        ImageView iv_zone_f;
        TextView tv_zonef_name;
        TextView tv_file_size;
    }


}
