/*
 * Builds bottom-anchored wheel dialogs and time pickers, and keeps the chosen start time, end time
 * and duration in fields that the pickers share. Start and end pickers check each other in minutes
 * since midnight and call the fragment's showSaveBtn(true) on success. The duration picker can
 * push the stored end time later. Height and weight wheels map a wheel index to a value by adding
 * a fixed minimum. The dialog methods need the two-argument constructor, because only it sets the
 * context, inflater, fragment and duration labels.
 */
package com.cymetro.wankasportwristlet.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.util.TimeRender;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.activity.UserSpaceRemindFragment;
import com.cymetro.wankasportwristlet.activity.circle.userinfo.StringPickerHelper;
import com.cymetro.wankasportwristlet.util.ResUtils;
import com.cymetro.wankasportwristlet.util.Ts;
import com.solok.datetime.ArrayWheelAdapter;
import com.solok.datetime.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyWheelViewDialogHelper {

    private String provinceName = "";
    private String cityName = "";
    /**
     * Minutes chosen in the non-picker duration wheel, stored as (index + 1) * 15, so the fourth
     * entry gives 60.
     */
    private int totalMin = 0;
    /**
     * Start and end clock times kept as separate hour and minute fields. The start pickers write
     * the start fields and the end pickers write the end fields. Validation works on hour * 60 +
     * minute.
     */
    private int startHour = 0;
    private int startMin = 0;
    private int endHour = 0;
    private int endmin = 0;
    /**
     * Height and weight wheel ranges. getListTZ_or_SG picks its lower bound by comparing its
     * argument to maxHeight and maxWeight.
     */
    private int maxHeight = 250;
    private int minHeight = 100;
    private int maxWeight = 200;
    private int minWeight = 20;
    public boolean addressState = false;
    String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
    String[] months_little = {"4", "6", "9", "11"};
    final List<String> list_big = Arrays.asList(months_big);
    final List<String> list_little = Arrays.asList(months_little);
    private Context context;
    private UserSpaceRemindFragment mFragment;
    private int pageSize;
    private String countryName;
    private int pageNum;
    private List<String> typeList;
    private List<String> timeList;

    public MyWheelViewDialogHelper() {

    }

    public MyWheelViewDialogHelper(Context context, UserSpaceRemindFragment fragment) {
        this.context = context;
        this.mFragment = fragment;
        inflater = LayoutInflater.from(this.context);
        init();
    }

    private void init() {
        typeList = new ArrayList<>();
        // Label order matters: getUnSportMin and getUnSportIndex treat list position i as (i + 1)
        // * 15 minutes.
        timeList = initSpaceRemind();
    }

    /**
     * Eight labels from format resources, with arguments stepping through the quarter-hour values.
     */
    public static ArrayList<String> initSpaceRemind() {
        return new ArrayList<>(Arrays.asList(
                App.getInstance().getString(R.string.wanka_261, 15),
                App.getInstance().getString(R.string.wanka_261, 30),
                App.getInstance().getString(R.string.wanka_261, 45),
                App.getInstance().getString(R.string.wanka_262, 1),
                App.getInstance().getString(R.string.wanka_263, 1,15),
                App.getInstance().getString(R.string.wanka_263, 1,30),
                App.getInstance().getString(R.string.wanka_263, 1,45),
                App.getInstance().getString(R.string.wanka_262, 2)));
    }

    public void showUnSportTimeDialog(FragmentActivity activity, final TextView textView, final TextView endTextView) {
        StringPickerHelper.showOneTimePicker(activity, textView.getText().toString(), new StringPickerHelper.GetOneTime() {
            @Override
            public boolean onGetOneTime(String resultStr, int resultTime) {
                textView.setText(resultStr);
                // The new end is the stored start plus the chosen duration in minutes. For
                // example, a start of 08:30 (510) plus 45 gives 555, so the end becomes 09:15 if
                // the current end is earlier. An end that is already later is left unchanged. An
                // end past midnight wraps, so 23:00 plus 90 gives 00:30.
                int allTime = startHour * 60 + startMin + resultTime;
                if (allTime > endHour * 60 + endmin) {
                    endHour = allTime / 60 % 24;
                    endmin = allTime % 60;
                    endTextView.setText(TimeRender.addZero(endHour) + ":" + TimeRender.addZero(endmin));
                }
                // Runs even when the end is left unchanged, because the start field shown in
                // textView has still changed.
                mFragment.showSaveBtn(true);
                return true;
            }
        });
    }

    /**
     * Does not preselect an item. totalMin is only updated when the finish button is pressed.
     */
    public void showUnSportTimeDialog(final TextView durationTextView) {
        final Dialog timeDialog = new Dialog(context, R.style.dialog_with_alpha);
        View view = inflater.inflate(R.layout.dialog_height, null);
        Button button = (Button) view.findViewById(R.id.btn_choose_finish);
        final WheelView WheelView_Type = (WheelView) view.findViewById(R.id.WheelView_height);
        /**
         * 设置滚轴属性
         * Sets how a wheel should look for each state.
         */
        WheelView_Type.setLabel("");
        // Non-cyclic, unlike initWheelView, so the list stops at its first and last durations.
        WheelView_Type.setCyclic(false);
        WheelView_Type.setTEXT_SIZE((int)context.getResources().getDimension(R.dimen.common_measure_35dp));
        WheelView_Type.setAdapter(new ArrayWheelAdapter(timeList));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 0 gives 15 minutes and index 7 gives 120, matching getUnSportMin.
                totalMin = (WheelView_Type.getCurrentItem() + 1) * 15;
                String time = (String) WheelView_Type.getAdapter().getItem(WheelView_Type.getCurrentItem());
                durationTextView.setText(time);
                timeDialog.dismiss();
            }
        });
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.setContentView(view);

        timeDialog.getWindow().setGravity(Gravity.BOTTOM);
        timeDialog.show();
    }

    /**
     * total is the start in minutes since midnight, and kongxianTime is the required minimum gap.
     * With total 480 and gap 60, picking 08:30 (510) is rejected with a toast, and picking 09:00
     * (540) is stored. The end fields change only on success.
     */
    public void showEndClockDialog(FragmentActivity activity, final TextView time, final int total, final String timeString, final int kongxianTime) {
        StringPickerHelper.showTimePicker(activity, timeString, new StringPickerHelper.GetTime() {
            @Override
            public boolean onGetTime(String textString, int hour, int min, int totalMin) {
                // An end equal to or before the start is refused first, before the gap check.
                if (totalMin <= total) {
                    Ts.t(R.string.MyWheelViewDialog_jiesushijian);
                    return false;
                } else {
                    if (totalMin - total >= kongxianTime) {
                        endHour = hour;
                        endmin = min;
                        time.setText(textString);
                        mFragment.showSaveBtn(true);
                        return true;
                    } else {
                        Ts.t(R.string.space_remind_timepanduan);
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Because getList starts at "00", the wheel index equals the hour or minute itself. The dialog
     * stays open on a rejected end, because dismiss runs only in the else branch.
     */
    public void showEndClockDialog(final TextView time, final int total) {
        final Dialog clockDialog = new Dialog(context, R.style.dialog_with_alpha);
        View view = inflater.inflate(R.layout.dialog_clock, null);
        Button button = (Button) view.findViewById(R.id.btn_choose_finish);

        final WheelView WheelView_hour = (WheelView) view.findViewById(R.id.WheelView_hour);
        final WheelView WheelView_minute = (WheelView) view.findViewById(R.id.WheelView_minute);

        WheelView_hour.setAdapter(new ArrayWheelAdapter(getList(23)));
        WheelView_minute.setAdapter(new ArrayWheelAdapter(getList(59)));

        initWheelView(WheelView_hour, "");
        initWheelView(WheelView_minute, "");

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int hour = WheelView_hour.getCurrentItem();
                int min = WheelView_minute.getCurrentItem();
                // The end must be strictly after total. For example, with total 480, picking 08:00
                // shows the toast.
                if (hour * 60 + min <= total) {

                    Toast.makeText(context,
                            ResUtils.getString(context, R.string.MyWheelViewDialog_jiesushijian),
                            Toast.LENGTH_SHORT).show();
                } else {
                    endHour = hour;
                    endmin = min;
                    time.setText(TimeRender.addZero(hour) + ":" + TimeRender.addZero(min));
                    clockDialog.dismiss();
                }
            }
        });
        clockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clockDialog.setContentView(view);

        clockDialog.getWindow().setGravity(Gravity.BOTTOM);
        clockDialog.show();
    }

    /**
     * Mirror of the end picker: the start must be before endTime by at least spareTime. With
     * endTime 1080 and spareTime 30, picking 17:45 (1065) fails the gap check and 17:30 (1050) is
     * stored.
     */
    public void showStarClockDialog(FragmentActivity activity, final TextView textView, final int endTime, String oldStartStr, final int spareTime) {
        StringPickerHelper.showTimePicker(activity, oldStartStr, new StringPickerHelper.GetTime() {
            @Override
            public boolean onGetTime(String resultStr, int hour, int min, int totalTime) {
                Log.e("luo", "endTime=" + endTime + "totalTime=" + totalTime + "   spareTime= " + spareTime);
                if (totalTime >= endTime) {
                    Ts.t(R.string.MyWheelViewDialog_kaishishijian);
                    return false;
                } else {
                    if (endTime - totalTime >= spareTime) {
                        startHour = hour;
                        startMin = min;
                        textView.setText(resultStr);
                        mFragment.showSaveBtn(true);
                        return true;
                    } else {
                        Ts.t(R.string.space_remind_timepanduan);
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Start-time counterpart of showEndClockDialog(TextView, int): the chosen minute count must be
     * strictly below total, and only then are startHour and startMin written.
     */
    public void showClockDialog(final TextView time, final int total) {
        final Dialog clockDialog = new Dialog(context, R.style.dialog_with_alpha);
        View view = inflater.inflate(R.layout.dialog_clock, null);
        Button button = (Button) view.findViewById(R.id.btn_choose_finish);

        final WheelView WheelView_hour = (WheelView) view.findViewById(R.id.WheelView_hour);
        final WheelView WheelView_minute = (WheelView) view.findViewById(R.id.WheelView_minute);

        WheelView_hour.setAdapter(new ArrayWheelAdapter(getList(23)));
        WheelView_minute.setAdapter(new ArrayWheelAdapter(getList(59)));

        initWheelView(WheelView_hour, "");
        initWheelView(WheelView_minute, "");

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int hour = WheelView_hour.getCurrentItem();
                int min = WheelView_minute.getCurrentItem();
                if (hour * 60 + min >= total) {

                    Toast.makeText(context,
                            ResUtils.getString(context, R.string.MyWheelViewDialog_kaishishijian),
                            Toast.LENGTH_SHORT).show();
                } else {
                    startHour = hour;
                    startMin = min;
                    time.setText(TimeRender.addZero(hour) + ":" + TimeRender.addZero(min));
                    clockDialog.dismiss();
                }
            }
        });
        clockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clockDialog.setContentView(view);

        clockDialog.getWindow().setGravity(Gravity.BOTTOM);
        clockDialog.show();
    }

    /**
     * A max of maxHeight yields "100".."250" (151 entries). A max of maxWeight yields "20".."200".
     * Any other max starts from 0. In every case, the index i stands for lower bound + i.
     */
    private List<String> getListTZ_or_SG(int max) {
        List<String> list = new ArrayList<String>();
        String text;
        int number = 0;
        if (max == maxHeight)
            number = minHeight;
        else if (maxWeight == max)
            number = minWeight;
        while (number <= max) {
            text = "";
            // Zero-padding only affects values under 10, so it only matters when the range starts
            // from 0.
            if (number < 10) {
                text = text + "0" + number;
            } else {
                text = text + number;
            }
            list.add(text);
            number++;
        }
        return list;
    }

    /**
     * Returns max + 1 strings "00".."max", so for example getList(23) gives 24 hour labels.
     */
    private List<String> getList(int max) {
        List<String> list = new ArrayList<String>();
        String text;
        int number = 0;
        while (number <= max) {
            text = "";
            if (number < 10) {
                text = text + "0" + number;
            } else {
                text = text + number;
            }
            list.add(text);
            number++;
        }
        return list;
    }

    private List<String> getListNoZero(int max) {
        List<String> list = getList(max);
        // Dropping "00" shifts the mapping so that index i stands for i + 1.
        list.remove(0);
        return list;
    }

    /**
     * Set only by the two-argument constructor, and used by every dialog-building method.
     */
    LayoutInflater inflater;

    public void showHeightDialog(final TextView height) {
        final Dialog heightDialog = new Dialog(context, R.style.dialog_with_alpha);
        View view = inflater.inflate(R.layout.dialog_height, null);
        Button button = (Button) view.findViewById(R.id.btn_choose_finish);
        final WheelView WheelView_height = (WheelView) view.findViewById(R.id.WheelView_height);
        WheelView_height.setAdapter(new ArrayWheelAdapter(getListTZ_or_SG(maxHeight)));
        initWheelView(WheelView_height, "cm");
        // The text must be empty or an integer, because Integer.parseInt throws otherwise. Empty
        // preselects 170, which is index 70.
        String textHeight = height.getText().toString();
        if (TextUtils.isEmpty(textHeight)) {
            WheelView_height.setCurrentItem(170 - minHeight);
        } else {
            WheelView_height.setCurrentItem(Integer.parseInt(textHeight) - minHeight);
        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reverses the offset: index 80 plus minHeight 100 writes "180".
                String value = String.valueOf(WheelView_height.getCurrentItem() + minHeight);
                height.setText(value);
                heightDialog.dismiss();
            }
        });
        heightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        heightDialog.setContentView(view);

        heightDialog.getWindow().setGravity(Gravity.BOTTOM);
        heightDialog.show();
    }

    public void showWeightDialog(final TextView weight) {
        final View view = inflater.inflate(R.layout.dialog_height, null);
        final Dialog weightDialog = new Dialog(context, R.style.dialog_with_alpha);
        Button button = (Button) view.findViewById(R.id.btn_choose_finish);
        final WheelView WheelView_weight = (WheelView) view.findViewById(R.id.WheelView_height);
        WheelView_weight.setAdapter(new ArrayWheelAdapter(getListTZ_or_SG(maxWeight)));
        initWheelView(WheelView_weight, "kg");
        // Same scheme as height, with an offset of minWeight 20. Empty preselects 50, which is
        // index 30.
        String textWeight = weight.getText().toString();
        if (TextUtils.isEmpty(textWeight)) {
            WheelView_weight.setCurrentItem(50 - minWeight);
        } else {
            WheelView_weight.setCurrentItem(Integer.parseInt(textWeight) - minWeight);
        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = String.valueOf(WheelView_weight.getCurrentItem() + minWeight);
                weight.setText(value);
                weightDialog.dismiss();
            }
        });
        weightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        weightDialog.setContentView(view);

        weightDialog.getWindow().setGravity(Gravity.BOTTOM);
        weightDialog.show();
    }

    private void initWheelView(WheelView wheelView, String
            label) {
        // Cyclic, so scrolling past 59 returns to 00 on the minute wheel.
        wheelView.setCyclic(true);
        wheelView.setLabel(label);
        wheelView.setTEXT_SIZE((int)context.getResources().getDimension(R.dimen.common_measure_35dp));
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getTotalMin() {
        return totalMin;
    }

    public void setTotalMin(int totalMin) {
        this.totalMin = totalMin;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndmin() {
        return endmin;
    }

    public void setEndmin(int endmin) {
        this.endmin = endmin;
    }

    /**
     * 获取久坐时间跟分钟数的对应关系
     */
    public int getUnSportMin(String string) {
        // With no match this returns 0. A label appearing twice would yield the later position's
        // minutes.
        int min = 0;
        for (int i = 0; i < timeList.size(); i++) {
            Log.e("liu", "string=" + string + "     timeList.get(i)=" + timeList.get(i));
            if (timeList.get(i).equals(string)) {
                min = (i + 1) * 15;
            }
        }
        return min;
    }

    /**
     * 获取久坐时间在列表中的下标
     */
    public int getUnSportIndex(String string) {
        // An unknown label returns 0, which is the same as a match on the first entry.
        int index = 0;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).equals(string)) {
                index = i;
            }
        }
        return index;
    }

    public static String[] getStringArrayResoures(int resourcesId, Context context) {
        return context.getResources().getStringArray(
                resourcesId);
    }
}
