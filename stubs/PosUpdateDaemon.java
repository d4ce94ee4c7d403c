/*
 * Stand-in for the local POS update daemon, a host that this machine lacks. It is not the real
 * daemon: it only holds an installed and an available version number and "installs" by waiting.
 *
 * Start: java stubs/PosUpdateDaemon.java [port] [installed version] [available version]
 *        (defaults 8090, 1 and 2); update-config.json then names http://localhost:<port>
 *
 * POST /<command>, JSON replies:
 *   update-process    {"update.process": true while an install runs}
 *   update-available  {"download.version.no": the available version, or null when it is installed}
 *   update-install    {"update.install": whether an install started}; the install runs a few
 *                     seconds, then the available version is the installed one
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PosUpdateDaemon {

  static final int INSTALL_MILLIS = 5000;

  static int installed;
  static int available;
  static boolean installing;

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
    installed = args.length > 1 ? Integer.parseInt(args[1]) : 1;
    available = args.length > 2 ? Integer.parseInt(args[2]) : 2;

    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", PosUpdateDaemon::handle);
    server.start();
    System.out.println("POS update daemon stand-in on http://localhost:" + port
        + ", installed " + installed + ", available " + available);
  }

  static synchronized void handle(HttpExchange exchange) throws IOException {
    exchange.getRequestBody().readAllBytes();
    String path = exchange.getRequestURI().getPath();
    String command = path.substring(path.lastIndexOf('/') + 1);
    System.out.println(command);

    String reply = null;
    switch (command) {
      case "update-process":
        reply = "{\"update.process\": " + installing + "}";
        break;
      case "update-available":
        reply = "{\"download.version.no\": " + (available > installed ? String.valueOf(available) : "null") + "}";
        break;
      case "update-install":
        boolean start = available > installed && !installing;
        if (start) {
          installing = true;
          Thread install = new Thread(PosUpdateDaemon::install);
          install.setDaemon(true);
          install.start();
        }
        reply = "{\"update.install\": " + start + "}";
        break;
      default:
    }

    byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  static void install() {
    try {
      Thread.sleep(INSTALL_MILLIS);
    } catch (InterruptedException ex) {
      return;
    }
    synchronized (PosUpdateDaemon.class) {
      installed = available;
      installing = false;
      System.out.println("installed version " + installed);
    }
  }

}
