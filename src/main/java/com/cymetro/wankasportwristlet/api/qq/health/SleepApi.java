/*
 * Converts a day's sleep record into a sleep report on top of BaseHealthApi's credential
 * parameters. The ADaySleepData constructor turns the start and end times into whole seconds and
 * divides each duration total by 60. It also encodes every sleep segment as a duration paired with
 * one of the three TYPE codes. A second constructor takes already converted values as they are.
 * The goal, quality, heart-rate and snore fields come only from setters, and getParam sends every
 * field when the request is built.
 */
package com.cymetro.wankasportwristlet.api.qq.health;

import com.cymetro.wankasportwristlet.api.base.Param;
import com.cymetro.wankasportwristlet.entity.ADaySleepData;
import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.util.TimeUtil;

public class SleepApi extends BaseHealthApi{

    /**
     * Segment type codes written into detail; the device's sleep types are mapped onto these in
     * the ADaySleepData constructor.
     */
    public static final int TYPE_AWAKE = 1;
    public static final int TYPE_LIGHT = 2;
    public static final int TYPE_DEEP = 3;

    private Integer end_time;
    private Integer start_time;
    private Integer total_time;
    private Integer light_sleep;
    private Integer deep_sleep;
    private Integer awake_time;
    private Integer goal;
    private String detail;
    private Integer sleep_quality;
    private Integer heart_rate;
    private Integer snore;

    public SleepApi(){
        super("https://openmobile.qq.com/v3/health/report_sleep");
    }

    public SleepApi(ADaySleepData sleep){
        this();
        // The parsed time in milliseconds is divided by 1000 before the cast, giving whole epoch
        // seconds.
        end_time = (int) (TimeUtil.string2Long(sleep.getEndTime()) / 1000);
        start_time = (int) (TimeUtil.string2Long(sleep.getStartTime()) / 1000);
        // Integer division truncates, so for example 5,430 becomes 90 and the remaining 30 is
        // dropped.
        total_time = sleep.getTotalSleepLenth() / 60;
        light_sleep = sleep.getTotalShallowLenth() / 60;
        deep_sleep = sleep.getTotalDeepLenth() / 60;
        awake_time = sleep.getTotalWakeUpLength() / 60;
        StringBuilder stringBuilder = new StringBuilder();
        for (Sleep_Info_Struct info_struct : sleep.getAllSleepInfoList()) {
            // The segment's own seconds value is written as-is, not divided by 60 like the totals
            // above.
            long duration = info_struct.getCurSecond();
            int type;
            switch (info_struct.getSleep_type()) {
                case 0: // 0、2 计为浅睡眠
                case 2:
                    type = TYPE_LIGHT;
                    break;
                case 3: // 3 计为深睡眠
                    type  = TYPE_DEEP;
                    break;
                default: // 其余计为清醒
                    type = TYPE_AWAKE;
                    break;
            }
            // A comma goes only between entries, so segments of 600 with type 0 and 1200 with type
            // 3 give "[600,2],[1200,3]". An empty segment list gives an empty string.
            if (stringBuilder.length() != 0)
                stringBuilder.append(',');
            stringBuilder.append('[').append(duration).append(',').append(type).append(']');
        }
        detail = stringBuilder.toString();
    }

    /**
     * Values are stored unchanged, so the caller must supply seconds, the totals and the detail
     * string already in report form.
     */
    public SleepApi(Integer end_time, Integer start_time, Integer total_time, Integer light_sleep, Integer deep_sleep, Integer awake_time, String detail) {
        this();
        this.end_time = end_time;
        this.start_time = start_time;
        this.total_time = total_time;
        this.light_sleep = light_sleep;
        this.deep_sleep = deep_sleep;
        this.awake_time = awake_time;
        this.detail = detail;
    }


    @Override
    protected Param getParam() {
        // The base credential fields come first, then the sleep fields; fields never set are
        // passed to connect as null.
        return super.getParam()
                .connect("end_time",end_time)
                .connect("start_time",start_time)
                .connect("total_time",total_time)
                .connect("light_sleep",light_sleep)
                .connect("deep_sleep",deep_sleep)
                .connect("awake_time",awake_time)
                .connect("goal",goal)
                .connect("detail",detail)
                .connect("sleep_quality",sleep_quality)
                .connect("heart_rate",heart_rate)
                .connect("snore",snore);
    }

    public Integer getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Integer end_time) {
        this.end_time = end_time;
    }

    public Integer getStart_time() {
        return start_time;
    }

    public void setStart_time(Integer start_time) {
        this.start_time = start_time;
    }

    public Integer getTotal_time() {
        return total_time;
    }

    public void setTotal_time(Integer total_time) {
        this.total_time = total_time;
    }

    public Integer getLight_sleep() {
        return light_sleep;
    }

    public void setLight_sleep(Integer light_sleep) {
        this.light_sleep = light_sleep;
    }

    public Integer getDeep_sleep() {
        return deep_sleep;
    }

    public void setDeep_sleep(Integer deep_sleep) {
        this.deep_sleep = deep_sleep;
    }

    public Integer getAwake_time() {
        return awake_time;
    }

    public void setAwake_time(Integer awake_time) {
        this.awake_time = awake_time;
    }

    /**
     * Goal, sleep_quality, heart_rate and snore are never filled by either constructor, so they
     * are sent only after these setters are called.
     */
    public Integer getGoal() {
        return goal;
    }

    public void setGoal(Integer goal) {
        this.goal = goal;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getSleep_quality() {
        return sleep_quality;
    }

    public void setSleep_quality(Integer sleep_quality) {
        this.sleep_quality = sleep_quality;
    }

    public Integer getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(Integer heart_rate) {
        this.heart_rate = heart_rate;
    }

    public Integer getSnore() {
        return snore;
    }

    public void setSnore(Integer snore) {
        this.snore = snore;
    }
}
