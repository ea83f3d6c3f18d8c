/*
 * Checks the alarm log screen, fed both by live sensor reports and by rows written straight into
 * alarm_log_table. One test opens the log from the main menu after a report and reads today's
 * title, day chip and row. The other opens the log empty, moves to last month through the date
 * popup and picks days on the strip. The private helpers read the title, list, strip and row texts
 * from the topmost log. rows() reports zero until a list adapter exists, so it can be polled.
 */
package com.mitano.fss.microfamily.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.fss.microfamily.AppHost;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.HorizontalListView;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;

import antistatic.spinnerwheel.AbstractWheel;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The alarm log on a local connection: today's alarms, the day strip and the month popup. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLogActivityTest {
	private AppHost host;
	private ControlActivity main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.login();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void alarmOfTodayIsListedFromTheMenu() throws Exception {
		host.gateway.sensorReport("2b02", 1, 0);
		// The single expected row belongs to 2b01; the report from 2b02 with value 0 leaves no
		// row.
		host.gateway.sensorReport("2b01", 1, 1);
		// The toast shows that the alarm has reached the app before the log is opened.
		assertTrue(host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		Thread.sleep(1100); // the log shows what came before the second it opens in
		host.mainMenu(main, R.id.switch_menu_alarm_log);
		assertTrue(host.waitFor(() -> host.top() instanceof AlarmLogActivity && rows() > 0, 5000));
		AlarmLogActivity log = (AlarmLogActivity) host.top();
		Calendar now = Calendar.getInstance();
		// The title is year/month with the month zero-padded to two digits; Calendar months start
		// at zero, hence the plus one.
		assertEquals(String.format("%d/%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), title(log));
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), chip(log, 0));
		assertEquals(1, rows());
		View row = list(log).getAdapter().getView(0, null, list(log));
		assertEquals("Front door: door or window opened", text(row, R.id.id_alarm_log_item_content));
		assertEquals(log.getString(R.string.str_log_top_tips2), text(row, R.id.log_symbol_text));
		assertTrue(text(row, R.id.id_alarm_log_item_time).matches(" \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void monthPopupAndDayStripShowTheAlarmsOfThatDay() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 15);
		// The day is pinned to the 15th before stepping back a month, so the stored date always
		// exists and the chosen day is known.
		day.add(Calendar.MONTH, -1);
		ContentValues v = new ContentValues();
		v.put("address", "2b02");
		v.put("endpoint", 1);
		v.put("name", "Hallway motion");
		v.put("date", String.format("%d-%02d-15 08:30:00", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1));
		new DataBaseHelper(main).getDatabase().insert("alarm_log_table", null, v);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(main, AlarmLogActivity.class.getName());
		AlarmLogActivity log = host.launch(AlarmLogActivity.class, intent);
		assertTrue(host.waitFor(() -> title(log).length() > 0, 5000));
		// The screen opens on today, which has no row, hence the toast.
		assertEquals("No alarm records", ShadowToast.getTextOfLatestToast().toString());

		log.findViewById(R.id.check_touch_layout).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The year wheel item for last month's year is 4, or 3 in January, when last month falls
		// in the previous year; the month wheel takes the zero-based Calendar month as its item.
		boolean january = Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY;
		((AbstractWheel) popup.findViewById(R.id.log_select_year)).setCurrentItem(january ? 3 : 4);
		((AbstractWheel) popup.findViewById(R.id.log_select_month)).setCurrentItem(day.get(Calendar.MONTH));
		popup.findViewById(R.id.id_confirm_select_date).performClick();
		host.pump();
		assertEquals(String.format("%d/%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1), title(log));
		HorizontalListView strip = (HorizontalListView) log.findViewById(R.id.id_alarm_log_select_day);
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The strip has one entry per day of the chosen month, 28 to 31.
		assertEquals(days, strip.getAdapter().getCount());

		// The strip counts down from the month's last day, so position days-15 is the 15th: in a
		// 31-day month that is position 16.
		strip.performItemClick(null, days - 15, days - 15);
		host.pump();
		assertEquals(View.VISIBLE, list(log).getVisibility());
		assertEquals(1, rows());
		View row = list(log).getAdapter().getView(0, null, list(log));
		assertEquals("Hallway motion: movement detected", text(row, R.id.id_alarm_log_item_content));
		assertEquals(" 08:30:00", text(row, R.id.id_alarm_log_item_time));

		// Clears the toast shown on opening, so the next assertion sees a new one.
		ShadowToast.reset();
		// Position days-14 is the 14th, a day without rows.
		strip.performItemClick(null, days - 14, days - 14);
		host.pump();
		assertEquals(0, rows());
		assertEquals("No alarm records", ShadowToast.getTextOfLatestToast().toString());
	}

	private int rows() {
		return host.top() instanceof AlarmLogActivity && list((AlarmLogActivity) host.top()).getAdapter() != null
				? list((AlarmLogActivity) host.top()).getAdapter().getCount() : 0;
	}

	private static ListView list(AlarmLogActivity log) {
		return (ListView) log.findViewById(R.id.id_alarm_log_list_view);
	}

	private static String title(AlarmLogActivity log) {
		return ((TextView) log.findViewById(R.id.switch_name)).getText().toString();
	}

	private static String chip(AlarmLogActivity log, int position) {
		HorizontalListView strip = (HorizontalListView) log.findViewById(R.id.id_alarm_log_select_day);
		return text(strip.getAdapter().getView(position, null, strip), R.id.alarm_select_value);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
