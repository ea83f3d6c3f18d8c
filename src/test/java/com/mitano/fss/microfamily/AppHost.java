package com.mitano.fss.microfamily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.login.LandingPagerActivity;
import com.mitano.fss.microfamily.network.NetworkService;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;

import gateway.GatewayStandIn;
import update.UpdateServerStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * Does Android's part for the app under Robolectric, as the device would: it hands each service intent
 * that the app starts to its one service instance, starts each activity that the app starts, finishes
 * what the app finishes and runs the main looper, while the gateway stand-in listens on 127.0.0.1.
 */
public class AppHost {
	public static final String NETWORK_ACTION = "com.mitano.fss.microfamily.network.networkservice.start";

	public final GatewayStandIn gateway;
	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private final Map<String, Service> services = new HashMap<>();
	/** An activity started for a result: the activity that started it and the intent it was started with. */
	private final Map<Activity, Object[]> forResult = new HashMap<>();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private int startId = 0;
	private UpdateServerStandIn updateServer;

	/**
	 * Starts the gateway stand-in on a free port of 127.0.0.1 and points the app's settings at it. The
	 * app's singletons outlive a test in static fields: they are dropped, as a new process would.
	 */
	public AppHost() throws Exception {
		java.lang.reflect.Field instance = SettingPreference.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ControlActivity.controlInstance = null;
		gateway = new GatewayStandIn(0);
		gateway.start();
		SettingPreference pref = SettingPreference.getInstance(RuntimeEnvironment.getApplication());
		pref.setPreferenceInIP("127.0.0.1");
		pref.setPreferenceInPort(gateway.getPort());
		pref.setPreferenceOutIP("127.0.0.1");
		pref.setPreferenceOutPort(gateway.getPort());
	}

	/**
	 * Logs in through the login page as a user would (the stand-in's serial, the default admin/admin)
	 * and returns the main screen that it opens.
	 */
	public ControlActivity login() {
		SettingPreference.getInstance(RuntimeEnvironment.getApplication()).setPreferenceSerialNumber("A1B2C3D4E5F6");
		launch(LandingPagerActivity.class, new Intent()).findViewById(R.id.landing_pager_btn).performClick();
		if (!waitFor(() -> top() instanceof ControlActivity, 10000)) {
			throw new AssertionError("no main screen after login: " + top());
		}
		return (ControlActivity) top();
	}

	/**
	 * Ends the app's gateway connection with its own logout request (25), as the end of its process
	 * would, so that no connection of this test reaches the next test's gateway; then stops the stand-ins.
	 */
	public void close() {
		NetworkServiceRequestData logout = new NetworkServiceRequestData();
		logout.setRequestType(25);
		logout.setDataBuffer("");
		RuntimeEnvironment.getApplication().startService(new Intent(NETWORK_ACTION).putExtra("request_data", logout));
		pump();
		gateway.stop();
		if (updateServer != null) {
			updateServer.stop();
		}
	}

	/**
	 * Starts the update server stand-in on 127.0.0.1:8125, the port the app's update and firmware
	 * URLs name; close() stops it. The other test JVM may hold the port for a while: this waits up
	 * to a minute for it, then fails.
	 */
	public UpdateServerStandIn updateServer() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				updateServer = new UpdateServerStandIn(8125);
				updateServer.start();
				return updateServer;
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("port 8125 is busy", e);
				}
				Thread.sleep(200);
			}
		}
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		pump();
		return c.get();
	}

	/** The activity on top: the last started one that is not finishing. */
	public Activity top() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity a = controllers.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	/** Runs the main looper and delivers started services and activities until nothing is left. */
	@SuppressWarnings("unchecked")
	public void pump() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = false;
			Intent intent;
			while ((intent = app.getNextStartedService()) != null) {
				moved = true;
				Service s = service(intent);
				if (s != null) {
					s.onStartCommand(intent, 0, ++startId);
				}
			}
			while ((intent = app.getNextStartedActivity()) != null) {
				moved = true;
				if (intent.getComponent() == null) {
					continue;
				}
				try {
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
					Activity starter = top();
					ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
					controllers.add(started);
					if (starter != null && requestCode(starter, intent) >= 0) {
						forResult.put(started.get(), new Object[] { starter, intent });
					}
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			for (ActivityController<? extends Activity> c : controllers) {
				if (c.get().isFinishing() && !c.get().isDestroyed()) {
					moved = true;
					deliverResult(c.get());
					c.pause().stop().destroy();
				}
			}
			if (!moved) {
				return;
			}
		}
	}

	/** The request code the intent was started with (-1: not for a result), taken in start order. */
	private static int requestCode(Activity any, Intent intent) {
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(any).getNextStartedActivityForResult()) != null) {
			if (r.intent.filterEquals(intent)) {
				return r.requestCode;
			}
		}
		return -1;
	}

	/** As Android does: a finished activity's result goes to the activity that started it for one. */
	private void deliverResult(Activity finished) {
		Object[] started = forResult.remove(finished);
		if (started != null && !((Activity) started[0]).isDestroyed()) {
			shadowOf((Activity) started[0]).receiveResult((Intent) started[1], shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		}
	}

	private Service service(Intent intent) {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: NETWORK_ACTION.equals(intent.getAction()) ? NetworkService.class.getName() : null;
		if (name == null) {
			return null;
		}
		Service s = services.get(name);
		if (s == null) {
			try {
				s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, s);
		}
		return s;
	}

	/**
	 * Hands the result that a finished activity set to the activity that started it for a result
	 * (its onActivityResult), as Android does when the caller comes back to the top.
	 */
	public void deliverResult(Activity finished, Activity caller) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		pump();
	}

	/** The activity goes behind the one it started, as Android pauses it. */
	public void pause(Activity a) {
		controller(a).pause();
		pump();
	}

	/** The activity comes to the front again when the one above it has closed. */
	public void resume(Activity a) {
		controller(a).resume();
		pump();
	}

	private ActivityController<? extends Activity> controller(Activity a) {
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new IllegalArgumentException("not started here: " + a);
	}

	/** Lets time pass on the main looper's clock, then delivers what it started. */
	public void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		pump();
	}

	/** Pumps until the condition holds (the gateway answers on real threads), at most timeoutMillis. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			pump();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Opens the main screen's menu from its title button and taps the menu's item. */
	public void mainMenu(ControlActivity main, int itemId) {
		main.findViewById(R.id.show_menu_btn).performClick();
		app.getLatestPopupWindow().getContentView().findViewById(itemId).performClick();
	}

	/** A finger drags a pull-to-refresh view down from its top and lets go. */
	public static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 600; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** A finger touches the view at (x, y) and lets go there. */
	public static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The latest alert dialog while it shows, else null. */
	public static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The names (cursor column 4) of a device grid's items; none while it has no adapter. */
	public static List<String> names(AdapterView<?> grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			out.add(((Cursor) grid.getAdapter().getItem(i)).getString(4));
		}
		return out;
	}

	/** The texts of the visible TextViews (and Buttons) of the top activity's window, in order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts of the visible TextViews under one view: a fragment's page, a popup's content. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
