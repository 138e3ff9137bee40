/*
 * Listens to accessibility events and turns notifications from mail and a fixed set of other apps
 * into reminder packets for the wristband. onAccessibilityEvent drops events that have no package
 * or come from this app itself. For other apps it also drops every event while the stored
 * notification type equals NOTIFICATION_TYPE_L. It then maps the posting package to an
 * Email_notice_struct reminder type and hands it to sendNotify, which passes it to the BleManager
 * send helper. isAccessibilitySettingsOn lets callers check, from the system settings, whether
 * this service is enabled.
 */
package com.cymetro.wankasportwristlet.common;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.cymetro.wankasportwristlet.bluetooth.BleDeviceProxy;
import com.cymetro.wankasportwristlet.bluetooth.BleManager;
import com.cymetro.wankasportwristlet.entity.Email_notice_struct;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

public class NncMService extends AccessibilityService {
    /**
     * Value 2 (1 << 1); while SharedPreferenceUtils reports this notification type,
     * onAccessibilityEvent forwards nothing from any other app.
     */
    public static final int NOTIFICATION_TYPE_L = 1 << 1;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		CharSequence packageName = event.getPackageName();
		Log.d("devtom", "NncMService---监听到的包名:"+packageName);
		if (packageName == null) {
			return;
		} else {
			// Events from this app's own package are dropped before any setting is read, so its
			// own notifications are never sent back to the band.
			if (!packageName.equals(getPackageName())) {
				if(SharedPreferenceUtils.getInstance().getNotificationTYpe()==NOTIFICATION_TYPE_L){
					return;
				}
			} else {
				return;
			}
		}
		// Only events whose parcelable data is a Notification are forwarded; other accessibility
		// events from the same package have no effect.
		Parcelable p = event.getParcelableData();
		if (p instanceof Notification) {
			// The branches are tried in order and the first match wins. Any package ending in
			// "mail", such as "com.example.mail", is reported as email before any exact name is
			// compared. "com.corp21cn.mail189" ends in "mail189", so it needs its own branch.
			if (packageName.toString().endsWith("mail")) {
				// Every branch sends only while the band proxy from getInstance(1) reports a
				// working connection and getNeedEmailListener is true; that single preference
				// gates the social apps as well as mail.
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_EMAIL);
					}
				}
			}else if("com.corp21cn.mail189".equals(packageName)){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_EMAIL);
					}
				}
			}else if("com.google.android.gm".equals(packageName)){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_EMAIL);
					}
				}
			}else if(packageName.equals("com.instagram.android")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_INSTAGRAM);
					}
				}
			}else if(packageName.equals("com.twitter.android")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_TWITTER);
					}
				}
			}else if(packageName.equals("com.sina.weibo")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_WEIBO);
					}
				}
			}else if(packageName.equals("com.tencent.mm")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_WECHAT);
					}
				}
			}else if(packageName.equals("com.facebook.katana")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_FACEBOOK);
					}
				}
			}else if(packageName.equals("com.snapchat.android")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_SNAPCHAT);
					}
				}
			}else if(packageName.equals("com.skype.raider")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_SKYPE);
					}
				}
			}else if(packageName.equals("com.viber.voip")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_VIBER);
					}
				}
			}else if(packageName.equals("com.whatsapp")){
				if(BleDeviceProxy.getInstance(1).isConnectOk()){
					if(SharedPreferenceUtils.getInstance().getNeedEmailListener()){
						sendNotify(Email_notice_struct.REMAIND_MENU_WHATSAPP);
					}
				}
			}
		}
	}

	/**
	 * Builds a reminder with the given type and two empty strings, so the band learns only which
	 * kind of app notified and never its text.
	 */
	private void sendNotify(int type){
		Log.d("devtom", "NncMService---开始发送");
		Email_notice_struct email_notice_struct = new Email_notice_struct(type,"", "");
		BleManager.getInstance().getSendHelper().sendEmail_notice(email_notice_struct);
	}

	@Override
	public void onInterrupt() {
		Log.d("rd96", "onInterrupt!!!!!!!!!!!!!!!!!!!!!!");
	}

	/**
	 * True only when the global accessibility switch is 1 and the colon-separated list of enabled
	 * services holds "<this package>/com.cymetro.wankasportwristlet.common.NncMService", compared
	 * ignoring case.
	 */
	public static boolean isAccessibilitySettingsOn(Context mContext) {
		int accessibilityEnabled = 0;
		final String service = mContext.getPackageName()
				+ "/com.cymetro.wankasportwristlet.common.NncMService";
		try {
			// If the setting is absent the exception is swallowed and accessibilityEnabled stays
			// 0, so the method returns false.
			accessibilityEnabled = Settings.Secure.getInt(mContext
							.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {

		}

		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		if (accessibilityEnabled == 1) {
			String settingValue = Settings.Secure.getString(mContext
							.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				// Each colon-separated entry, e.g. "pkg.a/pkg.a.Svc" in "pkg.a/pkg.a.Svc:<this
				// package>/...NncMService", is compared on its own, and the first match ends the
				// scan with true.
				while (mStringColonSplitter.hasNext()) {
					String accessabilityService = mStringColonSplitter.next();
					if (accessabilityService.equalsIgnoreCase(service)) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
