/*
 * Shows files and folders in a list through a BaseAdapter. upData supplies an ordered list of keys
 * and a map from each key to a file-system path. getView turns each row's key into a path and
 * builds a File from it. It then fills in the name, a size text and an icon chosen from the
 * extension. Row views are recycled through a ViewHolder kept as the view's tag. A listener set by
 * setOnClickItemListener gets the row position when a file row's delete icon is clicked, and that
 * icon is set to GONE on every bind.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.commonkit.R;
import com.garnedor.mp.uicore.callback.OnClickItemListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class MyFileAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 根据Item对应的键获取值
     */
    private Map<String, String> documentInfo;

    /**
     * 所有的Item的键
     */
    private List<String> items = null;
    /**
     * Receives the position of the file row whose delete icon was clicked; while it is null,
     * clicks do nothing.
     */
    private OnClickItemListener onClickItemListener;

    public MyFileAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the key list and the key-to-path map together, then refreshes the list. Every key
     * in items must map to a non-null path, because getView passes the mapped value straight to
     * the File constructor.
     */
    public void upData(List<String> items, Map<String, String> documentInfo) {
        this.items = items;
        this.documentInfo = documentInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first upData the list is null, so the adapter reports zero rows instead of
        // failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay tied to a file across upData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries the ViewHolder that was set as its tag when it was
        // inflated, so the findViewById lookups are skipped.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.settings_recycle_item_myfile, parent, false);
            holder.imaeView = (ImageView) convertView.findViewById(R.id.avaster);
            holder.name = (TextView) convertView.findViewById(R.id.realname);
            holder.size = (TextView) convertView.findViewById(R.id.content);
            holder.deleteMember = (ImageView) convertView.findViewById(R.id.ima_delete_member);
            convertView.setTag(holder);
        }

        // A row is resolved in two steps: position to key in items, then key to path in
        // documentInfo.
        String fp = items.get(position);
        //获取到Item对应的数据Object
        String path = documentInfo.get(fp);
        File file = new File(path);
        holder.name.setText(file.getName());
        // Folders show only the name. The size text is cleared because a recycled view may still
        // show a file size.
        if (file.isDirectory()) {
            holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_folder);
            holder.deleteMember.setVisibility(View.GONE);
            holder.size.setText("");
        } else {
            holder.deleteMember.setVisibility(View.GONE);
            // Clears any listener left by an earlier binding of this view before a new one that
            // captures this row's position is set below.
            holder.deleteMember.setOnClickListener(null);
            // The extension is the text after the last dot of the final path segment, so
            // /sdcard/a.tar.gz gives gz. A name with no dot gives an empty suffix and keeps the
            // generic file icon.
            String name = path.substring(path.lastIndexOf(File.separator) + 1);
            int index = name.lastIndexOf(".");
            String suffix = "";
            if (index >= 0) {
                suffix = name.substring(index + 1);
            }
            holder.size.setText(showLongFileSzie(file.length()) + "");
            // The generic icon is set first, so a recycled row does not keep the previous row's
            // type icon when no branch below matches.
            holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
            if (suffix != null) {
                // Matching uses contains and the first matching branch wins, so docx gets the Word
                // icon, pptx the PowerPoint icon and xlsx the Excel icon.
                if (suffix.contains("doc")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
                } else if (suffix.contains("zip") || suffix.contains("rar") || suffix.contains("jar") || suffix.contains("cab") || suffix.contains("iso") || suffix.contains("gz")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
                } else if (suffix.contains("avi") || suffix.contains("rmvb") || suffix.contains("rm") || suffix.contains("asf")
                        || suffix.contains("divx") || suffix.contains("mpg") || suffix.contains("mpeg") || suffix.contains("mpe") || suffix.contains("wmv") || suffix.contains("mp4") ||
                        suffix.contains("mkv") || suffix.contains("vob")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
                } else if (suffix.contains("txt")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
                } else if (suffix.contains("ppt")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
                } else if (suffix.contains("pdf")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
                } else if (suffix.contains("bmp") || suffix.contains("pcx") || suffix.contains("png") || suffix.contains("jpeg")
                        || suffix.contains("gif") || suffix.contains("tiff") || suffix.contains("jpg")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
                } else if (suffix.contains("xls") || suffix.contains("xlsx") || suffix.contains("xlsm")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
                } else if (suffix.contains("mp3") || suffix.contains("wav") || suffix.contains("cda") || suffix.contains("midi")
                        || suffix.contains("ogg") || suffix.contains("amr") || suffix.contains("aac")
                        || suffix.contains("m4a")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
                }
            }
            holder.deleteMember.setVisibility(View.GONE);
            // The handler captures the final position, so it reports the row as bound now, and it
            // calls back only when a listener is set.
            holder.deleteMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItemListener(position);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imaeView;
        TextView name;
        TextView size;
        ImageView deleteMember;
    }

    /**
     * Formats a byte count with binary units: 1048576 bytes or more become MB, 1024 or more become
     * KB, anything smaller stays in B. Values are rounded half-up to two decimals through
     * BigDecimal and printed as a float, so 1572864 gives 1.5MB, 1536 gives 1.5KB and 500 gives
     * 500B.
     */
    public String showLongFileSzie(Long size) {
        String fileSize = "";
        float tempsie = size / (float) 1048576;
        if (size >= 1048576) {
            BigDecimal b = new BigDecimal(tempsie);
            // Converting back to float drops trailing zeros, so exactly 1048576 bytes prints as
            // 1.0MB, not 1.00MB.
            float temp = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            fileSize = temp + "MB";
        } else if (size >= 1024) {
            tempsie = size / (float) 1024;
            BigDecimal b = new BigDecimal(tempsie);
            float temp = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            fileSize = temp + "KB";
        } else if (size < 1024) {
            fileSize = size + "B";
        } else {
            fileSize = "0KB";
        }
        return fileSize;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
