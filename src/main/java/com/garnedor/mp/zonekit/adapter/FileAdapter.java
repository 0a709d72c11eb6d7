/*
 * Shows a list of local files and folders where the user can pick files for the host screen.
 * upData supplies the display names and a map from each name to a path string. getView turns each
 * name into a File, then chooses a folder icon or a file icon by extension and shows the file
 * size. When the context is a ZoneFileManageActivity, each file's checkbox mirrors and edits that
 * activity's selection through getPaths, addPath and removePath. Until upData is called the list
 * has no rows.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.activity.ZoneFileManageActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stays null until upData runs, and getCount returns 0 in that state, so no row is bound
     * before data arrives.
     */
    private List<String> items = null;
    /**
     * Keyed by the display names in items, with path strings as values; getView needs an entry for
     * every listed name, because it wraps the value in a File.
     */
    private Map<String,String> docmentInfo;

    public FileAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list and the map, then redraws all rows, so the two arguments must describe the
     * same set of names.
     */
    public void upData(List<String> files, Map<String,String> docInfo) {
        items = files;
        docmentInfo = docInfo;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        if (items == null) {
            return 0;
        } else {
            return items.size();
        }

    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled row carries its ViewHolder in its tag; a new row is inflated and its four
        // child views cached once, so later binds skip the lookups.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.zone_list_item_localfile, parent, false);
            viewHolder.imaeView = (ImageView) view.findViewById(R.id.avaster);
            viewHolder.name = (TextView) view.findViewById(R.id.realname);
            viewHolder.size = (TextView) view.findViewById(R.id.content);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.person_checkbox);
            view.setTag(viewHolder);
        }
        final String fileName = items.get(position);
        String file = docmentInfo.get(fileName);
        final File f = new File(file);
        viewHolder.name.setText(fileName);
        // A directory gets the folder icon, a hidden checkbox and a blank size, and keeps the map
        // key as its label; a file is relabelled with File.getName.
        if (f.isDirectory()) {
            viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_folder);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.size.setText("");
        } else {
            viewHolder.name.setText(f.getName());
            // Clears the recycled row's listener first, since that listener is bound to another
            // file and setChecked below would otherwise call addPath or removePath for it.
            viewHolder.checkBox.setOnCheckedChangeListener(null);

            boolean isHaveSelectPath = false;
            // A file shows as checked only if its absolute path exactly equals one of the
            // activity's selected paths; with any other context it always starts unchecked.
            if (mContext instanceof ZoneFileManageActivity) {
                ArrayList<String> paths = ((ZoneFileManageActivity) mContext).getPaths();
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).equals(f.getAbsolutePath())) {
                        isHaveSelectPath = true;
                        break;
                    }
                }

            }

            if (isHaveSelectPath) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // Takes the text after the last separator, then after the last dot:
            // "/sdcard/a/report.v2.docx" gives "docx", and a name with no dot gives "".
            String filePath = file.substring(file.lastIndexOf(File.separator)+1);
            String fileType = "";
            int fileindex = filePath.lastIndexOf(".");
            if( fileindex >= 0){
                fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.size.setText(showLongFileSzie(f.length()));
            viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
            // Matching is by substring and the first branch that matches wins, so "docx" gets the
            // word icon, "xlsx" the excel icon and "pptx" the ppt icon; unmatched types keep the
            // generic file icon.
            if (fileType != null) {
                if (fileType.contains("doc")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
                } else if (fileType.contains("zip") || fileType.contains("rar") || fileType.contains("jar")
                        || fileType.contains("cab") || fileType.contains("iso") || fileType.contains("gz")) {
                    viewHolder.imaeView
                            .setImageResource(R.mipmap.mp_uicore_file_zip_90x90);

                } else if (fileType.contains("avi") || fileType.contains("rmvb") || fileType.contains("rm")
                        || fileType.contains("asf") || fileType.contains("divx") || fileType.contains("mpg")
                        || fileType.contains("mpeg") || fileType.contains("mpe") || fileType.contains("wmv")
                        || fileType.contains("mp4") || fileType.contains("mkv") || fileType.contains("vob")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_video_90x90);

                } else if (fileType.contains("txt")) {
                    viewHolder.imaeView
                            .setImageResource(R.mipmap.mp_uicore_file_text_90x90);

                } else if (fileType.contains("ppt")) {
                    viewHolder.imaeView
                            .setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);

                } else if (fileType.contains("pdf")) {
                    viewHolder.imaeView
                            .setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);

                } else if (fileType.contains("bmp") || fileType.contains("pcx") || fileType.contains("png")
                        || fileType.contains("jpeg") || fileType.contains("gif") || fileType.contains("tiff")
                        || fileType.contains("jpg")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_image_90x90);

                } else if (fileType.contains("xls") || fileType.contains("xlsx") || fileType.contains("xlsm")) {
                    viewHolder.imaeView
                            .setImageResource(R.mipmap.mp_uicore_file_excel_90x90);

                } else if (fileType.contains("mp3") || fileType.contains("wav") || fileType.contains("cda")
                        || fileType.contains("midi") || fileType.contains("ogg") || fileType.contains("amr")
                        || fileType.contains("aac") || fileType.contains("m4a")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);

                }
            }
            final ViewHolder finalViewHolder = viewHolder;
            // When the box is checked, addPath decides the outcome: if it returns false,
            // setChecked(false) fires this listener again with false, which calls removePath for
            // the same file.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (mContext instanceof ZoneFileManageActivity) {
                            boolean addPath = ((ZoneFileManageActivity) mContext).addPath(f);
                            if (addPath) {
                                finalViewHolder.checkBox.setChecked(true);
                            } else {
                                finalViewHolder.checkBox.setChecked(false);
                            }
                        }
                    } else {
                        if (mContext instanceof ZoneFileManageActivity) {
                            ((ZoneFileManageActivity) mContext).removePath(f);
                        }

                    }
                }
            });
        }
        return view;
    }

    /**
     * Sizes of 1048576 bytes or more are shown in MB, and positive smaller sizes in KB, both
     * rounded half-up to two places through float. For example, 1536 bytes gives "1.5KB", 2048
     * gives "2.0KB" and 1572864 gives "1.5MB"; zero or negative sizes give "0.00KB".
     */
    public String showLongFileSzie(Long size) {
        if (size >= 1024 * 1024) {
            float temp = (float) size / (1024 * 1024);
            return new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";

        } else if (size > 0) {

            float temp = (float) size / 1024;
            return new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        } else {
            return "0.00KB";
        }

    }

    /**
     * Caches the row's icon, name, size and checkbox views; it is stored as the row's tag.
     */
    class ViewHolder {
        ImageView imaeView;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

}
