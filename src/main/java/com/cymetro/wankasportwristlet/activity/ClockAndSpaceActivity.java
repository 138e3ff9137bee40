package com.cymetro.wankasportwristlet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.bluetooth.BleDeviceProxy;

/**
 * The launcher: shows the alarm list (UserMyClockFragment), hands it the results of the screens
 * it starts and the band's answers to a save.
 */
public class ClockAndSpaceActivity extends BaseTitleActivity {

	private UserMyClockFragment clockFragment;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_SETTING_SUCCESS".equals(action)) {
				// Type 4 is the alarm setting; other settings answer on the same action.
				if (intent.getByteExtra("type", (byte) 0) == 4)
					clockFragment.settingSucceed(true);
			} else if ("ACTION_SETTING_FAILED".equals(action)) {
				clockFragment.settingSucceed(false);
			} else if ("ACTION_INTENT_BLUECONNFAILES".equals(action)) {
				clockFragment.blueDisconnect();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_and_space);
		setTitle(getString(R.string.clock_and_space_title));
		clockFragment = (UserMyClockFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fl_clock_content);
		if (clockFragment == null) {
			clockFragment = new UserMyClockFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_clock_content, clockFragment).commit();
		}
		IntentFilter filter = new IntentFilter("ACTION_SETTING_SUCCESS");
		filter.addAction("ACTION_SETTING_FAILED");
		filter.addAction("ACTION_INTENT_BLUECONNFAILES");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public boolean getBlueIsConnect() {
		return BleDeviceProxy.getInstance(1).isConnectOk();
	}

	/**
	 * The fragment starts its screens through this activity, so their results come here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		clockFragment.updata(requestCode, resultCode, data);
	}
}
