package com.garnedor.mp.uicore.customview.contactsidebar;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into pinyin (without tones or spaces) for the contact index, e.g.
 * "张三" → "zhangsan". Other characters pass through unchanged.
 */
public class CharacterParser {

    private static CharacterParser instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    private CharacterParser() {
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * @return the pinyin spelling, or "" for null
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
