/*
 * Holds the 18-byte device information record that a wristband or scale reports over Bluetooth,
 * together with upgrade state the app attaches to it. parseDevInfo splits the raw bytes into
 * model-number, hardware-version and software-version bytes plus a 10-byte name, and getBytes
 * writes them back in the same order. Several switches on the model-number high byte turn it into
 * a regional version tag, a model name or a localized display string. The upgrade checks combine
 * the software version bytes, a server version string and two externally set flags, and read the
 * app-wide upgrade configuration and package info through App.getInstance().
 */
package com.cymetro.wankasportwristlet.entity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;

import java.io.Serializable;
import java.util.Arrays;

public class Dev_Info_Struct implements Serializable{
	
	public static final int DEVICE_WRIST = 0;// 手环
	public static final int DEVICE_SCALE = 2;	// 体脂秤

	public static final String DEV_NAME_K1 = "K1";
	public static final String DEV_NAME_K1MINI = "K1MINI";
	public static final String DEV_NAME_SCALE = "SCALE";

	public static final String VERSION_LOG_GERMANY = "germany";
	public static final String VERSION_LOG_ESI = "esi";
	public static final String VERSION_LOG_SPANISH = "spanish";
	public static final String VERSION_LOG_WANKA_ST = "wankast";
	public static final String VERSION_LOG_ENGLISH = "english";
	public static final String VERSION_LOG_OTHER = "other";

	public static final String VERSION_LOG_TCL_RU = "newtcl-Russia";
	public static final String VERSION_LOG_TCL = "newtcl";

	public static final String VERSION_LOG_NEW_SCALE = "uartwankascale";
	
	private static final long serialVersionUID = 3765629512912029068L;
	
	/**
	 * Length that parseDevInfo expects and getBytes produces with a 10-byte name: eight
	 * single-byte fields at offsets 0 to 7, then the name at offsets 8 to 17.
	 */
	public static final int devInfoByteLen = 18;

	/**
	 * Has the same value, 0x01, as DEV_NUM_MSB_K1_GERMANY, so no single switch can list both.
	 * getVersionLog reads 0x01 as Germany, while getScaleVersionLog reads it as the new scale.
	 */
	private static final int DEV_NUM_MSB_NEW_SCALE = 0x01;

	// k1设备型号
	private static final int DEV_NUM_MSB_K1_GERMANY = 0x01;
	private static final int DEV_NUM_MSB_K1_ESI = 0x03;
	private static final int DEV_NUM_MSB_K1_WANKA_XBY = 0x05;
	private static final int DEV_NUM_MSB_K1_WANKA_ST = 0x09;
	private static final int DEV_NUM_MSB_K1_ENGLISH = 0x48;

	// K1MIN设备型号
	private static final int DEV_NUM_MSB_K1MIN_WANKA_ST = 0x0A;
	private static final int DEV_NUM_MSB_K1MIN_WANKA_XBY = 0x06;
	private static final int DEV_NUM_MSB_K1MIN_TCL = 0x0E;
	private static final int DEV_NUM_MSB_K1MIN_TCL_RU = 0x10;
	
	// L1设备型号
	private static final int DEV_NUM_MSB_L1_GERMANY = 0x02;
	private static final int DEV_NUM_MSB_L1_ESI = 0x04;
	private static final int DEV_NUM_MSB_L1_ENGLISH = 0x4C;

	private static final int DEV_NUM_MSB_SCALE = 0x53;

	private static final int DEV_NUM_LSB = 0x31;

	
	//设备型号
	byte devCatalog;//设备类别	0:手环  2:体脂秤
	byte devSubclass;//设备子类别
	byte devNumberMsb;//型号编号msb
	byte devNumberLsb;//型号编号lsb
	
	// 硬件版本
	byte devHWHighVer;
	byte devHWLowVer;
	//软件版本
	byte devSWHighVer;
	byte devSWLowVer;

	
	/**
	 * Name bytes from offsets 8 to 17 of the record; getBytes sizes its output from this array's
	 * length.
	 */
	byte [] devName = new byte[10];

	//======以下参数不用于设备信息装载解析
	//是否需要升级判定
	boolean isDeviceNeedUpgrade = false;
	//设备的当前版本号
	private String nowDeviceVersion = "";
	
	//设备的新的升级版本号
	private String newDeviceVersion = "";
	
	// 型号的描述（主要用于推送）
	private String shebeiString = "";
	//设备的更新信息，提供给web显示。
	private String shebei_updateinfo_forWeb = "";
	
	private int deviceType;
	
	public Dev_Info_Struct(){
		
	}
	
	/** 通蓝牙读取到设备信息时进行解析 **/
	public static Dev_Info_Struct parseDevInfo(byte [] devInfoBytes){
		//设备名称byte
		System.out.println("收到的设备信息字节:"+Arrays.toString(devInfoBytes));
		// The input needs at least 18 bytes, or System.arraycopy throws; bytes after offset 17 are
		// ignored.
		byte[] devNameByte = new byte[10];
		System.arraycopy(devInfoBytes, 8, devNameByte, 0, 10);
		return new Dev_Info_Struct(devInfoBytes[0],devInfoBytes[1],
				devInfoBytes[2],devInfoBytes[3],
				devInfoBytes[4],devInfoBytes[5],
				devInfoBytes[6],devInfoBytes[7],devNameByte);
	}
	
	/**
	 * The name array is stored as given, not copied, so later writes to it show through getDevName
	 * and getBytes.
	 */
	public Dev_Info_Struct(byte devCatalog, byte devSubclass, byte devNumberMsb, byte devNumberLsb, byte devHWHighVer, byte devHWLowVer, byte devSWHighVer, byte devSWLowVer, byte[] devName) {
		this.devCatalog = devCatalog;
		this.devSubclass = devSubclass;
		this.devNumberMsb = devNumberMsb;
		this.devNumberLsb = devNumberLsb;
		this.devHWHighVer = devHWHighVer;
		this.devHWLowVer = devHWLowVer;
		this.devSWHighVer = devSWHighVer;
		this.devSWLowVer = devSWLowVer;
		this.devName = devName;
		getDevModel();
	}
	//是否 需要强制升级
	private boolean needForceUpgrade = false;

	//App版本低于限制版本时不提示升级
	private boolean needLimitupgrade =false;

	/**
	 * Builds a lookup key from a model name. Only the first two bytes of its default-charset
	 * encoding are kept, as devNumberMsb and devNumberLsb, which are exactly the fields equals and
	 * hashCode compare. A name shorter than two bytes throws ArrayIndexOutOfBoundsException. The
	 * version bytes stay 0 and devName stays the zero-filled 10-byte array.
	 */
	public Dev_Info_Struct(boolean needForceUpgrade , String devName){
		this.needForceUpgrade = needForceUpgrade;
		byte[] nameBytes = devName.getBytes();
		this.devNumberMsb = nameBytes[0];
		this.devNumberLsb = nameBytes[1];
	}

	/**
	 * 获取国家版本号
	 * @return
     */
	public String getVersionLog(){
		String version = null;
		Log.d("rd96","devNum:::::"+getDevNumberMsb());

			// Every listed constant is below 0x80, so comparing the signed byte is unaffected by
			// sign extension. DEV_NUM_MSB_SCALE, like any unlisted value, falls through to
			// VERSION_LOG_OTHER.
			switch (getDevNumberMsb()){

				case DEV_NUM_MSB_K1_GERMANY:
				case DEV_NUM_MSB_L1_GERMANY:
					version = VERSION_LOG_GERMANY;
					break;

				case DEV_NUM_MSB_K1_ESI:
				case DEV_NUM_MSB_L1_ESI:
					version = VERSION_LOG_ESI;
					break;

				case DEV_NUM_MSB_K1_WANKA_XBY:
				case DEV_NUM_MSB_K1MIN_WANKA_XBY:
					version = VERSION_LOG_SPANISH;
					break;

				case DEV_NUM_MSB_K1_WANKA_ST:
				case DEV_NUM_MSB_K1MIN_WANKA_ST:
					version = VERSION_LOG_WANKA_ST;
					break;

				case DEV_NUM_MSB_L1_ENGLISH:
				case DEV_NUM_MSB_K1_ENGLISH:
					version = VERSION_LOG_ENGLISH;
					break;

				case DEV_NUM_MSB_K1MIN_TCL:
					version = VERSION_LOG_TCL;
					break;

				case DEV_NUM_MSB_K1MIN_TCL_RU:
					version = VERSION_LOG_TCL_RU;
					break;
				default:
					version = VERSION_LOG_OTHER;
					break;
			}
		return version;
	}

	/**
	 * 获取国家版本号（电子秤 ...暂时 用到）
	 * @return
	 */
	public String getScaleVersionLog(){
		String version = null;
		// Only 0x01 gives the new-scale tag; every other byte, DEV_NUM_MSB_SCALE included, gives
		// VERSION_LOG_ENGLISH.
		switch (getDevNumberMsb()){

			case DEV_NUM_MSB_NEW_SCALE:
				version = VERSION_LOG_NEW_SCALE;
				break;

			default:
				version = VERSION_LOG_ENGLISH;
				break;
		}
		return version;
	}

	public String getDevModel(){
		String model = "";
		// Any unlisted value returns an empty string. For example, 0x03 gives K1, 0x02 and 0x0E
		// give K1MINI, and 0x53 gives SCALE.
		switch (getDevNumberMsb()){
			case DEV_NUM_MSB_K1_ESI:
			case DEV_NUM_MSB_K1_WANKA_XBY:
			case DEV_NUM_MSB_K1_WANKA_ST:
				model = DEV_NAME_K1;
				break;
			case DEV_NUM_MSB_K1_ENGLISH:
				model = DEV_NAME_K1;
				break;

			case DEV_NUM_MSB_SCALE:
				model = DEV_NAME_SCALE;
				break;

			case DEV_NUM_MSB_L1_ESI:
			case DEV_NUM_MSB_L1_GERMANY:
			case DEV_NUM_MSB_L1_ENGLISH:
			case DEV_NUM_MSB_K1MIN_WANKA_ST:
			case DEV_NUM_MSB_K1MIN_WANKA_XBY:
			case DEV_NUM_MSB_K1MIN_TCL:
			case DEV_NUM_MSB_K1MIN_TCL_RU:
				model = DEV_NAME_K1MINI;
				break;
			case DEV_NUM_MSB_NEW_SCALE:     //与K1德国版共用编号，按设备类别区分
                if ( devCatalog == DEVICE_WRIST ) {
                    model = DEV_NAME_K1;
                }else if(devCatalog == DEVICE_SCALE){
	                model = DEV_NAME_SCALE;
                }else{
                    model = DEV_NAME_K1;
                }
				break;

			default:
				break;
		}
		return model;
	}

	public String getShowName(){
		int nameResId = 0;
		// Resolves the text through the App singleton's resources, so that instance must exist.
		// Unlike getDevModel, 0x01 always shows the German K1 name whatever devCatalog holds, and
		// unlisted values return the R.string.empty text.
		switch (getDevNumberMsb()){
			case DEV_NUM_MSB_K1_GERMANY:
				nameResId = R.string.dev_name_k1_germany;
				break;
			case DEV_NUM_MSB_K1_ESI:
			case DEV_NUM_MSB_K1_WANKA_XBY:
			case DEV_NUM_MSB_K1_WANKA_ST:
			case DEV_NUM_MSB_K1_ENGLISH:
				nameResId = R.string.dev_name_k1;
				break;

			case DEV_NUM_MSB_L1_GERMANY:
				nameResId = R.string.dev_name_k1_mini_germany;
				break;

			case DEV_NUM_MSB_L1_ESI:
			case DEV_NUM_MSB_L1_ENGLISH:
			case DEV_NUM_MSB_K1MIN_WANKA_ST:
			case DEV_NUM_MSB_K1MIN_WANKA_XBY:
			case DEV_NUM_MSB_K1MIN_TCL:
			case DEV_NUM_MSB_K1MIN_TCL_RU:
				nameResId = R.string.dev_name_k1_mini;
				break;

			case DEV_NUM_MSB_SCALE:
				nameResId = R.string.dev_name_scale;
				break;
			default:
				nameResId = R.string.empty;
				break;
		}

		return App.getInstance().getString(nameResId);
	}

	/**
	 * 获取设备版本号
	 * @return
     */
	public String getDeviceVersion() {
		// Each byte is decoded as one character in the platform default charset, not printed as a
		// number. Bytes holding the digit characters 1 and 0 give "1.0".
		String hv1 = new String(new byte[]{getDevHWHighVer()});
		String hv2 = new String(new byte[]{getDevHWLowVer()});
		return hv1 + "." + hv2;
	}

	/**
	 * 获取软件版本号
	 * @return
     */
	public String getSoftwareVersion(){
		String swHigh = new String(new byte[]{getDevSWHighVer()});
		String swLow = new String(new byte[]{getDevSWLowVer()});
		return swHigh + "." + swLow;
	}
	
	public byte getDevCatalog() {
		return devCatalog;
	}
	public void setDevCatalog(byte devCatalog) {
		this.devCatalog = devCatalog;
	}
	public byte getDevSubclass() {
		return devSubclass;
	}
	public void setDevSubclass(byte devSubclass) {
		this.devSubclass = devSubclass;
	}
	public byte getDevNumberMsb() {
		return devNumberMsb;
	}
	public void setDevNumberMsb(byte devNumberMsb) {
		this.devNumberMsb = devNumberMsb;
	}
	public byte getDevNumberLsb() {
		return devNumberLsb;
	}
	public void setDevNumberLsb(byte devNumberLsb) {
		this.devNumberLsb = devNumberLsb;
	}
	public byte getDevHWHighVer() {
		return devHWHighVer;
	}
	public void setDevHWHighVer(byte devHWHighVer) {
		this.devHWHighVer = devHWHighVer;
	}
	public byte getDevHWLowVer() {
		return devHWLowVer;
	}
	public void setDevHWLowVer(byte devHWLowVer) {
		this.devHWLowVer = devHWLowVer;
	}
	public byte getDevSWHighVer() {
		return devSWHighVer;
	}
	public void setDevSWHighVer(byte devSWHighVer) {
		this.devSWHighVer = devSWHighVer;
	}
	public byte getDevSWLowVer() {
		return devSWLowVer;
	}
	public void setDevSWLowVer(byte devSWLowVer) {
		this.devSWLowVer = devSWLowVer;
	}
	public byte[] getDevName() {
		return devName;
	}
	public void setDevName(byte[] devName) {
		this.devName = devName;
	}
	
	public byte[] getBytes(){
		
		// Inverse of parseDevInfo: the eight fields in order, then the name, so a 10-byte name
		// yields devInfoByteLen bytes.
		byte[] bytes = new byte[8 + devName.length];
		bytes[0] = devCatalog;
		bytes[1] = devSubclass;
		bytes[2] = devNumberMsb;
		bytes[3] = devNumberLsb;
		bytes[4] = devHWHighVer;
		bytes[5] = devHWLowVer;
		bytes[6] = devSWHighVer;
		bytes[7] = devSWLowVer;
		System.arraycopy(devName, 0, bytes, 8, devName.length);
		
		return bytes;
	}

	public boolean isForceUpgrade(){
		// True whenever nowDeviceVersion is null or empty. It starts empty and is filled only by
		// setNowDeviceVersion or by a comparaDeviceVersion call that passes its blank checks.
		return TextUtils.isEmpty(getNowDeviceVersion());
	}
	
	/**
	 * The local shadows the field, so the result is recomputed on every call and ignores values
	 * stored by setDeviceNeedUpgrade or comparaDeviceVersion. Order matters: a null current
	 * version, then an empty update list, outrank a forced upgrade, and a forced upgrade outranks
	 * needLimitupgrade. Otherwise the versions are compared as numbers by comparaDeviceVersion,
	 * which also sets the field and nowDeviceVersion from the software bytes.
	 */
	public boolean isDeviceNeedUpgrade() {
		boolean isDeviceNeedUpgrade = false;// 初始默认不需要升级
		if (getNowDeviceVersion() == null) {
			isDeviceNeedUpgrade = false;
		} else if(App.getInstance().getUpgradeInfoEntity() != null && App.getInstance().getUpgradeInfoEntity().getUpDateEntities() != null && App.getInstance().getUpgradeInfoEntity().getUpDateEntities().size() == 0){//更新配置为空
			// Reached only for a non-null configuration whose update list is non-null and empty.
			// If the entity or its list is null, evaluation moves on to the force flag.
			isDeviceNeedUpgrade = false;
		} else if (needForceUpgrade) {//需要强制更新
			isDeviceNeedUpgrade = true;
		}else if(!needLimitupgrade){
			//需得到旧的 版本+最新 的版本比较
			if (!comparaDeviceVersion(newDeviceVersion)){
				isDeviceNeedUpgrade = false;
			}else {
				isDeviceNeedUpgrade = true;
			}
		}
		// When needLimitupgrade is true and no earlier branch matched, the default false is
		// returned without comparing versions.
		return isDeviceNeedUpgrade;
	}


	/**
	 * Sets needLimitupgrade when AppVersion is newer than the installed versionName, comparing the
	 * major, minor and patch parts as integers in that order. For example, installed 1.2.3 against
	 * 1.3.0 sets the flag, while 1.2.3 or 1.1.9 leaves it alone. The flag is never cleared here,
	 * and it stays unchanged when either string is empty or the part counts differ.
	 */
	public void setNeedLimitupgrade(String  AppVersion){
		PackageManager packageManager = App.getInstance().getPackageManager();
		PackageInfo packInfo = null;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(App.getInstance().getPackageName(),0);
			if (packInfo!=null){
				version = packInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(version))
			return;
		if (TextUtils.isEmpty(AppVersion))
			return;
		String[] installedParts = version.split("\\.");
		String[] requiredParts = AppVersion.split("\\.");
            //判断平台的长度是否 一致
		if (installedParts.length!=requiredParts.length)
			return;
		// A NumberFormatException, or an index-2 access on two-part versions whose first parts
		// match, is swallowed by the catch, and the flag stays as it was.
		try {
                if (Integer.parseInt(requiredParts[0])>Integer.parseInt(installedParts[0])){
                    needLimitupgrade = true;
                }else if (Integer.parseInt(requiredParts[0])==Integer.parseInt(installedParts[0])){
                        //转数据后 比对 相关的 数据
                        if (Integer.parseInt(requiredParts[1])>Integer.parseInt(installedParts[1])){
                        		needLimitupgrade = true;
                        }else if (Integer.parseInt(requiredParts[1])==Integer.parseInt(installedParts[1])){
                            if (Integer.parseInt(requiredParts[2])>Integer.parseInt(installedParts[2])){
                                needLimitupgrade = true;
                            }
                        }
                }
		}catch (Exception e){

		}

	}

	public void setNeedForceUpgrade(boolean needForceUpgrade) {
		this.needForceUpgrade = needForceUpgrade;
	}

	public void setDeviceNeedUpgrade(boolean isDeviceNeedUpgrade) {
		this.isDeviceNeedUpgrade = isDeviceNeedUpgrade;
	}
	public String getNowDeviceVersion() {
		return nowDeviceVersion;
	}
	public void setNowDeviceVersion(String nowDeviceVersion) {
		this.nowDeviceVersion = nowDeviceVersion;
	}
	public String getNewDeviceVersion() {
		return newDeviceVersion;
	}
	public void setNewDeviceVersion(String newDeviceVersion) {
		this.newDeviceVersion = newDeviceVersion;
	}
	
	public String getShebeiString() {
		return shebeiString;
	}
	public void setShebeiString(String shebeiString) {
		this.shebeiString = shebeiString;
	}
	
	public String getShebei_updateinfo_forWeb() {
		return shebei_updateinfo_forWeb;
	}
	public void setShebei_updateinfo_forWeb(String shebei_updateinfo_forWeb) {
		this.shebei_updateinfo_forWeb = shebei_updateinfo_forWeb;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	//newVersion = "2.7.415"
	///返回值，如果后者版本比前者的要高的话，就要返回true
	public boolean comparaDeviceVersion(String newVersion) {
		boolean result = true;
		int web1;         //web高版本
		int web2;         //web低版本
		int now1 ;         //设备高版本
		int now2;		  //设备低版本

		// Cleared first, so every early return leaves the field false; only the two upgrade
		// branches set it to true.
		isDeviceNeedUpgrade = false;

		if(newVersion == null || newVersion.trim().equals("")) return false;
		//获得设备当前版本
		String devSWHVer = new String(new byte[]{getDevSWHighVer()});
		String devSWLVer = new String(new byte[]{getDevSWLowVer()});
		if( devSWHVer == null || devSWHVer.trim().equals("") ) return false;
		if( devSWLVer == null || devSWLVer.trim().equals("") ) return false;
		// Updated before any parsing, so nowDeviceVersion changes even when the comparison later
		// fails and returns false.
		nowDeviceVersion = devSWHVer + "." + devSWLVer;

		// Only the first two parts are used, so the 415 in "2.7.415" is ignored. A one-part string
		// makes splitStrings[1] throw, and the catch turns that into false.
		String []splitStrings = newVersion.split("\\.");//"\\"是转义符，否则会出错
		try {
			web1 = Integer.parseInt(splitStrings[0]);
			web2 = Integer.parseInt(splitStrings[1]);
			now1 = Integer.parseInt(devSWHVer);
			now2 = Integer.parseInt(devSWLVer);
			Log.d("rd65", "web1 = " + web1 + " web2 = " + web2 + " now1 = " + now1 + "now2 = " + now2);
			// Example: server 2.7 against device characters 2 and 5 gives equal majors and 7 > 5,
			// so true. Against 3 and 0 it gives 2 < 3, so false. Equal versions also return false.
			if(web1 > now1)
			{
				result = true;//大版本号一高就可以升级，不讲究小版本一不一样了
				isDeviceNeedUpgrade = true;
				return result;
			}
			else if(web1 == now1)
			{
				if(web2 > now2)
				{
					result = true;
					isDeviceNeedUpgrade = true;
					return result;
				} else
					result = false;
			}
			else {
				result = false;
			}
		} catch (Exception e) {
			return false;
		}

		return result;
	}
	
	
	/**
	 * Hashes only the two model-number bytes, which keeps it consistent with equals. Structs with
	 * the same model but different versions or names therefore collide and compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + devNumberLsb;
		result = prime * result + devNumberMsb;
		return result;
	}

	/**
	 * Equal when the class, devNumberMsb and devNumberLsb match; catalog, versions, name and
	 * upgrade state are ignored. Because of the getClass check, a subclass instance never equals a
	 * plain Dev_Info_Struct.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Dev_Info_Struct other = (Dev_Info_Struct) obj;
		if (devNumberLsb != other.devNumberLsb)
			return false;
		if (devNumberMsb != other.devNumberMsb)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Calls getDevModel, so the printed model follows the current msb and devCatalog.
		return "Dev_Info_Struct [devCatalog=" + devCatalog + ", devSubclass="
				+ devSubclass + ", devNumberMsb=" + devNumberMsb
				+ ", devNumberLsb=" + devNumberLsb + ", devHWHighVer="
				+ devHWHighVer + ", devHWLowVer=" + devHWLowVer
				+ ", devSWHighVer=" + devSWHighVer + ", devSWLowVer="
				+ devSWLowVer + ", devName=" + Arrays.toString(devName)
				+ ", isDeviceNeedUpgrade=" + isDeviceNeedUpgrade
				+ ", nowDeviceVersion=" + nowDeviceVersion
				+ ", newDeviceVersion=" + newDeviceVersion + ", shebeiString="
				+ shebeiString + ", shebei_updateinfo_forWeb="
				+ shebei_updateinfo_forWeb + ", devModel="
				+ getDevModel() + ", needForceUpgrade="
				+ needForceUpgrade + "]";
	}

}
