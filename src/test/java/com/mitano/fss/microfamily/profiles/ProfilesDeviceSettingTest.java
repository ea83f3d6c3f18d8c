/*
 * Opens the per-device settings screens a scene keeps, changes their values and checks the
 * results. The lamp screen holds colour and level; the air conditioner screen holds temperature
 * and wind. Each test checks the member string the gateway stores, then the value the editor's
 * list item holds once the result is delivered. The lamp test works on Away, whose row 1 is the
 * colour lamp. The air test first adds a remote to the gateway and loads it through the remote
 * tab. It then adds that remote to Home, where it becomes row 3.
 */
package com.mitano.fss.microfamily.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ColourPicker;
import com.mitano.fss.microfamily.control.ControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The lamp and air-conditioner settings that a scene holds for its devices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class ProfilesDeviceSettingTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void lampSettingsOfASceneAreSaved() {
		ProfilesModifyViewActivity editor = ProfilesModifyViewActivityTest.openEditor(host, 0, 4);
		// Row 1 of Away's editor is the colour lamp, the row whose settings button is visible.
		ProfilesModifyViewActivityTest.row(editor, R.id.device_add_list, 1).findViewById(R.id.setting_btn).performClick();
		host.pump();
		ProfilesLedSettingActivity led = (ProfilesLedSettingActivity) host.top();
		assertTrue(((TextView) led.findViewById(R.id.title_name)).getText().toString().contains("Colour lamp"));
		SeekBar level = (SeekBar) led.findViewById(R.id.id_led_profiles_seekbar);
		// The seek bar starts at the level the scene already stores for the lamp.
		assertEquals(200, level.getProgress());
		// a new colour from the picker, then a dimmer level
		ColourPicker picker = (ColourPicker) led.findViewById(R.id.id_led_profiles_colourpicker);
		// The tap at (30, 20) sets a hue and saturation that the test reads back rather than
		// predicts; the same two numbers must end the stored member.
		AppHost.tap(picker, 30, 20);
		int hue = picker.getmHueLevel();
		int sat = picker.getmSatLevel();
		level.setProgress(120);
		// setProgress alone does not reach the app's listener, so onStopTrackingTouch is called by
		// hand; the wait below shows it sends the level 120 to the lamp.
		shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
		assertTrue(host.waitFor(() -> host.gateway.getLevel("1a02", 1) == 120, 5000));
		// The condition never holds and the result is ignored, so the call only lets time pass.
		host.waitFor(() -> false, 1000); // the lamp's colour and level reports come back
		led.findViewById(R.id.save_btn).performClick();
		assertTrue(host.waitFor(() -> led.isFinishing(), 5000));
		// Built from the picker's values: a hue of 40 and a saturation of 200, for example, would
		// give "1a02/1 2 0 120 40 200".
		String lamp = "1a02/1 2 0 120 " + hue + " " + sat;
		// The wait's result is ignored; the assertEquals after it gives the readable failure.
		host.waitFor(() -> lamp.equals(host.gateway.getSceneMembers("0002").get(1)), 5000);
		assertEquals(lamp, host.gateway.getSceneMembers("0002").get(1));
		host.deliverResult(led, editor);
		// Once the result is delivered, the editor's adapter item for the lamp carries the new
		// level as getData2.
		assertEquals(120, ((ProfilesSwitch) ((ListView) editor.findViewById(R.id.device_add_list))
				.getAdapter().getItem(1)).getData2());
	}

	@Test
	public void airConditionerSettingsOfASceneAreSaved() {
		// The name added here is how the test finds the remote in the chooser below.
		host.gateway.addRemote("3c01", 1, 0xC000, 1, 1, "Bedroom air");
		ControlActivity main = host.login();
		// the remotes come with a pull on the remote tab
		main.findViewById(R.id.id_control_tab_remote_layout).performClick();
		host.pump();
		// The remote is loaded on the main screen first; only then does the editor's chooser below
		// offer it.
		AppHost.pullDown(main.findViewById(R.id.id_remote_grid_view));
		assertTrue(host.waitFor(() -> AppHost.texts(main).contains("Bedroom air"), 5000));
		// Home, at grid position 1, starts with 3 devices, so the added remote becomes row 3.
		ProfilesModifyViewActivity editor = ProfilesModifyViewActivityTest.openEditor(host, main, 1, 3);
		editor.findViewById(R.id.device_add).performClick();
		host.pump();
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Stays -1 when no row matches, which makes getChildAt return null and the click throw;
		// with duplicate names the last match wins.
		int air = -1;
		for (int i = 0; i < choices.getChildCount(); i++) {
			if ("Bedroom air".equals(((TextView) choices.getChildAt(i).findViewById(R.id.device_name)).getText().toString())) {
				air = i;
			}
		}
		choices.getChildAt(air).findViewById(R.id.device_choose_btn).performClick();
		// The status is set after the row is chosen, the same order used by the other choosers.
		choices.getChildAt(air).findViewById(R.id.id_status_set_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView list = (ListView) editor.findViewById(R.id.device_add_list);
		// Confirming the chooser appends the remote as the fourth row.
		assertTrue(host.waitFor(() -> list.getChildCount() == 4, 5000));
		View row = ProfilesModifyViewActivityTest.row(editor, R.id.device_add_list, 3);
		// The air conditioner row shows a settings button, as the lamp row does.
		assertEquals(View.VISIBLE, row.findViewById(R.id.setting_btn).getVisibility());
		row.findViewById(R.id.setting_btn).performClick();
		host.pump();
		ProfilesAirSettingActivity setting = (ProfilesAirSettingActivity) host.top();
		// Two taps on temperature up and one on wind count produce the 28 degrees and wind rate 2
		// checked below.
		setting.findViewById(R.id.remote_air_tempadd).performClick();
		setting.findViewById(R.id.remote_air_tempadd).performClick();
		setting.findViewById(R.id.remote_air_wind_count).performClick();
		assertTrue(AppHost.texts(setting).toString(), AppHost.texts(setting).contains("28" + setting.getString(R.string.d)));
		setting.findViewById(R.id.save_btn).performClick();
		assertTrue(host.waitFor(() -> setting.isFinishing(), 5000));
		// on, 28 degrees, wind rate 2, centre, no sweep, cooling
		host.waitFor(() -> host.gateway.getSceneMembers("0001").contains("3c01/1 3 1 28 2 2"), 5000);
		// Index 3 is the appended member, after Home's three devices.
		assertEquals("3c01/1 3 1 28 2 2", host.gateway.getSceneMembers("0001").get(3));
		host.deliverResult(setting, editor);
		ProfilesSwitch saved = (ProfilesSwitch) list.getAdapter().getItem(3);
		assertEquals(28, saved.getData2());
		// After the result is delivered, the saved item also carries a non-empty open instruction.
		assertTrue(saved.getOpenInstruct().length() > 0);
	}
}
