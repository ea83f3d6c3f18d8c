/*
 * A stand-in for the camera device's native SDK: the JNI surface of the IP camera library, a
 * device's native library that can't be had here. It talks to no network. It keeps plain in-memory
 * cameras and answers through the Callback that BridgeService registers, the way the native library
 * calls back into Java. Statuses and parameter replies are given at once on the calling thread (the
 * screens post every callback to their Handlers); search reports and video frames come from timer
 * threads.
 *   openDevice: 100 when the handle's account and password match one of the camera's three user
 *     slots (a new camera has only user3 "admin" with an empty password), 1 when they don't, 5 when
 *     the ID is not a camera ID (letters, 6 digits, letters, e.g. IPCAM-000001-LOCAL).
 *   setDeviceParam: 9986 alias, 8194 users (sessions that no longer match are dropped with status
 *     11), 8210 Wi-Fi; answers 1, or 0 when not connected or the JSON is wrong.
 *   getDeviceParam: 8211 the current Wi-Fi, 8212 the networks around the camera.
 *   searchDevice: reports the one camera on the stand-in LAN every half second until
 *     unInitSearchDevice.
 *   startPlayStream: delivers generated 320x240 RGB24 frames five times a second.
 */
package com.mitano.fss.microfamily.camera.nativecaller;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSDK
{
	/** What the library calls back into. */
	public interface Callback
	{
		void callBack_status(long UserID, int status);
		void callBack_getParam(long UserID, long nType, String param);
		void callBack_setParam(long UserID, long nType, int nResult);
		void CallBack_SearchDevice(String Deviceinfo);
		void callBack_videoData(long UserID, byte[] data, int width, int height);
	}

	private static final String ID_PATTERN = "[A-Za-z]+-?[0-9]{6}-?[A-Za-z]+";
	private static final String LAN_DEVICE_ID = "IPCAM-000001-LOCAL";
	private static final int FRAME_WIDTH = 320;
	private static final int FRAME_HEIGHT = 240;
	/** The networks the stand-in camera sees: ssid, channel, authtype, signal. */
	private static final Object[][] NETWORKS = {
		{"standin-wifi-1", 6, 4, "80"},
		{"standin-wifi-2", 11, 0, "45"},
	};

	private static Callback callback;
	private static long lastUserid = 0;
	private static final Map<Long, Session> sessions = new HashMap<Long, Session>();
	private static final Map<String, Camera> cameras = new HashMap<String, Camera>();
	private static boolean searchReady = false;
	private static Timer searchTimer;

	private static class Camera
	{
		String id;
		String alias = "IPCAM";
		String[] users = {"", "", "admin"};
		String[] pwds = {"", "", ""};
		String ssid = (String) NETWORKS[0][0];
		int channel = (Integer) NETWORKS[0][1];
		int authtype = (Integer) NETWORKS[0][2];

		boolean accepts(String account, String pwd)
		{
			for (int i = 0; i < users.length; i++)
			{
				if (!users[i].equals("") && users[i].equals(account) && pwds[i].equals(pwd))
				{
					return true;
				}
			}
			return false;
		}
	}

	private static class Session
	{
		String account;
		String pwd;
		String id;
		Camera camera;  // set while connected
		Timer stream;
		int frame;
	}

	public static synchronized void setCallback(Callback cb)
	{
		callback = cb;
	}

	public static synchronized long createDevice(String account, String pwd, String ip, int port, String id, int type)
	{
		Session session = new Session();
		session.account = account == null ? "" : account;
		session.pwd = pwd == null ? "" : pwd;
		session.id = id;
		lastUserid++;
		sessions.put(lastUserid, session);
		return lastUserid;
	}

	public static synchronized void openDevice(long userid)
	{
		Session session = sessions.get(userid);
		if (session == null)
		{
			return;
		}
		if (session.id == null || !session.id.matches(ID_PATTERN))
		{
			status(userid, 5);
			return;
		}
		Camera camera = camera(session.id);
		if (camera.accepts(session.account, session.pwd))
		{
			session.camera = camera;
			status(userid, 100);
		}
		else
		{
			status(userid, 1);
		}
	}

	public static synchronized void destoryDevice(long userid)
	{
		Session session = sessions.remove(userid);
		if (session != null)
		{
			stopStream(session);
		}
	}

	public static synchronized void setDeviceParam(long userid, int type, String param)
	{
		Session session = sessions.get(userid);
		int result = 0;
		if (session != null && session.camera != null)
		{
			Camera camera = session.camera;
			try
			{
				JSONObject obj = new JSONObject(param);
				if (type == 9986)
				{
					camera.alias = obj.getString("alias");
					result = 1;
				}
				else if (type == 8194)
				{
					for (int i = 0; i < camera.users.length; i++)
					{
						camera.users[i] = obj.optString("user" + (i + 1));
						camera.pwds[i] = obj.optString("pwd" + (i + 1));
					}
					result = 1;
				}
				else if (type == 8210)
				{
					camera.ssid = obj.getString("ssid");
					camera.channel = obj.getInt("channel");
					camera.authtype = obj.getInt("authtype");
					result = 1;
				}
			}
			catch (JSONException e)
			{
				result = 0;
			}
		}
		if (callback != null)
		{
			callback.callBack_setParam(userid, type, result);
		}
		if (result == 1 && type == 8194)
		{
			// The camera drops every session whose account no longer opens it.
			for (Map.Entry<Long, Session> entry : sessions.entrySet())
			{
				Session other = entry.getValue();
				if (other.camera == session.camera && !other.camera.accepts(other.account, other.pwd))
				{
					other.camera = null;
					stopStream(other);
					status(entry.getKey(), 11);
				}
			}
		}
	}

	public static synchronized void getDeviceParam(long userid, int type)
	{
		Session session = sessions.get(userid);
		if (session == null || session.camera == null || callback == null)
		{
			return;
		}
		try
		{
			if (type == 8211)
			{
				JSONObject obj = new JSONObject();
				obj.put("ssid", session.camera.ssid);
				obj.put("channel", session.camera.channel);
				obj.put("authtype", session.camera.authtype);
				callback.callBack_getParam(userid, type, obj.toString());
			}
			else if (type == 8212)
			{
				JSONArray array = new JSONArray();
				for (int i = 0; i < NETWORKS.length; i++)
				{
					JSONObject obj = new JSONObject();
					obj.put("channel", NETWORKS[i][1]);
					obj.put("dbm0", NETWORKS[i][3]);
					obj.put("dbm1", "0");
					obj.put("mac", String.format("02:00:00:00:00:%02x", i + 1));
					obj.put("mode", 0);
					obj.put("security", NETWORKS[i][2]);
					obj.put("ssid", NETWORKS[i][0]);
					array.put(obj);
				}
				callback.callBack_getParam(userid, type, array.toString());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static synchronized void initSearchDevice()
	{
		searchReady = true;
	}

	public static synchronized void searchDevice()
	{
		if (!searchReady)
		{
			return;
		}
		if (searchTimer != null)
		{
			searchTimer.cancel();
		}
		searchTimer = new Timer(true);
		searchTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				reportLanDevice();
			}
		}, 0, 500);
	}

	public static synchronized void unInitSearchDevice()
	{
		searchReady = false;
		if (searchTimer != null)
		{
			searchTimer.cancel();
			searchTimer = null;
		}
	}

	public static synchronized void startPlayStream(final long userid)
	{
		Session session = sessions.get(userid);
		if (session == null || session.camera == null || session.stream != null)
		{
			return;
		}
		session.stream = new Timer(true);
		session.stream.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				deliverFrame(userid);
			}
		}, 0, 200);
	}

	public static synchronized void stopPlayStream(long userid)
	{
		Session session = sessions.get(userid);
		if (session != null)
		{
			stopStream(session);
		}
	}

	private static Camera camera(String id)
	{
		Camera camera = cameras.get(id);
		if (camera == null)
		{
			camera = new Camera();
			camera.id = id;
			cameras.put(id, camera);
		}
		return camera;
	}

	private static void status(long userid, int status)
	{
		if (callback != null)
		{
			callback.callBack_status(userid, status);
		}
	}

	private static void stopStream(Session session)
	{
		if (session.stream != null)
		{
			session.stream.cancel();
			session.stream = null;
		}
	}

	private static synchronized void reportLanDevice()
	{
		if (searchTimer == null || callback == null)
		{
			return;
		}
		Camera camera = camera(LAN_DEVICE_ID);
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("DeviceName", camera.alias);
			obj.put("DeviceID", camera.id);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		callback.CallBack_SearchDevice(obj.toString());
	}

	/** A gradient that shifts with each frame, crossed by a white bar moving left to right. */
	private static synchronized void deliverFrame(long userid)
	{
		Session session = sessions.get(userid);
		if (session == null || session.stream == null || callback == null)
		{
			return;
		}
		byte[] rgb = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3];
		int bar = (session.frame * 8) % FRAME_WIDTH;
		for (int y = 0; y < FRAME_HEIGHT; y++)
		{
			for (int x = 0; x < FRAME_WIDTH; x++)
			{
				int i = (y * FRAME_WIDTH + x) * 3;
				if (x >= bar && x < bar + 16)
				{
					rgb[i] = rgb[i + 1] = rgb[i + 2] = (byte) 255;
				}
				else
				{
					rgb[i] = (byte) (x * 255 / FRAME_WIDTH);
					rgb[i + 1] = (byte) (y * 255 / FRAME_HEIGHT);
					rgb[i + 2] = (byte) (session.frame * 4);
				}
			}
		}
		session.frame++;
		callback.callBack_videoData(userid, rgb, FRAME_WIDTH, FRAME_HEIGHT);
	}
}
