/*
 * Shows sample upload-error notifications in inbox and big-text styles, and prints the DNS
 * addresses of a few hosts when their buttons are pressed. Every action runs from onClick, chosen
 * by the id of the pressed view.
 */
package com.cymetro.wankasportwristlet.wankahessian;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.util.L;

import java.net.InetAddress;
import java.net.UnknownHostException;

//测试上传服务器的数据出错时，有信息提醒。
public class UploadTestActivity extends BaseTitleActivity {
	private NotificationManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_test);
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Ids not listed fall to default and do nothing. The gps case posts under id 1, so it does not
	 * replace the id 100866 notifications.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_sport:
			showBigTextNotify();
			break;
		case R.id.dev_sleep:
			showNotify();
			break;
		case R.id.gps:
			Notification notification = new NotificationCompat.Builder(this).setStyle(new NotificationCompat.InboxStyle().setSummaryText("xxxxxxxxxx").setBigContentTitle("new"))
					.setSmallIcon(R.drawable.ce_linkicon).build();
			mManager.notify(1, notification);
			break;
		case R.id.ip:
			// DNS lookups run on a separate thread because Android forbids network access on the
			// main thread. The first UnknownHostException skips any remaining hosts.
			new Thread() {
				public void run() {
					try {
						printAllHost("www.baidu.com");
						printAllHost("www.google.com");
						printAllHost("server.example");
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				};
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * getAllByName can return several addresses, and each is logged as a name and address pair.
	 */
	private void printAllHost(String hostName) throws UnknownHostException {
		InetAddress[] addresses = InetAddress.getAllByName(hostName);
		for (InetAddress address : addresses) {
			L.p(address.getHostName(), address.getHostAddress());
		}
	}

	private void showNotify() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notify = new NotificationCompat.Builder(this)
				// 设置小图标
				.setSmallIcon(R.drawable.ce_linkicon).setStyle(new NotificationCompat.InboxStyle().setBigContentTitle("上传数据到服务器出错").setSummaryText("当前系统时间大于服务器时间，上传数据到服务器出错")).build();
		// Shares id 100866 with showBigTextNotify, so each notification replaces the other.
		manager.notify(100866, notify);
	}

	private void showBigTextNotify() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notify = new NotificationCompat.Builder(this)
				// 设置小图标
				.setSmallIcon(R.drawable.ce_linkicon)
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(
										"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx")
								.setBigContentTitle("上传数据到服务器出错上传数据到服务器出错上传数据到服务器出错上传数据到服务器出错上传数据到服务器出错上传数据到服务器出错")
								.setSummaryText("当前系统时间大于服务器时间，数据不会在服务器保存当前系统时间大于服务器时间，数据不会在服务器保存当前系统时间大于服务器时间，数据不会在服务器保存当前系统时间大于服务器时间，数据不会在服务器保存当前系统时间大于服务器时间，数据不会在服务器保存"))
				.build();
		manager.notify(100866, notify);
	}
}
