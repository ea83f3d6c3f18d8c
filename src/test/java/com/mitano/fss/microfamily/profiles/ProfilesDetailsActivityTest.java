/*
 * Opens a scene's details screen through the scenes tab's long-press menu. It then checks the
 * device grid, its on/off badges and the linkage rows, each with its own device grid. openDetails
 * logs in, lists the scenes and picks menu item 1 at a grid position: position 1 is Home, which
 * has the Front door linkage, and position 0 is Away, which has none. badge reads which drawable
 * resource a grid cell's on/off image was created from.
 */
package com.mitano.fss.microfamily.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scene's details: its devices with their on/off, its linkages with their devices. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesDetailsActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private ProfilesDetailsActivity openDetails(int position) {
		ControlActivity main = host.login();
		GridView scenes = ProfilesFragmentTest.openScenes(host, main);
		// Menu item 1 is Details, in the menu order ProfilesFragmentTest checks.
		ProfilesFragmentTest.longPressMenu(host, scenes, position, 1);
		return (ProfilesDetailsActivity) host.top();
	}

	private static int badge(Activity a, int position) {
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.id_profiles_details_device_grid_item);
		View v = grid.getChildAt(position).findViewById(R.id.id_profiles_details_gridview_item_on_off);
		// Robolectric's shadow records the resource id a drawable came from, so a badge is
		// compared by resource, not by its pixels.
		return shadowOf(((ImageView) v).getBackground()).getCreatedFromResId();
	}

	@Test
	public void detailsListDevicesAndLinkages() {
		ProfilesDetailsActivity details = openDetails(1);
		// Waits for a linkage name and a scene device name together, so both lists have loaded
		// before the snapshot below is taken.
		assertTrue(host.waitFor(() -> AppHost.texts(details).contains("Front door linkage")
				&& AppHost.texts(details).contains("Bedroom curtain"), 5000));
		List<String> texts = AppHost.texts(details);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Home details", "Scene: Home",
				"Living room light", "TV socket", "Bedroom curtain", "On", "18:00-23:59")));
		// the linkage's own device, in the linkage row's grid
		ViewGroup row = (ViewGroup) ((ViewGroup) details.findViewById(R.id.id_profiles_details_link_list)).getChildAt(0);
		ViewGroup linkDevices = (ViewGroup) row.findViewById(R.id.id_profiles_details_device);
		assertTrue(host.waitFor(() -> linkDevices.getChildCount() == 1, 5000));
		// The last "Living room light" comes after the linkage title, so the name is listed a
		// second time inside the linkage row, not only in the scene grid.
		assertTrue(AppHost.texts(details).lastIndexOf("Living room light") > texts.indexOf("Front door linkage"));
		// Grid cell 0 is the light, which Home stores as 1, so it gets the on badge.
		assertEquals(R.drawable.id_profiles_details_gridview_on, badge(details, 0));
		assertEquals(R.drawable.id_profiles_details_gridview_off, badge(details, 2)); // the curtain's 5
	}

	@Test
	public void aLinkageShowsItsOwnOnOffNotItsSensorState() {
		host.gateway.switchDevice("2b01", 1, 0); // the front door is closed; its linkage stays on
		ProfilesDetailsActivity details = openDetails(1);
		assertTrue(host.waitFor(() -> AppHost.texts(details).contains("Front door linkage"), 5000));
		// With the sensor set to 0 beforehand, the On text shows that the linkage's own state is
		// displayed, not the sensor's.
		assertTrue(AppHost.texts(details).contains("On"));
	}

	@Test
	public void aSceneWithNoLinkageShowsOnlyItsDevices() {
		ProfilesDetailsActivity details = openDetails(0);
		assertTrue(host.waitFor(() -> AppHost.texts(details).contains("Colour lamp"), 5000));
		// Away holds four devices and no linkage, so the link list has no rows.
		assertEquals(4, ((ViewGroup) details.findViewById(R.id.id_profiles_details_device_grid_item)).getChildCount());
		assertEquals(0, ((ViewGroup) details.findViewById(R.id.id_profiles_details_link_list)).getChildCount());
		assertTrue(AppHost.texts(details).containsAll(Arrays.asList("Away details", "Scene: Away")));
	}
}
