/*
 * Test screen for WeChat SDK calls and for pushing a step count to the band. onCreate registers an
 * IWXAPI client with Constants.WX_APP_ID, onClick turns each button id into a WeChat request or a
 * BLE send, and onDestroy detaches the client. The steps button parses the typed number into a
 * Sport_value_struct and sends it through BleManager's send helper.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.cymetro.wankasportwristlet.Constants;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.bluetooth.BleManager;
import com.cymetro.wankasportwristlet.entity.Sport_value_struct;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TestActivity extends Activity implements OnClickListener{

	private EditText et_steps;
	private Button btn_steps;
	/**
	 * Created and registered in onCreate and detached in onDestroy; the biz-profile and first
	 * login requests go through it.
	 */
	private IWXAPI mApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		init();

		mApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
		mApi.registerApp(Constants.WX_APP_ID);
	}

	public void init() {
		et_steps = (EditText) findViewById(R.id.et_steps);
		btn_steps = (Button) findViewById(R.id.btn_steps);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goto_wx_sport: {
			JumpToBizProfile.Req req = new JumpToBizProfile.Req();
			req.toUserName = "YOUR_WX_BIZ_USERNAME";
			req.profileType = 1;
			req.extMsg = "http://we.qq.com/d/YOUR_QR_CODE_TICKET";// 这里是二维码的链接
			mApi.sendReq(req);
		}
			break;
			
		// Opens the same link as an ACTION_VIEW intent limited to the WeChat package, without the
		// SDK; startActivity throws ActivityNotFoundException if no activity in that package
		// handles it.
		case R.id.btn_goto_wx_sport_intent: {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://we.qq.com/d/YOUR_QR_CODE_TICKET"));
			intent.setPackage("com.tencent.mm");
			startActivity(intent);
		}
			break;
			
		case R.id.wechat_login: {
			// Authorization request for the user-info scope; the state string comes back in the
			// response, so the reply can be matched to this request.
			SendAuth.Req req = new SendAuth.Req();
        	req.scope = "snsapi_userinfo";
        	req.state = "login_wx";
        	mApi.sendReq(req);
		}
			break;
			
		case R.id.wechat_login_public: {
			String appId = "YOUR_WX_APP_ID"; // 填应用AppId
			// A second client, registered under its own app id and separate from mApi.
			IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
			api.registerApp(appId);
			
			// send oauth request
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "com.cymetro";
			api.sendReq(req);
		}
			break;
		case R.id.btn_steps: {
			String steps = et_steps.getText().toString().trim();
			// Empty or non-numeric input sends nothing; trim only removes surrounding spaces.
			try {
				int iSteps = Integer.parseInt(steps);
				// Wraps the parsed count in a Sport_value_struct and sends it over BLE as a
				// sport-value notice.
				BleManager.getInstance().getSendHelper().sendSport_value_notice(new Sport_value_struct(iSteps));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Detaches mApi from this context when the activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mApi.detach();
	}
}
