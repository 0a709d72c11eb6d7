/*
 * Lists folder entries for picking files. Each row's key is looked up in a name-to-path map:
 * folders get a folder icon and no check box, and files get an icon chosen from the extension, a
 * size label and a check box. Checked state is not stored in the adapter. When the context is a
 * FileSelectionListActivity, its path list decides which boxes start checked, and checking or
 * unchecking a box calls its addPath or removePath. upData swaps in the keys and the map together,
 * and a click listener, if one is set, also hears each check box click by position.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.library.activity.FileSelectionListActivity;
import com.garnedor.mp.uicore.callback.OnClickItemListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.calbetor.base.util.ToastUtil;

public class FileSelectionListAdapter extends BaseAdapter {
    private Context mContext;
    private OnClickItemListener onClickItemListener;

    public OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
    private List<String> items = null;
    /**
     * Maps each entry of items to its file system path; getView builds a File from the looked-up
     * path for every row it shows.
     */
    private Map<String,String> docmentInfo;
    
    public FileSelectionListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
    
    /**
     * Both collections are replaced together because getView reads them through the same key; the
     * references are kept, not copied.
     */
    public void upData(List<String> items,Map<String,String> docmentInfo){
        this.items = items;
        this.docmentInfo = docmentInfo;
        notifyDataSetChanged();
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.plugin_item_select_file, parent, false);
            holder.imaeView = view.findViewById(R.id.avaster);
            holder.name = view.findViewById(R.id.realname);
            holder.size = view.findViewById(R.id.content);
            holder.checkBox = view.findViewById(R.id.person_checkbox);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        final String item = items.get(position);
        String docPath = docmentInfo.get(item);
        final File file = new File(docPath);
        // Folders keep the item key as their label; for files the label is replaced below by the
        // file's own name.
        holder.name.setText(items.get(position));
        if (file.isDirectory()) {
            holder.imaeView.setImageResource(com.garnedor.mp.pluginkit.R.mipmap.mp_uicore_file_folder);
            holder.checkBox.setVisibility(View.GONE);
            holder.size.setText("");
        } else {
            holder.name.setText(file.getName());
            // Drops the listener bound when this recycled row showed another file, so the
            // setChecked calls below restore state without adding or removing that other file.
            holder.checkBox.setOnCheckedChangeListener(null);
            boolean hasPath = false;
            // Scans the activity's selected paths one by one against this file's absolute path;
            // with any other context every box starts unchecked.
            if(mContext instanceof FileSelectionListActivity) {
                List<String> paths = ((FileSelectionListActivity) mContext).getPaths();
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).equals(file.getAbsolutePath())) {
                        hasPath = true;
                        break;
                    }
                }
            }
            if (hasPath) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            final ViewHolder finalViewHolder = holder;
            String prefix = "";
            // The extension comes from the mapped path, not the label. For "/a/report.final.docx",
            // the last separator gives "report.final.docx" and the last dot gives "docx"; with no
            // dot the extension stays empty and only the generic icon is set.
            String fileName = docPath.substring(docPath.lastIndexOf(File.separator) + 1);
            int idx = fileName.lastIndexOf(".");
            if (idx >= 0) {
                prefix = fileName.substring(idx + 1);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.size.setText(showLongFileSzie(file.length()));
            // The generic icon is set first so a recycled row never keeps an earlier file's type
            // icon when no branch below matches.
            holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
            if (prefix != null) {
                // Matching is by substring and the first matching branch wins. So "docx" takes the
                // Word icon, "xlsx" matches on "xls", and any extension containing "rm", such as
                // "rmvb", takes the video icon.
                if (prefix.contains("doc")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
                } else if (prefix.contains("zip") || prefix.contains("rar") || prefix.contains("jar") || prefix.contains("cab")
                        || prefix.contains("iso") || prefix.contains("gz")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
                } else if (prefix.contains("avi") || prefix.contains("rmvb") || prefix.contains("rm") || prefix.contains("asf")
                        || prefix.contains("divx") || prefix.contains("mpg") || prefix.contains("mpeg") || prefix.contains("mpe")
                        || prefix.contains("wmv") || prefix.contains("mp4") || prefix.contains("mkv") || prefix.contains("vob")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
                } else if (prefix.contains("txt")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
                } else if (prefix.contains("ppt")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
                } else if (prefix.contains("pdf")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
                } else if (prefix.contains("bmp") || prefix.contains("pcx") || prefix.contains("png") || prefix.contains("jpeg")
                        || prefix.contains("gif")|| prefix.contains("tiff") || prefix.contains("jpg")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
                } else if (prefix.contains("xls") || prefix.contains("xlsx") || prefix.contains("xlsm")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
                } else if (prefix.contains("mp3") || prefix.contains("wav") || prefix.contains("cda") || prefix.contains("midi")
                        || prefix.contains("ogg") || prefix.contains("amr") || prefix.contains("aac") || prefix.contains("m4a")) {
                    holder.imaeView.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
                }
            }
            // Reports the click by row position in addition to the check-change handling below;
            // nothing is reported when no listener is set.
            holder.checkBox.setOnClickListener(v -> {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItemListener(position);
                }
            });
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if(mContext instanceof FileSelectionListActivity) {
                            FileSelectionListActivity activity = (FileSelectionListActivity) mContext;
                            // The limit is 200 * 1024 * 1024 = 209715200 bytes. A larger file
                            // shows a toast and is unchecked, and that setChecked(false) re-enters
                            // this listener with false, so removePath is also called for it.
                            if(file.length() > 200 * 1024 * 1024){
                                ToastUtil.showShortToast(activity,"单个文件不能超过200M");
                                finalViewHolder.checkBox.setChecked(false);
                                return;
                            }
                            // addPath's result decides the final state. When it returns false the
                            // box is set back to unchecked, which again runs the removePath
                            // branch.
                            if (activity.addPath(file)) {
                                finalViewHolder.checkBox.setChecked(true);
                            } else {
                                finalViewHolder.checkBox.setChecked(false);
                            }
                        }
                    } else {
                        if(mContext instanceof FileSelectionListActivity) {
                            FileSelectionListActivity activity = (FileSelectionListActivity) mContext;
                            activity.removePath(file);
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * 达到1M显示MB，否则显示KB
     */
    public String showLongFileSzie(Long filesize) {
        // Rounds half up to two decimals, but floatValue drops trailing zeros. So 1572864 bytes
        // gives "1.5MB", 1536 bytes gives "1.5KB", and zero or a negative size gives "0.00KB".
        if (filesize >= 1048576) {
            return new BigDecimal((float)filesize/(1024*1024)).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
        } else if (filesize > 0) {
            return new BigDecimal((float)filesize/1024).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        }else {
            return "0.00KB";
        }
    }

    class ViewHolder {
        ImageView imaeView;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }
}
