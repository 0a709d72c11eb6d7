/*
 * Dialog that shows zone types as selectable chips in an AutoNewLineLayout and reports the tapped
 * position to an OnClickItemListener. The constructor inflates the layout once. setDate rebuilds
 * the chips; until it runs, the chip area stays empty. show, cancel and dismiss act only when the
 * context is an AppCompatActivity that is not finishing.
 */
package com.garnedor.mp.zonekit.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.sdk.zone.bean.ZoneTypeBean;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.customview.AutoNewLineLayout;
import com.garnedor.mp.zonekit.R;

import java.util.List;

public class ZoneSelectTypeDialog {
    private Context context;
    private Dialog mDialog;
    private AutoNewLineLayout autoNewLineLayout;
    private OnClickItemListener onClickItemListener;
    /**
     * Position of the chip drawn as selected; the default -1 matches no chip.
     */
    private int selectedPotion = -1;

    public ZoneSelectTypeDialog(Context context) {
        this.context = context;

        mDialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.zone_dialog_type_sort, null);
        autoNewLineLayout = contentView.findViewById(R.id.anl_tags);
        mDialog.setCancelable(true);
        mDialog.setContentView(contentView);

    }

    public void show() {

        // Any other context type, such as an application context, leaves the dialog unshown.
        if (!mDialog.isShowing()) {
            if (context != null) {
                if (context instanceof AppCompatActivity) {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        mDialog.show();
                    }
                }
            }

        }
    }

    /**
     * Position 0 is the fixed 全部 entry, and position i is typeBeans.get(i - 1). For [A, B] the
     * chips are 全部 (0), A (1) and B (2), and selectedPotion 2 marks B. A null or empty list clears
     * the layout and returns, leaving no chips at all, not even 全部.
     */
    public void setDate(List<ZoneTypeBean> typeBeans, OnClickItemListener onClickItemListener, int selectedPotion) {
        this.selectedPotion = selectedPotion;
        this.onClickItemListener = onClickItemListener;
        autoNewLineLayout.removeAllViews();
        if (typeBeans == null || typeBeans.size() < 1) {
            return;
        }
        for (int i = 0; i < typeBeans.size() + 1; i++) {
            if (i == 0) {
                autoNewLineLayout.addView(addItemView("全部", 0));
            } else {
                autoNewLineLayout.addView(addItemView(typeBeans.get(i - 1).getTypeName(), i));
            }
        }
    }


    private TextView addItemView(String value, int potion) {
        //新建一个适配器的控件
        View item = LayoutInflater.from(context).inflate(R.layout.zone_list_item_type_sort, autoNewLineLayout, false);
        TextView textView = item.findViewById(R.id.text_zone_sort);
        textView.setText(value);

        // Selection is fixed when the chip is built, so a new selectedPotion shows only after
        // setDate runs again.
        if (potion == selectedPotion) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is reported. No chip's selected state changes here, and the
                // dialog stays open unless the listener closes it.
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItemListener(potion);
                }
            }
        });
        return textView;
    }


    public void cancel() {
        if (mDialog.isShowing()) {
            if (context != null) {
                if (context instanceof AppCompatActivity) {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        mDialog.cancel();
                    }
                }
            }

        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            if (context != null) {
                if (context instanceof AppCompatActivity) {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
            }
        }
    }
}
