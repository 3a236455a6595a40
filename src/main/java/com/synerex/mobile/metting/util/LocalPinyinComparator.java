/*
 * Orders ContactBean objects by sort letter so that "@" entries come first, "#" entries come last,
 * and all other letters follow String order.
 */
package com.synerex.mobile.metting.util;

import com.synerex.mobile.metting.entity.ContactBean;

import java.util.Comparator;

public class LocalPinyinComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        ContactBean cp1 = (ContactBean) o1;
        ContactBean cp2 = (ContactBean) o2;
        if (cp1.getSortLetters().equals(cp2.getSortLetters())) {
            return 0;
        } else if (cp1.getSortLetters().equals("@")
                || cp2.getSortLetters().equals("#")) {
            return -1;
        } else if (cp1.getSortLetters().equals("#")
                || cp2.getSortLetters().equals("@")) {
            return 1;
        } else {
            // For example, "A" against "C" is negative, so "A" sorts first.
            return cp1.getSortLetters().compareTo(cp2.getSortLetters());
        }
    }


}
