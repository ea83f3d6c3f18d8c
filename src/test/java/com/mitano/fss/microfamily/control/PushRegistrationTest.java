package com.mitano.fss.microfamily.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitano.fss.microfamily.AppHost;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push registration of the main screen's first entry, through the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		JPushInterface.setServerReachable(true);
		host.close();
	}

	@Test
	public void aliasIsTheGatewaySerialAndATimeoutIsRetried() {
		JPushInterface.setServerReachable(false);
		host.login();
		assertTrue(host.waitFor(() -> JPushInterface.getAliasRequests() == 1, 10000));
		assertNull(JPushInterface.getAlias());
		// after the timeout the app pings the server's address, then asks again a second later
		JPushInterface.setServerReachable(true);
		assertTrue(host.waitFor(() -> {
			host.advance(200);
			return JPushInterface.getAlias() != null;
		}, 15000));
		assertEquals("A1B2C3D4E5F6", JPushInterface.getAlias());
		assertEquals(2, JPushInterface.getAliasRequests());
	}
}
