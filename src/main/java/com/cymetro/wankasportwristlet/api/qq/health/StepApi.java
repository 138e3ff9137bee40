/*
 * Builds a daily step report on top of BaseHealthApi's credential parameters. One constructor
 * takes the values directly. The other derives them from an ADaySportData, converting the end time
 * to epoch seconds and dividing calories by 1000. Achieve, target and pm25 are filled only through
 * setters, and getParam reads all fields when the request is built.
 */
package com.cymetro.wankasportwristlet.api.qq.health;

import com.cymetro.wankasportwristlet.api.base.Param;
import com.cymetro.wankasportwristlet.entity.ADaySportData;
import com.cymetro.wankasportwristlet.util.TimeUtil;

public class StepApi extends BaseHealthApi {

    private Integer time;
    private Integer distance;
    private Integer steps;
    private Integer duration;
    private Integer calories;
    private Integer achieve;
    private Integer target;
    private Integer pm25;

    public StepApi() {
        // Every instance posts to this fixed endpoint; both other constructors call this one
        // first.
        super("https://openmobile.qq.com/v3/health/report_steps");
    }

    public StepApi(Integer time, Integer distance, Integer steps, Integer duration, Integer calories) {
        this();
        this.time = time;
        this.distance = distance;
        this.steps = steps;
        this.duration = duration;
        this.calories = calories;
    }

    public StepApi(ADaySportData sport) {
        this();
        // The day's end time is parsed to milliseconds and divided by 1000, so the report is
        // stamped with whole epoch seconds.
        this.time = (int) (TimeUtil.string2Long(sport.getEndTime()) / 1000);
        // Distance, steps and duration are copied without unit conversion.
        this.distance = sport.getTotalDistance();
        this.steps = sport.getTotalSteps();
        this.duration = sport.getTotalTime();
        // Integer division truncates, so for example 25,600 becomes 25.
        this.calories = sport.getTotalCalories() / 1000;
    }

    @Override
    protected Param getParam() {
        // The base credential fields come first, then the step fields in this order; fields never
        // set are passed to connect as null.
        return super.getParam()
                .connect("time", time)
                .connect("distance", distance)
                .connect("steps", steps)
                .connect("duration", duration)
                .connect("calories", calories)
                .connect("achieve", achieve)
                .connect("target", target)
                .connect("pm25", pm25);
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    /**
     * Achieve, target and pm25 have no constructor argument, so these setters are the only way to
     * send them.
     */
    public Integer getAchieve() {
        return achieve;
    }

    public void setAchieve(Integer achieve) {
        this.achieve = achieve;
    }

    public Integer getTarget() {
        return target;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    public Integer getPm25() {
        return pm25;
    }

    public void setPm25(Integer pm25) {
        this.pm25 = pm25;
    }
}
