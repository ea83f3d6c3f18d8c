/*
 * Exercises the scenes tab of the main screen. It lists scenes with a pull, runs one with a tap,
 * and uses the long-press menu's details, edit and delete entries. setUp logs in and opens the tab
 * for every test. The other scene tests share the static helpers openScenes, longPressMenu and
 * icon. They rely on the grid holding the gateway's two scenes, Away at position 0 and Home at
 * position 1.
 */
package com.mitano.fss.microfamily.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The scenes tab: list, pull to refresh, call, the long-press menu and delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesFragmentTest {
	private AppHost host;
	/**
	 * Shared by every test: the logged-in main screen and the grid inside its pull-to-refresh
	 * wrapper.
	 */
	private ControlActivity main;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.login();
		grid = openScenes(host, main);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Opens the scenes tab and pulls its grid down until the gateway's scenes are listed. */
	static GridView openScenes(AppHost host, ControlActivity main) {
		// The scenes are fetched by the pull below, after the tab is switched to.
		main.findViewById(R.id.id_control_tab_profiles_layout).performClick();
		host.pump();
		PullToRefreshGridView ptr = (PullToRefreshGridView) main.findViewById(R.id.id_profiles_grid_view);
		AppHost.pullDown(ptr);
		GridView g = ptr.getRefreshableView();
		// Waits for the refresh to end and for exactly two cells, the number of scenes the host's
		// gateway starts with.
		assertTrue("scenes listed", host.waitFor(() -> !ptr.isRefreshing() && g.getChildCount() == 2, 5000));
		return g;
	}

	/** Long-presses the scene at position and picks the menu item. */
	static AlertDialog longPressMenu(AppHost host, GridView g, int position, int item) {
		// Calls the long-click listener directly instead of simulating a touch; the dialog it
		// shows is read back as Robolectric's latest.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(position), position, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item indexes follow the menu order checked below: 0 Rename, 1 Details, 2 Edit, 3 Delete.
		shadowOf(menu).clickOnItem(item);
		host.pump();
		return menu;
	}

	static int icon(GridView g, int position) {
		ImageView v = (ImageView) g.getChildAt(position).findViewById(R.id.id_profiles_grid_item_image);
		// Compared by the resource the drawable was created from, so a cell's state reads as its
		// select or cancel image.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pullDownListsScenesWithTheirIcons() {
		assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Away", "Home")));
		// newest id first, both idle: the "cancel" image of their logo
		assertEquals(R.drawable.scene_away_cancel, icon(grid, 0));
		assertEquals(R.drawable.scene_home_cancel, icon(grid, 1));
	}

	@Test
	public void tappingASceneRunsItAndLightsItsIcon() {
		// Running Away switches only its own cell to the select image; Home keeps its cancel
		// image.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(host.waitFor(() -> icon(grid, 0) == R.drawable.scene_away_select, 5000));
		assertEquals(R.drawable.scene_home_cancel, icon(grid, 1));
		// the scene "Away" switched the living room light off and closed the curtain
		assertEquals(0, host.gateway.getState("1a01", 1));
		assertEquals(6, host.gateway.getState("1a04", 1));
	}

	@Test
	public void longPressMenuNamesWhatEachItemOpens() {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Home", shadowOf(menu).getTitle().toString());
		CharSequence[] items = shadowOf(menu).getItems();
		assertEquals(Arrays.asList("Rename", "Details", "Edit", "Delete"), Arrays.asList(
				items[0].toString(), items[1].toString(), items[2].toString(), items[3].toString()));
		shadowOf(menu).clickOnItem(1);
		host.pump();
		assertTrue(host.top() instanceof ProfilesDetailsActivity);
		// Closing the details screen puts the main screen back on top for the next long press.
		host.top().finish();
		host.pump();
		longPressMenu(host, grid, 1, 2);
		assertTrue(host.top() instanceof ProfilesModifyViewActivity);
	}

	@Test
	public void deleteRemovesTheSceneAfterConfirming() {
		longPressMenu(host, grid, 0, 3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation's title quotes the scene's name in curly quotes.
		assertTrue(shadowOf(confirm).getTitle().toString().contains("“Away”"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> grid.getChildCount() == 1, 5000));
		// Only Home is left. Each scene string reads id, name, then icon index, as "0003 Study 7"
		// does for a scene saved with icon 7.
		assertEquals(Arrays.asList("0001 Home 0"), host.gateway.getScenes());
		assertFalse(AppHost.texts(main).contains("Away"));
	}

	@Test
	public void aRefusedDeleteKeepsTheSceneAndSaysSo() {
		host.gateway.removeScene("0002"); // another app deleted it first
		longPressMenu(host, grid, 0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The gateway no longer has 0002, so the delete is refused and the app shows exactly this
		// toast text.
		assertTrue(host.waitFor(() -> "删除场景失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Both cells stay, since the refused delete leaves the grid as it was.
		assertEquals(2, grid.getChildCount());
	}
}
