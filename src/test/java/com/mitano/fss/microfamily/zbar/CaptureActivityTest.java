/*
 * Tests the QR scanner reached from the login screen through the gateway settings. The scanner is
 * not given real camera input: frame() builds an NV21 preview frame with a drawn code, and show()
 * passes it to the preview callback that the scanner registered on its camera. A decoded frame
 * must return to the settings screen with the serial filled in. A frame with no code must leave
 * the scanner open, and cancel must leave the serial as it was.
 */
package com.mitano.fss.microfamily.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.login.LandingPagerActivity;
import com.mitano.fss.microfamily.login.SettingPagerActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner as the gateway-settings screen uses it: the host's camera is fed made frames. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Opens the gateway settings from the login page, taps scan, and returns the scanner. */
	private CaptureActivity openScanner() {
		host.launch(LandingPagerActivity.class, new Intent()).findViewById(R.id.to_setting_page).performClick();
		// Each screen change is waited for, with a 2000 ms limit, because the tap only starts the
		// activity.
		assertTrue(host.waitFor(() -> host.top() instanceof SettingPagerActivity, 2000));
		host.top().findViewById(R.id.landing_scan_btn).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof CaptureActivity, 2000));
		return (CaptureActivity) host.top();
	}

	/** An NV21 preview frame of the camera's preview size: the code drawn in the Y plane, grey chroma. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size Y plane followed by interleaved V and U at quarter resolution, so
		// the frame needs 3/2 bytes per pixel; for example, a 640x480 preview needs 307200 +
		// 153600 = 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// 128 makes the chroma neutral grey, and with no text the Y plane also stays a plain
		// mid-grey with no code in it.
		Arrays.fill(data, (byte) 128);
		if (text != null) {
			// The code is encoded at exactly the preview size so that matrix (x, y) maps
			// one-to-one onto the Y plane.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					// Dark modules become luminance 0 and all others 255; only the first
					// width*height bytes (the Y plane) are written.
					data[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return data;
	}

	/** Feeds one frame to the preview callback the scanner set on its camera. */
	public static void show(Activity scanner, String text) throws Exception {
		// Reads the scanner's private field named camera by reflection, so renaming that field
		// breaks these tests.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame(camera, text));
	}

	@Test
	public void scannedCodeFillsGatewaySerial() throws Exception {
		CaptureActivity scanner = openScanner();
		// The decoded text must reach setting_device_sn unchanged.
		show(scanner, "0A1B2C3D4E5F");
		assertTrue(host.waitFor(() -> host.top() instanceof SettingPagerActivity, 2000));
		assertEquals("0A1B2C3D4E5F", ((EditText) host.top().findViewById(R.id.setting_device_sn)).getText().toString());
	}

	@Test
	public void frameWithoutCodeKeepsScanningAndCancelLeavesSerial() throws Exception {
		CaptureActivity scanner = openScanner();
		// The test takes controllers.get(1) to be the settings screen under the scanner, and reads
		// its serial before any frame so that cancel can be checked against it.
		String before = ((EditText) host.controllers.get(1).get().findViewById(R.id.setting_device_sn)).getText().toString();
		show(scanner, null);
		host.pump();
		// After a frame with no code the scanner must still be on top, that is, it keeps scanning
		// instead of returning.
		assertTrue(host.top() == scanner);
		scanner.findViewById(R.id.id_capture_cancel).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof SettingPagerActivity, 2000));
		assertEquals(before, ((EditText) host.top().findViewById(R.id.setting_device_sn)).getText().toString());
	}
}
