// Stand-in for the Brivalix backend. GET: the data folder's file of that path, ${server} replaced
// by the base URL, or 404; POST: 200. Run: java stubs/backend/BackendServer.java <port> [data folder]
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendServer
{
	/** Each request so far, as "METHOD path body". */
	public static final List<String> REQUESTS = new CopyOnWriteArrayList<String>();

	/** Starts the server on the port (0: any free one); answers its base URL. */
	public static String start(int port, File data) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange ->
		{
			String path = exchange.getRequestURI().getPath();
			String request = exchange.getRequestMethod() + " " + path + " " + new String(exchange.getRequestBody().readAllBytes());
			System.out.println("backend: " + request);
			REQUESTS.add(request);
			File file = new File(data, path);
			boolean get = exchange.getRequestMethod().equals("GET");
			byte[] answer = get && file.isFile() ? Files.readString(file.toPath()).replace("${server}", base).getBytes() : new byte[0];
			exchange.sendResponseHeaders(get && !file.isFile() ? 404 : 200, answer.length > 0 ? answer.length : -1);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		return base;
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("Backend stand-in at " + start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/backend/data")));
	}
}
