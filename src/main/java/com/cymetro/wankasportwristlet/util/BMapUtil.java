/*
 * Static helpers for Baidu maps and location data. They build a map view centred on the last
 * stored point, thin long point lists, convert between BDLocation, LatLng and MyLocationData, sum
 * path length, format a location as text, encode a bitmap and check whether GPS is on. Methods
 * keep no state, and most return null or an empty value on null input.
 */
package com.cymetro.wankasportwristlet.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.sql.table.GpsPointManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BMapUtil {

	/**
	 * Nine %s slots, filled in order by BDLoc2String.
	 */
	private static String format = "类型：%s，纬度：%s，经度：%s，精度：%s，卫星：%s，速度：%s，方位：%s，海拔：%s，时间：%s，";
	
	/**
	 * 创建一个简单地图，用来显示。缩放按钮不显示
	 * 
	 * @param activity
	 * @return
	 */
	public static MapView newSimpleMapView(Activity activity) {
		BaiduMapOptions opts = new BaiduMapOptions();
		opts.zoomControlsEnabled(false);
		
		boolean hasLastAddress;
		// When GpsPointManager has a last point, the map opens centred on it at zoom 19; otherwise
		// it opens at the SDK default view.
		LatLng lastLL = GpsPointManager.getLastLL();
		if (lastLL == null) {
			hasLastAddress = false;
		} else {
			hasLastAddress = true;
		}
		if (hasLastAddress) {			
			opts.mapStatus(new MapStatus.Builder().target(lastLL).zoom(19).build());
		}
		
		MapView map = new MapView(activity, opts);
		map.setId(R.id.mapview);
		// The tag stores whether the map was centred, so callers can read it back from the view.
		map.setTag(hasLastAddress);
		return map;
	}

	/**
	 * Thins the list in place to keep every multiple-th element. For example, 25000 points give
	 * multiple 3, which keeps indices 0, 3, 6 and so on, for 8334 points. 10001 points give
	 * multiple 2, leaving 5001. Lists of 10000 or fewer points are left untouched, and the list
	 * must be modifiable.
	 */
	public static  <T> void limitPointsLessThan10000(List<T> pointList) {
		if (pointList.size() > 10000) {
			int multiple = pointList.size() / 10000 + 1;// multiple >=1
			List<T> tempList = new ArrayList<T>();
			for (int i = 0; i < pointList.size(); i++) {
				if (i % multiple == 0) {
					tempList.add(pointList.get(i));
				}
			}
			pointList.clear();
			pointList.addAll(tempList);
		}
	}

	public static MyLocationData ll2MyLoc(LatLng l) {
		if (l == null) {
			return null;
		}
		return new MyLocationData.Builder().latitude(l.latitude).longitude(l.longitude).build();
	}

	public static LatLng BDLoc2LL(BDLocation l) {
		if (l == null) {
			return null;
		}
		return new LatLng(l.getLatitude(), l.getLongitude());
	}

	public static MyLocationData BDLoc2MyLoc(BDLocation l) {
		if (l == null) {
			return null;
		}

		return new MyLocationData.Builder().accuracy(l.getRadius()).direction(l.getDirection())
				.latitude(l.getLatitude()).longitude(l.getLongitude()).satellitesNum(l.getSatelliteNumber())
				.speed(l.getSpeed()).build();
	}

	public static double list2Dis(List<LatLng> list) {
		if (list.size() < 2) {
			//少于两个点没有距离
			return 0;
		}
		double s = 0.0d;
		// Sums the distances between consecutive points, in the units DistanceUtil returns.
		for (int i = 1; i < list.size(); i++) {
			s = s + DistanceUtil.getDistance(list.get(i - 1), list.get(i));
		}
		return s;
	}

	public static boolean isSameLL(LatLng p1, LatLng p2) {
		// Compares coordinates for exact double equality; a null on either side gives false.
		if (p1 != null && p2 != null && p1.latitude == p2.latitude && p1.longitude == p2.longitude) {
			return true;
		}
		return false;
	}

	public static String BDLoc2String(BDLocation l) {
		if(l == null){
			return "";
		}
		// The altitude is cast to float before formatting.
		return String.format(format, l.getLocType(), l.getLatitude(), l.getLongitude(), l.getRadius(),
				l.getSatelliteNumber(), l.getSpeed(), l.getDirection(), (float) l.getAltitude(),l.getTime());
	}
	
	public static byte[] BitmapToBytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // PNG encoding is lossless, so the returned bytes reproduce the bitmap exactly.
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    return baos.toByteArray();
	}

	/**
	 *
	 * gps是否打开
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean isGpsOpen(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = false;
		try {
			gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		}catch (Exception e){
			Log.e("gps", "获取Gps权限错误：" + e.getMessage());
		}
		return gps;
	}
}
