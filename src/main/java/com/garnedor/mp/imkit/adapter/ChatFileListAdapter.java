/*
 * Binds message rows in a chat's file list, showing a type icon, the file name and a details line
 * with date, sender and size. Every row is first reset to the generic icon and empty texts,
 * because recycled rows would otherwise keep an earlier file's content. Only FILETYPE messages
 * with a positive size are then filled in. The details line colours the sender name using
 * character offsets that depend on how much of the date is kept.
 */
package com.garnedor.mp.imkit.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description：    文件列表适配器
 */
public class ChatFileListAdapter extends BaseQuickAdapter<BaseMsgBean, BaseViewHolder> {


    public ChatFileListAdapter() {
        super(R.layout.mp_im_list_item_chat_file);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseMsgBean item) {
        // Rows that are not files, or files with size 0 or less, keep the generic icon and empty text set here.
        FileMsgBean fileMsgBean = new FileMsgBean();
        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_file_90x90);
        helper.setText(R.id.tv_describe_file, "");
        helper.setText(R.id.tv_file_details, "");
        if (item.getMsgType().equals(BaseMsgBean.MsgType.FILETYPE)) {
            //文件Bean
            fileMsgBean = (FileMsgBean) item;
            if (fileMsgBean.getFileSize() > 0) {
                String fileSize = showFileSzie(fileMsgBean.getFileSize());
                // Icons are chosen by the enum constant's ordinal, so reordering FileMsgBean's
                // file type constants changes the icons. A null type maps to -1 and falls through
                // to the generic icon.
                switch (fileMsgBean.getFileType() == null ? -1 : fileMsgBean.getFileType().ordinal()) {
                    case 0:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_word_90x90);
                        break;
                    case 1:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_zip_90x90);
                        break;
                    case 2:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_video_90x90);
                        break;
                    case 3:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_text_90x90);
                        break;
                    case 4:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_ppt_90x90);
                        break;
                    case 5:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_pdf_90x90);
                        break;
                    case 6:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_image_90x90);
                        break;
                    case 7:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_excel_90x90);
                        break;
                    case 8:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_audio_90x90);
                        break;
                    case 9:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_file_90x90);
                        break;
                    default:
                        helper.setImageResource(R.id.iv_bg_file, R.mipmap.mp_uicore_file_file_90x90);
                        break;
                }
                helper.setText(R.id.tv_describe_file, fileMsgBean.getFileName());
                String senderName = fileMsgBean.getSenderName();
                String msgTime = fileMsgBean.getMsgTime();
                // Compares characters 2 and 3 of msgTime with the same characters of the current
                // time, formatted with a four-digit year first. When msgTime also starts with a
                // four-digit year, this compares the last two digits of the year.
                boolean isYear = msgTime.substring(2,4).equals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())).substring(2,4));
                if(isYear){
                    msgTime = msgTime.substring(5,10);//截取不带年份日期
                    int length = senderName.length();
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(msgTime).append("  来自").append(senderName).append("  ").append(fileSize);
                    SpannableStringBuilder ss = new SpannableStringBuilder(stringBuffer);
                    // The kept date is 5 characters and "  来自" is 4, so the sender starts at index
                    // 9. The span runs to 10+length, covering the name and the space after it. For
                    // a 3-character name that is indices 9 to 12.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#507EB0")), 9, 10 + length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_file_details, ss);
                }else{
                    msgTime = msgTime.substring(0,10);//截取带年份日期
                    int length = senderName.length();
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(msgTime).append("  来自").append(senderName).append("  ").append(fileSize);
                    SpannableStringBuilder ss = new SpannableStringBuilder(stringBuffer);
                    // The full date here is 10 characters, so the sender starts at index 14 and
                    // the span ends at 15+length. This again covers the name plus one trailing
                    // space.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#507EB0")), 14, 15 + length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_file_details, ss);
                }
            }

        }
    }

    /**
     * Values of 1024 and above are divided by 1024 and labelled MB; smaller positive values are
     * labelled KB. Both are rounded half-up to two decimals. Converting back to float drops
     * trailing zeros: 1536 gives "1.5MB" and 512 gives "512.0KB". Zero or negative values give
     * "0.00KB".
     */
    public String showFileSzie(float size) {
        if (size >= 1024) {
            return new BigDecimal(size / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
        } else if (size > 0) {
            return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        }
        return "0.00KB";
    }
}
