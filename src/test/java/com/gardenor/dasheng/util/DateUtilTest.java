package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void parsesAndFormatsByPatternAndRejectsOtherText() {
        Date start = DateUtil.parse("2024-02-28 09:30:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals("02月29日 09:30", DateUtil.format(DateUtil.addDays(start, 1), "MM月dd日 HH:mm"));
        assertEquals(DateUtil.parseToMillis("2024-03-01 00:00:00", "yyyy-MM-dd HH:mm:ss"),
                DateUtil.parseDate("2024-03-01", "yyyy-MM-dd").getTime());
        assertEquals(2, DateUtil.daysBetween(start, DateUtil.parse("2024-03-01 08:00:00", "yyyy-MM-dd HH:mm:ss")));
        assertEquals("2024年02月28日 09:30",
                DateUtil.convertDateFormat("2024-02-28 09:30", "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm"));
        // text that does not match stays as it is
        assertEquals("soon", DateUtil.convertDateFormat("soon", "yyyy-MM-dd HH:mm", "HH:mm"));
        try {
            DateUtil.parseTime("2024/02/28", "yyyy-MM-dd HH:mm:ss");
            fail("a date in another pattern must not parse");
        } catch (IllegalArgumentException expected) {
            // callers fall back on this
        }
    }

    @Test
    public void dayStripStartsTodayStepsAcrossMonthsAndNamesTheWeekday() throws Exception {
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DateUtil.today());
        assertEquals("2024-03-01", DateUtil.addDays("2024-02-28", 2));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            assertEquals("五", DateUtil.getWeekDay("2024-03-01"));
        } finally {
            Locale.setDefault(locale);
        }
        try {
            DateUtil.addDays("2024/02/28", 1);
            fail("a date in another form must not step");
        } catch (ParseException expected) {
            // the strip then leaves the cell empty
        }
    }
}
