/*
 * A singleton that turns received wristband data blocks into stored sport and sleep rows, and
 * serves per-day data from the database or from in-memory day lists. handleBlePacketWithBlock
 * reads fixed-size records after a 16-byte offset. For each record it stores it, flags the day
 * summary for update and feeds an upload accumulator, then sends one broadcast per block. The
 * seven-day finders cover the seven days before a given date. The single-day FromAllDay lookups
 * append an empty day to the list when none matches. Sleep hours fall into two segments, 0–15 and
 * 15–24, used when a record asks for deletion.
 */
package com.cymetro.wankasportwristlet.entity;

import android.content.Intent;
import android.util.Log;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.common.UploadService;
import com.cymetro.wankasportwristlet.sql.table.DaySummaryManager;
import com.cymetro.wankasportwristlet.sql.table.SleepDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportDBManager;
import com.cymetro.wankasportwristlet.util.AmountAndTimeAccumulator;
import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class AllDayDataManger {
    /**
     * Half-open hour ranges [0,15) and [15,24); getTimeSegment returns the first range containing
     * a record's hour.
     */
    private List<TimeSegment> timeSegmts;
    private static AllDayDataManger allDayDataManger;


    /**
     * new Timer(String) starts a non-daemon thread, shared here by both accumulators.
     */
    private Timer timer = new Timer("upload");
    private  AmountAndTimeAccumulator sportAccumulator = new AmountAndTimeAccumulator(100, 1000*60*10, timer){
        @Override
        protected void toDo() {
            super.toDo();
            UploadService.uploadData(UploadService.TYPE_DEV_SPORT);
        }
    };
    private  AmountAndTimeAccumulator sleepAccumulator= new AmountAndTimeAccumulator(100, 1000*60*10, timer){
        @Override
        protected void toDo() {
            super.toDo();
            UploadService.uploadData(UploadService.TYPE_DEV_SLEEP);
        }
    };

    // 存放所有天的数据
    private  ArrayList<ADaySportData> allDaySportList = new ArrayList<ADaySportData>();
    //存放所有天的数据
    private ArrayList<ADaySleepData> allDaySleepList = new ArrayList<ADaySleepData>();

    private AllDayDataManger(){
        timeSegmts = new ArrayList<TimeSegment>();
        timeSegmts.add(new TimeSegment(0, 15));
        timeSegmts.add(new TimeSegment(15, 24));
    }
    public synchronized static  AllDayDataManger getInstance(){
        if(allDayDataManger == null)
            allDayDataManger = new AllDayDataManger();
        return allDayDataManger;
    }

    /**
     * The passed list itself is kept, so later FromAllDay lookups append to the caller's list
     * object.
     */
    public void setAllDaySportList(ArrayList<ADaySportData> allDaySportList) {
        this.allDaySportList = allDaySportList;
    }

    public void setAllDaySleepList(ArrayList<ADaySleepData> allDaySleepList) {
        this.allDaySleepList = allDaySleepList;
    }

    /**
     * Replaces the in-memory list with every sleep day from the database; used after a deletion so
     * the list matches the stored rows.
     */
    public void initSleepList(){
        allDaySleepList = SleepDBManager.getAllADaySleepData();

    }

    /**
     * 这个函数是解析接收返回的值，
     * 将运动值和睡眠值分别放到数据库中
     * @param dataBlockHead
     * @param recvBlock
     */
    public void handleBlePacketWithBlock(Data_Block_Head_T dataBlockHead, byte[] recvBlock) {
        // Item i starts at 16 + i*16 for sport (item 2 spans bytes 48–63) and at 16 + i*8 for
        // sleep. arraycopy throws IndexOutOfBoundsException if recvBlock is shorter than that.
        int offset = 16;

        // Type 15 is sport; every other type is parsed as sleep.
        if (dataBlockHead.dataType == 15) { // 如果是运动示数类型

            // Returning here skips the closing broadcast, so a block with no items sends no
            // ACTION_INTENT_NEW_SPORT.
            if (dataBlockHead.dataItemNums == 0) {
                Log.i("bleDataDebug", "接收到的运动手环运动数据 dataItemNums 为 0");
                return;
            }
            Sport_Info_Struct tmpSportInfo = null;
            for (int i = 0; i < dataBlockHead.getDataItemNums(); i++) {
                byte[] aSportBytes = new byte[16];
                System.arraycopy(recvBlock, offset, aSportBytes, 0, aSportBytes.length);
                tmpSportInfo = Sport_Info_Struct.parseSportInfo(aSportBytes);
                offset += 16;

                // A record that parses to null is skipped, but offset has already moved past it.
                if (tmpSportInfo != null) {
                    Log.i("bleDataDebug", "解析出运动数据: " + tmpSportInfo.getSteps());
                    Log.d("ming",tmpSportInfo.toString());

                    SportDBManager.addSport(tmpSportInfo);
                    sportAccumulator.add(1);
                    // 将日期加入到统计表中
                    DaySummaryManager.needUpdateData(TimeUtil.string2DateNoHMS(tmpSportInfo.getTimeStamp()),true,false);
                }

            }

        } else { // 接收到了睡眠数据

            if (dataBlockHead.dataItemNums == 0) {
                return;
            }

            Sleep_Info_Struct tmpSleepInfo = null;
            for (int i = 0; i < dataBlockHead.getDataItemNums(); i++) {
                byte[] aSleepBytes = new byte[8];
                System.arraycopy(recvBlock, offset, aSleepBytes, 0, aSleepBytes.length);
                tmpSleepInfo = Sleep_Info_Struct.parseSleepInfo(aSleepBytes);
                offset += 8;


                if (tmpSleepInfo != null) {
                    Log.i("bleDataDebug", "解析出睡眠数据: " + "year:" + tmpSleepInfo.getYearSub2k() + " month:" + tmpSleepInfo.getMonth() + " day:" + tmpSleepInfo.getDay()
                            + " hour:" + tmpSleepInfo.getHour() + " min:" + tmpSleepInfo.getMin() + " Sec:"
                            + tmpSleepInfo.getSec() + " type:" + tmpSleepInfo.getSleep_type());
                    // A type-5 record deletes the stored rows for its date within the segment
                    // holding its hour, and is not stored itself. An hour outside 0–23 matches no
                    // segment and passes null.
                    if (tmpSleepInfo.getSleep_type() == 5) { // 从数据库中删除该时间段的睡眠数据
                        SleepDBManager.removeATimeSegmentSleepData(tmpSleepInfo.getYearSub2k(),tmpSleepInfo.getMonth(),tmpSleepInfo.getDay(), getTimeSegment(tmpSleepInfo));
                        initSleepList();
                    } else {
                        // A type-4 record has one minute added before it is stored.
                        if (tmpSleepInfo.getSleep_type() == 4) {
                            tmpSleepInfo.addMinute(1);
                        }
                        SleepDBManager.addSleep(tmpSleepInfo);
                        sleepAccumulator.add(1);
                        // 将日期加入到统计表中
                        DaySummaryManager.needUpdateData(TimeUtil.string2DateNoHMS(tmpSleepInfo.getTimeStamp()),false,true);
                    }
                }
            }
        }
        // Sent once per block after all items, for sport and sleep alike.
        Intent intent = new Intent("ACTION_INTENT_NEW_SPORT");
        App.getInstance().sendBroadcast(intent);
    }

    /**
     * Example: hour 14 returns the first segment, and hour 15 the second, since the first excludes
     * its end.
     */
    public TimeSegment getTimeSegment(Sleep_Info_Struct entity){
        for(TimeSegment timesgm: timeSegmts){
            if(timesgm.belongThisTime(entity.getHour() )){
                return timesgm;
            }
        }
        return null;
    }

    /**
     * The calendar steps back before each read, so the result is the seven days before the given
     * day, newest first, excluding the given day. Example: day 3 gives days 2 and 1, then the
     * previous month's last five days.
     */
    public List<ADaySportData> findSevenDaySportDataFromDB(int yearSub2k, int month,
                                                                      int day){

        Calendar c = Calendar.getInstance();
        // Month is converted from 1-based to Calendar's 0-based; other time fields keep the
        // current time, and the lenient Calendar rolls an out-of-range day into the next month.
        c.set(Calendar.YEAR,yearSub2k+2000);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DAY_OF_MONTH,day);
        List<ADaySportData> list = new ArrayList<ADaySportData>();
        for( int i =0 ; i < 7; i++){
            c.add(Calendar.DAY_OF_MONTH, -1);
            list.add(SportDBManager.getADaySportData((byte)(c.get(Calendar.YEAR)-2000), (byte)(c.get(Calendar.MONTH)+1), (byte)c.get(Calendar.DAY_OF_MONTH)));
        }
        return list;
    }
    /**
     * The same seven days, but oldest first because each is inserted at index 0. Matches rely on
     * ADaySportData.equals via indexOf. An unmatched day gets a blank object that is not added to
     * allDaySportList.
     */
    public List<ADaySportData> findSeventDaySportDataFromAllDay(int yearSub2k, int month,
                                                                       int day){
        List<ADaySportData> list = new ArrayList<ADaySportData>();
        Calendar c = Calendar.getInstance();
        c.set(yearSub2k + 2000, month - 1, day);
        for (int i = 0; i < 7; i++) {
            c.add(Calendar.DAY_OF_MONTH, -1);
            ADaySportData aSportData = new ADaySportData((byte)(c.get(Calendar.YEAR)-2000), (byte)(c.get(Calendar.MONTH)+1),
                    (byte) c.get(Calendar.DAY_OF_MONTH));
            int index = allDaySportList.indexOf(aSportData);
            if (index >= 0) {
                list.add(0, allDaySportList.get(index));
            } else {
                list.add(0, aSportData);
            }
        }

        return list;
    }
    /**
     * Mirrors the sport version: the seven days before the given day, newest first, read from the
     * sleep database.
     */
    public List<ADaySleepData> findSevenDaySleepDataFromDB(int yearSub2k, int month,
                                                                      int day){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,yearSub2k+2000);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DAY_OF_MONTH,day);
        List<ADaySleepData> list = new ArrayList<ADaySleepData>();
        for( int i =0 ; i < 7; i++){
            c.add(Calendar.DAY_OF_MONTH, -1);
            list.add(SleepDBManager.getADaySleepData((byte)(c.get(Calendar.YEAR)-2000), (byte)(c.get(Calendar.MONTH)+1), (byte)c.get(Calendar.DAY_OF_MONTH)));
        }
        return list;
    }
    /**
     * Builds the same oldest-first window from allDaySleepList, then rebuilds every day's derived
     * data.
     */
    public List<ADaySleepData> findSeventDaySleepDataFromAllDay(int yearSub2k, int month,
                                                                       int day){
        List<ADaySleepData> list = new ArrayList<ADaySleepData>();
        Calendar c = Calendar.getInstance();
        c.set(yearSub2k + 2000, month - 1, day);
        for (int i = 0; i < 7; i++) {
            c.add(Calendar.DAY_OF_MONTH, -1);
            ADaySleepData aSleepData = new ADaySleepData((byte)(c.get(Calendar.YEAR)-2000), (byte)(c.get(Calendar.MONTH)+1),
                    (byte) c.get(Calendar.DAY_OF_MONTH));
            int index = allDaySleepList.indexOf(aSleepData);
            if (index >= 0) {
                list.add(0, allDaySleepList.get(index));
            } else {
                list.add(0, aSleepData);
            }
        }
        // Matched entries are the objects in allDaySleepList, so buildData also changes the shared
        // list's days; a day with no records is built from a new empty list.
        for(int i = 0; i < 7 ; i++){
            ADaySleepData aSleepData = list.get(i);
            if(aSleepData.getAllSleepInfoList().size() == 0){
                aSleepData.buildData(new ArrayList<Sleep_Info_Struct>());
            }else {
                aSleepData.buildData(aSleepData.getAllSleepInfoList());
            }
        }
        return list;
    }


    /**
     * 从数据库中取某一天的运动数据
     * @param yearSub2k 年减2000
     * @param month
     * @param day
     * @return
     */
    public ADaySportData findADaySportDataFromDB(byte yearSub2k, byte month, byte day){
        return SportDBManager.getADaySportData(yearSub2k, month, day);

    }

    /**
     * A linear search on year, month and day. A miss appends a new empty day at the end, so
     * repeated calls for one date return the same object, but the list is not kept in date order.
     */
    public ADaySportData findADaySportDataFromAllDay(byte yearSub2k, byte month, byte day) {

        ADaySportData aSportData = null;

        for (ADaySportData tmpData : allDaySportList) {
            if (tmpData.getYearSub2k() == yearSub2k && tmpData.getMonth() == month && tmpData.getDay() == day) {
                return tmpData;
            }
        }

        aSportData = new ADaySportData(yearSub2k, month, day);

        allDaySportList.add(aSportData);
        return aSportData;

    }

    public ADaySleepData findADaySleepDataFromDB(byte yearSub2k,byte month,byte day){
        return SleepDBManager.getADaySleepData(yearSub2k, month, day);
    }
    public ADaySleepData findADaySleepDataFromAllDay(byte yearSub2k, byte month, byte day){
        ADaySleepData aSleepData = null;

        for (ADaySleepData tmpData : allDaySleepList) {
            if (tmpData.getYearSub2k() == yearSub2k && tmpData.getMonth() == month && tmpData.getDay() == day) {
                return tmpData;
            }
        }

        aSleepData = new ADaySleepData(yearSub2k, month, day);

        allDaySleepList.add(aSleepData);
        return aSleepData;
    }

    /**
     * 这个是用来获得前一天的睡眠数据时用的，因为睡眠是一天数据，所以要获得上一天数据，就要直接拿具体的睡眠对象。
     * @param data 需要的前一天的睡眠参考数据
     * @return 返回的前一天的数据，不一定匹配参数的年月日，可能距离参数天数相差很多天，是表中直接向前取数据取出来的
     */
    public ADaySleepData getPreSleepData(ADaySleepData data){
        if(!allDaySleepList.contains(data)){
            for(int i = 0;i < allDaySleepList.size()-1;i++){
                if(allDaySleepList.get(i).compareTo(data) > 0
                        && allDaySleepList.get(i+1).compareTo(data) < 0){
                    return  allDaySleepList.get(i);
                }
            }
            return null;
        }else {
            // contains and indexOf go through equals, while the scan above goes through compareTo.
            int index = allDaySleepList.indexOf(data);
            if(index == 0)
                return null;
            else
                return allDaySleepList.get(index-1);
        }
    }


    /**
     * A non-static inner class, so each segment is bound to the manager instance that creates it.
     */
    public class TimeSegment {
        int beginHour;
        int endHour;

        public int getBeginHour() {
            return beginHour;
        }

        public void setBeginHour(int beginHour) {
            this.beginHour = beginHour;
        }

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }

        public TimeSegment(int beginHour, int endHour) {
            super();
            this.beginHour = beginHour;
            this.endHour = endHour;
        }

        /**
         * The begin hour is inclusive and the end hour exclusive: hour 15 is outside (0,15) but
         * inside (15,24).
         */
        public boolean belongThisTime(int hour) {
            if (hour < this.endHour && hour >= this.beginHour) {
                return true;
            } else
                return false;
        }
    }
}
