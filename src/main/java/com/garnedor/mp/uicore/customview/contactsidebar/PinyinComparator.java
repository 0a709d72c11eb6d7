/*
 * Sorts roster entries by their index string, with "@" placed first, "#" placed last and all other
 * strings in natural order.
 */
package com.garnedor.mp.uicore.customview.contactsidebar;

import com.garnedor.mp.sdk.core.bean.RosterBean;

import java.util.Comparator;

/**
 * 自定义用来排序的类
 */
public class PinyinComparator implements Comparator<RosterBean> {

    @Override
	public int compare(RosterBean p1, RosterBean p2) {
        // Example: "@" against "A" returns -1 at the next branch; "B" against "#" also returns -1,
        // because "#" in p2 sorts after everything.
        if (p1.getCharIndex() != null && p1.getCharIndex().equals(p2.getCharIndex())) {
            return 0;
        } else if ("@".equals(p1.getCharIndex())|| "#".equals(p2.getCharIndex())) {
            return -1;
        } else if ("#".equals(p1.getCharIndex())|| "@".equals(p2.getCharIndex())) {
            return 1;
        } else {
            return p1.getCharIndex().compareTo(p2.getCharIndex());
        }
    }

}
