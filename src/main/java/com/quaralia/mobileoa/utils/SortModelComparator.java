/*
 * Orders MOASortModel items by sort letter: "@" first, "#" last, and other letters in string
 * order.
 */
package com.quaralia.mobileoa.utils;

import com.quaralia.mobileoa.model.MOASortModel;

import java.util.Comparator;

public class SortModelComparator implements Comparator {

	public int compareModels(final MOASortModel a, final MOASortModel b) {
		if (a.getSortLetters().equals(b.getSortLetters())) {
			return 0;
		}
		// For example, a "B" against b "#" returns -1, and a "#" against b "C" returns 1.
		if (!a.getSortLetters().equals("@") && !b.getSortLetters().equals("#")) {
			if (a.getSortLetters().equals("#") || b.getSortLetters().equals("@")) {
				return 1;
			} else {
				return a.getSortLetters().compareTo(b.getSortLetters());
			}
		} else {
			return -1;
		}
	}

	@Override
	public int compare(Object other, Object another) {
		// An element that is not an MOASortModel makes the cast throw ClassCastException.
		return compareModels((MOASortModel) other, (MOASortModel) another);
	}

}
