/*
 * Builds the day, week and month bar-chart series from a helper's per-day summaries, and supplies
 * static date arithmetic and label formatting for each granularity. generateData walks the day
 * list in order and calls addEmptySummary to insert blank days into gaps and to extend the list up
 * to today. Each day is then folded into a running week bucket, which restarts on Monday, and a
 * month bucket, which restarts on the 1st. The three finished lists go to their BarDataHolder
 * objects at the end. Subclasses implement getDateStr, getDateStrForShare and getDelta per
 * granularity; the day and week subclasses shown delegate to the static toXxxStr and getDeltaXxx
 * methods.
 */
package com.cymetro.wankasportwristlet.activity.analysis;

import com.cymetro.wankasportwristlet.util.L;
import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 处理图表与日周月之间的换算
 */
public abstract class BarDataTimeHelper {
    /**
     * 生成数据
     * @param byDayList byDayList
     * @param byWeekList byWeekList
     * @param byMonthList byMonthList
     * @param helper helper
     * @param <T> T
     */
    public static <T extends ISummary<T>> void generateData(
            BarDataHolder<T> byDayList,
            BarDataHolder<T> byWeekList,
            BarDataHolder<T> byMonthList,
            ISummary.Helper<T> helper) {
        long start = System.currentTimeMillis();
        //---------按顺序所有天的数据
        List<T> daySummaryList = helper.getAllSummary();
        // The list from getAllSummary must accept add, because blank days are inserted into it in
        // place. An empty result becomes a single blank summary for today, so each chart has at
        // least one bar.
        if (daySummaryList.size()==0) {//只在空的情况下补全今天
            daySummaryList.add(helper.newSummary(TimeUtil.getNowDateNoHMS()));
        }
        List<T> weekSummaryList = new ArrayList<>();
        List<T> monthSummaryList = new ArrayList<>();
        //------生成 通过按天生成
        final long ONE_DAY_MOLLIS = 86400000L;
        T weekTemp = null;
        T monthTemp = null;
        // Zero means no day has been processed yet, so the first entry never triggers gap filling.
        // It is updated only in the consecutive branch.
        long lastMs = 0;//右边界
        L.p("读取到的数据：", daySummaryList.toString());
        for (int i=0; i<daySummaryList.size(); i++) {//作为日
            T day = daySummaryList.get(i);



            long ms = day.getDate().getTime();
            // A gap means two or more whole days between entries. Entries with the same date count
            // as consecutive, and both stay in the day list. The span is rounded to whole days,
            // so a 23-hour daylight-saving day still counts.
            if (lastMs!=0&&Math.round((ms-lastMs)/(double)ONE_DAY_MOLLIS)>1) {//不连续，有空缺
                int addCount = addEmptySummary(lastMs,ms,i,daySummaryList,helper);
                // addEmptySummary returns 0, so this steps i back by one and the loop's i++
                // revisits index i, which now holds the first inserted blank day. Example: entries
                // on day 1 and day 4 become days 1, 2, 3, 4, and processing resumes at day 2.
                i -= addCount+1;//回到原来的位置
            } else {//连续的
                if (i==daySummaryList.size()-1) {//最后一个补全到今天
                    Calendar c  = Calendar.getInstance();
                    //先归零

                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    //让后+1补全今天的
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    // The bound is tomorrow's midnight, exclusive, so blank days up to and
                    // including today are appended after the last entry. Later iterations visit
                    // them because the list grew; if the last entry is already today, nothing is
                    // added.
                    addEmptySummary(ms, c.getTimeInMillis(),i+1,daySummaryList,helper);
                }
                //处理按周
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(ms);
                int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                // With gaps filled, each day between entries passes here, so week buckets run
                // Monday to Sunday; only the first bucket may start mid-week at the earliest
                // entry.
                if (weekTemp==null||dayOfWeek==Calendar.MONDAY) {//对应周的数据不存在 或者 已经到了一周开始部分（周一）
                    //生成
                    weekTemp = day.clone();
                    weekSummaryList.add(weekTemp);
                } else {//已经存在
                    weekTemp.addOtherDaySummary(day);
                }
                // Month buckets likewise restart on each 1st, and the first may begin mid-month.
                if (monthTemp==null||dayOfMonth==1) {//月常量不存在，或者已经到一月，生成一个新的
                    monthTemp = day.clone();
                    monthSummaryList.add(monthTemp);
                } else {
                    monthTemp.addOtherDaySummary(day);
                }
                lastMs = ms;
            }
        }
        byDayList.setDaySummaryList(daySummaryList);
        byWeekList.setDaySummaryList(weekSummaryList);
        byMonthList.setDaySummaryList(monthSummaryList);

        L.p("生成日/周/月数据耗时：", TimeUtil.deltaTime(start));
    }

    /**
     * 增加空的
     * @param chartLeftDate chartLeftDate
     * @param chartRightDate 右边界不包括
     * @param insertIndex insertIndex
     * @param mergeList mergeList
     * @param helper helper
     * @param <T> T
     * @return 始终为0，调用方据此回到插入位置
     */
    private static <T extends ISummary<T>> int addEmptySummary(
            long chartLeftDate,
            long chartRightDate,
            int insertIndex,
            List<T> mergeList,
            ISummary.Helper<T> helper) {
        int count = 0;
        //图表领边界
        Calendar lastCal = TimeUtil.long2C(chartLeftDate);
        //图表右边界，不包括这个日期
        Calendar addCal = TimeUtil.long2C(chartRightDate - 86400000L);


        // Walks backwards from the day before chartRightDate and stops on reaching chartLeftDate,
        // so both bounds are excluded. Inserting each earlier day at the same index pushes the
        // later ones right and leaves the run ascending. Example: left day 1 and right day 4
        // insert day 3, then day 2 ahead of it.
        while (addCal.compareTo(lastCal)>0) {
            /** 新增子时应该往右边增加*/
            T temp = helper.newSummary(addCal.getTime());
            // When insertIndex is the list end, the first day is appended and the later ones go in
            // before it.
            if (insertIndex >= mergeList.size()) mergeList.add(temp);
            else mergeList.add(insertIndex, temp);
            addCal.add(Calendar.DAY_OF_YEAR, -1);

        }
        return count;
    }



    /**
     * Subclasses format axis and share labels per granularity; getDelta counts whole units between
     * two dates.
     */
    public abstract String getDateStr(Date date);
    public abstract String getDateStrForShare(Date date);

    /** leftDate 必须早于 rightDate*/
    public abstract int getDelta(Date leftDate, Date rightDate);

    public static String toDayStr(Date date, String outTemplate, boolean needMonDay) {
        long ms = date.getTime();
        long nowMs = System.currentTimeMillis();
        int dayDelta = (int) ((nowMs - ms)/86400000L);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        // The label depends only on date and outTemplate.
        return TimeUtil.long2String(ms, outTemplate);
    }




    public static int getDeltaWeek(Date leftDate, Date rightDate) {
        // Shifting back a day first means that, in a locale whose weeks start on Sunday, Monday
        // through Sunday all land on the Sunday just before that Monday. This matches the
        // Monday-based weeks of generateData.
        long leftMs = leftDate.getTime()-86400000L;//先各退一天，再对齐到所在周的周日
        long rightMs = rightDate.getTime()-86400000L;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(leftMs);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        leftMs = c.getTimeInMillis();
        c.setTimeInMillis(rightMs);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        rightMs = c.getTimeInMillis();
        // Rounded to whole weeks, so a daylight-saving hour between the Sundays does not drop one.
        return (int)Math.round((rightMs-leftMs)/(86400000.0 * 7));
    }

    public static String toWeekStr(Date date, String outTemplate) {
        long inDateLong = date.getTime();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND, 0);
        long nowTime = c.getTimeInMillis();
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long startWeekTime = c.getTimeInMillis();
        c.add(Calendar.WEEK_OF_MONTH, -1);
        long lastWeekTime = c.getTimeInMillis();
        c.setTimeInMillis(inDateLong);
        String dayStr;
        // Monday to Saturday get a two-line label: the date, then the Sunday after it (one week
        // ahead, then back to that week's Sunday under a Sunday-start locale). A Sunday gets a
        // single date.
        if (c.get(Calendar.DAY_OF_WEEK)>=Calendar.MONDAY
                &&c.get(Calendar.DAY_OF_WEEK)<=Calendar.SATURDAY) {
            c.add(Calendar.WEEK_OF_YEAR, 1);
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            dayStr = TimeUtil.long2String(inDateLong, outTemplate)+"\n"+
                    TimeUtil.long2String(c.getTimeInMillis(), outTemplate);
        } else {
            dayStr = TimeUtil.long2String(inDateLong, outTemplate);
        }
        return dayStr;
    }




    public static int getDeltaDay(Date leftDate, Date rightDate) {
        long deltaTime = rightDate.getTime()-leftDate.getTime();
        // Integer division truncates, so 47 hours gives 1 and any span under 24 hours gives 0.
        return (int) (deltaTime/(86400000L));
    }




    public static int getDeltaMonth(Date leftDate, Date rightDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(leftDate);
        int leftYear = c.get(Calendar.YEAR);
        int leftMonth = c.get(Calendar.MONTH);
        c.setTime(rightDate);
        int rightYear = c.get(Calendar.YEAR);
        int rightMonth = c.get(Calendar.MONTH);
        // Counts calendar-month boundaries and ignores days: November of one year to February of
        // the next gives (12+1)-10 = 3.
        return (rightYear*12+rightMonth)-(leftYear*12+leftMonth);
    }

    public static String toMonthStr(Date date) {
        Calendar c = Calendar.getInstance();
        int nowMonth  = c.get(Calendar.MONTH);
        int nowYear  = c.get(Calendar.YEAR);
        c.setTime(date);
        int dataYear = c.get(Calendar.YEAR);
        int dataMonth  = c.get(Calendar.MONTH);
        String str;
        // Calendar.MONTH is zero-based, hence the +1. Only the data month affects the result, and
        // single-digit months are padded, so March gives "03" and November "11".
        if (dataMonth+1<10) {
            DecimalFormat df = new DecimalFormat("00");
            str = df.format(dataMonth+1);
        } else {
            str = ""+ (dataMonth+1);
        }
        return str;
    }

    public static boolean isInRange(Date date, Date start, Date end) {
        long ms = date.getTime();
        // Both ends are inclusive.
        return ms>=start.getTime()&&ms<=end.getTime();
    }




}
