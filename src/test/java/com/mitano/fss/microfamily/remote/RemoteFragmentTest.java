/*
 * Checks the main screen's remotes tab against the gateway. It covers listing, pull-down refresh,
 * opening a remote, renaming and deleting. setUp adds one air conditioner next to the TV the host
 * already has and waits for both tiles. names() rebuilds the tile texts from the adapter on every
 * call, so each wait sees the latest list. longPress() finds a tile by its text and calls the
 * grid's long-click listener, whose menu puts rename at item 0 and delete at item 1.
 */
package com.mitano.fss.microfamily.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.remote.HXDCtrl.TVActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The remotes tab of the main screen: list, refresh, open, rename and delete, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFragmentTest {
	private AppHost host;
	private ControlActivity control;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.gateway.addRemote("3c01", 1, 0xC000, 0, 2, "Bedroom air");
		control = host.login();
		control.findViewById(R.id.id_control_tab_remote_layout).performClick();
		grid = ((PullToRefreshGridView) control.findViewById(R.id.id_remote_grid_view)).getRefreshableView();
		// Two tiles means the new air conditioner plus the "Living room TV" the host already
		// holds; the names are printed if the wait fails.
		assertTrue("remotes after login: " + names(), host.waitFor(() -> names().size() == 2, 10000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** The names on the tiles, as the grid's adapter draws them. */
	private List<String> names() {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built with a null convert view, so the text is read even for tiles not
			// laid out on screen.
			out.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.id_remote_grid_item_text)).getText().toString());
		}
		return out;
	}

	private void longPress(String name) {
		// indexOf returns -1 when no tile has the name; the tests pass only names they have
		// already seen.
		int i = names().indexOf(name);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
		host.pump();
	}

	@Test
	public void tabListsTheGatewaysRemotesAfterLogin() {
		// remotetype DESC: the air conditioner (0xC000) before the TV (0x2000)
		assertEquals(Arrays.asList("Bedroom air", "Living room TV"), names());
	}

	@Test
	public void pullDownFetchesTheRemotesAgain() {
		// The remote is added after the tab has loaded, so it can only show up through the
		// pull-down refetch.
		host.gateway.addRemote("3c01", 1, 0x6000, 1, 3, "Study DVD");
		AppHost.pullDown(control.findViewById(R.id.id_remote_grid_view));
		host.pump();
		assertTrue(names().toString(), host.waitFor(() -> names().contains("Study DVD"), 10000));
		// Three tiles means the refetch replaced the list rather than appending a copy of it.
		assertEquals(3, names().size());
	}

	@Test
	public void tappingATileOpensItsRemote() {
		int i = names().indexOf("Living room TV");
		grid.performItemClick(null, i, i);
		assertTrue(host.waitFor(() -> host.top() instanceof TVActivity, 5000));
		assertTrue(AppHost.texts(host.top()).toString(), AppHost.texts(host.top()).contains("  Living room TV"));
	}

	@Test
	public void renameChangesTheNameOnTheGatewayAndTheTile() {
		longPress("Living room TV");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("Kitchen TV");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(names().toString(), host.waitFor(() -> names().contains("Kitchen TV"), 10000));
		// The gateway's list now holds the new name and no longer the old one.
		assertEquals(Arrays.asList("Kitchen TV", "Bedroom air"), host.gateway.getRemoteNames());
	}

	@Test
	public void renameToTheSameNameSendsNothing() {
		longPress("Living room TV");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The dialog opens with the current name, so pressing OK without typing keeps it
		// unchanged. The command count taken here shows that nothing more is sent.
		int sent = host.gateway.getReceivedCommands().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		// The test expects this exact toast text.
		assertEquals("名字没有变化！", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, host.gateway.getReceivedCommands().size());
		// Both remotes remain on the tab.
		assertEquals(2, names().size());
	}

	@Test
	public void deleteRemovesTheRemoteFromTheGatewayAndTheTab() {
		longPress("Bedroom air");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The grid must end up with only the TV tile, and the air conditioner must be gone from
		// the gateway too.
		assertTrue(names().toString(), host.waitFor(() -> names().equals(Arrays.asList("Living room TV")), 10000));
		assertFalse(host.gateway.getRemoteNames().contains("Bedroom air"));
	}
}
