/*
 * Receives each posted status-bar notification through the notification listener service and
 * forwards a reminder type to the wristband for mail and a fixed list of messaging and social
 * apps. The package-to-type mapping is the same one NncMService uses. Unlike that accessibility
 * path, it applies no notification-type setting and no own-package filter; it checks only the
 * package name, the band connection and the getNeedEmailListener preference. sendNotify builds an
 * Email_notice_struct with empty title and text and sends it through the BleManager send helper.
 * Removed notifications are ignored, and onCreate and onBind add nothing to the base service.
 */
package com.cymetro.wankasportwristlet.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.cymetro.wankasportwristlet.bluetooth.BleDeviceProxy;
import com.cymetro.wankasportwristlet.bluetooth.BleManager;
import com.cymetro.wankasportwristlet.entity.Email_notice_struct;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) public class NotificationCollector extends NotificationListenerService {
	@Override public void onCreate() {
		super.onCreate();
	}

	@Override public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override public void onNotificationPosted(StatusBarNotification sbn) {
		String packageName = sbn.getPackageName();
		Log.d("devtom", "NotificationListenerService---监听到的包名:"+packageName);
			// A name ending in "mail", e.g. "com.example.mail", is reported as email before any
			// exact name is tried. "com.corp21cn.mail189" ends in "mail189", so it reaches its own
			// branch.
			if (packageName != null && packageName.endsWith("mail")) {
				// Each branch sends only while the band proxy from getInstance(1) is connected and
				// getNeedEmailListener is true; otherwise the notification is dropped without
				// anything being queued.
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

	/**
	 * Removals send nothing; the band is told only about newly posted notifications.
	 */
	@Override public void onNotificationRemoved(StatusBarNotification sbn) {
	}
	/**
	 * Only the reminder type travels to the band; both text fields are left empty.
	 */
	private void sendNotify(int type){
		Log.d("devtom", "NotificationListenerService---开始发送");
		Email_notice_struct email_notice_struct = new Email_notice_struct(type,"", "");
		BleManager.getInstance().getSendHelper().sendEmail_notice(email_notice_struct);
	}
}
