/*
 * Replaces emoji tokens in chat text with inline images. It also colors one of two marks when that
 * mark is at the very start of the text. EMOTION_MAP holds the classic token-to-drawable table in
 * panel order. getEmotionContent scans the text with TOKEN and asks getImgByName for each match's
 * image. It attaches an ImageSpan whose bitmap comes from getBitmap, scaled from the TextView's
 * text size. SelectFaceHelper uses the same map and getBitmap for the input panel, so tokens look
 * alike in the panel and in messages.
 */
package com.garnedor.mp.imkit.customview.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.garnedor.mp.imkit.R;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天文本里的表情：文字标记（如 "[微笑]"）和表情图片的对照表，以及把标记换成图片的 SpannableString
 */
public class SpanStringUtils {
    /**
     * 经典表情类型（getEmotionContent 的第一个参数）
     */
    public static final int EMOTION_CLASSIC_TYPE = 0x0001;

    /**
     * 经典表情：标记 -> 图片，按表情面板的顺序
     */
    static final LinkedHashMap<String, Integer> EMOTION_MAP = new LinkedHashMap<>();

    /**
     * 方括号里的汉字、字母数字、'|' 或 '@'
     */
    private static final Pattern TOKEN = Pattern.compile("\\[([\u4e00-\u9fa5\\w|@])+\\]");

    /**
     * Used only for the leading draft or mention mark.
     */
    private static final int MARK_COLOR = Color.parseColor("#DE5746");

    static {
        // Insertion order is kept by the LinkedHashMap and is the order in which SelectFaceHelper
        // lays out the panel. Keys must match TOKEN, or they will never be found in message text.
        EMOTION_MAP.put("[微笑]", R.drawable.smile);
        EMOTION_MAP.put("[撇嘴]", R.drawable.grimance);
        EMOTION_MAP.put("[色]", R.drawable.drool);
        EMOTION_MAP.put("[发呆]", R.drawable.scowl);
        EMOTION_MAP.put("[得意]", R.drawable.cool_guy);
        EMOTION_MAP.put("[流泪]", R.drawable.sob);
        EMOTION_MAP.put("[害羞]", R.drawable.shy);
        EMOTION_MAP.put("[闭嘴]", R.drawable.silent);
        EMOTION_MAP.put("[睡]", R.drawable.sleep);
        EMOTION_MAP.put("[大哭]", R.drawable.cry);
        EMOTION_MAP.put("[尴尬]", R.drawable.akward);
        EMOTION_MAP.put("[发怒]", R.drawable.angry);
        EMOTION_MAP.put("[调皮]", R.drawable.tongue);
        EMOTION_MAP.put("[呲牙]", R.drawable.grin);
        EMOTION_MAP.put("[惊讶]", R.drawable.surprise);
        EMOTION_MAP.put("[难过]", R.drawable.frown);
        EMOTION_MAP.put("[酷]", R.drawable.ruthless);
        EMOTION_MAP.put("[冷汗]", R.drawable.blush);
        EMOTION_MAP.put("[抓狂]", R.drawable.scream);
        EMOTION_MAP.put("[吐]", R.drawable.puke);
        EMOTION_MAP.put("[偷笑]", R.drawable.chuckle);
        EMOTION_MAP.put("[愉快]", R.drawable.joyful);
        EMOTION_MAP.put("[白眼]", R.drawable.slight);
        EMOTION_MAP.put("[傲慢]", R.drawable.smug);
        EMOTION_MAP.put("[饥饿]", R.drawable.hungry);
        EMOTION_MAP.put("[困]", R.drawable.drowsy);
        EMOTION_MAP.put("[惊恐]", R.drawable.panic);
        EMOTION_MAP.put("[流汗]", R.drawable.sweat);
        EMOTION_MAP.put("[憨笑]", R.drawable.laugh);
        EMOTION_MAP.put("[悠闲]", R.drawable.commando);
        EMOTION_MAP.put("[奋斗]", R.drawable.determined);
        EMOTION_MAP.put("[咒骂]", R.drawable.scold);
        EMOTION_MAP.put("[疑问]", R.drawable.shocked);
        EMOTION_MAP.put("[嘘]", R.drawable.shhh);
        EMOTION_MAP.put("[晕]", R.drawable.dizzy);
        EMOTION_MAP.put("[疯了]", R.drawable.tormented);
        EMOTION_MAP.put("[衰]", R.drawable.toasted);
        EMOTION_MAP.put("[骷髅]", R.drawable.skull);
        EMOTION_MAP.put("[敲打]", R.drawable.hammer);
        EMOTION_MAP.put("[再见]", R.drawable.wave);
        EMOTION_MAP.put("[擦汗]", R.drawable.speechless);
        EMOTION_MAP.put("[抠鼻]", R.drawable.nose_pick);
        EMOTION_MAP.put("[鼓掌]", R.drawable.clap);
        EMOTION_MAP.put("[糗大了]", R.drawable.shame);
        EMOTION_MAP.put("[坏笑]", R.drawable.trick);
        EMOTION_MAP.put("[左哼哼]", R.drawable.bah_l);
        EMOTION_MAP.put("[右哼哼]", R.drawable.bah_r);
        EMOTION_MAP.put("[哈欠]", R.drawable.yawn);
        EMOTION_MAP.put("[鄙视]", R.drawable.pooh_pooh);
        EMOTION_MAP.put("[委屈]", R.drawable.shrunken);
        EMOTION_MAP.put("[快哭了]", R.drawable.tearing_up);
        EMOTION_MAP.put("[阴险]", R.drawable.sly);
        EMOTION_MAP.put("[亲亲]", R.drawable.kiss);
        EMOTION_MAP.put("[吓]", R.drawable.wrath);
        EMOTION_MAP.put("[可怜]", R.drawable.whimper);
        EMOTION_MAP.put("[菜刀]", R.drawable.cleaver);
        EMOTION_MAP.put("[西瓜]", R.drawable.watermelon);
        EMOTION_MAP.put("[啤酒]", R.drawable.beer);
        EMOTION_MAP.put("[篮球]", R.drawable.basketball);
        EMOTION_MAP.put("[乒乓]", R.drawable.ping_pong);
        EMOTION_MAP.put("[咖啡]", R.drawable.coffee);
        EMOTION_MAP.put("[饭]", R.drawable.rice);
        EMOTION_MAP.put("[猪头]", R.drawable.pig);
        EMOTION_MAP.put("[玫瑰]", R.drawable.rose);
        EMOTION_MAP.put("[凋谢]", R.drawable.wilt);
        EMOTION_MAP.put("[嘴唇]", R.drawable.lips);
        EMOTION_MAP.put("[爱心]", R.drawable.heart);
        EMOTION_MAP.put("[心碎]", R.drawable.broken_heart);
        EMOTION_MAP.put("[蛋糕]", R.drawable.cake);
        EMOTION_MAP.put("[闪电]", R.drawable.lightning);
        EMOTION_MAP.put("[炸弹]", R.drawable.bomb);
        EMOTION_MAP.put("[刀]", R.drawable.dagger);
        EMOTION_MAP.put("[足球]", R.drawable.soccer);
        EMOTION_MAP.put("[瓢虫]", R.drawable.lady_bug);
        EMOTION_MAP.put("[便便]", R.drawable.poop);
        EMOTION_MAP.put("[月亮]", R.drawable.moon);
        EMOTION_MAP.put("[太阳]", R.drawable.sun);
        EMOTION_MAP.put("[礼物]", R.drawable.gift);
        EMOTION_MAP.put("[拥抱]", R.drawable.hug);
        EMOTION_MAP.put("[强]", R.drawable.thumbs_up);
        EMOTION_MAP.put("[弱]", R.drawable.thumbs_down);
        EMOTION_MAP.put("[握手]", R.drawable.shake);
        EMOTION_MAP.put("[胜利]", R.drawable.peace);
        EMOTION_MAP.put("[抱拳]", R.drawable.fight);
        EMOTION_MAP.put("[勾引]", R.drawable.beckon);
        EMOTION_MAP.put("[拳头]", R.drawable.fist);
        EMOTION_MAP.put("[差劲]", R.drawable.pinky);
        EMOTION_MAP.put("[爱你]", R.drawable.rock_on);
        EMOTION_MAP.put("[NO]", R.drawable.nuh_uh);
        EMOTION_MAP.put("[OK]", R.drawable.ok);
        EMOTION_MAP.put("[爱情]", R.drawable.in_love);
        EMOTION_MAP.put("[飞吻]", R.drawable.blowkiss);
        EMOTION_MAP.put("[跳跳]", R.drawable.waddle);
        EMOTION_MAP.put("[发抖]", R.drawable.tremble);
        EMOTION_MAP.put("[怄火]", R.drawable.aaagh);
        EMOTION_MAP.put("[转圈]", R.drawable.twirl);
        EMOTION_MAP.put("[磕头]", R.drawable.kotow);
        EMOTION_MAP.put("[回头]", R.drawable.dramatic);
        EMOTION_MAP.put("[跳绳]", R.drawable.jump_rope);
        EMOTION_MAP.put("[右太极]", R.drawable.taichi_r);
        EMOTION_MAP.put("[激动]", R.drawable.hooray);
        EMOTION_MAP.put("[乱舞]", R.drawable.meditate);
        EMOTION_MAP.put("[献吻]", R.drawable.smooch);
        EMOTION_MAP.put("[左太极]", R.drawable.taichi_l);
        EMOTION_MAP.put("[投降]", R.drawable.surrender);
    }

    /**
     * 把 source 里的表情标记换成图片。图片边长 = 文字大小 * 14 / type（type 小于 1 时不换）。
     * 开头的 "[草稿]"（isDraft）和 "[有人@我]"（isDraftHasPeople）标成红色。出错时返回空串。
     */
    public static SpannableString getEmotionContent(int emotionType, Context context, TextView tv, String source,
                                                    boolean isDraft, boolean isDraftHasPeople, int type, boolean isName) {
        try {
            // A null source is treated as empty and returns an empty SpannableString.
            SpannableString spannableString = new SpannableString(source == null ? "" : source);
            // setSpan does not change the characters, so match offsets stay valid while spans are
            // added. Each match ends at the first ']', so "[a][OK]" yields "[a]" and then "[OK]".
            // The mention mark contains '@', which the class accepts, so it matches as one token.
            Matcher matcher = TOKEN.matcher(spannableString);
            while (matcher.find()) {
                String key = matcher.group();
                int start = matcher.start();
                // Resource ids are positive, so the -1 returned for "not found" fails the > 0 test
                // below.
                int imgRes = getImgByName(emotionType, key);
                if (imgRes > 0) {
                    // When type is below 1, emoji tokens stay plain text and are not colored
                    // either.
                    if (type >= 1) {
                        // For example, a text size of 42 px with type 14 gives 42 px, and type 11
                        // gives 42 * 14 / 11 = 53 after truncation. tv is read only here, so it
                        // may be null when no emoji matches or type < 1.
                        int size = (int) (tv.getTextSize() * 14 / type);
                        // EXCLUSIVE_EXCLUSIVE keeps text later typed at either edge from joining
                        // the image span.
                        spannableString.setSpan(new ImageSpan(context, getBitmap(context, imgRes, size)), start,
                                start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (start == 0 && ((isDraft && "[草稿]".equals(key))
                        || (isDraftHasPeople && "[有人@我]".equals(key)))) {
                    // Only a non-emoji token at offset 0 whose flag is set gets colored. The same
                    // mark anywhere else stays plain.
                    spannableString.setSpan(new ForegroundColorSpan(MARK_COLOR), 0, key.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives an empty string, for example a null tv when an emoji matched with
            // type >= 1.
            return new SpannableString("");
        }
    }

    /**
     * 表情图片，没有时返回 -1
     */
    public static int getImgByName(int emotionType, String name) {
        // Any other emotionType finds nothing, so no images are added. The leading marks can still
        // be colored, because that branch runs whenever no image is found.
        Integer res = emotionType == EMOTION_CLASSIC_TYPE ? EMOTION_MAP.get(name) : null;
        return res == null ? -1 : res;
    }

    /**
     * 缩放成 size x size 的表情图片
     */
    static Bitmap getBitmap(Context context, int imgRes, int size) {
        // The drawable is decoded at full size and then scaled. createScaledBitmap needs a
        // positive size.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
