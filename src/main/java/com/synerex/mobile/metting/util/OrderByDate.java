/*
 * Sorts maps by their "date" value in descending String order, so the larger date string comes
 * first.
 */
package com.synerex.mobile.metting.util;

import java.util.Comparator;
import java.util.Map;

public class OrderByDate implements Comparator<Map<String, String>> {
    @Override
    public int compare(Map<String, String> date1, Map<String, String> date2) {
        return compareByDate(date1, date2);
    }

    private int compareByDate(Map<String, String> o1, Map<String, String> o2) {
        String date1 = o1.get("date");
        String date2 = o2.get("date");
        // Comparing date2 to date1 reverses the natural order: with date1 "1" and date2 "2" the
        // result is positive, so "2" sorts first.
        int temp = date2.compareTo(date1);
        if (temp == 0) {
            // Equal dates compare as equal, so the sort keeps their original order.
            return 0;
        }
        return temp;
    }
}
