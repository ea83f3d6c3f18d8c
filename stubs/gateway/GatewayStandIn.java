/*
 * A stand-in for the home gateway device, for running and testing the app on this machine. The
 * gateway is a box on the home network that the app logs into over TCP; it can't be had here. This
 * one listens on 127.0.0.1 only (port 8124, the app's default inner port, or the first argument)
 * and keeps a small home in memory: users and serial, devices, scenes with their switches and
 * linkages, timers and a clock, alarm log records, IR remotes and learned codes, cameras, double
 * control bindings and the firmware version. Set commands change that state and queries read it.
 * A firmware upgrade file is fetched over HTTP from the URL the app sends (the update server
 * stand-in serves it), checked against the CRC32 checksum sent with it, then "installed".
 *
 * Wire format, as the app builds and reads it:
 *   app -> gateway: [len LE16, counting itself][serial 6][flag FE][command][param len][params...];
 *     the heartbeat is the bare 04 00 1E 00.
 *   gateway -> app: [tag][len][payload of len bytes], len >= 1, and only tags MinaMessageTag
 *     accepts (a tag it rejects makes the app drop all it has buffered).
 * Addresses are the 2 bytes the app sends, written as 4 lowercase hex digits ("1a01"), the way
 * the app keys its tables. Scene and linkage ids are 4 hex digits too ("0001").
 * Requests before a successful login on the connection are ignored.
 */
package gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GatewayStandIn {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8124;
		GatewayStandIn gateway = new GatewayStandIn(port);
		gateway.start();
		System.out.println("Gateway stand-in on 127.0.0.1:" + gateway.getPort() + ", serial "
				+ gateway.serial + ", user " + gateway.userName + "/" + gateway.userPassword);
		synchronized (gateway) {
			while (true) {
				gateway.wait();
			}
		}
	}

	/** A device endpoint as the gateway knows it. */
	static class Device {
		String addr;
		int ep;
		int type;
		String name;
		int online = 1;
		int state, level, hue, sat, lock, defaultState, powerLimit;
		/** Energy per day (yyyymmdd -> hundredths of a kWh), for power sockets. */
		Map<Integer, Integer> energy = new LinkedHashMap<Integer, Integer>();

		Device(String addr, int ep, int type, String name) {
			this.addr = addr;
			this.ep = ep;
			this.type = type;
			this.name = name;
		}

		boolean isSensor() {
			return type == 0x106 || type == 0x107 || type == 0x108 || type == 0x109 || type == 0x10A
					|| type == 0x302;
		}
	}

	/**
	 * A device held by a scene or a linkage, kept as the bytes the app sends and reads back:
	 * addr(2) ep devType(2) remoteType(2) cols(2) rows taskType data1..data8 data9Len data9.
	 */
	static class Member {
		byte[] rec;

		Member(byte[] rec) {
			this.rec = rec;
		}

		/** Address, endpoint, remote type, cols and rows: what tells two members apart. */
		String key() {
			return hex(rec, 0, 3) + hex(rec, 5, 5);
		}
	}

	static class Scene {
		String id;
		String name;
		int logo;
		int status;
		List<Member> members = new ArrayList<Member>();

		Scene(String id, String name, int logo) {
			this.id = id;
			this.name = name;
			this.logo = logo;
		}
	}

	/** A linkage: when its sensor reports a matching value, its devices are set. */
	static class Linkage {
		String id;
		/** sensorAddr(2) sensorEp factor attrId(2) valueLE(2) sceneId(2) sMin sHour eMin eHour repeat status */
		byte[] rec;
		List<Member> devices = new ArrayList<Member>();
	}

	/**
	 * A timer, kept as its list record without the id: taskType sceneId(2) addr(2) ep week hour
	 * minute second state remoteType(2) cols(2) rows data1..data8 data9Len data9.
	 */
	static class TimeTask {
		int id;
		byte[] rec;
	}

	static class AlarmRecord {
		String addr;
		int ep, status;
		long time;

		AlarmRecord(String addr, int ep, long time, int status) {
			this.addr = addr;
			this.ep = ep;
			this.time = time;
			this.status = status;
		}
	}

	static class Remote {
		String addr, name;
		int ep, deviceType, remoteType, cols, rows;
	}

	static class Camera {
		String sin, user, name, password;
	}

	/** One connection from the app. */
	class Session implements Runnable {
		final Socket socket;
		final OutputStream out;
		volatile boolean loggedIn;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int lo = in.readUnsignedByte();
					int len = lo | (in.readUnsignedByte() << 8);
					if (len < 4) {
						break;
					}
					byte[] frame = new byte[len];
					frame[0] = (byte) lo;
					frame[1] = (byte) (len >> 8);
					in.readFully(frame, 2, len - 2);
					try {
						handleFrame(this, frame);
					} catch (RuntimeException e) {
						System.err.println("gateway stand-in: cannot handle frame " + hex(frame, 0, len) + ": " + e);
					}
				}
			} catch (IOException e) {
				// the app closed the connection
			} finally {
				close();
			}
		}

		synchronized void write(byte[] data) {
			if (data.length == 0) {
				return;
			}
			try {
				out.write(data);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			synchronized (sessions) {
				sessions.remove(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private final int requestedPort;
	private ServerSocket server;
	private Timer clockTimer;
	private final List<Session> sessions = new ArrayList<Session>();

	private String userName = "admin";
	private String userPassword = "admin";
	private String passwordDigest = md5("admin");
	private String serial = "A1B2C3D4E5F6";
	private boolean offline;
	private volatile boolean silent;
	private int forcedLoginResult = -1;

	private final List<Device> devices = new ArrayList<Device>();
	private final List<Device> pendingDevices = new ArrayList<Device>();
	private final List<Scene> scenes = new ArrayList<Scene>();
	private final List<Linkage> linkages = new ArrayList<Linkage>();
	private final List<TimeTask> timeTasks = new ArrayList<TimeTask>();
	private final List<AlarmRecord> alarmLog = new ArrayList<AlarmRecord>();
	private final List<Remote> remotes = new ArrayList<Remote>();
	private final Map<String, byte[]> learnedCodes = new LinkedHashMap<String, byte[]>();
	private final List<Camera> cameras = new ArrayList<Camera>();
	/** Double control: srcAddr(2) srcEp dstAddr(2) dstEp. */
	private final List<byte[]> bindings = new ArrayList<byte[]>();
	private final List<Integer> receivedCommands = new ArrayList<Integer>();
	private long clockOffset;
	private int lastTickSecond = -1;
	private String lastIrCode;
	private int firmwareVersion = 3;
	private int ipkMajor = 2;
	private int ipkMinor = 2;
	private String upgradeFileUrl;
	private String upgradeChecksum;

	/** Reports (status changes) made while handling a request, sent to every logged-in session. */
	private ByteArrayOutputStream events = new ByteArrayOutputStream();

	public GatewayStandIn(int port) {
		this.requestedPort = port;
		seed();
	}

	public void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort));
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						Socket socket = server.accept();
						Session session = new Session(socket);
						synchronized (sessions) {
							sessions.add(session);
						}
						Thread t = new Thread(session, "gateway-session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "gateway-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		clockTimer = new Timer("gateway-clock", true);
		clockTimer.schedule(new TimerTask() {
			public void run() {
				tick();
			}
		}, 1000, 1000);
	}

	public int getPort() {
		return server == null ? requestedPort : server.getLocalPort();
	}

	public void stop() {
		if (clockTimer != null) {
			clockTimer.cancel();
		}
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		List<Session> open;
		synchronized (sessions) {
			open = new ArrayList<Session>(sessions);
		}
		for (Session s : open) {
			s.close();
		}
	}

	// ---------------------------------------------------------------- setup for tests

	/** The user name and plain password the gateway accepts (the app sends the password's MD5). */
	public synchronized void setUser(String name, String password) {
		userName = name;
		userPassword = password;
		passwordDigest = md5(password);
	}

	/** The gateway's serial number, 12 hex digits as the app's settings hold it. */
	public synchronized void setSerial(String hex12) {
		serial = hex12.toUpperCase();
	}

	/** An offline gateway answers every login with result 4. */
	public synchronized void setOffline(boolean offline) {
		this.offline = offline;
	}

	/** A silent gateway keeps the connections open but answers nothing. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** Closes every connection from the app, as a gateway restart does; it keeps listening. */
	public void dropConnections() {
		List<Session> open;
		synchronized (sessions) {
			open = new ArrayList<Session>(sessions);
		}
		for (Session s : open) {
			s.close();
		}
	}

	/** Answers every login with this result code (e.g. 5 or 15); -1 goes back to checking. */
	public synchronized void setLoginResult(int code) {
		forcedLoginResult = code;
	}

	/** A device that joins the next time the app opens the gateway for pairing. */
	public synchronized void addPendingDevice(String addr, int ep, int type, String name) {
		pendingDevices.add(new Device(addr, ep, type, name));
	}

	/** A camera the gateway keeps for the app, as one registered from the app would be. */
	public synchronized void addCamera(String sin, String user, String name, String password) {
		Camera cam = new Camera();
		cam.sin = sin;
		cam.user = user;
		cam.name = name;
		cam.password = password;
		cameras.add(cam);
	}

	/**
	 * The sensor at addr/ep reports its occupancy/contact attribute (cluster 0x0406): 1 is an
	 * alarm, 0 is quiet. An alarm is written to the alarm log and runs the sensor's linkages. The
	 * report goes to every logged-in app.
	 */
	public void sensorReport(String addr, int ep, int value) {
		byte[] data;
		synchronized (this) {
			if (device(addr, ep) == null) {
				throw new IllegalArgumentException("no device " + addr + "/" + ep);
			}
			report(0x70, new P().hex(addr).u8(ep).u16(0x0406).u8(1).u16(0).u8(0x20).u8(value).get());
			if (value == 1) {
				alarmLog.add(new AlarmRecord(addr, ep, now(), 1));
			}
			runLinkages(addr, ep, value);
			data = takeEvents();
		}
		publish(data);
	}

	/** The device is switched at the wall: the gateway reports its new state to every app. */
	public void switchDevice(String addr, int ep, int value) {
		byte[] data;
		synchronized (this) {
			setStatus(device(addr, ep), value);
			data = takeEvents();
		}
		publish(data);
	}

	/** The load on the metering socket draws watts: the socket reports its active power to every app. */
	public void socketPower(String addr, int ep, int watts) {
		byte[] data;
		synchronized (this) {
			report(0x70, new P().hex(addr).u8(ep).u16(0x0B04).u8(1).u16(0x050B).u8(0x21).u16(watts).get());
			data = takeEvents();
		}
		publish(data);
	}

	/** The energy the socket used on a day (yyyymmdd), in hundredths of a kWh. */
	public synchronized int getEnergy(String addr, int ep, int day) {
		Integer e = device(addr, ep).energy.get(day);
		return e == null ? 0 : e;
	}

	public synchronized int getState(String addr, int ep) {
		return device(addr, ep).state;
	}

	public synchronized int getLevel(String addr, int ep) {
		return device(addr, ep).level;
	}

	public synchronized int[] getHueSat(String addr, int ep) {
		return new int[] { device(addr, ep).hue, device(addr, ep).sat };
	}

	/** The power-on state, the lock and the auto power-off limit (W) of a switch or socket. */
	public synchronized int[] getSettings(String addr, int ep) {
		Device d = device(addr, ep);
		return new int[] { d.defaultState, d.lock, d.powerLimit };
	}

	/** The last IR code the gateway sent out, as hex, or null. */
	public synchronized String getLastIrCode() {
		return lastIrCode;
	}

	/** The names of the remote records, in order. */
	public synchronized List<String> getRemoteNames() {
		List<String> names = new ArrayList<String>();
		for (Remote r : remotes) {
			names.add(r.name);
		}
		return names;
	}

	public synchronized int getFirmwareVersion() {
		return firmwareVersion;
	}

	/** An IR remote learned on the IR transmitter at addr/ep (remote type 0xC000 is an air conditioner). */
	public synchronized void addRemote(String addr, int ep, int remoteType, int cols, int rows, String name) {
		Remote r = new Remote();
		r.addr = addr;
		r.ep = ep;
		r.deviceType = device(addr, ep).type;
		r.remoteType = remoteType;
		r.cols = cols;
		r.rows = rows;
		r.name = name;
		remotes.add(r);
	}

	/** The scenes as "id name logo", in the gateway's order. */
	public synchronized List<String> getScenes() {
		List<String> out = new ArrayList<String>();
		for (Scene sc : scenes) {
			out.add(sc.id + " " + sc.name + " " + sc.logo);
		}
		return out;
	}

	/** Deletes a scene as another app would, without telling this one. */
	public synchronized void removeScene(String id) {
		scenes.remove(scene(id));
	}

	/** The devices a scene holds, as "addr/ep taskType data1 data2 data3 data4". */
	public synchronized List<String> getSceneMembers(String id) {
		return members(scene(id).members);
	}

	/**
	 * The linkages of a scene, as "id sensorAddr/ep factor value start-end repeat status", the
	 * times as h:mm, and the devices of each as getSceneMembers gives them.
	 */
	public synchronized Map<String, List<String>> getLinkages(String sceneId) {
		Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
		for (Linkage l : linkages) {
			byte[] r = l.rec;
			if (hex(r, 8, 2).equals(sceneId)) {
				out.put(l.id + " " + hex(r, 0, 2) + "/" + u8(r, 2) + " " + u8(r, 3) + " " + le16(r, 6) + " "
						+ u8(r, 11) + ":" + String.format("%02d", u8(r, 10)) + "-" + u8(r, 13) + ":"
						+ String.format("%02d", u8(r, 12)) + " " + u8(r, 14) + " " + u8(r, 15), members(l.devices));
			}
		}
		return out;
	}

	private static List<String> members(List<Member> list) {
		List<String> out = new ArrayList<String>();
		for (Member m : list) {
			byte[] r = m.rec;
			out.add(hex(r, 0, 2) + "/" + u8(r, 2) + " " + u8(r, 10) + " " + u8(r, 11) + " " + u8(r, 12) + " "
					+ u8(r, 13) + " " + u8(r, 14));
		}
		return out;
	}

	/** The camera the gateway keeps under this id as {sin, user, name, password}, or null. */
	public synchronized String[] getCamera(String sin) {
		Camera c = camera(sin);
		return c == null ? null : new String[] { c.sin, c.user, c.name, c.password };
	}

	/** The version of the gateway's software package that the firmware query reports (e.g. 2, 1). */
	public synchronized void setIpkVersion(int major, int minor) {
		ipkMajor = major;
		ipkMinor = minor;
	}

	/** Command bytes of the frames received so far (0x1E for a heartbeat), in order. */
	public synchronized List<Integer> getReceivedCommands() {
		return new ArrayList<Integer>(receivedCommands);
	}

	/** The gateway clock, in milliseconds since 1970 like System.currentTimeMillis(). */
	public synchronized long getClock() {
		return now();
	}

	/** Sets the gateway clock to the given time (milliseconds since 1970). */
	public synchronized void setClock(long millis) {
		clockOffset = millis - System.currentTimeMillis();
		lastTickSecond = -1;
	}

	/** The ids of the timers, in list order. */
	public synchronized List<Integer> getTimeTaskIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (TimeTask t : timeTasks) {
			ids.add(t.id);
		}
		return ids;
	}

	/** A timer's record as the list sends it after the id (see TimeTask), or null. */
	public synchronized byte[] getTimeTask(int id) {
		TimeTask t = timeTask(id);
		return t == null ? null : t.rec.clone();
	}

	/** Adds a timer from such a record, as the app's add command does; its id, or 0 when full. */
	public synchronized int addTimeTask(byte[] rec) {
		if (timeTasks.size() >= 64) {
			return 0;
		}
		TimeTask t = new TimeTask();
		for (t.id = 1; timeTask(t.id) != null; t.id++) {
		}
		t.rec = rec.clone();
		timeTasks.add(t);
		return t.id;
	}

	// ---------------------------------------------------------------- the seeded home

	private void seed() {
		Device light = addDevice("1a01", 1, 0x0101, "Living room light");
		light.state = 1;
		light.level = 180;
		Device lamp = addDevice("1a02", 1, 0x0102, "Colour lamp");
		lamp.level = 200;
		lamp.hue = 40;
		lamp.sat = 200;
		Device socket = addDevice("1a03", 1, 0x0051, "TV socket");
		socket.state = 1;
		socket.powerLimit = 100;
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 14; i++) {
			socket.energy.put(dayKey(c), 40 + (c.get(Calendar.DAY_OF_YEAR) * 37) % 120);
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		Device curtain = addDevice("1a04", 1, 0x0203, "Bedroom curtain");
		curtain.state = 6;
		addDevice("1a06", 1, 0x0201, "Projector screen");
		addDevice("1a07", 1, 0x0009, "Stair switch").state = 1;
		addDevice("2b01", 1, 0x0108, "Front door").state = 1;
		addDevice("2b02", 1, 0x0107, "Hallway motion").state = 1;
		addDevice("2b03", 1, 0x010A, "Kitchen gas");
		addDevice("3c01", 1, 0x0006, "IR transmitter");
		pendingDevices.add(new Device("1a05", 1, 0x0101, "Hall light"));

		Scene home = new Scene("0001", "Home", 0);
		home.members.add(member("1a01", 1, 0x0101, 1, 1, 180, 0, 0));
		home.members.add(member("1a03", 1, 0x0051, 1, 1, 0, 0, 0));
		home.members.add(member("1a04", 1, 0x0203, 1, 5, 0, 0, 0));
		scenes.add(home);
		Scene away = new Scene("0002", "Away", 1);
		away.members.add(member("1a01", 1, 0x0101, 1, 0, 0, 0, 0));
		away.members.add(member("1a02", 1, 0x0102, 2, 0, 200, 40, 200));
		away.members.add(member("1a03", 1, 0x0051, 1, 0, 0, 0, 0));
		away.members.add(member("1a04", 1, 0x0203, 1, 6, 0, 0, 0));
		scenes.add(away);

		// The front door opening in the evening turns the living room light on (scene "Home").
		Linkage link = new Linkage();
		link.id = "0001";
		link.rec = new P().hex("2b01").u8(1).u8(2).hex("0000").u16(1).hex("0001").u8(0).u8(18)
				.u8(59).u8(23).u8(1).u8(1).get();
		link.devices.add(member("1a01", 1, 0x0101, 1, 1, 180, 0, 0));
		linkages.add(link);

		// Living room light on at 07:00 on weekdays.
		TimeTask task = new TimeTask();
		task.id = 1;
		task.rec = new P().u8(1).hex("0000").hex("1a01").u8(1).u8(0x1F).u8(7).u8(0).u8(0).u8(1)
				.u16(0).u16(0).u8(0).u8(1).u8(180).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).get();
		timeTasks.add(task);

		Remote tv = new Remote();
		tv.addr = "3c01";
		tv.ep = 1;
		tv.deviceType = 0x0006;
		tv.remoteType = 0x2000;
		tv.name = "Living room TV";
		remotes.add(tv);

		alarmLog.add(new AlarmRecord("2b01", 1, now() - 29 * 3600 * 1000L, 1));
		alarmLog.add(new AlarmRecord("2b02", 1, now() - 2 * 3600 * 1000L, 1));
	}

	/** A device that is already in the home (addr as 4 hex digits, type e.g. 0x0002 a switch). */
	public synchronized Device addDevice(String addr, int ep, int type, String name) {
		Device d = new Device(addr, ep, type, name);
		devices.add(d);
		return d;
	}

	private static Member member(String addr, int ep, int type, int taskType, int d1, int d2, int d3,
			int d4) {
		return new Member(new P().hex(addr).u8(ep).u16(type).u16(0).u16(0).u8(0).u8(taskType)
				.u8(d1).u8(d2).u8(d3).u8(d4).u8(0).u8(0).u8(0).u8(0).u8(0).get());
	}

	// ---------------------------------------------------------------- requests

	private void handleFrame(Session session, byte[] p) {
		if (silent) {
			return;
		}
		byte[] reply;
		byte[] data;
		synchronized (this) {
			P out = new P();
			if (p.length == 4) {
				receivedCommands.add(p[2] & 0xFF);
				if (session.loggedIn) {
					out.frame(0x00, new byte[] { 0 });
				}
			} else if (p.length >= 10) {
				int cmd = p[9] & 0xFF;
				receivedCommands.add(cmd);
				if (cmd == 0xAF) {
					login(session, p, out);
				} else if (session.loggedIn) {
					handle(cmd, p, out);
				}
			}
			reply = out.get();
			data = takeEvents();
		}
		session.write(reply);
		publish(data);
	}

	private void login(Session session, byte[] p, P out) {
		int n = u8(p, 11);
		String name = text(p, 12, n, "ISO-8859-1");
		String pass = text(p, 13 + n, u8(p, 12 + n), "ISO-8859-1");
		int result;
		if (forcedLoginResult >= 0) {
			result = forcedLoginResult;
		} else if (offline) {
			result = 4;
		} else if (!hex(p, 2, 6).equalsIgnoreCase(serial)) {
			result = 6;
		} else if (!name.equals(userName)
				|| !(pass.equalsIgnoreCase(passwordDigest) || pass.equals(userPassword))) {
			result = 2;
		} else {
			result = 0;
		}
		session.loggedIn = result == 0;
		out.frame(0x40, new byte[] { (byte) result });
	}

	private void handle(int cmd, byte[] p, P out) {
		String addr = p.length >= 14 ? hex(p, 12, 2) : null;
		int ep = p.length >= 21 ? u8(p, 20) : 0;
		switch (cmd) {
		case 0xAE: { // change password; an offline gateway can't take it
			int n = u8(p, 11);
			if (offline) {
				out.frame(0x40, new byte[] { 4 });
			} else if (text(p, 12, n, "ISO-8859-1").equals(userName)) {
				passwordDigest = text(p, 13 + n, u8(p, 12 + n), "ISO-8859-1");
				userPassword = null;
				out.frame(0x40, new byte[] { 0 });
			} else {
				out.frame(0x40, new byte[] { 2 });
			}
			break;
		}
		case 0x81:
			deviceList(out);
			if (cmd == 0xC8) { // the whole sync also gives the remotes (the app clears its table first)
				remoteList(out);
			}
			break;
		case 0xC8: // all: the app clears its device, remote and scene tables before it asks
			deviceList(out);
			if (!remotes.isEmpty()) {
				remoteList(out);
			}
			for (Camera cam : cameras) {
				out.frame(0x74, cameraRecord(cam));
			}
			for (Scene sc : scenes) {
				out.frame(0x0E, sceneRecord(sc));
			}
			break;
		case 0x9F: { // pairing: the waiting devices join and are announced, a known one again
			List<Device> joined = new ArrayList<Device>();
			for (Device pd : pendingDevices) {
				Device known = device(pd.addr, pd.ep);
				if (known == null) {
					devices.add(pd);
				}
				joined.add(known == null ? pd : known);
			}
			pendingDevices.clear();
			deviceList(joined, out);
			break;
		}
		case 0x95: { // delete: [12-13] addr, [14-21] ieee, [22] ep
			Device del = device(addr, u8(p, 22));
			devices.remove(del);
			break;
		}
		case 0x94: { // rename: [12-13] addr, [14] ep, [15] n, name
			Device ren = device(addr, u8(p, 14));
			if (ren != null) {
				ren.name = text(p, 16, u8(p, 15), "UTF-8");
			}
			break;
		}
		case 0x99:
			timeTaskList(out);
			break;
		case 0x9A:
		case 0x9C: {
			int s = cmd == 0x9C ? 1 : 0;
			byte[] rec = new P().raw(p, 23 + s, 3).raw(p, 12 + s, 2).raw(p, 20 + s, 1)
					.raw(p, 26 + s, p.length - 26 - s).get();
			TimeTask t = cmd == 0x9C ? timeTask(u8(p, 12)) : null;
			if (cmd == 0x9A && timeTasks.size() < 64) {
				t = new TimeTask();
				for (t.id = 1; timeTask(t.id) != null; t.id++) {
				}
				timeTasks.add(t);
			}
			if (t != null) {
				t.rec = rec;
			}
			if (cmd == 0x9A) {
				out.frame(0x12, new byte[] { (byte) (t == null ? 0 : t.id) });
			} else {
				out.frame(0x14, new P().u8(t == null ? 0 : 1).u8(u8(p, 12)).get());
			}
			break;
		}
		case 0x9B: {
			TimeTask t = timeTask(u8(p, 11));
			timeTasks.remove(t);
			out.frame(0x13, new P().u8(t == null ? 0 : 1).u8(u8(p, 11)).get());
			break;
		}
		case 0xB5: {
			TimeTask t = timeTask(u8(p, 11));
			if (t != null) {
				t.rec[10] = p[12];
			}
			out.frame(0x15, new P().u8(u8(p, 11)).u8(t == null ? 0 : 1).u8(u8(p, 12)).get());
			break;
		}
		case 0xC9: {
			Calendar c = clock();
			out.frame(0x18, new P().u8(c.get(Calendar.MINUTE)).u8(c.get(Calendar.HOUR_OF_DAY))
					.u8(c.get(Calendar.DAY_OF_MONTH)).u8(c.get(Calendar.MONTH) + 1)
					.u16(c.get(Calendar.YEAR)).get());
			break;
		}
		case 0xCA: {
			Calendar c = clock();
			c.set(le16(p, 15), u8(p, 14) - 1, u8(p, 13), u8(p, 12), u8(p, 11));
			clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
			lastTickSecond = -1;
			out.frame(0x19, new byte[] { 1 });
			break;
		}
		case 0x90:
			for (Scene sc : scenes) {
				out.frame(0x0E, sceneRecord(sc));
			}
			if (scenes.isEmpty()) {
				out.frame(0xFF, new byte[] { 0x0E });
			}
			break;
		case 0x92:
			callScene(scene(hex(p, 11, 2)));
			break;
		case 0xD0: {
			int n = u8(p, 11);
			int max = 0;
			for (Scene sc : scenes) {
				max = Math.max(max, Integer.parseInt(sc.id, 16));
			}
			Scene sc = new Scene(hex4(max + 1), text(p, 12, n, "UTF-8"), u8(p, 12 + n));
			scenes.add(sc);
			out.frame(0x0E, sceneRecord(sc));
			break;
		}
		case 0xCF: {
			Scene sc = scene(hex(p, 11, 2));
			if (sc != null) {
				int n = u8(p, 13);
				sc.name = text(p, 14, n, "UTF-8");
				sc.logo = u8(p, 14 + n);
				out.frame(0x0E, sceneRecord(sc));
			}
			break;
		}
		case 0x8B: { // [12-13] addr, [20] ep, [23] taskType, [24-25] remoteType, [26-27] cols, [28] rows, [29-30] scene
			Scene sc = scene(hex(p, 29, 2));
			boolean done = false;
			if (sc != null && addr.equals("ffff") && ep == 0xFF) {
				scenes.remove(sc);
				Iterator<Linkage> it = linkages.iterator();
				while (it.hasNext()) {
					if (hex(it.next().rec, 8, 2).equals(sc.id)) {
						it.remove();
					}
				}
				done = true;
			} else if (sc != null) {
				String key = hex(p, 12, 2) + hex(p, 20, 1) + hex(p, 24, 5);
				for (Iterator<Member> it = sc.members.iterator(); it.hasNext();) {
					if (it.next().key().equals(key)) {
						it.remove();
						done = true;
					}
				}
			}
			out.frame(0x21, new P().raw(p, 29, 2).raw(p, 12, 2).raw(p, 20, 1).u8(done ? 1 : 0)
					.raw(p, 24, 5).raw(p, 23, 1).get());
			break;
		}
		case 0x8A: {
			Scene sc = scene(hex(p, 11, 2));
			memberList(0x20, p, sc == null ? new ArrayList<Member>() : sc.members, 0x14, out);
			break;
		}
		case 0x91: { // [11-12] scene, then the member from [14]
			Scene sc = scene(hex(p, 11, 2));
			Member m = memberOf(p);
			if (sc != null) {
				putMember(sc.members, m);
			}
			out.frame(0x0D, new P().raw(p, 11, 2).raw(m.rec, 0, 3).u8(sc == null ? 0 : 1)
					.raw(m.rec, 5, 6).get());
			break;
		}
		case 0xC5: {
			String id = hex(p, 11, 2);
			boolean any = false;
			for (Linkage l : linkages) {
				if (hex(l.rec, 8, 2).equals(id)) {
					out.frame(0x23, linkageRecord(l));
					any = true;
				}
			}
			if (!any) {
				out.frame(0xFF, new byte[] { 0x05 });
			}
			break;
		}
		case 0xC4: { // [11-12] sensor, [13] ep, [14-15] link id, [16..28] condition, scene, times, repeat, status
			Linkage l = linkage(hex(p, 14, 2));
			boolean added = l == null;
			if (added && hex(p, 14, 2).equals("0000")) {
				int max = 0;
				for (Linkage x : linkages) {
					max = Math.max(max, Integer.parseInt(x.id, 16));
				}
				l = new Linkage();
				l.id = hex4(max + 1);
				linkages.add(l);
			}
			if (l != null) {
				l.rec = new P().raw(p, 11, 3).raw(p, 16, 13).get();
				l.devices.clear(); // the app sends every device of the linkage again
			}
			out.frame(added ? 0x22 : 0x26, new P().raw(p, 11, 3).hex(l == null ? "0000" : l.id).get());
			break;
		}
		case 0xC6: {
			Linkage l = linkage(hex(p, 11, 2));
			Member m = memberOf(p);
			if (l != null) {
				putMember(l.devices, m);
			}
			out.frame(0x2B, new P().raw(p, 11, 2).raw(m.rec, 0, 3).u8(l == null ? 0 : 1)
					.raw(m.rec, 5, 6).u8(0).get());
			break;
		}
		case 0xD3: {
			Linkage l = linkage(hex(p, 11, 2));
			memberList(0x2C, p, l == null ? new ArrayList<Member>() : l.devices, 0x05, out);
			break;
		}
		case 0xCE: {
			Linkage l = linkage(hex(p, 11, 2));
			if (l != null) {
				l.rec[15] = p[13];
			}
			out.frame(0x24, new P().raw(p, 11, 2).u8(l == null ? 0 : 1).u8(l == null ? 0 : u8(l.rec, 15))
					.get());
			break;
		}
		case 0xC7: {
			Linkage l = linkage(hex(p, 11, 2));
			linkages.remove(l);
			out.frame(0x25, new P().raw(p, 11, 2).u8(l == null ? 0 : 1).get());
			break;
		}
		case 0x8C: // send an IR code: [23] n, code
			lastIrCode = hex(p, 24, u8(p, 23));
			break;
		case 0x8D: { // learn: [23-24] remoteType, [25-26] cols, [27] rows, [28-29] key id
			String key = addr + hex(p, 20, 1) + hex(p, 23, 7);
			byte[] code = new byte[16];
			java.util.Random r = new java.util.Random(key.hashCode());
			r.nextBytes(code);
			code[0] = 0x26;
			learnedCodes.put(key, code);
			out.frame(0x72, new P().hex(addr).u8(ep).u8(8 + code.length).raw(p, 23, 5).raw(p, 28, 2)
					.u8(1).raw(code, 0, code.length).get());
			break;
		}
		case 0xA8:
		case 0xAB: { // [23-24] device type, [25-26] remote type, [27-28] cols, [29] rows, [30] n, name
			Remote r = remote(addr, ep, le16(p, 25), le16(p, 27), u8(p, 29));
			if (r == null && cmd == 0xA8) {
				r = new Remote();
				r.addr = addr;
				r.ep = ep;
				r.remoteType = le16(p, 25);
				r.cols = le16(p, 27);
				r.rows = u8(p, 29);
				remotes.add(r);
			}
			if (r != null) {
				r.deviceType = le16(p, 23);
				r.name = text(p, 31, u8(p, 30), "UTF-8");
			}
			remoteList(out);
			break;
		}
		case 0xAA: // [23-24] remote type, [25-26] cols, [27] rows
			remotes.remove(remote(addr, ep, le16(p, 23), le16(p, 25), u8(p, 27)));
			remoteList(out);
			break;
		case 0xA9:
			remoteList(out);
			break;
		case 0xC0:
		case 0xC2: { // [23] then sin, user, name, password, each with a length byte
			int i = 23;
			String sin = text(p, i + 1, u8(p, i), "UTF-8");
			Camera cam = camera(sin);
			if (cam == null) {
				cam = new Camera();
				cam.sin = sin;
				cameras.add(cam);
			}
			i += 1 + u8(p, i);
			cam.user = text(p, i + 1, u8(p, i), "UTF-8");
			i += 1 + u8(p, i);
			cam.name = text(p, i + 1, u8(p, i), "UTF-8");
			i += 1 + u8(p, i);
			cam.password = text(p, i + 1, u8(p, i), "UTF-8");
			out.frame(0x74, cameraRecord(cam));
			break;
		}
		case 0xC1:
			for (Camera cam : cameras) {
				out.frame(0x74, cameraRecord(cam));
			}
			break;
		case 0xC3:
			cameras.remove(camera(text(p, 24, u8(p, 23), "UTF-8")));
			break;
		case 0xCD:
			out.frame(0x30, new P().hex(serial).u8(firmwareVersion).u8(ipkMajor).u8(ipkMinor).get());
			break;
		case 0xAC: { // fetch the upgrade file: [23] n, url, then the checksum bytes reversed
			int n = u8(p, 23);
			upgradeFileUrl = text(p, 24, n, "UTF-8");
			upgradeChecksum = hex(new byte[] { p[27 + n], p[26 + n], p[25 + n], p[24 + n] }, 0, 4);
			// the file is fetched over HTTP and kept only when its CRC32 is the checksum sent
			byte[] file = fetch(upgradeFileUrl);
			if (file == null || !crc32(file).equalsIgnoreCase(upgradeChecksum)) {
				upgradeFileUrl = null;
			}
			out.frame(0x77, new byte[] { (byte) (upgradeFileUrl != null ? 0 : 1) });
			break;
		}
		case 0xA0: // install the fetched file: upload, then install, then done
			if (upgradeFileUrl == null) {
				out.frame(0x75, new byte[] { 2 });
				break;
			}
			out.frame(0x75, new byte[] { 0 });
			for (int phase = 2; phase <= 3; phase++) {
				for (int percent = 0; percent <= 100; percent += 50) {
					out.frame(0x76, new P().u8(phase).u16(percent * 100).get());
				}
			}
			firmwareVersion++;
			upgradeFileUrl = null;
			out.frame(0x76, new P().u8(4).u16(10000).get());
			break;
		case 0x89:
		case 0xCB: // bind src [11-13] to dst [22-24]; CB records a bind the app saw succeed
		case 0x96:
		case 0xCC: { // unbind; CC records it
			byte[] b = new P().raw(p, 11, 3).raw(p, 22, 3).get();
			byte[] old = binding(b);
			bindings.remove(old);
			if (cmd == 0x89 || cmd == 0xCB) {
				bindings.add(b);
			}
			if (cmd == 0x89) {
				out.frame(0x29, new P().raw(p, 11, 2).u8(0).get());
			} else if (cmd == 0x96) {
				out.frame(0x28, new P().raw(p, 11, 2).u8(old != null ? 0 : 1).get());
			}
			break;
		}
		case 0xBD: { // [11-12] addr, [13] ep
			String self = hex(p, 11, 3);
			boolean any = false;
			for (byte[] b : bindings) {
				if (hex(b, 0, 3).equals(self) || hex(b, 3, 3).equals(self)) {
					int s = hex(b, 0, 3).equals(self) ? 0 : 3;
					out.frame(0x27, new P().raw(b, s, 3).raw(b, 3 - s, 3).get());
					any = true;
				}
			}
			if (!any) {
				out.frame(0xFF, new byte[] { 0x02 });
			}
			break;
		}
		case 0xBE:
			alarmLogPage(p, out);
			break;
		default: // commands on one device; the unused area and energy-clearing commands are ignored
			Device d = p.length >= 21 ? device(addr, ep) : null;
			if (d != null) {
				handleDevice(cmd, d, p, out);
			}
			break;
		}
	}

	/** Commands on one device endpoint: [12-13] addr, [20] ep, a value from [23]. */
	private void handleDevice(int cmd, Device d, byte[] p, P out) {
		switch (cmd) {
		case 0x82:
			setStatus(d, u8(p, 23));
			break;
		case 0x85:
			out.frame(0x07, value(d, d.state));
			break;
		case 0x83:
			d.level = u8(p, 23);
			report(0x08, value(d, d.level));
			break;
		case 0x86:
			out.frame(0x08, value(d, d.level));
			break;
		case 0x84:
			d.hue = u8(p, 23);
			d.sat = u8(p, 24);
			report(0x09, value(d, d.hue));
			report(0x0A, value(d, d.sat));
			break;
		case 0x87:
			out.frame(0x09, value(d, d.hue));
			break;
		case 0x88:
			out.frame(0x0A, value(d, d.sat));
			break;
		case 0xAD: // 0/1 disarm/arm a sensor, 2/3 unlock/lock a switch (answered with the lock)
			if (u8(p, 23) >= 2) {
				d.lock = u8(p, 23) - 2;
				out.frame(0xB2, value(d, d.lock));
			} else {
				d.state = u8(p, 23);
			}
			break;
		case 0xB1:
			out.frame(0xB2, value(d, d.isSensor() ? d.state : d.lock));
			break;
		case 0xB0: // power-on state; the app puts it at [22], the value byte is [23]
			d.defaultState = u8(p, 23) != 0 ? u8(p, 23) : u8(p, 22);
			out.frame(0xB3, value(d, d.defaultState));
			break;
		case 0xA2:
			out.frame(0xB3, value(d, d.defaultState));
			break;
		case 0xA3:
			d.powerLimit = u8(p, 23);
			break;
		case 0xA4:
			out.frame(0xB4, value(d, d.powerLimit));
			break;
		case 0xA5:
			powerReport(d, p, out);
			break;
		case 0xD1:
			d.level = u8(p, 23);
			report(0x70, curtainReport(d));
			break;
		case 0xD2:
			out.frame(0x70, curtainReport(d));
			break;
		default:
			break;
		}
	}

	/** addr(2) ep value: the payload of the one-value status replies. */
	private static byte[] value(Device d, int v) {
		return new P().hex(d.addr).u8(d.ep).u8(v).get();
	}

	// ---------------------------------------------------------------- devices

	private void deviceList(P out) {
		deviceList(devices, out);
	}

	private void deviceList(List<Device> list, P out) {
		for (Device d : list) {
			byte[] name = bytes(d.name, "UTF-8");
			out.frame(0x01, new P().hex(d.addr).u8(d.ep).u16(0x0104).u16(d.type).u8(0).u8(name.length)
					.raw(name, 0, name.length).u8(d.online).hex("00124b000000" + d.addr).u8(0).get());
		}
		for (Device d : list) {
			out.frame(0x07, value(d, d.state));
			if (d.type == 0x0001 || d.type == 0x0101 || d.type == 0x0102 || d.type == 0x0203) {
				out.frame(0x08, value(d, d.level));
			}
		}
		out.frame(0xFF, new byte[] { 0x01 });
	}

	/**
	 * Switches a device and reports it: a curtain takes 5 open, 6 close, 7 stop; a power socket
	 * switched off reports its energy total; bound switches follow.
	 */
	private void setStatus(Device d, int value) {
		int old = d.state;
		d.state = value;
		report(0x07, value(d, value));
		if (d.type == 0x0203) {
			if (value == 5 || value == 6) {
				d.level = value == 5 ? 100 : 0;
			}
			report(0x70, curtainReport(d));
		}
		if ((d.type == 0x0002 || d.type == 0x0051) && old != 0 && value == 0) {
			int total = 0;
			for (int e : d.energy.values()) {
				total += e;
			}
			report(0xB6, new P().hex(d.addr).u8(d.ep).u16(total).u16(total >> 16).get());
		}
		for (byte[] b : bindings) {
			String self = d.addr + hex(new byte[] { (byte) d.ep }, 0, 1);
			int s = hex(b, 0, 3).equals(self) ? 3 : hex(b, 3, 3).equals(self) ? 0 : -1;
			Device other = s < 0 ? null : device(hex(b, s, 2), u8(b, s + 2));
			if (other != null && other.state != value) {
				setStatus(other, value);
			}
		}
	}

	private byte[] curtainReport(Device d) {
		return new P().hex(d.addr).u8(d.ep).u16(0x0102).u8(1).u16(0x0008).u8(0x20).u8(d.level).get();
	}

	/** One record per day from [23-26] to [27-30] (day, month, year LE): energy in 1/100 kWh. */
	private void powerReport(Device d, byte[] p, P out) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(le16(p, 25), u8(p, 24) - 1, u8(p, 23));
		Calendar end = Calendar.getInstance();
		end.clear();
		end.set(le16(p, 29), u8(p, 28) - 1, u8(p, 27));
		while (!c.after(end)) {
			Integer e = d.energy.get(dayKey(c));
			int v = e == null ? 0 : e;
			out.frame(0xB5, new P().hex(d.addr).u8(d.ep).u8(c.get(Calendar.DAY_OF_MONTH))
					.u8(c.get(Calendar.MONTH) + 1).u16(c.get(Calendar.YEAR)).u16(v).u16(v >> 16).get());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	// ---------------------------------------------------------------- scenes, linkages, timers

	private byte[] sceneRecord(Scene sc) {
		byte[] name = bytes(sc.name, "UTF-8");
		return new P().hex(sc.id).u8(name.length).raw(name, 0, name.length).u8(sc.logo).u8(sc.status)
				.get();
	}

	private void callScene(Scene sc) {
		if (sc == null) {
			return;
		}
		for (Scene other : scenes) {
			other.status = other == sc ? 1 : 0;
		}
		for (Member m : sc.members) {
			apply(u8(m.rec, 10), m.rec, 11, hex(m.rec, 0, 2), u8(m.rec, 2));
		}
	}

	/**
	 * Carries out a task on a device: type 1 on/off (data1), 2 a lamp (data1 on/off, data2 level,
	 * data3 hue, data4 saturation), 3 an IR code (data9). data1..data8 start at rec[data], then
	 * data9's length and data9.
	 */
	private void apply(int taskType, byte[] rec, int data, String addr, int ep) {
		Device d = device(addr, ep);
		if ((taskType == 1 || taskType == 2) && d != null) {
			if (taskType == 2) {
				d.level = u8(rec, data + 1);
				d.hue = u8(rec, data + 2);
				d.sat = u8(rec, data + 3);
				report(0x08, value(d, d.level));
			}
			setStatus(d, u8(rec, data));
		} else if (taskType == 3 && u8(rec, data + 8) > 0) {
			lastIrCode = hex(rec, data + 9, u8(rec, data + 8));
		}
	}

	/** The member in a 91/C6 frame: addr [14-15], ep [22], then from [25] device type onwards. */
	private static Member memberOf(byte[] p) {
		return new Member(new P().raw(p, 14, 2).raw(p, 22, 1).raw(p, 25, p.length - 25).get());
	}

	private static void putMember(List<Member> list, Member m) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).key().equals(m.key())) {
				list.set(i, m);
				return;
			}
		}
		list.add(m);
	}

	/** One frame per member: id(2) member result end, end = 1 on the last; none gives FF empty. */
	private static void memberList(int tag, byte[] p, List<Member> list, int empty, P out) {
		for (int i = 0; i < list.size(); i++) {
			byte[] rec = list.get(i).rec;
			out.frame(tag, new P().raw(p, 11, 2).raw(rec, 0, rec.length).u8(1)
					.u8(i == list.size() - 1 ? 1 : 0).get());
		}
		if (list.isEmpty()) {
			out.frame(0xFF, new byte[] { (byte) empty });
		}
	}

	private static byte[] linkageRecord(Linkage l) {
		return new P().hex(l.id).raw(l.rec, 0, l.rec.length).get();
	}

	/** A sensor value runs the enabled linkages of that sensor whose condition and hours match. */
	private void runLinkages(String addr, int ep, int value) {
		Calendar c = clock();
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		for (Linkage l : linkages) {
			byte[] r = l.rec;
			int factor = u8(r, 3);
			int v = le16(r, 6);
			boolean match = factor == 1 ? value > v : factor == 3 ? value < v : value == v;
			int from = u8(r, 11) * 60 + u8(r, 10);
			int to = u8(r, 13) * 60 + u8(r, 12);
			if (hex(r, 0, 3).equals(addr + hex(new byte[] { (byte) ep }, 0, 1)) && u8(r, 15) != 0
					&& match && minute >= from && minute <= to) {
				for (Member m : l.devices) {
					apply(u8(m.rec, 10), m.rec, 11, hex(m.rec, 0, 2), u8(m.rec, 2));
				}
				if (u8(r, 14) == 0) {
					r[15] = 0; // a linkage without repeat runs once
				}
			}
		}
	}

	private void timeTaskList(P out) {
		for (TimeTask t : timeTasks) {
			out.frame(0x11, new P().u8(t.id).raw(t.rec, 0, t.rec.length).get());
		}
		if (timeTasks.isEmpty()) {
			out.frame(0xFF, new byte[] { 0x11 });
		}
	}

	/** Runs the enabled timers whose time has come on the gateway clock (once a second). */
	private void tick() {
		byte[] data;
		synchronized (this) {
			Calendar c = clock();
			int second = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60
					+ c.get(Calendar.SECOND);
			int weekBit = 1 << ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
			if (lastTickSecond >= 0 && second > lastTickSecond) {
				for (TimeTask t : timeTasks) {
					byte[] r = t.rec;
					int at = u8(r, 7) * 3600 + u8(r, 8) * 60 + u8(r, 9);
					int week = u8(r, 6);
					if (u8(r, 10) != 0 && at > lastTickSecond && at <= second
							&& (week == 0 || (week & weekBit) != 0)) {
						if (u8(r, 0) == 4) {
							callScene(scene(hex(r, 1, 2)));
						} else {
							apply(u8(r, 0), r, 16, hex(r, 3, 2), u8(r, 5));
						}
						if (week == 0) {
							r[10] = 0;
						}
					}
				}
			}
			lastTickSecond = second;
			data = takeEvents();
		}
		publish(data);
	}

	// ---------------------------------------------------------------- log, remotes, cameras

	/**
	 * [12-13] addr, [14] ep, [20-26] start and [27-33] end (sec min hour day month yearLE), [34-35]
	 * first item, [36-37] page size; address 0000 with endpoint 0 asks for every device. One 13-byte
	 * record each; no records gives one with status 0.
	 */
	private void alarmLogPage(byte[] p, P out) {
		String addr = hex(p, 12, 2);
		int ep = u8(p, 14);
		long from = time(p, 20);
		long to = time(p, 27);
		List<AlarmRecord> found = new ArrayList<AlarmRecord>();
		for (int i = alarmLog.size() - 1; i >= 0; i--) {
			AlarmRecord r = alarmLog.get(i);
			if ((addr.equals("0000") && ep == 0 || r.addr.equals(addr) && r.ep == ep) && r.time >= from
					&& r.time <= to) {
				found.add(r);
			}
		}
		int first = le16(p, 34);
		int last = Math.min(found.size(), first + le16(p, 36));
		for (int i = first; i < last; i++) {
			AlarmRecord r = found.get(i);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(r.time);
			out.frame(0xBD, new P().hex(r.addr).u8(r.ep).u8(c.get(Calendar.SECOND))
					.u8(c.get(Calendar.MINUTE)).u8(c.get(Calendar.HOUR_OF_DAY))
					.u8(c.get(Calendar.DAY_OF_MONTH)).u8(c.get(Calendar.MONTH) + 1)
					.u16(c.get(Calendar.YEAR)).u16(found.size()).u8(r.status).get());
		}
		if (found.isEmpty()) {
			out.frame(0xBD, new P().hex(addr).u8(ep).raw(new byte[9], 0, 9).u8(0).get());
		}
	}

	private static long time(byte[] p, int i) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(le16(p, i + 5), u8(p, i + 4) - 1, u8(p, i + 3), u8(p, i + 2), u8(p, i + 1), u8(p, i));
		return c.getTimeInMillis();
	}

	private void remoteList(P out) {
		for (Remote r : remotes) {
			byte[] name = bytes(r.name, "UTF-8");
			out.frame(0x73, new P().hex(r.addr).u8(r.ep).u16(r.deviceType).u16(r.remoteType).u16(r.cols)
					.u8(r.rows).u8(name.length).raw(name, 0, name.length).get());
		}
		if (remotes.isEmpty()) {
			out.frame(0xFF, new byte[] { 0x12 });
		}
	}

	private static byte[] cameraRecord(Camera c) {
		P r = new P().u8(0).u8(0).u8(0).u16(0x0401);
		String[] fields = { c.sin, c.user, c.name, c.password };
		for (String f : fields) {
			byte[] b = bytes(f, "UTF-8");
			r.u8(b.length).raw(b, 0, b.length);
		}
		return r.get();
	}

	// ---------------------------------------------------------------- lookups

	private Device device(String addr, int ep) {
		for (Device d : devices) {
			if (d.addr.equals(addr) && d.ep == ep) {
				return d;
			}
		}
		return null;
	}

	private Scene scene(String id) {
		for (Scene s : scenes) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	private Linkage linkage(String id) {
		for (Linkage l : linkages) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	private TimeTask timeTask(int id) {
		for (TimeTask t : timeTasks) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	private Remote remote(String addr, int ep, int remoteType, int cols, int rows) {
		for (Remote r : remotes) {
			if (r.addr.equals(addr) && r.ep == ep && r.remoteType == remoteType && r.cols == cols
					&& r.rows == rows) {
				return r;
			}
		}
		return null;
	}

	private Camera camera(String sin) {
		for (Camera c : cameras) {
			if (c.sin.equals(sin)) {
				return c;
			}
		}
		return null;
	}

	/** The binding between the same two switches, made from either side. */
	private byte[] binding(byte[] b) {
		for (byte[] x : bindings) {
			if (hex(x, 0, 6).equals(hex(b, 0, 6)) || hex(x, 0, 6).equals(hex(b, 3, 3) + hex(b, 0, 3))) {
				return x;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- sending

	/** A status report, sent to every logged-in app once the current request is handled. */
	private void report(int tag, byte[] payload) {
		P p = new P();
		p.frame(tag, payload);
		byte[] b = p.get();
		events.write(b, 0, b.length);
	}

	private byte[] takeEvents() {
		byte[] b = events.toByteArray();
		events = new ByteArrayOutputStream();
		return b;
	}

	/** Sends reports to every logged-in session (outside the gateway's lock). */
	private void publish(byte[] data) {
		List<Session> list;
		synchronized (sessions) {
			list = new ArrayList<Session>(sessions);
		}
		for (Session s : list) {
			if (s.loggedIn) {
				s.write(data);
			}
		}
	}

	private Calendar clock() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		return c;
	}

	private long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	private static int dayKey(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
				+ c.get(Calendar.DAY_OF_MONTH);
	}

	// ---------------------------------------------------------------- bytes

	/** Builds payloads and frames: [tag][len][payload]. */
	static class P {
		private final ByteArrayOutputStream b = new ByteArrayOutputStream();

		P u8(int v) {
			b.write(v);
			return this;
		}

		P u16(int v) {
			b.write(v);
			b.write(v >> 8);
			return this;
		}

		P hex(String h) {
			for (int i = 0; i + 1 < h.length(); i += 2) {
				b.write(Integer.parseInt(h.substring(i, i + 2), 16));
			}
			return this;
		}

		P raw(byte[] src, int off, int len) {
			if (Math.min(len, src.length - off) > 0) {
				b.write(src, off, Math.min(len, src.length - off));
			}
			return this;
		}

		P frame(int tag, byte[] payload) {
			if (payload.length < 1 || payload.length > 255) {
				throw new IllegalArgumentException("payload of " + payload.length + " bytes");
			}
			return u8(tag).u8(payload.length).raw(payload, 0, payload.length);
		}

		byte[] get() {
			return b.toByteArray();
		}
	}

	static int u8(byte[] p, int i) {
		return i < p.length ? p[i] & 0xFF : 0;
	}

	static int le16(byte[] p, int i) {
		return u8(p, i) | (u8(p, i + 1) << 8);
	}

	static String hex(byte[] p, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len && i < p.length; i++) {
			sb.append(String.format("%02x", p[i] & 0xFF));
		}
		return sb.toString();
	}

	/** The body of an HTTP GET, or null when it fails. */
	static byte[] fetch(String url) {
		try {
			java.io.InputStream in = new java.net.URL(url).openStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				b.write(buf, 0, n);
			}
			in.close();
			return b.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	static String crc32(byte[] data) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data);
		return String.format("%08x", crc.getValue());
	}

	static String hex4(int v) {
		return String.format("%04x", v);
	}

	static String text(byte[] p, int off, int len, String charset) {
		try {
			return new String(p, off, Math.max(0, Math.min(len, p.length - off)), charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] bytes(String s, String charset) {
		try {
			return (s == null ? "" : s).getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(bytes(s, "UTF-8")), 0, 16);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
