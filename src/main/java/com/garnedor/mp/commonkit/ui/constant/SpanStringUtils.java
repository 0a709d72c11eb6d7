/*
 * Turns bracketed tokens in text into styled spans: each token that EmotionUtils maps to a
 * drawable becomes an ImageSpan, with the image sized from the view's text size. Two fixed tags at
 * index 0 can get a foreground color instead. Both static methods run the same steps, one on a
 * String and one on a SpannableString.
 */
package com.garnedor.mp.commonkit.ui.constant;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {
    /**
     * 处理输入框表情
     */
    public static SpannableString getEmotionContent(int mEmotionMapType, Context context, TextView tv, String source, boolean isDraft, boolean isDraftHasPeople, int type, Boolean isName) {
        // Any exception in the steps below lands in the catch, which prints it and returns an
        // empty SpannableString, so callers get either the processed text or nothing.
        try {
            SpannableString spannableString = new SpannableString(source);
            Resources res = context.getResources();

            // Matches a '[', then one or more characters from the CJK range U+4E00 to U+9FA5, word
            // characters, '|' or '@', then ']'; for example "[abc]" and "[a@b]" match, while "[]"
            // and "[a b]" do not.
            String regexName = "\\[([\u4e00-\u9fa5\\w|\\@])+\\]";

            Pattern patternName = Pattern.compile(regexName);
            Matcher matcherName = patternName.matcher(spannableString);
            int start = 0;
            String key = null;

            while (matcherName.find()) {
                key = matcherName.group();
                start = matcherName.start();

                // A token counts as an emotion only when the lookup returns a positive resource
                // id; null or zero sends it to the tag checks instead.
                Integer imgRes = EmotionUtils.getImgByName(mEmotionMapType, key);
                if (imgRes != null && imgRes > 0) {
                    // A type below 1 leaves the emotion token as plain text and never reaches the
                    // division below.
                    if (type >= 1) {
                        float size = tv.getTextSize();
                        // The image edge is the text size times 14/type, truncated by the cast:
                        // with a 42px text size, type 14 gives 42px, type 7 gives 84px and type 28
                        // gives 21px.
                        double ts = (double) size * (14 / (double) type);

                        int textSize = (int) ts;
                        Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                        bitmap = Bitmap.createScaledBitmap(bitmap, textSize, textSize, true);

                        spannableString.setSpan(new ImageSpan(context, bitmap), start,
                                start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // Either tag gets color #DE5746 only when the match starts at index 0 and its
                    // flag is set; the same tag found later in the text stays plain.
                    if (isDraft && "[草稿]".equals(key) && start == 0) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#DE5746")), 0, key.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (isDraftHasPeople && "[有人@我]".equals(key) && start == 0) {
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#DE5746")), 0, key.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString("");
        }
    }

    public static SpannableString getEmotionContent1(int mEmotionMapType, Context context, TextView tv, SpannableString spannableString, boolean isDraft, boolean isDraftHasPeople, int type, Boolean isName) {
        try {
            // Spans are set only on this new object built from the argument, so the caller's
            // SpannableString is not changed here and the result must be taken from the return
            // value.
            SpannableString spannableString1 = new SpannableString(spannableString);
            Resources res = context.getResources();

            String regexName = "\\[([\u4e00-\u9fa5\\w|\\@])+\\]";
            Pattern patternName = Pattern.compile(regexName);
            Matcher matcherName = patternName.matcher(spannableString1);
            int start = 0;
            String key = null;

            while (matcherName.find()) {
                key = matcherName.group();
                start = matcherName.start();

                Integer imgRes = EmotionUtils.getImgByName(mEmotionMapType, key);
                if (imgRes != null && imgRes > 0) {
                    if (type >= 1) {
                        float size = tv.getTextSize();

                        double ts = (double) size * (14 / (double) type);

                        int textSize = (int) ts;

                        Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                        bitmap = Bitmap.createScaledBitmap(bitmap, textSize, textSize, true);

                        spannableString1.setSpan(new ImageSpan(context, bitmap), start,
                                start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    if (isDraft && "[草稿]".equals(key) && start == 0) {
                        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#DE5746")), 0, key.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (isDraftHasPeople && "[有人@我]".equals(key) && start == 0) {
                            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#DE5746")), 0, key.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            return spannableString1;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString("");
        }
    }
}
