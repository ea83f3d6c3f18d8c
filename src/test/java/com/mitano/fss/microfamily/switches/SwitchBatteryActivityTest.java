/*
 * Checks the power and energy screen of the socket named "TV socket". setUp logs in, sets the
 * electricity price to 0.2, waits for at least six grid rows and finds the socket's row by its
 * name column. It then long-presses that row, picks the third menu item and keeps the
 * SwitchBatteryActivity that is on top. The energy helper adds the gateway's daily values for
 * device "1a03" channel 1 over a run of days, and assertTotals compares the screen's energy and
 * cost texts with that total and its price, so the week, month and year views are each checked
 * against the same gateway data.
 */
package com.mitano.fss.microfamily.switches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;

import java.text.DecimalFormat;
import java.util.Calendar;

import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The socket's power and energy screen, opened from the socket's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class SwitchBatteryActivityTest {
	/**
	 * Two decimal places, the same format used on both sides of every comparison; 2.468 prints as
	 * "2.47".
	 */
	private static final DecimalFormat KWH = new DecimalFormat("0.00");
	private AppHost host;
	private SwitchBatteryActivity screen;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		ControlActivity control = host.login();
		SettingPreference.getInstance(control).setPreferencePrice(0.2f);
		GridView grid = ((PullToRefreshGridView) control.findViewById(R.id.id_switch_grid_view)).getRefreshableView();
		assertTrue(host.waitFor(() -> grid.getAdapter().getCount() >= 6, 5000));
		int p = 0;
		// Column 4 holds the switch name; the loop relies on the socket row being among the rows
		// already waited for.
		while (!"TV socket".equals(((Cursor) grid.getAdapter().getItem(p)).getString(4))) {
			p++;
		}
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(p), p, grid.getAdapter().getItemId(p));
		// Item 2 of the long-press menu is the entry that opens this screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(host.waitFor(() -> host.top() instanceof SwitchBatteryActivity, 5000));
		screen = (SwitchBatteryActivity) host.top();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The socket's energy from the gateway over count days from the first, in kWh. */
	private float energy(Calendar first, int count) {
		// Cloned so that stepping forward by days leaves the caller's calendar unchanged.
		Calendar c = (Calendar) first.clone();
		int sum = 0;
		for (int i = 0; i < count; i++) {
			// The day key packs the date as year*10000 + month*100 + day, with Calendar's 0-based
			// month made 1-based: the fifth of March of year Y gives Y*10000 + 305.
			sum += host.gateway.getEnergy("1a03", 1, c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
					+ c.get(Calendar.DAY_OF_MONTH));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The gateway values are summed as hundredths of a kWh: a sum of 1234 gives 12.34.
		return sum / 100f;
	}

	private void assertTotals(float kwh) {
		assertEquals(KWH.format(kwh), text(R.id.powerShowText));
		// Cost is energy times the 0.2 price set in setUp; 12.34 kWh gives 2.468, shown as "2.47".
		assertEquals(KWH.format(kwh * 0.2f), text(R.id.powerCostText));
	}

	@Test
	public void showsRealTimePowerAndTheWeekMonthAndYearEnergy() {
		assertEquals("TV socket" + screen.getString(R.string.str_power_dissipation_statistics),
				((TextView) screen.findViewById(R.id.title_name)).getText().toString());
		host.gateway.socketPower("1a03", 1, 60);
		assertTrue(host.waitFor(() -> "60".equals(text(R.id.realTimeText)), 5000));

		Calendar monday = Calendar.getInstance();
		// Steps back to the Monday of the current week, the first day the seven-point week chart
		// covers.
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			monday.add(Calendar.DAY_OF_MONTH, -1);
		}
		float week = energy(monday, 7);
		screen.findViewById(R.id.id_week_icon).performClick();
		LineChartView weekChart = (LineChartView) screen.findViewById(R.id.week_linechart_view);
		assertTrue(host.waitFor(() -> weekChart.getVisibility() == View.VISIBLE, 5000));
		assertTotals(week);
		assertEquals(7, weekChart.getLineChartData().getLines().get(0).getValues().size());

		// a tap on a point shows that day's energy and cost
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		weekChart.selectValue(new SelectedValue(0, today, SelectedValue.SelectedValueType.NONE));
		assertEquals(screen.getString(R.string.str_curr_battery), text(R.id.powerShowTips));
		assertTotals(energy(Calendar.getInstance(), 1));

		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		screen.findViewById(R.id.id_month_icon).performClick();
		assertTrue(host.waitFor(() -> screen.findViewById(R.id.month_linechart_view).getVisibility() == View.VISIBLE, 5000));
		assertTotals(energy(first, first.getActualMaximum(Calendar.DAY_OF_MONTH)));

		// first already sits on day 1 of the month, and moving it to day 1 of the year keeps the
		// year, so the sum covers every day of that year, 365 or 366.
		first.set(Calendar.DAY_OF_YEAR, 1);
		screen.findViewById(R.id.id_year_icon).performClick();
		assertTrue(host.waitFor(() -> screen.findViewById(R.id.year_linechart_view).getVisibility() == View.VISIBLE, 10000));
		assertTotals(energy(first, first.getActualMaximum(Calendar.DAY_OF_YEAR)));
	}

	@Test
	public void aTapOnTheMonthWheelShowsThatMonth() {
		screen.findViewById(R.id.id_month_icon).performClick();
		assertTrue(host.waitFor(() -> screen.findViewById(R.id.month_linechart_view).getVisibility() == View.VISIBLE, 5000));
		AbstractWheel wheel = (AbstractWheel) screen.findViewById(R.id.view_month);
		host.pump();
		int current = wheel.getCurrentItem();
		// The tap lands one ninth of the wheel's height above its middle; with a height of 900
		// that is y = 450 - 100 = 350, which must move the wheel back by one month.
		float y = wheel.getHeight() / 2f - wheel.getHeight() / 9f;
		AppHost.tap(wheel, 10, y);
		assertEquals(current - 1, wheel.getCurrentItem());
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The previous month's first day; that month's length decides both the number of summed
		// days and the chart's point count.
		first.add(Calendar.MONTH, -1);
		float month = energy(first, first.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertTrue(host.waitFor(() -> KWH.format(month).equals(text(R.id.powerShowText)), 5000));
		assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), ((LineChartView) screen.findViewById(R.id.month_linechart_view))
				.getLineChartData().getLines().get(0).getValues().size());
	}
}
