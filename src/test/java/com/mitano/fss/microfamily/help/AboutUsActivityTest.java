/*
 * Opens the about screen and the two introduction pages with AppHost after a login, then checks
 * their texts and the intents their links start. The version tests first wait until the gateway
 * version preference leaves "0.00", because the about screen reads that preference when it is
 * created. Started intents are read back from the application shadow, one per click.
 */
package com.mitano.fss.microfamily.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.setting.GatewayUpdateIntroduceActivity;
import com.mitano.fss.microfamily.setting.SoftwareIntroduceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.login();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Takes the next started intent off the application's queue, so each read after a click sees
	 * that click's intent.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aboutShowsVersionsLinkAndPhone() {
		// the gateway's software version comes from the firmware query of the first entry
		assertTrue(host.waitFor(() -> !"0.00".equals(com.mitano.fss.microfamily.data.SettingPreference
				.getInstance(RuntimeEnvironment.getApplication()).getPreferenceIpkVersionCode()), 10000));
		AboutUsActivity about = host.launch(AboutUsActivity.class, new Intent());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.showVersion)).getText().toString());
		assertEquals("2.02", ((TextView) about.findViewById(R.id.showGatewayVersion)).getText().toString());

		TextView web = (TextView) about.findViewById(R.id.companyWeb);
		// The text must be Spanned and hold at least one URLSpan, or the cast or links[0] fails.
		URLSpan[] links = ((Spanned) web.getText()).getSpans(0, web.length(), URLSpan.class);
		links[0].onClick(web);
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://" + about.getString(R.string.str_about_us_weburl), browse.getDataString());

		about.findViewById(R.id.telephone).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialled number is the resource text with every dash removed.
		assertEquals("tel:" + about.getString(R.string.str_about_us_telephone).replace("-", ""), dial.getDataString());
	}

	@Test
	public void gatewayUpdateIntroductionShowsTheGatewayVersion() {
		assertTrue(host.waitFor(() -> !"0.00".equals(com.mitano.fss.microfamily.data.SettingPreference
				.getInstance(RuntimeEnvironment.getApplication()).getPreferenceIpkVersionCode()), 10000));
		AboutUsActivity about = host.launch(AboutUsActivity.class, new Intent());
		about.findViewById(R.id.gateway_update_introduce_btn).performClick();
		// Runs the pending activity start so that top() returns the introduction page.
		host.pump();
		Activity intro = host.top();
		assertEquals(GatewayUpdateIntroduceActivity.class, intro.getClass());
		assertTrue(AppHost.texts(intro).contains(
				intro.getString(R.string.str_gateway_update_introduce_nowversion, "2.02")));
		assertTrue(AppHost.texts(intro).contains(intro.getString(R.string.str_gateway_update_introduce)));
	}

	@Test
	public void softwareIntroductionIsItsOwnPage() {
		SoftwareIntroduceActivity page = host.launch(SoftwareIntroduceActivity.class, new Intent());
		assertTrue(AppHost.texts(page).contains(page.getString(R.string.str_software_introduce)));
		page.findViewById(R.id.back_touch_layout).performClick();
		// The back area finishes the page and starts no other screen.
		assertTrue(page.isFinishing());
	}
}
