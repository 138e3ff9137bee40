/*
 * Builds a weight and body-composition report on top of BaseHealthApi's credential parameters. The
 * BodyFat constructor converts the measurement time to seconds and each measurement to float. When
 * the measured member is found through MemberManager, it also grades each value with
 * WeightHelper's range for that member. getParam sends only a subset of the fields, so a value
 * reaches the request only if it is connected there.
 */
package com.cymetro.wankasportwristlet.api.qq.health;

import com.cymetro.wankasportwristlet.api.base.Param;
import com.cymetro.wankasportwristlet.api.qq.WeightHelper;
import com.cymetro.wankasportwristlet.entity.BodyFat;
import com.cymetro.wankasportwristlet.entity.Member;
import com.cymetro.wankasportwristlet.sql.table.MemberManager;

public class WeightApi extends BaseHealthApi{

    public static final int RESULT_LOW = 1;
    public static final int RESULT_NORM = 2;
    public static final int RESULT_HIGH = 3;

    private Integer time;
    private Float weight;
    private Integer weight_result;
    private Float fat_per;
    private Integer fat_result;
    private Integer fat_index; //体脂指数
    private Float bmi;
    private Integer bmi_result;
    private Float muscle_per;
    private Integer muscle_result;
    private Float bone_weight;
    private Integer bone_result;
    private Float warter_per;
    private Integer water_retult;
    private Float weight_target;
    private Float bolism_per;
    private Integer bolism_result;
    private Integer index_result;
    private Float protei_per;
    private Integer protei_result;

    public WeightApi(){
        // Every instance posts to this fixed endpoint; both other constructors call this one
        // first.
        super("https://openmobile.qq.com/v3/health/report_weight");
    }

    /**
     * Fills only time, weight, fat percentage and BMI; all level fields stay null.
     */
    public WeightApi(Integer time, Float weight, Float fat_per, Float bmi) {
        this();
        this.time = time;
        this.weight = weight;
        this.fat_per = fat_per;
        this.bmi = bmi;
    }

    public WeightApi(BodyFat bodyFat){
        this();
        // Milliseconds divided by 1000 before the cast, giving whole epoch seconds.
        time = (int) (bodyFat.getTime() / 1000);
        weight = (float) bodyFat.getWeight();
        fat_per = (float) bodyFat.getFat();
        bmi = (float) bodyFat.getBmi();
        muscle_per = (float) bodyFat.getMuscle();
        bone_weight = (float) bodyFat.getBone();
        warter_per = (float) bodyFat.getWater();
        // The member is looked up by the measurement's user type and id; when none is found, every
        // level field stays null.
        Member member = MemberManager.getMember(bodyFat.getUser_type(), bodyFat.getUser_id());
        if(member != null) {
            // Each level comes from the member-specific range for that measurement type, applied
            // to the original double value rather than the float copy.
            weight_result = WeightHelper.Type.WEIGHT.getRange(member).getLevel(bodyFat.getWeight()).getValue();
            fat_result = WeightHelper.Type.FAT.getRange(member).getLevel(bodyFat.getFat()).getValue();
            bmi_result = WeightHelper.Type.BMI.getRange(member).getLevel(bodyFat.getBmi()).getValue();
            muscle_result = WeightHelper.Type.MUSCLE.getRange(member).getLevel(bodyFat.getMuscle()).getValue();
            bone_result = WeightHelper.Type.BONE.getRange(member).getLevel(bodyFat.getBone()).getValue();
            water_retult = WeightHelper.Type.WATER.getRange(member).getLevel(bodyFat.getWater()).getValue();
        }
    }

    @Override
    protected Param getParam() {
        // The request carries the base fields plus time, weight, fat, BMI, their levels and
        // muscle_per. The muscle level, bone and water values set in the constructor go out only
        // if a connect call for them is added here.
        return super.getParam()
                .connect("time",time)
                .connect("weight",weight)
                .connect("weight_result",weight_result)
                .connect("fat_per",fat_per)
                .connect("fat_result",fat_result)
                .connect("bmi",bmi)
                .connect("bmi_result",bmi_result)
                .connect("muscle_per",muscle_per);
    }
}
