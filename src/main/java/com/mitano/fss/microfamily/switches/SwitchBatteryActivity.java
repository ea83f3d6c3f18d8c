/*
 * Shows a switch's power use as line charts on four tabs: live readings, a chosen week, a chosen
 * month and a chosen year. Tapping a tab icon runs imgClickFunc, which swaps the visible charts,
 * wheels and totals, and asks for that period's values when none are cached; scrolling or tapping
 * a wheel also asks. sentRequestData builds the date range and starts the network service. The
 * registered receiver passes each daily record to handleExtentpowerreport, which gathers unique
 * in-range days in tabList until the expected count arrives; initLineChart then draws the chart
 * and its totals. Live samples arrive by another broadcast and slide through a 20-point window.
 */
package com.mitano.fss.microfamily.switches;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MyDateUtils;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class SwitchBatteryActivity extends Activity {

	/**
	 * Tab codes stored in selectedTag; the same 0 to 3 order is used for currIndex and the arrow
	 * position.
	 */
	private static final int REALTIMETAG = 0;

	private static final int WEEKTAG = 1;

	private static final int MONTHTAG = 2;

	private static final int YEARTAG = 3;

	private ImageView realtimeIcon;

	private ImageView weekIcon;

	private ImageView monthIcon;

	private ImageView yearIcon;

	private AbstractWheel weekWheel;

	/**
	 * Seven weekday labels read from resources in onCreate; they label the x-axis of the week
	 * chart.
	 */
	private String[] week_days = null;

	/**
	 * Static label arrays that initLabel fills with 1 to 12 and 1 to 31 plus a suffix; being
	 * static, they are shared by every instance and refilled on each onCreate.
	 */
	public static final String[] year_months = new String[12];

	public static final String[] months_days = new String[31];

	private AbstractWheel monthWheel;

	private AbstractWheel yearWheel;

	private LineChartView realTimeChart;

	private LineChartView weekChart;

	private LineChartView monthChart;

	private LineChartView yearChart;

	private TextView realTimeTextView;

	private LinearLayout showRealTimeTotalLayout;
	private LinearLayout showPowerTotalLayout;

	private TextView realTimeText;
	private TextView powerShowTips;
	private TextView powerShowText;
	private TextView powerCostTips;
	private TextView powerCostText;
	private TextView chartUnit;

	private String name;
	private String tName;

	private String address;
	private int endpoint;

	private NetworkServiceReceiver mNetworkReceiver = null;

	private CustomProgressDialog mProgressDialog = null;

	/**
	 * Numbers offered by the week, month and year wheels, built by the init*Value methods.
	 */
	private int[] weekValue = null;
	private int[] monthValue = null;
	private int[] yearValue = null;
	/**
	 * Day count of selectedYear; a year request is complete only when tabList holds this many
	 * daily values.
	 */
	private int daysOfYear = 0;

	private SettingPreference mSettingPreference = null;

	/**
	 * Tab whose request is open or whose chart is shown; sentRequestData, the completion check and
	 * initLineChart all switch on it.
	 */
	private int selectedTag = REALTIMETAG;

	/**
	 * Expected chart point count: 7 for a week, the month's day count, or 12 for a year; also the
	 * loop bound in generateInitialLineData.
	 */
	private int numberOfPoints = 0;

	private float maxYData = 0.1f;

	private int selectedYear = 0;

	/**
	 * tabList collects the daily values of the open request; the per-tab lists cache what each
	 * chart shows, and an empty cache makes a tab click request again.
	 */
	private List<Float> tabList = new ArrayList<Float>();
	private List<Float> realTimeDatasTab = new ArrayList<Float>();
	private List<Float> weekDatasTab = new ArrayList<Float>();
	private List<Float> monthDatasTab = new ArrayList<Float>();
	private List<Float> yearDatasTab = new ArrayList<Float>();

	private SwitchBatteryDateAdapter weekAdapter = null;
	private SwitchBatteryDateAdapter monthAdapter = null;
	private SwitchBatteryDateAdapter yearAdapter = null;

	/**
	 * True only between sending a request and dismissing the progress dialog; the receiver drops
	 * power report responses while it is false, so records arriving after a timeout or onPause are
	 * ignored.
	 */
	private boolean flag = false;
	private float totalWeekPower = 0f;
	private float totalWeekCost = 0f;
	private float totalMonthPower = 0f;
	private float totalMonthCost = 0f;
	private float totalYearPower = 0f;
	private float totalYearCost = 0f;
	/**
	 * Price per unit, read from preferences once in onCreate; every cost shown is power times this
	 * value.
	 */
	private float oneprice = 0f;

	/**
	 * Size of the live sliding window; initRealTimeLine fills it with zeros, so the list starts
	 * full.
	 */
	private int maxRealtimePointNum = 20;

	private LineChartData realTimeLineData = null;

	private List<PointMap> realTimeList = new ArrayList<PointMap>();

	/**
	 * Two-decimal format for power and cost, e.g. 3.1 shows as "3.10"; intFormat rounds the live
	 * reading to a whole number.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private DecimalFormat intFormat = new DecimalFormat("0");

	private ImageView imageView = null;
	/**
	 * Left margin that centres the arrow image within one quarter of the screen width; set in
	 * InitImageView.
	 */
	private int offset = 0;
	private int bmpW;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_batteery_status);

		week_days = new String[] {
				getString(R.string.switch_battery_week1),
				getString(R.string.switch_battery_week2),
				getString(R.string.switch_battery_week3),
				getString(R.string.switch_battery_week4),
				getString(R.string.switch_battery_week5),
				getString(R.string.switch_battery_week6),
				getString(R.string.switch_battery_week7) };

		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		tName = intent.getStringExtra("tName");
		address = intent.getStringExtra("address");
		endpoint = intent.getIntExtra("endpoint", 0);
		mSettingPreference = SettingPreference.getInstance(this);
		oneprice = mSettingPreference.getPreferencePrice();

		// Views must be looked up first, because every init step below sets them or adds listeners
		// to them.
		getViewIds();
		chooseIconShow("realtime", null, null, null);

		InitImageView();

		// The static month and day labels must be filled before any month or year chart is drawn
		// from them.
		initLabel(getString(R.string.str_switch_battery_month), year_months);
		initLabel(getString(R.string.str_switch_battery_day), months_days);

		initWeek();
		initMonth();
		initYear();
		// Starts on the live tab: only the live chart and the live total are visible.
		defaultLineChart();

		initRealTimeLine();

		initTitle();
	}

	private void initRealTimeLine() {
		// Pre-fills the window with maxRealtimePointNum zero samples stamped with the current
		// time, so the live chart has a full x-axis from the start and later samples only shift
		// it.
		for (int i = 0; i < maxRealtimePointNum; i++) {
			PointMap pointMap = new PointMap();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			pointMap.setTime(sdf.format(new Date()));
			pointMap.setData(0f);
			realTimeList.add(pointMap);
		}

		showRealTimeLine();
	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.page_move_img);

		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_arrow).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the arrow in the first of four equal tabs: with a 1080 px screen and a 40 px
		// arrow, offset = (270 - 40) / 2 = 115.
		offset = (screenW / 4 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		imageView.setImageMatrix(matrix);
	}

	private void defaultLineChart() {
		chartUnit.setText("( W )");
		realTimeChart.setVisibility(View.VISIBLE);
		weekChart.setVisibility(View.INVISIBLE);
		monthChart.setVisibility(View.INVISIBLE);
		yearChart.setVisibility(View.INVISIBLE);
		showPowerTotalLayout.setVisibility(View.GONE);
		showRealTimeTotalLayout.setVisibility(View.VISIBLE);
	}

	public void imgClickFunc(View v) {
		// Arrow positions are multiples of one tab width, offset*2 + bmpW; in the 1080 px example
		// one = 270, two = 540, three = 810.
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;
		Animation animation = null;
		int index = 0;
		switch (v.getId()) {
		case R.id.id_realtime_icon:
			index = 0;
			selectedTag = REALTIMETAG;
			chartUnit.setText("( W )");
			chooseIconShow("realtime", null, null, null);
			showPowerTotalLayout.setVisibility(View.GONE);
			showRealTimeTotalLayout.setVisibility(View.VISIBLE);
			realTimeTextView.setVisibility(View.VISIBLE);
			realTimeChart.setVisibility(View.VISIBLE);
			weekWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			yearWheel.setVisibility(View.GONE);
			weekChart.setVisibility(View.GONE);
			monthChart.setVisibility(View.GONE);
			yearChart.setVisibility(View.GONE);

			// The arrow slides from the previously selected tab's position to this one; no
			// animation is built when this tab is already selected.
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, 0, 0, 0);
			}
			break;
		case R.id.id_week_icon:
			index = 1;
			chooseIconShow(null, "week", null, null);
			chartUnit.setText("(kwh)");
			selectedTag = WEEKTAG;
			showPowerTotalLayout.setVisibility(View.VISIBLE);
			showRealTimeTotalLayout.setVisibility(View.GONE);
			realTimeTextView.setVisibility(View.GONE);
			weekWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.GONE);
			yearWheel.setVisibility(View.GONE);
			realTimeChart.setVisibility(View.GONE);
			monthChart.setVisibility(View.GONE);
			yearChart.setVisibility(View.GONE);
			powerShowTips.setText(getString(R.string.str_total_battery));
			powerShowText.setText(decimalFormat.format(totalWeekPower));
			powerCostTips.setText(getString(R.string.str_total_price));
			powerCostText.setText(decimalFormat.format(totalWeekCost));

			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, one, 0, 0);
			}

			// Loads the week only when nothing is cached; otherwise the chart drawn earlier is
			// simply shown again.
			if (weekDatasTab == null || weekDatasTab.size() <= 0) {
				getWeekData();
			} else {
				weekChart.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.id_month_icon:
			index = 2;
			chooseIconShow(null, null, "month", null);
			chartUnit.setText("(kwh)");
			selectedTag = MONTHTAG;
			showPowerTotalLayout.setVisibility(View.VISIBLE);
			showRealTimeTotalLayout.setVisibility(View.GONE);
			realTimeTextView.setVisibility(View.GONE);
			weekWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.VISIBLE);
			yearWheel.setVisibility(View.GONE);
			realTimeChart.setVisibility(View.GONE);
			weekChart.setVisibility(View.GONE);
			yearChart.setVisibility(View.GONE);
			powerShowTips.setText(getString(R.string.str_total_battery));
			powerShowText.setText(decimalFormat.format(totalMonthPower));
			powerCostTips.setText(getString(R.string.str_total_price));
			powerCostText.setText(decimalFormat.format(totalMonthCost));

			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, two, 0, 0);
			}
			if (monthDatasTab == null || monthDatasTab.size() <= 0) {
				getMonthData();
			} else {
				monthChart.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.id_year_icon:
			index = 3;
			chooseIconShow(null, null, null, "year");
			chartUnit.setText("(kwh)");
			selectedTag = YEARTAG;
			showPowerTotalLayout.setVisibility(View.VISIBLE);
			showRealTimeTotalLayout.setVisibility(View.GONE);
			realTimeTextView.setVisibility(View.GONE);
			weekWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			yearWheel.setVisibility(View.VISIBLE);
			realTimeChart.setVisibility(View.GONE);
			weekChart.setVisibility(View.GONE);
			monthChart.setVisibility(View.GONE);
			powerShowTips.setText(getString(R.string.str_total_battery));
			powerShowText.setText(decimalFormat.format(totalYearPower));
			powerCostTips.setText(getString(R.string.str_total_price));
			powerCostText.setText(decimalFormat.format(totalYearCost));

			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, three, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, three, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, three, 0, 0);
			}
			if (yearDatasTab == null || yearDatasTab.size() <= 0) {
				getYearData();
			} else {
				yearChart.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

		// currIndex is updated only after a move, so it names the tab the arrow ends on;
		// setFillAfter keeps the arrow at its end position after the 200 ms slide.
		if (currIndex != index) {
			animation.setFillAfter(true);
			animation.setDuration(200);
			imageView.startAnimation(animation);
			currIndex = index;
		}
	}

	/**
	 * Resets all four icons to their normal image, then marks as pressed each icon whose argument
	 * is non-null; the language string resource equal to "1" selects the _en drawables.
	 */
	private void chooseIconShow(String realtime, String week, String month,
			String year) {
		if (getString(R.string.language).equals("1")) {
			realtimeIcon.setImageResource(R.drawable.realtime_icon_normal_en);
			weekIcon.setImageResource(R.drawable.week_icon_normal_en);
			monthIcon.setImageResource(R.drawable.month_icon_normal_en);
			yearIcon.setImageResource(R.drawable.year_icon_normal_en);
			if (realtime != null) {
				realtimeIcon.setImageResource(R.drawable.realtime_icon_pressed_en);
			}
			if (week != null) {
				weekIcon.setImageResource(R.drawable.week_icon_pressed_en);
			}
			if (month != null) {
				monthIcon.setImageResource(R.drawable.month_icon_pressed_en);
			}
			if (year != null) {
				yearIcon.setImageResource(R.drawable.year_icon_pressed_en);
			}
		} else {
			realtimeIcon.setImageResource(R.drawable.realtime_icon_normal);
			weekIcon.setImageResource(R.drawable.week_icon_normal);
			monthIcon.setImageResource(R.drawable.month_icon_normal);
			yearIcon.setImageResource(R.drawable.year_icon_normal);
			if (realtime != null) {
				realtimeIcon.setImageResource(R.drawable.realtime_icon_pressed);
			}
			if (week != null) {
				weekIcon.setImageResource(R.drawable.week_icon_pressed);
			}
			if (month != null) {
				monthIcon.setImageResource(R.drawable.month_icon_pressed);
			}
			if (year != null) {
				yearIcon.setImageResource(R.drawable.year_icon_pressed);
			}
		}

	}

	/**
	 * Writes the 1-based number followed by the suffix into each slot, so index i holds label i+1.
	 */
	private void initLabel(String flag, String[] days) {
		for (int i = 0; i < days.length; i++) {
			days[i] = (i + 1) + flag;
		}
	}

	private void getViewIds() {
		realtimeIcon = (ImageView) findViewById(R.id.id_realtime_icon);
		weekIcon = (ImageView) findViewById(R.id.id_week_icon);
		monthIcon = (ImageView) findViewById(R.id.id_month_icon);
		yearIcon = (ImageView) findViewById(R.id.id_year_icon);
		realTimeChart = (LineChartView) findViewById(R.id.realtime_linechart_view);
		weekChart = (LineChartView) findViewById(R.id.week_linechart_view);
		monthChart = (LineChartView) findViewById(R.id.month_linechart_view);
		yearChart = (LineChartView) findViewById(R.id.year_linechart_view);
		realTimeTextView = (TextView) findViewById(R.id.view_realtime);

		weekWheel = (AbstractWheel) findViewById(R.id.view_week);
		monthWheel = (AbstractWheel) findViewById(R.id.view_month);
		yearWheel = (AbstractWheel) findViewById(R.id.view_year);

		showRealTimeTotalLayout = (LinearLayout) findViewById(R.id.showRealTimeTotalLayout);
		showPowerTotalLayout = (LinearLayout) findViewById(R.id.showPowerTotalLayout);
		realTimeText = (TextView) findViewById(R.id.realTimeText);
		powerShowTips = (TextView) findViewById(R.id.powerShowTips);
		powerShowText = (TextView) findViewById(R.id.powerShowText);
		powerCostTips = (TextView) findViewById(R.id.powerCostTips);
		powerCostText = (TextView) findViewById(R.id.powerCostText);
		chartUnit = (TextView) findViewById(R.id.chartUnit);
	}

	/**
	 * Rebuilds the whole live chart from realTimeList on every call, with one point per sample and
	 * its HH:mm:ss time as the x label.
	 */
	private void showRealTimeLine() {
		if (realTimeList == null || realTimeList.size() <= 0) {
			return;
		}

		realTimeChart.setOnValueTouchListener(new ValueTouchListener());
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		List<Float> datas = new ArrayList<Float>();
		for (int i = 0; i < realTimeList.size(); i++) {
			values.add(new PointValue(i, realTimeList.get(i).getData()));
			datas.add(realTimeList.get(i).getData());
			axisValues.add(new AxisValue(i).setLabel(realTimeList.get(i)
					.getTime()));
		}

		Line line = new Line(values);
		line.setColor(ChartUtils.COLORS[0]);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(true);
		line.setHasLines(true);
		line.setHasPoints(true);

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		realTimeLineData = new LineChartData(lines);
		realTimeLineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
		realTimeLineData
				.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(4));
		realTimeChart.setValueSelectionEnabled(true);
		realTimeChart.setLineChartData(realTimeLineData);
		// Automatic viewport fitting is off, so the fixed viewport set below is kept.
		realTimeChart.setViewportCalculationEnabled(false);
		// Viewport(left, top, right, bottom): x spans all 20 indices, and y runs from 0 up to the
		// largest sample plus 0.2 from getMaxFloat plus 20 of headroom.
		Viewport v = new Viewport(0, getMaxFloat(datas) + 20,
				maxRealtimePointNum - 1, 0);
		realTimeChart.setMaximumViewport(v);
		realTimeChart.setCurrentViewport(v);

		Viewport tempViewport = new Viewport(realTimeChart.getMaximumViewport());
		// Insets a third of the width on each side: a width of 19 gives dx ≈ 6.33 and a window
		// from about 6.33 to 12.67; with zoom off, moveTo is then given x = 3 × the window width,
		// about 19, the index of the newest sample.
		float dx = tempViewport.width() / 3;
		tempViewport.inset(dx, 0);
		realTimeChart.setCurrentViewport(tempViewport);
		realTimeChart.setZoomType(null);
		realTimeChart.moveTo(tempViewport.width() * 3, 0);
	}

	/**
	 * Draws the current tab's chart from tabList after a request completes and recomputes that
	 * tab's totals; handleExtentpowerreport is its only caller.
	 */
	private void initLineChart() {
		float total = 0f;
		switch (selectedTag) {
		case REALTIMETAG:
			realTimeChart.setVisibility(View.VISIBLE);
			break;
		case WEEKTAG:
			weekChart.setVisibility(View.VISIBLE);
			// weekDatasTab becomes the same list object as tabList, so a later tabList.clear() for
			// another request also empties it, and the next week tab click requests again.
			weekDatasTab = tabList;
			for (Float pf : weekDatasTab) {
				total += pf;
			}
			totalWeekPower = total;
			// Cost example: 12.5 units at a price of 0.8 gives 10.00.
			totalWeekCost = totalWeekPower * oneprice;
			powerShowTips.setText(getString(R.string.str_total_battery));
			powerShowText.setText(decimalFormat.format(totalWeekPower));
			powerCostTips.setText(getString(R.string.str_total_price));
			powerCostText.setText(decimalFormat.format(totalWeekCost));
			generateInitialLineData(weekChart, weekDatasTab, week_days,
					ChartUtils.COLORS[2], 9);
			break;
		case MONTHTAG:
			monthChart.setVisibility(View.VISIBLE);
			// Same shared-list behaviour as the week tab: clearing tabList empties this cache too.
			monthDatasTab = tabList;
			for (Float pf : monthDatasTab) {
				total += pf;
			}
			totalMonthPower = total;
			totalMonthCost = totalMonthPower * oneprice;
			powerShowTips.setText(getString(R.string.str_total_battery));
			powerShowText.setText(decimalFormat.format(totalMonthPower));
			powerCostTips.setText(getString(R.string.str_total_price));
			powerCostText.setText(decimalFormat.format(totalMonthCost));
			generateInitialLineData(monthChart, monthDatasTab, months_days,
					ChartUtils.COLORS[0], 3);
			break;

		case YEARTAG:
			yearChart.setVisibility(View.VISIBLE);
			// Groups daily values into months by position in the order they arrived, not by each
			// record's date. Month j takes the next getMonthAllDay entries: with a 31-day first
			// month, indices 0 to 30 form month 1 and month 2 starts at 31. tabList must be at
			// least as long as the twelve month lengths added together.
			List<Float> mony = new ArrayList<Float>();
			int dayOfMon, last = 0;
			Float sum;
			for (int j = 0; j < 12; j++) {
				sum = 0f;
				dayOfMon = MyDateUtils.getMonthAllDay(selectedYear, j + 1);
				for (int i = last; i < last + dayOfMon; i++) {
					sum += tabList.get(i);
				}
				last = last + dayOfMon;
				mony.add(sum);
			}
			yearDatasTab = mony;
			for (Float pf : yearDatasTab) {
				total += pf;
			}
			totalYearPower = total;
			totalYearCost = totalYearPower * oneprice;
			decimalFormat.format(totalYearCost);
			powerShowTips.setText(getString(R.string.str_total_battery));
			powerShowText.setText(decimalFormat.format(totalYearPower));
			powerCostTips.setText(getString(R.string.str_total_price));
			powerCostText.setText(decimalFormat.format(totalYearCost));

			generateInitialLineData(yearChart, yearDatasTab, year_months,
					ChartUtils.COLORS[2], 6);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one line of numberOfPoints points from datasTab, with labels[i] under point i, so
	 * both must hold at least numberOfPoints entries; pxd sets how far the first view is zoomed
	 * in.
	 */
	private void generateInitialLineData(LineChartView lineChartView,
			List<Float> datasTab, String[] labels, int color, int pxd) {

		lineChartView.setOnValueTouchListener(new ValueTouchListener());

		List<AxisValue> axisValues = new ArrayList<AxisValue>();

		List<PointValue> values = new ArrayList<PointValue>();
		for (int i = 0; i < numberOfPoints; i++) {
			values.add(new PointValue(i, datasTab.get(i)));
			axisValues.add(new AxisValue(i).setLabel(labels[i]));
		}
		Line line = new Line(values);
		line.setColor(color);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(true);
		line.setHasLines(true);
		line.setHasPoints(true);

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		LineChartData data = new LineChartData(lines);

		data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
		data.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(4));

		lineChartView.setValueSelectionEnabled(true);
		lineChartView.setLineChartData(data);
		lineChartView.setViewportCalculationEnabled(false);
		// The y-range runs from 0 to the largest value plus 0.2.
		Viewport v = new Viewport(0, getMaxFloat(datasTab),
				numberOfPoints - 1, 0);
		lineChartView.setMaximumViewport(v);
		lineChartView.setCurrentViewport(v);

		Viewport tempViewport = new Viewport(
				lineChartView.getMaximumViewport());
		// Insets width/pxd on each side. Week: width 6 and pxd 9 give a window of about 0.67 to
		// 5.33. 31-day month: width 30 and pxd 3 give 10 to 20. Year: width 11 and pxd 6 give
		// about 1.83 to 9.17.
		float dx = tempViewport.width() / pxd;
		tempViewport.inset(dx, 0);
		lineChartView.setCurrentViewport(tempViewport);
		lineChartView.setZoomType(ZoomType.HORIZONTAL);
	}

	/**
	 * Resets the month chart to its full range, then narrows the view to the middle third, as
	 * generateInitialLineData does with pxd 3; for 31 days the window is 10 to 20.
	 */
	private void previewMonthX() {
		monthChart.setViewportCalculationEnabled(false);
		Viewport v = new Viewport(0, getMaxFloat(monthDatasTab),
				numberOfPoints - 1, 0);
		monthChart.setMaximumViewport(v);
		monthChart.setCurrentViewport(v);

		Viewport tempViewport = new Viewport(monthChart.getMaximumViewport());
		float dx = tempViewport.width() / 3;
		tempViewport.inset(dx, 0);
		monthChart.setCurrentViewport(tempViewport);
		monthChart.setZoomType(ZoomType.HORIZONTAL);
	}

	private void initTitle() {
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		// The title is the name passed in the intent followed by a fixed string.
		title.setTitleName(name + getString(R.string.str_power_dissipation_statistics));
	}

	/**
	 * WEEK
	 */
	private void initWeek() {
		initWeekValue();
		weekAdapter = new SwitchBatteryDateAdapter(this,
				R.layout.wheel_text_centered, weekValue,
				getString(R.string.str_switch_battery_week));
		// The wheel starts on its last entry, the current week; finishing a scroll or tapping an
		// item requests the selected week.
		weekWheel.setViewAdapter(weekAdapter);
		weekWheel.setVisibleItems(9);
		weekWheel.setCurrentItem(weekValue.length - 1);

		weekWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				getWeekData();
			}
		});
		weekWheel.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				// Tapping first makes the tapped item current, because getWeekData reads the
				// choice from getCurrentItem.
				weekWheel.setCurrentItem(itemIndex);
				getWeekData();
			}
		});
	}

	private void getWeekData() {
		// Parses the displayed item text as an int, so the adapter must yield digits only or
		// parseInt throws.
		int selectedWeek = Integer.parseInt(""
				+ weekAdapter.getItemText(weekWheel.getCurrentItem()));
		int nowYear = MyDateUtils.getNowYear(new Date());
		numberOfPoints = 7;
		// Both lists are emptied so the new request counts from zero; when they are the same
		// object, one clear already does this.
		tabList.clear();
		weekDatasTab.clear();
		// selectedTag must be set before sentRequestData, which switches on it to build the range.
		selectedTag = WEEKTAG;
		sentRequestData(selectedWeek, nowYear);
	}

	private void initWeekValue() {
		// Offers weeks 1 up to the current week of the year; in week 10 the wheel holds 1 to 10.
		int nowWeek = MyDateUtils.getWeekOfYear(new Date());
		weekValue = new int[nowWeek];
		for (int i = 0; i < weekValue.length; i++) {
			weekValue[i] = i + 1;
		}
	}

	/**
	 * Month
	 */
	private void initMonth() {
		initMonthValue();
		monthAdapter = new SwitchBatteryDateAdapter(this,
				R.layout.wheel_text_centered, monthValue,
				getString(R.string.str_switch_battery_month));
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setVisibleItems(9);
		monthWheel.setCurrentItem(monthValue.length - 1);

		monthWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				getMonthData();
			}
		});

		monthWheel.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				monthWheel.setCurrentItem(itemIndex);
				getMonthData();
			}
		});
	}

	private void getMonthData() {
		int selectedMonth = Integer.parseInt(""
				+ monthAdapter.getItemText(monthWheel.getCurrentItem()));
		int nowYear = MyDateUtils.getNowYear(new Date());
		// The point count is the chosen month's length in the current year, e.g. 30 for a 30-day
		// month.
		numberOfPoints = MyDateUtils.getMonthAllDay(nowYear, selectedMonth);
		tabList.clear();
		monthDatasTab.clear();
		selectedTag = MONTHTAG;
		sentRequestData(selectedMonth, nowYear);
	}

	private void initMonthValue() {
		// Offers months 1 up to the current month.
		int nowMonth = MyDateUtils.getMonthOfYear(new Date());
		monthValue = new int[nowMonth];
		for (int i = 0; i < monthValue.length; i++) {
			monthValue[i] = i + 1;
		}
	}

	/**
	 * init Year
	 */
	private void initYear() {
		initYearValue();
		yearAdapter = new SwitchBatteryDateAdapter(this,
				R.layout.wheel_text_year, yearValue,
				getString(R.string.str_switch_battery_year));
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setVisibleItems(9);
		yearWheel.setCurrentItem(yearValue.length - 1);

		yearWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				getYearData();
			}
		});
		yearWheel.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				yearWheel.setCurrentItem(itemIndex);
				getYearData();
			}
		});
	}

	private void getYearData() {
		selectedYear = Integer.parseInt(""
				+ yearAdapter.getItemText(yearWheel.getCurrentItem()));
		numberOfPoints = 12;
		tabList.clear();
		yearDatasTab.clear();
		selectedTag = YEARTAG;
		daysOfYear = MyDateUtils.getAllDayOfYear(selectedYear);
		// The year branch of sentRequestData reads only the first argument, so the second value
		// has no effect on the range.
		sentRequestData(selectedYear, 2015);
	}

	private void initYearValue() {
		int nowYear = MyDateUtils.getNowYear(new Date());
		// Three wheel entries: two years back through the current year.
		yearValue = new int[3];
		for (int i = 0; i < 3; i++) {
			yearValue[i] = nowYear - 2 + i;
		}
	}

	private void sentRequestData(int selected, int nowYear) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Resets the duplicate list and the stored range, so records from an earlier request are
		// judged against the new range.
		timeTemp = new ArrayList<String>();
		startTimeTemp = null;
		endTimeTemp = null;
		String start_time = null;
		String end_time = null;
		switch (selectedTag) {
		case REALTIMETAG:
			break;
		case WEEKTAG:
			// The week range is built from the week number minus one and the year; the month case
			// passes the month unchanged; the year case uses only selected. All dates are
			// formatted as yyyyMMdd.
			start_time = sdf.format(MyDateUtils.getFirstDayOfWeek(nowYear,
					selected - 1));
			end_time = sdf.format(MyDateUtils.getLastDayOfWeek(nowYear,
					selected - 1));
			break;
		case MONTHTAG:
			start_time = sdf.format(MyDateUtils.getFirstDayOfMonth(nowYear,
					selected));
			end_time = sdf.format(MyDateUtils.getLastDayOfMonth(nowYear,
					selected));
			break;
		case YEARTAG:
			start_time = sdf.format(MyDateUtils.getFirstDayOfYear(selected));
			end_time = sdf.format(MyDateUtils.getLastDayOfYear(selected));
			break;

		default:
			break;
		}
		// The range is kept for handleExtentpowerreport, which drops records outside it; on the
		// live tab both stay null.
		startTimeTemp = start_time;
		endTimeTemp = end_time;
		requestExtentpowerreport(address, endpoint, start_time, end_time);
	}

	public void requestExtentpowerreport(String address, int endpoint,
			String start_time, String end_time) {
		// The dialog must be shown before flag is set, because showProgressDialog first dismisses
		// any old dialog, and dismissing clears flag.
		showProgressDialog(getString(R.string.str_on_query_battery));
		flag = true;
		SettingPreference settingPreference = SettingPreference
				.getInstance(this);
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		// Request type 28 goes to the network service with the encoded buffer; answers come back
		// as broadcasts handled by NetworkServiceReceiver.
		data.setRequestType(28);
		byte[] buffer = SwitchProtocolEncode.encodePowerreport(
				settingPreference, address, endpoint, start_time, end_time);
		data.setDataBuffer(buffer);

		Intent intent = new Intent(
				"com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	private void showProgressDialog(String meg) {
		// Closes any previous dialog first, so at most one dialog belongs to this activity.
		dismissProgressDialog();
		mProgressDialog = CustomProgressDialog
				.createDialog(SwitchBatteryActivity.this);
		mProgressDialog.setMessage(meg);
		// After 10 * 1000 ms the timer task dismisses the dialog, which also clears flag, and
		// shows a timeout toast.
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {

			@Override
			public void runTask() {
				dismissProgressDialog();
				Toast.makeText(
						SwitchBatteryActivity.this,
						SwitchBatteryActivity.this
								.getString(R.string.str_query_battery_overtime),
						Toast.LENGTH_SHORT).show();
			}
		}, 10 * 1000);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getRepeatCount() == 0) {
					}
				}
				// Returning false leaves every key, Back included, to the dialog's default
				// handling.
				return false;
			}
		});
		mProgressDialog.show();
	}

	/**
	 * startTimeTemp and endTimeTemp hold the open request's range in yyyyMMdd; timeTemp lists days
	 * already counted, so a repeated record is added only once.
	 */
	private String startTimeTemp;
	private String endTimeTemp;
	private List<String> timeTemp = new ArrayList<String>();
	private SimpleDateFormat sdfCompare = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Decodes one daily record of at least 11 bytes: 2 address bytes, one endpoint byte, day,
	 * month, 2 year bytes, then a 4-byte value. Null or shorter buffers are ignored.
	 */
	private void handleExtentpowerreport(byte[] buffer) {
		System.out.println(CommonUtil.bytesToHexString(buffer));
		if (buffer != null && buffer.length >= 11) {
			int pos = 0;
			byte[] temp = new byte[2];
			temp[0] = buffer[pos++];
			temp[1] = buffer[pos++];
			String hexDstAddr = CommonUtil.bytesToHexString(temp);

			int dstEndpoint = CommonUtil.byteToInt(buffer[pos++]);
			int s_day = CommonUtil.byteToInt(buffer[pos++]);
			int s_month = CommonUtil.byteToInt(buffer[pos++]);
			int s_year = 0;
			temp = new byte[2];
			temp[0] = buffer[pos++];
			temp[1] = buffer[pos++];
			s_year = CommonUtil.bytesToInt(temp);
			// Builds a yyyyMMdd key with zero padding; month 3 and day 7 give the year followed by
			// 0307.
			String s_time = s_year + timeComplete(s_month) + timeComplete(s_day);
			byte[] freqByte = new byte[4];
			freqByte[0] = buffer[pos++];
			freqByte[1] = buffer[pos++];
			freqByte[2] = buffer[pos++];
			freqByte[3] = buffer[pos++];
			String value = String.valueOf(CommonUtil.ExtentToInt(freqByte));
			System.out.println("time-------------:" + s_time
					+ "  value--------------:" + value);

			try {
				Date d = sdfCompare.parse(reFormat(s_time));
				Date startTimeD = sdfCompare
						.parse(reFormat(startTimeTemp));
				Date endTimeD = sdfCompare.parse(reFormat(endTimeTemp));
				// Inclusive range check at day precision; a day already in timeTemp is not added
				// again.
				if (d.getTime() >= startTimeD.getTime()&& d.getTime() <= endTimeD.getTime()) {
					boolean check = false;
					for (String time : timeTemp) {
						if (time.equals(s_time)) {
							check = true;
							break;
						}
					}
					if (!check) {
						timeTemp.add(s_time);
						// The raw value is divided by 100: 1234 becomes 12.34.
						tabList.add(Float.parseFloat(value) / 100);
					}
				}
				// The completion check runs after every record, in range or not. A year needs
				// daysOfYear values, the other tabs numberOfPoints. The chart is drawn only when
				// the count matches exactly; otherwise the dialog stays until its timeout.
				if (selectedTag == YEARTAG) {
					if (daysOfYear == tabList.size()) {
						dismissProgressDialog();
						initLineChart();
					} 
				}else{
				if (tabList.size() == numberOfPoints) {
							dismissProgressDialog();
							initLineChart();
						}
					} 

			} catch (ParseException e) {
				// A date that fails to parse skips the rest of this record.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Turns yyyyMMdd into yyyy-MM-dd for sdfCompare; the input needs at least 6 characters.
	 */
	private String reFormat(String s_time) {
		s_time = s_time.substring(0, 4) + "-" + s_time.substring(4, 6) + "-"
				+ s_time.substring(6, s_time.length());
		System.out.println("重新格式-----" + s_time);
		return s_time;
	}

	/**
	 * Left-pads one-digit values: 7 gives "07", 12 stays "12".
	 */
	private String timeComplete(int min) {
		String str_min = null;
		if (min < 10) {
			str_min = "0" + min;
		} else {
			str_min = min + "";
		}
		return str_min;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while the activity is in the foreground, for broadcasts
		// sent with the NETWORK_SERVICE_RESPONSE permission; the null check prevents registering
		// twice.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing clears flag, so a request left open while paused does not continue, and its
		// later records are dropped.
		dismissProgressDialog();
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	private void dismissProgressDialog() {
		flag = false;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Routes response type 25 to the power report handler, only while a request is open, and type
	 * 59 to the live sample handler regardless of flag.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equalsIgnoreCase(
							"android.intent.action.network_service_response")) {
				NetworkServiceRespondData respondData = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");
				int respondType = respondData.getRespondType();
				switch (respondType) {
				case 25:
					if (flag) {
						handleExtentpowerreport(respondData.getDataByteBuffer());
					}
					break;
				case 59:
					handleAutomaticPowerOutages(respondData
							.getDataStringBuffer());
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Returns the largest value plus 0.2, used as the chart's top; list.get(0) requires a
	 * non-empty list. [1.0, 3.5, 2.0] gives 3.7.
	 */
	private float getMaxFloat(List<Float> list) {
		float max = list.get(0);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) > max) {
				max = list.get(i);
			}
		}
		return (float) (max + 0.2);
	}

	/**
	 * One live sample: the HH:mm:ss time it was received and its value.
	 */
	class PointMap {
		String time;
		Float data;

		public PointMap() {
			super();
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public Float getData() {
			return data;
		}

		public void setData(Float data) {
			this.data = data;
		}

	}

	/**
	 * Tapping a point replaces the totals with that point's value and cost, except on the live
	 * tab; value 2.5 at price 0.6 shows 2.50 and 1.50.
	 */
	private class ValueTouchListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex,
				PointValue value) {
			if (selectedTag == REALTIMETAG) {
				return;
			}
			powerShowTips.setText(getString(R.string.str_curr_battery));
			powerShowText.setText(decimalFormat.format(value.getY()));
			powerCostTips.setText(getString(R.string.str_curr_price));
			float cost = value.getY() * oneprice;
			powerCostText.setText(decimalFormat.format(cost));
		}

		@Override
		public void onValueDeselected() {
			// Deselecting restores the current tab's totals and labels.
			powerShowTips.setText(getString(R.string.str_total_battery));
			powerCostTips.setText(getString(R.string.str_total_price));
			switch (selectedTag) {
			case REALTIMETAG:
				break;
			case WEEKTAG:
				powerShowText.setText(decimalFormat.format(totalWeekPower));
				powerCostText.setText(decimalFormat.format(totalWeekCost));
				break;
			case MONTHTAG:
				powerShowText.setText(decimalFormat.format(totalMonthPower));
				powerCostText.setText(decimalFormat.format(totalMonthCost));
				break;
			case YEARTAG:
				powerShowText.setText(decimalFormat.format(totalYearPower));
				powerCostText.setText(decimalFormat.format(totalYearCost));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Parses a pipe-separated string of address, endpoint and value; a sample is used only when
	 * its address and endpoint match this activity's.
	 */
	public void handleAutomaticPowerOutages(String dataStringBuffer) {
		// split takes a regular expression, so the pipe is escaped.
		String[] datas = dataStringBuffer.split("\\|");

		if (datas.length >= 3 && datas[0].equals(address)
				&& endpoint == Integer.parseInt(datas[1])) {
			PointMap pointMap = new PointMap();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			pointMap.setTime(sdf.format(new Date()));
			pointMap.setData(Float.parseFloat(datas[2]));

			// Because the window starts full, each sample normally drops the oldest entry and
			// appends the new one, keeping 20 points.
			if (realTimeList != null && realTimeList.size() < maxRealtimePointNum) {
				realTimeList.add(pointMap);
			} else {
				realTimeList.remove(0);
				realTimeList.add(pointMap);
			}

			// The live text shows the value rounded to a whole number before the chart is redrawn.
			realTimeText.setText(intFormat.format(pointMap.getData())+"");
			showRealTimeLine();
		}
	}

}
