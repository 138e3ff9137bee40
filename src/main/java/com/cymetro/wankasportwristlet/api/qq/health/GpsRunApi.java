/*
 * Builds a running-record report on top of BaseHealthApi's credential parameters. The
 * five-argument constructor fills time, distance, steps, duration and calories. Speed, route,
 * achieve, target and pm25 can only be set through their setters. getParam reads every field when
 * the request is built, so setters must be called before the request is sent.
 */
package com.cymetro.wankasportwristlet.api.qq.health;

import com.cymetro.wankasportwristlet.api.base.Param;

public class GpsRunApi extends BaseHealthApi {

    private Integer time;
    private Integer distance;
    private Integer steps;
    private Integer duration;
    private Integer calories;
    /**
     * The only float field; all the other numeric fields are Integer.
     */
    private Float speed;
    private String route;
    private Integer achieve;
    private Integer target;
    private Integer pm25;

    public GpsRunApi() {
        // Every instance posts to this fixed endpoint; the other constructor calls this one first.
        super("https://openmobile.qq.com/v3/health/report_running");
    }

    public GpsRunApi(Integer time, Integer distance, Integer steps, Integer duration, Integer calories) {
        this();
        this.time = time;
        this.distance = distance;
        this.steps = steps;
        this.duration = duration;
        this.calories = calories;
    }

    @Override
    protected Param getParam() {
        // The base credential fields come first, then the run fields in this order. Any field
        // never set is passed to connect as null.
        return super.getParam()
                .connect("time", time)
                .connect("distance", distance)
                .connect("steps", steps)
                .connect("duration", duration)
                .connect("calories", calories)
                .connect("speed", speed)
                .connect("route", route)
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
     * Speed, route, achieve, target and pm25 have no constructor argument, so these setters are
     * the only way to send them.
     */
    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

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
