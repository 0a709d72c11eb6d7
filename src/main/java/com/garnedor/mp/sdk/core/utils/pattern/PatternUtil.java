/*
 * Builds a SpannableString with every case-insensitive occurrence of a keyword coloured. The
 * keyword is searched for as literal text, not as a regular expression.
 */
package com.garnedor.mp.sdk.core.utils.pattern;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索关键字高亮
 */
public class PatternUtil {

    /**
     * 把 text 中所有 keyword（忽略大小写）标成 color
     */
    public static SpannableString matcherSearchText(int color, String text, String keyword) {
        // A null text becomes an empty string, so callers always get a non-null result.
        SpannableString ss = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return ss;
        }
        // Pattern.quote makes characters such as "." or "*" match only themselves: the keyword
        // "a.b" matches "A.B" but not "axb".
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
        // Matches do not overlap, because each search starts where the last match ended. With
        // keyword "aa", the text "aaaa" gets two spans, at 0 to 2 and 2 to 4.
        while (m.find()) {
            // Each match needs its own span object, because setting the same span again only moves
            // it.
            ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
