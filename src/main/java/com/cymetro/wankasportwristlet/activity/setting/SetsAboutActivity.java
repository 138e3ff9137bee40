/*
 * Builds the settings screen: findView wires each row and switch to the preferences held by
 * SharedPreferenceUtils, WeightUnit and ChatNotificationUtil, and uses the stored values for the
 * starting checked and visible states. Upgrade state comes from the UpgradeInfoEntity kept by App.
 * onResume reloads it and toggles the new-version markers. Upgrade screens open through the
 * handler messages START_DEVICE_UPGRADE and START_APP_UPGRADE. When launched with UPGRADE_TYPE
 * 43681, onCreate starts an upgrade at once: the device-list upgrade, or the app upgrade when App
 * holds no device entries and the app needs one. Logout runs from a confirmation dialog and goes
 * ahead only when the inherited mXmppConnectionService is non-null.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.util.PhonetInfoUtil;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.activity.SetDeviceInformationActivity;
import com.cymetro.wankasportwristlet.activity.scale.family.ScaleHelpActivity;
import com.cymetro.wankasportwristlet.common.RegisterXmppServiceActivity;
import com.cymetro.wankasportwristlet.entity.UpDateEntity;
import com.cymetro.wankasportwristlet.entity.UpgradeInfoEntity;
import com.cymetro.wankasportwristlet.util.ChatNotificationUtil;
import com.cymetro.wankasportwristlet.util.DialogUtil;
import com.cymetro.wankasportwristlet.util.FindView;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;
import com.cymetro.wankasportwristlet.util.Ts;
import com.cymetro.wankasportwristlet.util.WeightUnit;

import java.util.ArrayList;
import java.util.Iterator;

public class SetsAboutActivity extends RegisterXmppServiceActivity implements OnClickListener {

    public static final int REQUEST_CODE = 1;

    private RelativeLayout updata;
    /**
     * Launch mode read from the UPGRADE_TYPE extra, 0 when absent; startDevListUpgrade passes it
     * on and then moves 43681 to 43682.
     */
    private int upgradeType = 0;
    private TextView sets_about_app_version;
    private TextView sets_about_shebei_version;
    private ImageView sets_about_new_app;
    private ImageView sets_about_new_shebei;
    private TextView shou_huan_bangding_title;
    private TextView shou_huan_bangding_type;
    private LinearLayout ll_about_wanka_layout;
    private LinearLayout ll_scales_help;
    private TextView tv_techno_support;
    private RadioGroup ll_scales_unit_choice;
    private TextView tv_scale_title;
    private RadioButton rb_man, rb_women;
    private RadioGroup ll_audio;
    private TextView main_activity_mode_text;

    Button btn_voice_switch;

    Button btn_message_inform_switch;

    public String url = "/celinkota/ota";

    private static final int TAG_APK = 0;// app升级
    private static final int TAG_PIC = 2;
    private static final int TAG_CODE = 3;
    /**
     * Starts as a fresh entity and is replaced by App's shared instance in onCreate's upgrade path
     * and in each onResume, so the app-upgrade row and the handler read whatever App last held.
     */
    UpgradeInfoEntity upgradeInfoEntity = new UpgradeInfoEntity();
    private LinearLayout ll_shouhuan_bang_layout;

    /**
     * Their String.hashCode values serve as Message.what codes, so the senders and createHandler's
     * handler must use the same constant.
     */
    private final String START_DEVICE_UPGRADE = "START_DEVICE_UPGRADE";
    private final String START_APP_UPGRADE = "START_APP_UPGRADE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sets_about);
        // A missing extra yields 0, which skips the automatic upgrade below.
        upgradeType = getIntent().getIntExtra("UPGRADE_TYPE", 0);
        findView();
        // Device upgrade wins over app upgrade: the app branch runs only when App holds no device
        // entries, e.g. with 2 entries DevListUpgradeActivity opens and no app screen does.
        if (upgradeType == 43681) {
            if (App.getInstance().getUpgradeInfoEntity().getDevEntities().size() > 0) {
                startDevListUpgrade();
            } else {
                upgradeInfoEntity = App.getInstance().getUpgradeInfoEntity();
                if (upgradeInfoEntity.isAppNeedUpgrade()) {
                    // Routed through the handler, so the app-upgrade screen opens from the message
                    // queue after onCreate returns.
                    mHandler.sendEmptyMessage(START_APP_UPGRADE.hashCode());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stores 1 for the male voice and 0 otherwise, the same encoding findView reads when
        // checking rb_man or rb_women; the title bar's back button also comes through here, so
        // both exits save the choice.
        if (rb_man.isChecked()) {
            SharedPreferenceUtils.getInstance().setSexAudio(1);
        } else {
            SharedPreferenceUtils.getInstance().setSexAudio(0);
        }
        super.onBackPressed();
    }

    /**
     * Looks up the views and attaches listeners; each control starts from the stored preference
     * value, so the screen shows saved settings before any user action.
     */
    public void findView() {
        updata = (RelativeLayout) findViewById(R.id.ll_APP_upgrade);
        updata.setOnClickListener(this);
        setTitle(getResources().getString(R.string.setting));
        findViewById(R.id.ll_voice_setting_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_audio).setVisibility(View.VISIBLE);
        findViewById(R.id.choose_main_mode_llayout).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_suggestion_layout).setVisibility(View.VISIBLE);
        sets_about_app_version = (TextView) findViewById(R.id.sets_about_version_app);
        TextView textView = (TextView) findViewById(R.id.textView1_);
        ImageView imageView = (ImageView) findViewById(R.id.imageView2_);
        sets_about_new_app = (ImageView) findViewById(R.id.sets_about_new);
        ll_about_wanka_layout = (LinearLayout) findViewById(R.id.ll_about_wanka_layout);
        sets_about_shebei_version = (TextView) findViewById(R.id.sets_about_version_shebei);
        tv_techno_support = (TextView) findViewById(R.id.tv_techno_support);
        sets_about_new_shebei = (ImageView) findViewById(R.id.sets_about_new_shebei);
        main_activity_mode_text = (TextView) findViewById(R.id.main_activity_mode_text);
        findViewById(R.id.choose_main_mode_llayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetsAboutActivity.this, ChooseMainModeActivity.class);
                startActivity(intent);
            }
        });
        setModeText(SharedPreferenceUtils.getInstance().getMainActivityMode());
        shou_huan_bangding_title = (TextView) findViewById(R.id.shou_huan_bangding_title);
        shou_huan_bangding_type = (TextView) findViewById(R.id.shou_huan_bangding_type);
        // The logout row is visible only for a logged-in user.
        FindView.byId(this, R.id.user_logout_layout).setVisibility(App.isLogin() ? View.VISIBLE : View.GONE);
        btn_voice_switch = (Button) findViewById(R.id.btn_voice_switch);
        btn_voice_switch.setSelected(SharedPreferenceUtils.getInstance().getVoiceSwitch());

        ll_audio = (RadioGroup) findViewById(R.id.ll_audio);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_women = (RadioButton) findViewById(R.id.rb_women);
        // The voice-gender group is shown only while voice prompts are on; the switch listener
        // below keeps this in step.
        if (SharedPreferenceUtils.getInstance().getVoiceSwitch()) {
            ll_audio.setVisibility(View.VISIBLE);
        } else {
            ll_audio.setVisibility(View.GONE);
        }
        int sexAudio = SharedPreferenceUtils.getInstance().getSexAudio();
        // 0 selects the female voice; any other stored value selects the male one.
        if (sexAudio == 0) {
            rb_man.setChecked(false);
            rb_women.setChecked(true);
        } else {
            rb_man.setChecked(true);
            rb_women.setChecked(false);
        }
        this.btn_voice_switch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the stored flag rather than the button state, writes its negation and
                // selects the button to match; e.g. stored true becomes false, the button is
                // deselected and ll_audio is hidden.
                boolean voiceOn = SharedPreferenceUtils.getInstance().getVoiceSwitch();
                if (voiceOn) {
                    SharedPreferenceUtils.getInstance().setVoiceSwitch(!voiceOn);
                    btn_voice_switch.setSelected(voiceOn ? false : true);
                } else {
                    SharedPreferenceUtils.getInstance().setVoiceSwitch(!voiceOn);
                    btn_voice_switch.setSelected(voiceOn ? false : true);
                }
                ll_audio.setVisibility(voiceOn ? View.GONE : View.VISIBLE);
            }
        });
        SharedPreferenceUtils.getInstance().getBlueToothAddress(1);

        ll_shouhuan_bang_layout = (LinearLayout) findViewById(R.id.ll_shouhuan_bang_layout);
        ll_shouhuan_bang_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetsAboutActivity.this, BoundDeviceActivity.class);
                startActivity(intent);
            }
        });

        btn_message_inform_switch = (Button) findViewById(R.id.btn_message_inform_switch);
        btn_message_inform_switch.setSelected(SharedPreferenceUtils.getInstance().getRingSwitch());
        btn_message_inform_switch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // One switch drives four flags: ring and vibration both get the negated ring
                // value, in the preferences and in ChatNotificationUtil, so a tap here leaves them
                // equal.
                boolean ringOn = SharedPreferenceUtils.getInstance().getRingSwitch();
                SharedPreferenceUtils.getInstance().setRingSwitch(!ringOn);
                SharedPreferenceUtils.getInstance().setVibratorSwitch(!ringOn);
                ChatNotificationUtil.SetNeedRingFlag(!ringOn);
                ChatNotificationUtil.SetNeedVibratorFlag(!ringOn);
                btn_message_inform_switch.setSelected(!ringOn);
            }
        });

        RadioGroup mUnitChoiceLayout;
        mUnitChoiceLayout = (RadioGroup) findViewById(R.id.ll_scales_unit_choice);
        // Checks the button whose id equals the current unit's id; the unit ids double as the
        // radio button ids.
        mUnitChoiceLayout.check(WeightUnit.getUnit().getId());
        mUnitChoiceLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves the unit whose id equals the checked id; an id that matches no unit
                // changes nothing.
                for (WeightUnit.Unit unit : WeightUnit.Unit.values()) {
                    if (unit.getId() == checkedId) {
                        WeightUnit.setUnit(unit);
                    }
                }
            }
        });

        tv_scale_title = (TextView) findViewById(R.id.tv_scale_title);
        ll_scales_help = (LinearLayout) findViewById(R.id.ll_scales_help);

        ll_scales_unit_choice = (RadioGroup) findViewById(R.id.ll_scales_unit_choice);
        // Without the scale feature the unit choice, its title and the help row are hidden, while
        // the unit listener stays attached.
        if (!App.showScale()) {
            ll_scales_unit_choice.setVisibility(View.GONE);
            tv_scale_title.setVisibility(View.GONE);
            ll_scales_help.setVisibility(View.GONE);
        }

        // When App.isTcl() holds, the about row is hidden and the support row is relabelled,
        // matching the ContactUsActivity target chosen in onClick.
        if (App.isTcl()) {
            ll_about_wanka_layout.setVisibility(View.GONE);
            tv_techno_support.setText(getResources().getString(R.string.contact_us));
        }
        // The title bar's back button goes through onBackPressed so the voice-gender choice is
        // saved there as well.
        leftImageButton = (ImageButton) findViewById(R.id.base_left_imagebtn);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the upgrade markers each time the screen comes back, e.g. after an upgrade
        // screen closes.
        GetBundleFromParentActivity();
        SharedPreferenceUtils.getInstance().getBlueToothAddress(1);

        // Re-reads the mode so the label follows a change made in ChooseMainModeActivity.
        setModeText(SharedPreferenceUtils.getInstance().getMainActivityMode());
    }

    /**
     * Copies App's upgrade entity into the field and sets the markers: a pending app upgrade shows
     * the new-app icon in place of the version text, otherwise the current app version is shown;
     * the device row shows its icon only when a device upgrade is pending.
     */
    private void GetBundleFromParentActivity() {
        try {
            upgradeInfoEntity = App.getInstance().getUpgradeInfoEntity();
        } catch (Exception e) {
            // If the lookup throws, an empty entity is used so the finally block still has an
            // object to read.
            upgradeInfoEntity = null;
            e.printStackTrace();
            upgradeInfoEntity = new UpgradeInfoEntity();
        } finally {
            if (upgradeInfoEntity.isAppNeedUpgrade()) {
                sets_about_new_app.setVisibility(View.VISIBLE);
                sets_about_app_version.setVisibility(View.GONE);
            } else {
                sets_about_new_app.setVisibility(View.GONE);
                sets_about_app_version.setVisibility(View.VISIBLE);
                sets_about_app_version.setText(upgradeInfoEntity.getNowAppVersion());
            }
            if (upgradeInfoEntity.isDeviceNeedUpgrade()) {
                sets_about_new_shebei.setVisibility(View.VISIBLE);
                sets_about_shebei_version.setVisibility(View.GONE);
            } else {
                sets_about_new_shebei.setVisibility(View.GONE);
                sets_about_shebei_version.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the current upgradeType in the extra before changing it, so only the first launch
     * carries 43681 and later ones, such as a device-upgrade row tap, carry 43682.
     */
    public void startDevListUpgrade() {
        Intent intent = new Intent(SetsAboutActivity.this, DevListUpgradeActivity.class);
        intent.putExtra("UPGRADE_TYPE", upgradeType);
        startActivity(intent);
        if (upgradeType == 43681) {
            upgradeType = 43682;
        }
    }

    @Override
    protected Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Compares what against the same hashCode values the senders use; every message,
                // matched or not, then dismisses the loading indicator.
                if (msg.what == START_DEVICE_UPGRADE.hashCode()) {
                    startDevListUpgrade();
                } else if (msg.what == START_APP_UPGRADE.hashCode()) {
                    Intent intent = new Intent(SetsAboutActivity.this, AboutAppUpgrade.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("app_updateinfo_forWeb", upgradeInfoEntity.getApp_updateinfo_forWeb());
                    // The package entry is the one getAppUpdateEntitybytag finds in the entity's
                    // update list, or null when none matches.
                    bundle.putSerializable("appUpdateEntity", getAppUpdateEntitybytag(TAG_APK, upgradeInfoEntity.getUpDateEntities()));
                    bundle.putString("nowVersion", upgradeInfoEntity.getNowAppVersion());
                    bundle.putString("app_updatatime_forWeb", upgradeInfoEntity.getApp_updatatime_forWeb());
                    bundle.putString("app_fileSize", upgradeInfoEntity.getApp_fileSize());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                dismisLoading();
            }
        };
    }


    @SuppressWarnings("unused")
    @Override
    public void onClick(View v) {
        // One Intent is shared by the cases that set its class; the other cases ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.ll_version_information:// 版本信息
                intent.setClass(this, SetDeviceInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_device_upgrade:// 设备升级
                mHandler.sendEmptyMessage(START_DEVICE_UPGRADE.hashCode());
                break;
            case R.id.ll_scales_help:
                startActivity(new Intent(this, ScaleHelpActivity.class));
                break;
            case R.id.ll_APP_upgrade: // APP升级
                // Without a pending upgrade the tap only shows a message: the up-to-date toast
                // when the network is available, the network-broken text otherwise.
                if (upgradeInfoEntity.isAppNeedUpgrade()) {
                    mHandler.sendEmptyMessage(START_APP_UPGRADE.hashCode());
                } else {
                    if (PhonetInfoUtil.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.sets_about_updata_appToast, Toast.LENGTH_SHORT).show();
                    } else {
                        Ts.t(R.string.AboutDeviceUpgrade_netbreak);
                    }
                }
                break;
            case R.id.ll_technique_support:
                // Same App.isTcl() split as in findView, so the row's label and its target agree.
                if (App.isTcl()) {
                    intent.setClass(this, ContactUsActivity.class);
                } else {
                    intent.setClass(this, TechniqueSupportActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.ll_suggestion_layout:
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_about_wanka_layout:
                intent.setClass(this, AboutWankaActivity.class);
                startActivity(intent);
                break;
            case R.id.user_logout_layout:// 用户注销(退出登录)
                DialogUtil.builderSimpleDialog(this, getString(R.string.wanka_131), getString(R.string.whether_log_out), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Logout proceeds only with a bound service; otherwise the dialog
                                // closes and nothing is cleared.
                                if (mXmppConnectionService != null) {
                                    mXmppConnectionService.logOut();
                                    // Preferences are cleared before the default credentials are
                                    // written, so those defaults are what remain stored.
                                    SharedPreferenceUtils.getInstance().clear();
                                    SharedPreferenceUtils.getInstance().setUsernamePassword("10000", "");
                                    SharedPreferenceUtils.getInstance().setUserId("10000");
                                    App.getInstance().clearUserInfo();
                                    App.getInstance().clearWanKA();
                                    Intent intent = new Intent("LOG_OUT_CLEAR_DATA");
                                    // Ordered broadcast with no receiver permission, so the
                                    // LOG_OUT_CLEAR_DATA receivers get it one after another before
                                    // this screen finishes.
                                    sendOrderedBroadcast(intent, null);   //发送有序广播
                                    finish();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;

                        }
                    }
                }, new String[]{getString(R.string.wanka_16), getString(R.string.wanka_70)}).show();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any loading indicator still showing when the screen leaves the foreground.
        dismisLoading();
    }

    /**
     * 按类型获取UpDate
     */
    public UpDateEntity getAppUpdateEntitybytag(int tag, ArrayList<UpDateEntity> upDateEntities) {
        // Returns the first entry whose type is 1, or null when none matches; a null list throws
        // inside the try and also yields null.
        try {
            for (UpDateEntity entity : upDateEntities) {
                if (entity.getType() == 1)
                    return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 按类型获取UpDate
     */
    public UpDateEntity getDeviceUpdateEntitybyType(String devType, ArrayList<UpDateEntity> upDateEntities) {
        // Returns the first entry whose belongUpDate accepts devType, or null when none does or
        // the list is null.
        try {
            for (UpDateEntity entity : upDateEntities) {
                if (entity.belongUpDate(devType)) {
                    return entity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only modes 1, 2 and 3 have labels; any other value leaves the text as it was.
     */
    private void setModeText(int type) {
        if (type == 1) {
            main_activity_mode_text.setText(getString(R.string.wanka_17));
        } else if (type == 2) {
            main_activity_mode_text.setText(getString(R.string.wanka_18));
        } else if (type == 3) {
            main_activity_mode_text.setText(getString(R.string.tizhichengmoshi));
        }
    }
}
