/*
 * Day-granularity labels and day counts for the bar charts, built on the static helpers of
 * BarDataTimeHelper.
 */
package com.cymetro.wankasportwristlet.activity.analysis;

import com.cymetro.wankasportwristlet.App;

import java.util.Date;

class DayTimeHelper extends BarDataTimeHelper {
    @Override
    public int getDelta(Date leftDate, Date rightDate) {
        return getDeltaDay(leftDate,rightDate);
    }

    @Override
    public String getDateStr(Date date) {
        // App.isTcl() selects day-first rather than month-first ordering.
        return App.isTcl()?
                toDayStr(date, "dd/MM", true):
                toDayStr(date, "MM/dd", true);
    }

    @Override
    public String getDateStrForShare(Date date) {
        return toDayStr(date, BarDataHolder.OUT_TEMPLATE_MM_DD_WITH_UNIT, false);
    }
}
