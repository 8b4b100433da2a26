/*
 * Stand-in (stubs/, not the real one) for the outside server that the plug-in's version check
 * posts to. Started with a port and versions such as "60977=Alpha 1.2", it answers a POST whose
 * body names a resource with that resource's version, and with 404 for one it does not know.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class VersionServer {

	public static HttpServer start(int port, Map<String, String> versions) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine();
			String version = null;
			for (String pair : String.valueOf(body).split("&")) {
				if (pair.startsWith("resource=")) {
					version = versions.get(URLDecoder.decode(pair.substring(9), "UTF-8"));
				}
			}
			byte[] answer = (version == null ? "Unknown resource" : version).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(version == null ? 404 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> versions = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			versions.put(args[i].split("=", 2)[0], args[i].split("=", 2)[1]);
		}
		start(Integer.parseInt(args[0]), versions);
		System.out.println("Version server on 127.0.0.1:" + args[0] + " for " + versions);
	}
}
