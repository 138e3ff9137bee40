/*
 * Tests the settings screen SetsAboutActivity: its switches and radio choices write to
 * SharedPreferenceUtils and show the stored state, and each row starts its target screen. The
 * upgrade badges and the upgrade row depend on App's UpgradeInfoEntity, and what the screen shows
 * changes with the stored main mode and the wanka.tcl system property. Before each test an
 * XmppConnectionService is bound, and after each test the property is cleared so it does not carry
 * over. click taps a view, runs the main looper and returns the next started intent, or null when
 * nothing was started.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.XMPP.XmppConnectionService;
import com.cymetro.wankasportwristlet.activity.SetDeviceInformationActivity;
import com.cymetro.wankasportwristlet.activity.scale.family.ScaleHelpActivity;
import com.cymetro.wankasportwristlet.entity.Dev_Info_Struct;
import com.cymetro.wankasportwristlet.entity.UpDateEntity;
import com.cymetro.wankasportwristlet.entity.UpgradeInfoEntity;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;
import com.cymetro.wankasportwristlet.util.WeightUnit;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(WankaTestRunner.class)
public class SetsAboutActivityTest {

    /**
     * The preference singleton the screen reads and writes; tests set values before start so the
     * screen opens with them.
     */
    private final SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance();

    @Before
    public void boundService() {
        // Registers this service's binder for its component, so when the screen binds to
        // XmppConnectionService it gets this instance.
        XmppConnectionService service = Robolectric.setupService(XmppConnectionService.class);
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(App.getInstance(), XmppConnectionService.class), service.onBind(null));
    }

    @After
    public void clearTcl() {
        // System properties last for the whole JVM, so the switch set by one test is cleared here.
        System.clearProperty("wanka.tcl");
    }

    private static SetsAboutActivity start(Intent intent) {
        return Robolectric.buildActivity(SetsAboutActivity.class, intent).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first runs the work the click posted, so an intent started from it is seen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void togglesStoreTheirSettingAndShowTheirState() {
        prefs.setVoiceSwitch(false);
        prefs.setSexAudio(1);
        SetsAboutActivity activity = start(null);
        View voiceSwitch = activity.findViewById(R.id.btn_voice_switch);
        View voiceGroup = activity.findViewById(R.id.ll_audio);
        // the stored choice (off) is kept when the screen opens
        assertFalse(voiceSwitch.isSelected());
        // Off also hides the voice choices, and turning it on shows them.
        assertEquals(View.GONE, voiceGroup.getVisibility());
        voiceSwitch.performClick();
        assertTrue(prefs.getVoiceSwitch());
        assertTrue(voiceSwitch.isSelected());
        assertEquals(View.VISIBLE, voiceGroup.getVisibility());
        voiceSwitch.performClick();
        assertFalse(prefs.getVoiceSwitch());
        assertEquals(View.GONE, voiceGroup.getVisibility());

        View ringSwitch = activity.findViewById(R.id.btn_message_inform_switch);
        // The ring switch starts selected; one tap turns off both the ring setting and the
        // vibratorSwitch flag in the wanka_settings file.
        assertTrue(ringSwitch.isSelected());
        ringSwitch.performClick();
        assertFalse(prefs.getRingSwitch());
        assertFalse(activity.getSharedPreferences("wanka_settings", Context.MODE_PRIVATE).getBoolean("vibratorSwitch", true));
        assertFalse(ringSwitch.isSelected());

        // The stored sex audio is checked after the back button, which also finishes the screen.
        activity.findViewById(R.id.rb_women).performClick();
        activity.findViewById(R.id.base_left_imagebtn).performClick();
        assertEquals(0, prefs.getSexAudio());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weightUnitIsStoredAndShownInScaleModeOnly() {
        // In the default mode the unit row is hidden; mode 3 shows it.
        assertEquals(View.GONE, start(null).findViewById(R.id.ll_scales_unit_choice).getVisibility());
        prefs.setMainActivityMode(3);
        SetsAboutActivity activity = start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_scales_unit_choice).getVisibility());
        activity.findViewById(WeightUnit.Unit.LB.getId()).performClick();
        assertEquals(WeightUnit.Unit.LB, WeightUnit.getUnit());
        // A new screen checks the button of the stored unit, so the choice outlives the screen
        // that made it.
        assertEquals(WeightUnit.Unit.LB.getId(), start(null).<RadioGroup>findViewById(R.id.ll_scales_unit_choice).getCheckedRadioButtonId());
    }

    @Test
    public void appUpgradeToastsWhenNonePendingAndOpensTheUpdateWhenOneIs() {
        SetsAboutActivity activity = start(null);
        // With no upgrade pending the row starts nothing and shows a toast; with no active network
        // it shows the network toast instead.
        assertNull(click(activity, R.id.ll_APP_upgrade));
        assertEquals(activity.getString(R.string.sets_about_updata_appToast), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.ll_APP_upgrade);
        assertEquals(activity.getString(R.string.AboutDeviceUpgrade_netbreak), ShadowToast.getTextOfLatestToast());

        UpgradeInfoEntity upgradeInfo = App.getInstance().getUpgradeInfoEntity();
        // A pending app upgrade shows the new badge and makes the row open AboutAppUpgrade with
        // the version, the size and the update entity as extras.
        upgradeInfo.setAppNeedUpgrade(true);
        upgradeInfo.setNowAppVersion("1.0.0");
        upgradeInfo.setApp_fileSize("5 MB");
        activity = start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sets_about_new).getVisibility());
        Intent update = click(activity, R.id.ll_APP_upgrade);
        assertEquals(AboutAppUpgrade.class.getName(), update.getComponent().getClassName());
        Bundle extras = update.getExtras();
        assertEquals("1.0.0", extras.getString("nowVersion"));
        assertEquals("5 MB", extras.getString("app_fileSize"));
        assertTrue(extras.containsKey("appUpdateEntity"));
        // Starting the target with this intent checks that it can run with these extras.
        Robolectric.buildActivity(AboutAppUpgrade.class, update).setup();
    }

    @Test
    public void bandFirmwareOlderThanTheServersShowsTheDeviceBadge() {
        // the band runs 2.9; the server offers 2.10, compared as numbers
        Dev_Info_Struct band = Dev_Info_Struct.parseDevInfo(Arrays.copyOf(new byte[]{0, 0, 9, 0x31, '1', '0', '2', '9'}, 18));
        // As text 2.9 sorts after 2.10, so the badge showing means the parts are compared as
        // numbers.
        band.setNowDeviceVersion("2.9");
        band.setNewDeviceVersion("2.10");
        App.getInstance().getUpgradeInfoEntity().addDevEntity(band);
        App.getInstance().getUpgradeInfoEntity().getUpDateEntities().add(new UpDateEntity());
        assertEquals(View.VISIBLE, start(null).findViewById(R.id.sets_about_new_shebei).getVisibility());
    }

    @Test
    public void upgradeType43681ForwardsToTheDeviceList() {
        Intent intent = new Intent().putExtra("UPGRADE_TYPE", 43681);
        SetsAboutActivity activity = start(intent);
        // With no device entity type 43681 starts nothing; once one is added, the screen forwards
        // to DevListUpgradeActivity and passes the type on.
        assertNull(shadowOf(activity).getNextStartedActivity());
        App.getInstance().getUpgradeInfoEntity().addDevEntity(new Dev_Info_Struct(true, "K1"));
        activity = start(intent);
        Intent devList = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevListUpgradeActivity.class.getName(), devList.getComponent().getClassName());
        assertEquals(43681, devList.getIntExtra("UPGRADE_TYPE", 0));
        // later launches from the same screen pass 43682
        assertEquals(43682, click(activity, R.id.ll_device_upgrade).getIntExtra("UPGRADE_TYPE", 0));
    }

    @Test
    public void eachRowOpensItsTarget() {
        SetsAboutActivity activity = start(null);
        // rows and targets are parallel arrays: row i must open targets[i].
        int[] rows = {R.id.ll_version_information, R.id.ll_device_upgrade, R.id.ll_scales_help, R.id.ll_technique_support,
                R.id.ll_suggestion_layout, R.id.ll_about_wanka_layout, R.id.choose_main_mode_llayout, R.id.ll_shouhuan_bang_layout};
        Class<?>[] targets = {SetDeviceInformationActivity.class, DevListUpgradeActivity.class, ScaleHelpActivity.class,
                TechniqueSupportActivity.class, FeedbackActivity.class, AboutWankaActivity.class, ChooseMainModeActivity.class,
                BoundDeviceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = click(activity, rows[i]);
            assertEquals(targets[i].getName(), intent.getComponent().getClassName());
            // Each target is also started with the intent it got, so a target that cannot run on
            // that intent fails here.
            Robolectric.buildActivity(targets[i].asSubclass(Activity.class), intent).setup();
        }
        // With wanka.tcl set to true the about row is hidden and technical support opens
        // ContactUsActivity instead of TechniqueSupportActivity.
        System.setProperty("wanka.tcl", "true");
        activity = start(null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_about_wanka_layout).getVisibility());
        assertEquals(ContactUsActivity.class.getName(), click(activity, R.id.ll_technique_support).getComponent().getClassName());
    }

    @Test
    public void chosenMainModeShowsOnResume() {
        // The settings screen is paused while another screen changes the mode and then resumed, so
        // the label must be refreshed on resume, not only at start.
        ActivityController<SetsAboutActivity> settings = Robolectric.buildActivity(SetsAboutActivity.class).setup().pause();
        ChooseMainModeActivity choose = Robolectric.buildActivity(ChooseMainModeActivity.class).setup().get();
        // Choosing mode 3 stores it at once, before the settings screen resumes.
        choose.findViewById(R.id.rb_main_mode_3).performClick();
        assertEquals(3, prefs.getMainActivityMode());
        TextView modeText = settings.resume().get().findViewById(R.id.main_activity_mode_text);
        assertEquals(choose.getString(R.string.tizhichengmoshi), modeText.getText().toString());
    }
}
