/*
 * Orders TradeShow objects by sort letter: "@" first, "#" last, and other letters in String order.
 */
package com.synerex.mobile.metting.util;

import android.text.TextUtils;

import com.synerex.mobile.metting.entity.TradeShow;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        // The result starts at 1 and stays 1 whenever either sort letter is null or empty, so the
        // first argument is then reported as greater.
        int result = 1;
        TradeShow cp1 = (TradeShow) o1;
        TradeShow cp2 = (TradeShow) o2;
        if (!TextUtils.isEmpty(cp1.getSortLetters())
                && !TextUtils.isEmpty(cp2.getSortLetters())) {
            if (cp1.getSortLetters().equals(cp2.getSortLetters())) {
                result = 0;
            } else if (cp1.getSortLetters().equals("@")
                    || cp2.getSortLetters().equals("#")) {
                result = -1;
            } else if (cp1.getSortLetters().equals("#")
                    || cp2.getSortLetters().equals("@")) {
                result = 1;
            } else {
                // For example, "B" against "D" is negative, so "B" sorts first.
                result = cp1.getSortLetters().compareTo(cp2.getSortLetters());
            }
        }

        return result;
    }


}
