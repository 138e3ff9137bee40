package com.cymetro.wankasportwristlet.httphessian;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymetro.wankasportwristlet.bluetooth.DataListener;
import com.cymetro.wankasportwristlet.wankahessian.HessianUtil;

/**
 * Sends user settings to the server through UService. Calls run on a background thread; the
 * reply comes back on the main thread to the listener's resultBack, as msg.obj (null when the
 * call failed) with msg.what = the setting id.
 */
public class Http_FileUtils {

	private Handler handler;

	public Http_FileUtils(final DataListener listener) {
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				listener.resultBack(msg);
			}
		};
	}

	public void addUserSetting(final String userId, final int setId, final String json,
			final String updateId) {
		new Thread() {
			@Override
			public void run() {
				String reply = null;
				try {
					reply = HessianUtil.getInstance().getUService()
							.addUserSetting(userId, setId, json, updateId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(setId, reply).sendToTarget();
			}
		}.start();
	}
}
