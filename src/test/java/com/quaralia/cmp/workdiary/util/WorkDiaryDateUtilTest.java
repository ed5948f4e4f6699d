package com.quaralia.cmp.workdiary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The week jump of the date picker: from the shown week's Monday (padded) to the picked day (unpadded). */
public class WorkDiaryDateUtilTest {

    @Test
    public void aPickedDayJumpsToTheWeekHoldingIt() throws Exception {
        // back within the same month and across a month, to days that are not Mondays
        assertEquals(-1, WorkDiaryDateUtil.calculateWeekDiff("2024-03-18", "2024-3-17"));
        assertEquals(-2, WorkDiaryDateUtil.calculateWeekDiff("2024-03-18", "2024-3-5"));
        assertEquals(-1, WorkDiaryDateUtil.calculateWeekDiff("2024-10-14", "2024-10-9"));
        assertEquals(-1, WorkDiaryDateUtil.calculateWeekDiff("2024-03-18", "2024-3-11"));
        // the shown week itself, and forward
        assertEquals(0, WorkDiaryDateUtil.calculateWeekDiff("2024-03-18", "2024-3-24"));
        assertEquals(1, WorkDiaryDateUtil.calculateWeekDiff("2024-03-18", "2024-3-25"));
        assertEquals(2, WorkDiaryDateUtil.calculateWeekDiff("2024-12-23", "2025-1-9"));
        assertEquals(-1, WorkDiaryDateUtil.calculateWeekDiff("2025-01-06", "2024-12-31"));
    }
}
