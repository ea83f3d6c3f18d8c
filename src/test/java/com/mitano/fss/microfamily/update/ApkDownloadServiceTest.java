/*
 * Checks the app update paths: the check made at login, the menu's update item, and the
 * automatic-update switch in the settings. setUp takes an update server from the host and the
 * shared preferences, and marks the phone as on connected Wi-Fi. Tests seed the server or preset
 * preferences, log in, then check dialogs, toasts, preference flags and the server's requests. For
 * a download they also check the install intent and the written file. loginOffering withdraws
 * update.json once the app has stored the offer, so later checks in that session find nothing new.
 */
package com.mitano.fss.microfamily.update;

import static com.mitano.fss.microfamily.AppHost.dialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.setting.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import update.UpdateServerStandIn;

/** The app update: the check of the first entry, the menu's update item, the settings' automatic update. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadServiceTest {
	/**
	 * The package body that is served and compared byte for byte with the downloaded file.
	 */
	private final byte[] apk = "the app, version 1.1".getBytes();
	private AppHost host;
	private UpdateServerStandIn server;
	private SettingPreference pref;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		server = host.updateServer();
		pref = SettingPreference.getInstance(RuntimeEnvironment.getApplication());
		// the phone is connected to Wi-Fi, where updates are offered
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers Wi-Fi as connected, the network on which updates are offered.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Logs in with this version on offer; the offer is taken back once the app has read it. */
	private ControlActivity loginOffering(int verCode) throws Exception {
		// For verCode 2 this offers version 1.2 as microfamily-2.apk.
		server.offerApp("1." + verCode, verCode, "microfamily-" + verCode + ".apk", apk);
		ControlActivity control = host.login();
		// The stored package name shows the login check has read the offer; up to 10 s are
		// allowed.
		assertTrue(host.waitFor(() -> pref.getPreferenceApkName().equals("microfamily-" + verCode + ".apk"), 10000));
		// Putting null removes update.json from the server.
		server.put("/update.json", null);
		return control;
	}

	private void openMenu(ControlActivity control) {
		control.findViewById(R.id.show_menu_btn).performClick();
	}

	private static View menu(int id) {
		// The menu is a popup window, so its items are found in the latest popup's content view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void newerVersionAtFirstEntryIsDownloadedAndInstalled() throws Exception {
		// the phone's storage, where the package goes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With automatic update on, the login check prompts at once.
		pref.setPreferenceExtentUpdate(true);
		loginOffering(2);
		assertTrue(host.waitFor(() -> dialog() != null, 5000));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_update_info),
				shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the click's handler starts the download.
		shadowOf(Looper.getMainLooper()).idle();

		// the download runs on its own thread, then hands the file to the installer
		Intent installer = null;
		// Polls every 20 ms for up to 10 s, since the download thread starts the installer on its
		// own.
		for (long end = System.currentTimeMillis() + 10000; installer == null
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(installer);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The package is written under the application path with the offered name.
		File file = new File(ExternalFileLog.getInstance().getApplicationPathName() + "microfamily-2.apk");
		assertEquals(file.getPath(), installer.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertTrue(server.getRequests().contains("/microfamily-2.apk"));
	}

	@Test
	public void versionFoundInAnEarlierSessionIsDownloadedFromTheMenu() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.offerApp("1.2", 2, "microfamily-2.apk", apk);
		// update.json is gone, so only the preferences set next point to the package.
		server.put("/update.json", null); // this session's check finds nothing
		pref.setPreferenceControlUpdate(true);
		pref.setPreferenceApkPath("http://127.0.0.1:8125/");
		pref.setPreferenceApkName("microfamily-2.apk");
		openMenu(host.login());
		menu(R.id.switch_menu_update).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> server.getRequests().contains("/microfamily-2.apk"), 10000));
	}

	@Test
	public void newerVersionIsOfferedFromTheMenuAndTheSettings() throws Exception {
		ControlActivity control = loginOffering(2);
		assertEquals(null, dialog()); // automatic update is off: no prompt at entry
		// Automatic update is off, so there is no prompt, yet the login check still flags the
		// update, which shows the menu's badge.
		assertTrue(pref.getPreferenceControlUpdate());
		openMenu(control);
		assertEquals(View.VISIBLE, menu(R.id.id_update_circle).getVisibility());
		menu(R.id.switch_menu_update).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_update_info),
				shadowOf(dialog()).getMessage().toString());
		// Declining leaves the flag set, so the settings offer the update again.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		SettingActivity settings = host.launch(SettingActivity.class, new Intent());
		settings.findViewById(R.id.auto_update).performClick();
		// Turning automatic update on while a newer version is flagged shows the same prompt at
		// once.
		assertTrue(pref.getPreferenceExtentUpdate());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_update_info),
				shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		// Version 1 is not newer than the installed app, so nothing is flagged.
		ControlActivity control = loginOffering(1);
		assertFalse(pref.getPreferenceControlUpdate());
		openMenu(control);
		assertEquals(View.GONE, menu(R.id.id_update_circle).getVisibility());
		menu(R.id.switch_menu_update).performClick();
		String none = control.getString(R.string.str_update_no);
		assertEquals(none, ShadowToast.getTextOfLatestToast());

		SettingActivity settings = host.launch(SettingActivity.class, new Intent());
		settings.findViewById(R.id.auto_update).performClick();
		assertTrue(pref.getPreferenceExtentUpdate());
		assertEquals(null, dialog());
		// One toast comes from the menu and one from switching automatic update on, with no
		// prompt.
		assertEquals(2, ShadowToast.shownToastCount());
		// switching it off again only saves the choice
		settings.findViewById(R.id.auto_update).performClick();
		assertFalse(pref.getPreferenceExtentUpdate());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
