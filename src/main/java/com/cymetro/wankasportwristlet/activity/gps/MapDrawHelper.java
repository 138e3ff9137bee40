/*
 * Draws a recorded track onto a BaiduMap as speed-coloured polylines with start and end dots. draw
 * clears the map and splits the point list wherever the route value changes. It hands each run to
 * drawList, which shows a lone point as a blue dot and sends longer runs to drawColorLine. That
 * method cuts a run into single-colour pieces using getColor and passes each to drawLine. drawLine
 * and drawDot each put a larger white underlay beneath the coloured shape and record both overlays
 * in mOverlayList, which drawLineNoColor uses to remove only this helper's overlays.
 */
package com.cymetro.wankasportwristlet.activity.gps;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.cymetro.wankasportwristlet.util.BMapUtil;
import com.cymetro.wankasportwristlet.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapDrawHelper {
    public static final int PX_LINE = 6;
    /**
     * Twice the line width, so the white line drawn beneath shows PX_LINE/2 pixels on each side of
     * the coloured one.
     */
    public static final int PX_LINE_BG = PX_LINE * 2;
    public static final int COLOR_GREEN = Color.parseColor("#ff22c064");
    public static final int COLOR_YELLOW = Color.parseColor("#fffff100");
    public static final int COLOR_RED = Color.parseColor("#ffff0000");
    public static final int COLOR_BLUE = Color.parseColor("#ff51cdff");
    public static final int COLOR_WHITE = Color.parseColor("#ffffffff");
    public static final int COLOR_GRAY = Color.parseColor("#ffd5d5d5");
    public static final int PX_START_END_DOT = Util.dp2px(5f);
    public static final int PX_LINE_DOT = Util.dp2px(5f);
    /**
     * Speed thresholds keyed by sport type; each array holds the two bounds getColor compares
     * against, which gives three speed bands.
     */
    private static Map<Integer, Double[]> speedRange = new HashMap<>();

    // 按运动类型划分的速度区间
    static {
        speedRange.put(2, new Double[]{1.5, 3.0});
        speedRange.put(1, new Double[]{4.0, 8.0});
        speedRange.put(3, new Double[]{5.0, 10.0});
    }

    /**
     * Band colours indexed by how many thresholds a speed exceeds: 0 green, 1 blue, 2 red.
     */
    private static int[] colors = new int[]{MapDrawHelper.COLOR_GREEN, COLOR_BLUE, COLOR_RED};

    /**
     * Every overlay added by drawLine and drawDot, two per call (white underlay and coloured
     * shape).
     */
    private List<Overlay> mOverlayList = new ArrayList<>();
    private BaiduMap mBaiduMap;

    public MapDrawHelper(BaiduMap mBaiduMap) {
        this.mBaiduMap = mBaiduMap;
    }

    /**
     * Counts the thresholds the speed strictly exceeds, stopping at the first one it does not. For
     * sport type 1 with bounds 4.0 and 8.0, speed 3.0 gives green, 5.0 blue and 9.0 red, while
     * exactly 4.0 stays green because the comparison is strict.
     */
    public static int getColor(double speed, int sportType) {
        Double[] ds = speedRange.get(sportType);
        int i = 0;
        for (; i < ds.length; i++) {
            if (!(speed > ds[i])) {
                break;
            }
        }
        return colors[i];
    }

    //region 同一走法用同一条线
    public void draw(List<PointData> pointList, int sportType) {
        // Clearing the whole map first makes each call a full redraw, and it also removes anything
        // else drawn on the map.
        mBaiduMap.clear();
        mOverlayList.clear();

        if (pointList.size() == 0) {
            return;
        }
        if (pointList.size() == 1) {
            drawDot(pointList.get(0).getLatLan(), COLOR_RED, PX_START_END_DOT);
        } else {

            int startIndex = 0;
            int endIndex = 1;
            // Example: routes 1,1,2,2,2 give sublists [0,2) and [2,5). The last run is drawn after
            // the loop because no route change follows it.
            for (; endIndex < pointList.size(); endIndex++) {
                if (pointList.get(endIndex).getRoute() != pointList.get(endIndex - 1).getRoute()) {
                    drawList(pointList.subList(startIndex, endIndex), sportType);
                    startIndex = endIndex;
                }
            }
            drawList(pointList.subList(startIndex, endIndex), sportType);

            // Start and end dots use zIndex 10, above the lines at 5, so they stay visible over
            // the track ends.
            drawDot(pointList.get(0).getLatLan(), COLOR_GREEN, PX_START_END_DOT);
            drawDot(pointList.get(pointList.size() - 1).getLatLan(), COLOR_RED, PX_START_END_DOT);
        }
    }

    private void drawList(List<PointData> list, int sportType) {
        if (list.size() == 0) {
            return;
        }
        // A run of one point, such as a route holding a single sample, cannot form a line, so it
        // is marked with a blue dot.
        if (list.size() == 1) {
            drawDot(list.get(0).getLatLan(), COLOR_BLUE, PX_LINE_DOT);
        } else {
            drawColorLine(list, sportType);
        }
    }

    private void drawColorLine(List<PointData> list, int sportType) {
        if (list == null || list.size() < 2) {
            throw new RuntimeException("list长度必须>=2，list = " + (list == null ? list : list.size()));
        }

        // When the colour changes, the current piece is drawn and the next one starts again at the
        // previous point, so pieces share an endpoint and the track has no gaps. For points A, B,
        // C coloured green, green, blue, A–B is drawn green and B–C blue.
        List<LatLng> partLL = new ArrayList<>();
        partLL.add(list.get(0).getLatLan());
        LatLng lastLatLng = list.get(0).getLatLan();
        int lastColor = getColor(list.get(0).getSpeed(), sportType);
        for (int i = 1; i < list.size(); i++) {
            PointData pointData = list.get(i);
            int color = getColor(pointData.getSpeed(), sportType);
            if (color != lastColor) {
                drawLine(partLL, lastColor);
                partLL.clear();
                partLL.add(lastLatLng);
            }
            partLL.add(pointData.getLatLan());
            lastColor = color;
            lastLatLng = pointData.getLatLan();
        }
        drawLine(partLL, lastColor);
    }


    private void drawLine(List<LatLng> pointList, int color) {
        // A polyline needs at least two points, so shorter pieces are skipped.
        if (pointList.size() < 2) {
            return;
        }
        if (pointList.size() > 10000) {
            BMapUtil.limitPointsLessThan10000(pointList);
        }
        // The coloured line at zIndex 5 sits over a white line twice as wide at zIndex 4, which
        // gives it a white border.
        PolylineOptions option = new PolylineOptions().color(color).width(PX_LINE).points(pointList).zIndex(5);
        PolylineOptions optionBG = new PolylineOptions().color(MapDrawHelper.COLOR_WHITE).width(PX_LINE_BG).points(pointList).zIndex(4);
        mOverlayList.add(mBaiduMap.addOverlay(optionBG));
        mOverlayList.add(mBaiduMap.addOverlay(option));
    }

    private void drawDot(LatLng latLng, int color, int px) {
        DotOptions option = new DotOptions().center(latLng).color(color).radius(px).zIndex(10);
        // The white backing disc is 9/5 of the radius using integer division, so radius 10 gives
        // 18.
        DotOptions optionBG = new DotOptions().center(latLng).color(MapDrawHelper.COLOR_WHITE).radius(px * 9 / 5).zIndex(9);
        mOverlayList.add(mBaiduMap.addOverlay(optionBG));
        mOverlayList.add(mBaiduMap.addOverlay(option));
    }

    //endregion

    @Deprecated
    public void drawLineNoColor(List<LatLng> latLngList, boolean needDrawEndDot) {
        // Unlike draw, this removes only the overlays this helper recorded and leaves other map
        // content in place.
        for (Overlay overlay : mOverlayList) { // 移除覆盖物
            overlay.remove();
        }
        mOverlayList.clear();
        BMapUtil.limitPointsLessThan10000(latLngList); // 最多画一万个点

        if (latLngList.size() < 1) {
            return;
        }
        if (latLngList.size() == 1) {
            drawDot(latLngList.get(0), MapDrawHelper.COLOR_RED, PX_START_END_DOT);
        } else {
            // This path marks the first point red and, when requested, the last point green.
            if (needDrawEndDot) {
                drawDot(latLngList.get(latLngList.size() - 1), MapDrawHelper.COLOR_GREEN, PX_START_END_DOT);
            }
            drawDot(latLngList.get(0), MapDrawHelper.COLOR_RED, PX_START_END_DOT);
            drawLine(latLngList, MapDrawHelper.COLOR_BLUE);
        }
    }
}
