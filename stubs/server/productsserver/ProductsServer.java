// Stand-in for the maker's products server, which can't be had: on 127.0.0.1 it serves the
// catalogue JSON it is given as /videoplayerads/get_all_products.php and the files of an icon
// folder as /videoplayerads/image/<name>, and keeps the paths it was asked for.
package productsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductsServer {
	public volatile String catalogue;
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public ProductsServer(String catalogue, File imageDir) throws IOException {
		this.catalogue = catalogue;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/videoplayerads/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestURI().toString());
			File icon = new File(imageDir, path.substring(path.lastIndexOf('/') + 1));
			if (path.endsWith("/get_all_products.php")) {
				reply(exchange, 200, this.catalogue.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/videoplayerads/image/") && icon.isFile()) {
				reply(exchange, 200, Files.readAllBytes(icon.toPath()));
			} else {
				reply(exchange, 404, new byte[0]);
			}
		});
		server.start();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/videoplayerads/" + path;
	}

	public void stop() {
		server.stop(0);
	}
}
