/*
 * Week-granularity labels and week counts, delegating to the static helpers of BarDataTimeHelper.
 */
package com.cymetro.wankasportwristlet.activity.analysis;

import java.util.Date;

class WeekTimeHelper extends BarDataTimeHelper {
    @Override
    public String getDateStr(Date date) {
        return toWeekStr(date, "dd/MM");
    }

    @Override
    public String getDateStrForShare(Date date) {
        // The two-line range label becomes a single "start~end" line for sharing.
        return toWeekStr(date,BarDataHolder.OUT_TEMPLATE_MM_DD_WITH_UNIT).replace('\n', '~');
    }

    @Override
    public int getDelta(Date leftDate, Date rightDate) {
        return getDeltaWeek(leftDate, rightDate);
    }
}
