/*
 * Builds a drinking report on top of BaseHealthApi's credential parameters. The two-argument
 * constructor fills only time and total_water. The detail, goal, cup count and score fields come
 * from setters. getParam reads every field when the request is built, so setters must be called
 * before the request is sent.
 */
package com.cymetro.wankasportwristlet.api.qq.health;

import com.cymetro.wankasportwristlet.api.base.Param;

public class WaterApi extends BaseHealthApi{
    private Integer time;
    private Integer total_water;
    private String drink_detail;
    private Integer water_goal;
    private Integer cup_count;
    private Integer score;
    private String score_detail;

    public WaterApi(){
        // Every instance posts to this fixed endpoint; the other constructor calls this one first.
        super("https://openmobile.qq.com/v3/health/report_drinking");
    }

    /**
     * Values are stored as given; no unit or time conversion happens here.
     */
    public WaterApi(Integer time, Integer total_water) {
        this();
        this.time = time;
        this.total_water = total_water;
    }

    @Override
    protected Param getParam() {
        // The base credential fields come first, then the drinking fields; fields left unset are
        // passed to connect as null.
        return super.getParam()
                .connect("time",time)
                .connect("total_water",total_water)
                .connect("drink_detail",drink_detail)
                .connect("water_goal",water_goal)
                .connect("cup_count",cup_count)
                .connect("score",score)
                .connect("score_detail",score_detail);
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getTotal_water() {
        return total_water;
    }

    public void setTotal_water(Integer total_water) {
        this.total_water = total_water;
    }

    /**
     * drink_detail and score_detail are free strings that this class sends unchanged.
     */
    public String getDrink_detail() {
        return drink_detail;
    }

    public void setDrink_detail(String drink_detail) {
        this.drink_detail = drink_detail;
    }

    public Integer getWater_goal() {
        return water_goal;
    }

    public void setWater_goal(Integer water_goal) {
        this.water_goal = water_goal;
    }

    public Integer getCup_count() {
        return cup_count;
    }

    public void setCup_count(Integer cup_count) {
        this.cup_count = cup_count;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getScore_detail() {
        return score_detail;
    }

    public void setScore_detail(String score_detail) {
        this.score_detail = score_detail;
    }
}
