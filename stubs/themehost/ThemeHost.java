/*
 * Stand-in for the theme host http://www.themehost.example/vm/ (not reachable here): a small HTTP
 * server on a free loopback port. It answers the SOAP 1.1 list call POST /vm/ws_songlist.asmx
 * (get_videoappsthemeslist) with the n_thumb_* names of its folder, without ".png", and serves
 * that folder's files at GET /vm/birthdaythemes/<file>. The app reaches it through Java's
 * http.proxyHost=127.0.0.1 and http.proxyPort=<port>; its URLs stay as they are. The folder
 * stubs/themehost/birthdaythemes holds two themes.
 */
package themehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class ThemeHost {
	static final String ACTION = "ns_songlist/get_videoappsthemeslist";
	static HttpServer server;

	/** Serves the folder's themes; returns the port. */
	public static int start(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/vm/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				if (exchange.getRequestMethod().equals("POST") && path.equals("/vm/ws_songlist.asmx")) {
					String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
					if (action.equals(ACTION))
						reply(exchange, 200, "text/xml; charset=utf-8", envelope(list(folder)));
					else
						reply(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Server did not recognize the value of HTTP Header SOAPAction: " + action + ".</faultstring></soap:Fault>"));
					return;
				}
				String name = path.substring(path.lastIndexOf('/') + 1);
				File file = new File(folder, name);
				if (exchange.getRequestMethod().equals("GET") && path.equals("/vm/birthdaythemes/" + name) && file.isFile())
					reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				else
					reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public static void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	static String list(File folder) {
		String[] names = folder.list();
		Arrays.sort(names);
		StringBuilder items = new StringBuilder();
		for (String name : names)
			if (name.startsWith("n_thumb_") && name.endsWith(".png"))
				items.append("<string>").append(name.substring(0, name.length() - 4)).append("</string>");
		return "<get_videoappsthemeslistResponse xmlns=\"ns_songlist\"><get_videoappsthemeslistResult>" + items
				+ "</get_videoappsthemeslistResult></get_videoappsthemeslistResponse>";
	}

	static byte[] envelope(String body) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
