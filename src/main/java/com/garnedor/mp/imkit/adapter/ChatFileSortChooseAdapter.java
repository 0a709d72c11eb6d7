/*
 * Backs a list of files and folders from which the user picks files, rendering each row from a
 * display name that maps to a filesystem path. upData supplies the names and the name-to-path map
 * together. getView resolves each name to a File and shows folders without a checkbox, and files
 * with a size, a type icon and a checkbox. When the context is a ChatFileSortActivity, that
 * activity owns the selection: getView reads its getPaths list to set each checkbox, and checkbox
 * changes call its addPath and removePath. Checkbox taps are also reported by position to the
 * optional OnClickItemListener.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.ChatFileSortActivity;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.callback.OnClickItemListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatFileSortChooseAdapter extends BaseAdapter {

    /**
     * Row display names in list order; each must be a key of docmentInfo, since getView looks up
     * the path by name.
     */
    private List<String> items = null;
    /**
     * Maps each display name to the filesystem path that getView turns into a File.
     */
    private Map<String, String> docmentInfo;
    private Context mContext;

    private OnClickItemListener onClickItemListener;

    public OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public ChatFileSortChooseAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Both references are stored as given rather than copied, and are replaced together so names
     * and paths stay in step; the refresh rebuilds every row.
     */
    public void upData(List<String> items, Map<String, String> docmentInfo) {
        this.items = items;
        this.docmentInfo = docmentInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first upData call items is null, so the list shows no rows instead of
        // failing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the display name; the path has to be read from docmentInfo.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ViewHolder finalViewHolder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a row is first inflated.
        if (mView != null) {
            viewHolder = (ViewHolder) mView.getTag();
        } else {
            viewHolder = new ViewHolder();
            mView = LayoutInflater.from(mContext).inflate(R.layout.mp_im_item_file, parent, false);
            viewHolder.imaeView = mView.findViewById(R.id.avaster);
            viewHolder.name = mView.findViewById(R.id.realname);
            viewHolder.size = mView.findViewById(R.id.content);
            viewHolder.checkBox = mView.findViewById(R.id.person_checkbox);
            mView.setTag(viewHolder);

        }
        // A name missing from docmentInfo gives a null path, and new File(null) throws a
        // NullPointerException, so upData must supply a path for every name.
        String name = this.items.get(position);
        String path = this.docmentInfo.get(name);

        File file = new File(path);
        viewHolder.name.setText(name);
        // Folders clear the size text and hide the checkbox because a recycled row may still show
        // a file's values.
        if (file.isDirectory()) {
            viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_folder);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.size.setText("");
        } else {
            // For files the shown label becomes the last path segment, replacing the display name
            // set above; folders keep the display name.
            viewHolder.name.setText(file.getName());
            // The previous listener is removed first because the row may be recycled from another
            // file; otherwise the setChecked calls below would fire that listener and add or
            // remove the other file's path.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            boolean isCheck = false;

            // A file shows as checked when its absolute path equals an entry in the activity's
            // selected paths; with any other context nothing is checked.
            if (mContext instanceof ChatFileSortActivity) {
                ArrayList<String> paths = ((ChatFileSortActivity) mContext).getPaths();
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).equals(file.getAbsolutePath())) {
                        isCheck = true;
                        break;
                    }
                }
            }

            if (isCheck) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // The extension is the text after the last separator and last dot, lowercased: a path
            // ending in report.final.PDF gives pdf. With no dot kuo stays empty, matches no branch
            // and keeps the generic icon.
            String nameAll = path.substring(path.lastIndexOf(File.separator) + 1);
            String kuo = "";
            int index = nameAll.lastIndexOf(".");
            if (index >= 0) {
                kuo = nameAll.substring(index + 1).toLowerCase(Locale.ROOT);
            }
            // Shown again because a recycled folder row had hidden it.
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.size.setText(showLongFileSzie(file.length()));
            // The generic icon is set first, so an extension that no branch matches still replaces
            // a recycled row's old icon.
            viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_file_90x90);

            // Matching is on the lowercased extension and substring-based, and the first matching
            // branch wins, so order matters: "docx" hits "doc", and "tgz" hits "gz". Anything
            // unmatched keeps the generic file icon.
            if (kuo != null) {
                if (kuo.contains("doc")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
                } else if (kuo.contains("zip") || kuo.contains("rar") || kuo.contains("jar")
                        || kuo.contains("cab") || kuo.contains("iso") || kuo.contains("gz")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
                } else if (kuo.contains("avi") || kuo.contains("rmvb") || kuo.contains("rm")
                        || kuo.contains("asf") || kuo.contains("divx") || kuo.contains("mpg")
                        || kuo.contains("mpeg") || kuo.contains("mpe") || kuo.contains("wmv")
                        || kuo.contains("mp4") || kuo.contains("mkv") || kuo.contains("vob")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
                } else if (kuo.contains("txt")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
                } else if (kuo.contains("ppt")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
                } else if (kuo.contains("pdf")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
                } else if (kuo.contains("bmp") || kuo.contains("pcx") || kuo.contains("png")
                        || kuo.contains("jpeg") || kuo.contains("gif") || kuo.contains("tiff")
                        || kuo.contains("jpg")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
                } else if (kuo.contains("xls") || kuo.contains("xlsx") || kuo.contains("xlsm")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
                } else if (kuo.contains("mp3") || kuo.contains("wav") || kuo.contains("cda") || kuo.contains("midi")
                        || kuo.contains("ogg") || kuo.contains("amr") || kuo.contains("aac") || kuo.contains("m4a")) {
                    viewHolder.imaeView.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
                }
            }
            // A tap is reported only by position; the receiver has to look up the item itself.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItemListener(position);
                    }
                }
            });
            finalViewHolder = viewHolder;
            // Attached only after the initial checked state was set, so it reacts to later changes
            // and not to that setup.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (mContext instanceof ChatFileSortActivity) {
                            ChatFileSortActivity context = (ChatFileSortActivity) mContext;
                            // 209715200 is 200 × 1024 × 1024 bytes. A larger file is unchecked
                            // again with a toast, and that setChecked(false) re-enters this
                            // listener with isChecked false, so removePath is called for the file.
                            if (file.length() > 209715200) {
                                ToastUtil.showShortToast(context, "单个文件不能超过200M");
                                finalViewHolder.checkBox.setChecked(false);
                                return;
                            }
                            // addPath decides whether the file joins the selection. On true the
                            // box is already checked, so setChecked(true) fires nothing. On false
                            // the unchecking re-enters this listener and calls removePath.
                            boolean add = context.addPath(file);
                            if (add) {
                                finalViewHolder.checkBox.setChecked(true);
                            } else {
                                finalViewHolder.checkBox.setChecked(false);
                            }
                        }
                    } else {
                        if (mContext instanceof ChatFileSortActivity) {
                            ChatFileSortActivity context = (ChatFileSortActivity) mContext;
                            context.removePath(file);
                        }
                    }
                }
            });
        }

        return mView;

    }

    /**
     * Values of at least 1 MiB show in MB, 1 byte to 1 MiB - 1 show in KB, and zero or negative
     * show "0.00KB". Rounding is ROUND_HALF_UP. floatValue drops trailing zeros, so 1572864
     * gives "1.5MB" and 1536 gives "1.5KB".
     */
    public String showLongFileSzie(Long length) {
        // length is a Long that is unboxed here, so a null argument throws a NullPointerException.
        if (length >= 1024 * 1024) {
            float size = (float) length / (1024 * 1024);

            BigDecimal decimal = new BigDecimal(size);
            BigDecimal bigDecimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);

            return bigDecimal.floatValue() + "MB";
        } else if (length > 0) {
            float size = (float) length / 1024;
            BigDecimal decimal = new BigDecimal(size);
            BigDecimal bigDecimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.floatValue() + "KB";
        } else {
            return "0.00KB";
        }
    }

    /**
     * Views of one row, looked up once at inflation and kept in the row's tag.
     */
    class ViewHolder {
        ImageView imaeView;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }
}
