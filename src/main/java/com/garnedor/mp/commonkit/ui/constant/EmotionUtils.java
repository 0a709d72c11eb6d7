/*
 * Maps chat emoticon tokens such as [微笑] to drawable resource ids, grouped by an integer type;
 * only EMOTION_CLASSIC_TYPE has entries. getImgByName looks up the image for one token and returns
 * -1 when the type or the token is unknown. getEmojiMap returns the whole ordered map for a type,
 * or the shared empty map for any other type. The maps are filled once, in a static initializer,
 * when the class loads. LinkedHashMap keeps the order of the put calls, so callers that iterate a
 * map see the emoticons in that order.
 */
package com.garnedor.mp.commonkit.ui.constant;

import com.garnedor.commonkit.R;

import java.util.LinkedHashMap;

/**
 * Every member is static, so the class holds no per-instance state.
 */
public class EmotionUtils {
    /**
     * 经典表情类型
     */
    public static final int EMOTION_CLASSIC_TYPE = 0X0001;
    /**
     * 空的表情集合,作为其他表情类型的默认返回值
     */
    public static LinkedHashMap<String, Integer> EMPTY_MAP = new LinkedHashMap<>();
    /**
     * 经典的表情符和图片映射
     */
    public static LinkedHashMap<String, Integer> EMOTION_CLASSIC_MAP = new LinkedHashMap<>();

    static {
        // Each key is the literal token matched in text, brackets included, and each value is a
        // drawable id. The order of these puts is the order in which getEmojiMap's result
        // iterates. Putting an existing key again replaces its image but keeps its first position.
        EMOTION_CLASSIC_MAP.put("[微笑]", R.drawable.smile);
        EMOTION_CLASSIC_MAP.put("[撇嘴]", R.drawable.grimance);
        EMOTION_CLASSIC_MAP.put("[色]", R.drawable.drool);
        EMOTION_CLASSIC_MAP.put("[发呆]", R.drawable.scowl);
        EMOTION_CLASSIC_MAP.put("[得意]", R.drawable.cool_guy);
        EMOTION_CLASSIC_MAP.put("[流泪]", R.drawable.sob);
        EMOTION_CLASSIC_MAP.put("[害羞]", R.drawable.shy);
        EMOTION_CLASSIC_MAP.put("[闭嘴]", R.drawable.silent);
        EMOTION_CLASSIC_MAP.put("[睡]", R.drawable.sleep);
        EMOTION_CLASSIC_MAP.put("[大哭]", R.drawable.cry);
        EMOTION_CLASSIC_MAP.put("[尴尬]", R.drawable.akward);
        EMOTION_CLASSIC_MAP.put("[发怒]", R.drawable.angry);
        EMOTION_CLASSIC_MAP.put("[调皮]", R.drawable.tongue);
        EMOTION_CLASSIC_MAP.put("[呲牙]", R.drawable.grin);
        EMOTION_CLASSIC_MAP.put("[惊讶]", R.drawable.surprise);
        EMOTION_CLASSIC_MAP.put("[难过]", R.drawable.frown);
        EMOTION_CLASSIC_MAP.put("[酷]", R.drawable.ruthless);
        EMOTION_CLASSIC_MAP.put("[冷汗]", R.drawable.blush);
        EMOTION_CLASSIC_MAP.put("[抓狂]", R.drawable.scream);
        EMOTION_CLASSIC_MAP.put("[吐]", R.drawable.puke);
        EMOTION_CLASSIC_MAP.put("[偷笑]", R.drawable.chuckle);
        EMOTION_CLASSIC_MAP.put("[愉快]", R.drawable.joyful);
        EMOTION_CLASSIC_MAP.put("[白眼]", R.drawable.slight);
        EMOTION_CLASSIC_MAP.put("[傲慢]", R.drawable.smug);
        EMOTION_CLASSIC_MAP.put("[饥饿]", R.drawable.hungry);
        EMOTION_CLASSIC_MAP.put("[困]", R.drawable.drowsy);
        EMOTION_CLASSIC_MAP.put("[惊恐]", R.drawable.panic);
        EMOTION_CLASSIC_MAP.put("[流汗]", R.drawable.sweat);
        EMOTION_CLASSIC_MAP.put("[憨笑]", R.drawable.laugh);
        EMOTION_CLASSIC_MAP.put("[悠闲]", R.drawable.commando);
        EMOTION_CLASSIC_MAP.put("[奋斗]", R.drawable.determined);
        EMOTION_CLASSIC_MAP.put("[咒骂]", R.drawable.scold);
        EMOTION_CLASSIC_MAP.put("[疑问]", R.drawable.shocked);
        EMOTION_CLASSIC_MAP.put("[嘘]", R.drawable.shhh);
        EMOTION_CLASSIC_MAP.put("[晕]", R.drawable.dizzy);
        EMOTION_CLASSIC_MAP.put("[疯了]", R.drawable.tormented);
        EMOTION_CLASSIC_MAP.put("[衰]", R.drawable.toasted);
        EMOTION_CLASSIC_MAP.put("[骷髅]", R.drawable.skull);
        EMOTION_CLASSIC_MAP.put("[敲打]", R.drawable.hammer);
        EMOTION_CLASSIC_MAP.put("[再见]", R.drawable.wave);
        EMOTION_CLASSIC_MAP.put("[擦汗]", R.drawable.speechless);
        EMOTION_CLASSIC_MAP.put("[抠鼻]", R.drawable.nose_pick);
        EMOTION_CLASSIC_MAP.put("[鼓掌]", R.drawable.clap);
        EMOTION_CLASSIC_MAP.put("[糗大了]", R.drawable.shame);
        EMOTION_CLASSIC_MAP.put("[坏笑]", R.drawable.trick);
        // The left and right variants are separate tokens with their own drawables.
        EMOTION_CLASSIC_MAP.put("[左哼哼]", R.drawable.bah_l);
        EMOTION_CLASSIC_MAP.put("[右哼哼]", R.drawable.bah_r);
        EMOTION_CLASSIC_MAP.put("[哈欠]", R.drawable.yawn);
        EMOTION_CLASSIC_MAP.put("[鄙视]", R.drawable.pooh_pooh);
        EMOTION_CLASSIC_MAP.put("[委屈]", R.drawable.shrunken);
        EMOTION_CLASSIC_MAP.put("[快哭了]", R.drawable.tearing_up);
        EMOTION_CLASSIC_MAP.put("[阴险]", R.drawable.sly);
        EMOTION_CLASSIC_MAP.put("[亲亲]", R.drawable.kiss);
        EMOTION_CLASSIC_MAP.put("[吓]", R.drawable.wrath);
        EMOTION_CLASSIC_MAP.put("[可怜]", R.drawable.whimper);
        EMOTION_CLASSIC_MAP.put("[菜刀]", R.drawable.cleaver);
        EMOTION_CLASSIC_MAP.put("[西瓜]", R.drawable.watermelon);
        EMOTION_CLASSIC_MAP.put("[啤酒]", R.drawable.beer);
        EMOTION_CLASSIC_MAP.put("[篮球]", R.drawable.basketball);
        EMOTION_CLASSIC_MAP.put("[乒乓]", R.drawable.ping_pong);
        EMOTION_CLASSIC_MAP.put("[咖啡]", R.drawable.coffee);
        EMOTION_CLASSIC_MAP.put("[饭]", R.drawable.rice);
        EMOTION_CLASSIC_MAP.put("[猪头]", R.drawable.pig);
        EMOTION_CLASSIC_MAP.put("[玫瑰]", R.drawable.rose);
        EMOTION_CLASSIC_MAP.put("[凋谢]", R.drawable.wilt);
        EMOTION_CLASSIC_MAP.put("[嘴唇]", R.drawable.lips);
        EMOTION_CLASSIC_MAP.put("[爱心]", R.drawable.heart);
        EMOTION_CLASSIC_MAP.put("[心碎]", R.drawable.broken_heart);
        EMOTION_CLASSIC_MAP.put("[蛋糕]", R.drawable.cake);
        EMOTION_CLASSIC_MAP.put("[闪电]", R.drawable.lightning);
        EMOTION_CLASSIC_MAP.put("[炸弹]", R.drawable.bomb);
        EMOTION_CLASSIC_MAP.put("[刀]", R.drawable.dagger);
        EMOTION_CLASSIC_MAP.put("[足球]", R.drawable.soccer);
        EMOTION_CLASSIC_MAP.put("[瓢虫]", R.drawable.lady_bug);
        EMOTION_CLASSIC_MAP.put("[便便]", R.drawable.poop);
        EMOTION_CLASSIC_MAP.put("[月亮]", R.drawable.moon);
        EMOTION_CLASSIC_MAP.put("[太阳]", R.drawable.sun);
        EMOTION_CLASSIC_MAP.put("[礼物]", R.drawable.gift);
        EMOTION_CLASSIC_MAP.put("[拥抱]", R.drawable.hug);
        EMOTION_CLASSIC_MAP.put("[强]", R.drawable.thumbs_up);
        EMOTION_CLASSIC_MAP.put("[弱]", R.drawable.thumbs_down);
        EMOTION_CLASSIC_MAP.put("[握手]", R.drawable.shake);
        EMOTION_CLASSIC_MAP.put("[胜利]", R.drawable.peace);
        EMOTION_CLASSIC_MAP.put("[抱拳]", R.drawable.fight);
        EMOTION_CLASSIC_MAP.put("[勾引]", R.drawable.beckon);
        EMOTION_CLASSIC_MAP.put("[拳头]", R.drawable.fist);
        EMOTION_CLASSIC_MAP.put("[差劲]", R.drawable.pinky);
        EMOTION_CLASSIC_MAP.put("[爱你]", R.drawable.rock_on);
        // Keys are not limited to Chinese text. These two use Latin letters and match
        // case-sensitively as plain map keys.
        EMOTION_CLASSIC_MAP.put("[NO]", R.drawable.nuh_uh);
        EMOTION_CLASSIC_MAP.put("[OK]", R.drawable.ok);
        EMOTION_CLASSIC_MAP.put("[爱情]", R.drawable.in_love);
        EMOTION_CLASSIC_MAP.put("[飞吻]", R.drawable.blowkiss);
        EMOTION_CLASSIC_MAP.put("[跳跳]", R.drawable.waddle);
        EMOTION_CLASSIC_MAP.put("[发抖]", R.drawable.tremble);
        EMOTION_CLASSIC_MAP.put("[怄火]", R.drawable.aaagh);
        EMOTION_CLASSIC_MAP.put("[转圈]", R.drawable.twirl);
        EMOTION_CLASSIC_MAP.put("[磕头]", R.drawable.kotow);
        EMOTION_CLASSIC_MAP.put("[回头]", R.drawable.dramatic);
        EMOTION_CLASSIC_MAP.put("[跳绳]", R.drawable.jump_rope);
        // The right tai chi token is inserted before the left one, so iteration lists it first.
        EMOTION_CLASSIC_MAP.put("[右太极]", R.drawable.taichi_r);
        EMOTION_CLASSIC_MAP.put("[激动]", R.drawable.hooray);
        EMOTION_CLASSIC_MAP.put("[乱舞]", R.drawable.meditate);
        EMOTION_CLASSIC_MAP.put("[献吻]", R.drawable.smooch);
        EMOTION_CLASSIC_MAP.put("[左太极]", R.drawable.taichi_l);
        EMOTION_CLASSIC_MAP.put("[投降]", R.drawable.surrender);
    }


    /**
     * Looks up one token under a type. For example, type 1 with [微笑] gives R.drawable.smile, while
     * an unknown token, or any type other than 1, gives -1.
     */
    public static int getImgByName(int type, String imgName) {
        // Stays null when the type does not match, so the default case leads to the -1 result.
        Integer integer = null;
        switch (type) {
            case EMOTION_CLASSIC_TYPE:
                integer = EMOTION_CLASSIC_MAP.get(imgName);
                break;
            default:
                break;
        }
        // Returning -1 instead of null avoids unboxing a missing value, so callers must treat -1
        // as "no image", not as a resource id.
        return integer == null ? -1 : integer;
    }

    /**
     * Returns the shared map itself, not a copy. A caller that adds or removes entries changes
     * what every other caller and getImgByName see.
     */
    public static LinkedHashMap<String, Integer> getEmojiMap(int type) {
        LinkedHashMap<String, Integer> emojiMap = null;
        switch (type) {
            case EMOTION_CLASSIC_TYPE:
                emojiMap = EMOTION_CLASSIC_MAP;
                break;
            default:
                // Unknown types get EMPTY_MAP instead of null, so callers can iterate without a
                // null check. That map is shared too, so anything put into it appears for every
                // unknown type.
                emojiMap = EMPTY_MAP;
                break;
        }
        return emojiMap;
    }
}
