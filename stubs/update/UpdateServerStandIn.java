/*
 * A stand-in for the maker's update web server, for running and testing the app on this machine.
 * The app asks it over HTTP for the newest app version (string str_update_path) and for the newest
 * gateway firmware (str_firmware_path); both name 127.0.0.1:8125. It serves only what is put in it:
 *   /update.json   a JSON array; ControlActivity.isUpdate reads element 0: "appname" (the URL
 *                  prefix of the package), "apkname", "verName", "verCode" (compared with the
 *                  app's versionCode);
 *   /firmware.json a JSON object; ControlActivity's firmware handler reads "gwFirmwareName" (the
 *                  URL the gateway fetches the file from), "gwVersionCode", "checkSum" (8 hex
 *                  digits, here the file's CRC32) and "gwUpdateIntroduce" (features split by "||");
 *   and the files they name. Anything else answers 404.
 */
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class UpdateServerStandIn {

	private final int requestedPort;
	private HttpServer server;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> requests = new ArrayList<String>();

	public UpdateServerStandIn(int port) {
		this.requestedPort = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body;
				synchronized (UpdateServerStandIn.this) {
					requests.add(path);
					body = files.get(path);
				}
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public int getPort() {
		return server == null ? requestedPort : server.getAddress().getPort();
	}

	/** Serves body at path ("/update.json", "/app.apk"); null takes it away. */
	public synchronized void put(String path, byte[] body) {
		files.put(path, body);
	}

	/** Offers an app version: the update list names it and the package is served as /apkName. */
	public void offerApp(String verName, int verCode, String apkName, byte[] apk) throws IOException {
		put("/" + apkName, apk);
		put("/update.json", ("[{\"appname\":\"" + base() + "/\",\"apkname\":\"" + apkName + "\",\"verName\":\""
				+ verName + "\",\"verCode\":\"" + verCode + "\"}]").getBytes("UTF-8"));
	}

	/** Offers a gateway firmware: the firmware information names it and the file is served as /name. */
	public void offerFirmware(int version, String features, String name, byte[] file) throws IOException {
		put("/" + name, file);
		put("/firmware.json", ("{\"gwFirmwareName\":\"" + base() + "/" + name + "\",\"gwVersionCode\":\"" + version
				+ "\",\"checkSum\":\"" + checksum(file) + "\",\"gwUpdateIntroduce\":\"" + features + "\"}")
				.getBytes("UTF-8"));
	}

	/** The checksum the firmware information gives for a file: its CRC32 as 8 hex digits. */
	public static String checksum(byte[] file) {
		CRC32 crc = new CRC32();
		crc.update(file);
		return String.format("%08X", crc.getValue());
	}

	/** The paths asked for so far, in order. */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	private String base() {
		return "http://127.0.0.1:" + getPort();
	}
}
