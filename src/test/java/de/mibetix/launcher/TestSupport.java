/*
 * Tests build their setup from these static helpers. home makes a temporary directory,
 * writeProfile and pointAt prepare a file and system properties, and launcher combines them.
 * FakeServer records each form request and answers from its replies map. find and window search
 * the component tree and the window list, edt and waitFor wait for the event thread or for a
 * condition, and closeWindows disposes every window between tests.
 */
package de.mibetix.launcher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/** Helpers shared by the tests: a local HTTP server, a launcher on a temporary home, Swing lookups. */
public class TestSupport {

  /** Answers each request with the reply set for its form command, or else its last path segment. */
  public static class FakeServer {
    /**
     * Reply bodies by key; a key without an entry gets an empty body.
     */
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Each request's decoded form fields plus its computed key, in arrival order. The synchronized
     * list must still be locked while it is iterated, as keys does.
     */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Sent with every reply; a value other than 200 makes RestClient.postJson throw.
     */
    public volatile int status = 200;
    /**
     * Applied before each reply on a server pool thread, so tests can simulate slow answers.
     */
    public volatile int delayMillis = 0;
    private final HttpServer server;

    public FakeServer() throws IOException {
      // Port 0 lets the system pick a free port, which url reads back.
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", this::handle);
      // A cached pool gives each request its own thread, so one delayed reply does not hold up the
      // others.
      server.setExecutor(Executors.newCachedThreadPool());
      server.start();
    }

    public String url() {
      return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> keys() {
      List<String> keys = new ArrayList<>();
      synchronized (requests) {
        for (Map<String, String> request : requests) {
          keys.add(request.get("key"));
        }
      }
      return keys;
    }

    private void handle(HttpExchange exchange) throws IOException {
      Map<String, String> form = new HashMap<>();
      // Parses a form-encoded body: pairs split on & and on the first =, and only the value is
      // decoded. A pair without = is skipped.
      for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
        String[] kv = pair.split("=", 2);
        if (kv.length == 2) {
          form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
      }
      String path = exchange.getRequestURI().getPath();
      // Example: a post to /service/web/getAccessToken without a command field gets the key
      // getAccessToken; with command=login it gets login.
      form.put("key", form.getOrDefault("command", path.substring(path.lastIndexOf('/') + 1)));
      requests.add(form);
      try {
        Thread.sleep(delayMillis);
      } catch (InterruptedException ex) {
        // The interrupt flag is restored and the reply is still sent.
        Thread.currentThread().interrupt();
      }
      byte[] body = replies.getOrDefault(form.get("key"), "").getBytes(StandardCharsets.UTF_8);
      // For HttpServer, -1 means no body, while a length of 0 would mean a chunked body.
      exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }

    public void stop() {
      server.stop(0);
    }
  }

  public static File home() throws IOException {
    return Files.createTempDirectory("launcher-home").toFile();
  }

  /** Points the launcher at the given service (none: a closed local port) and its check at a closed port. */
  public static void pointAt(FakeServer service) {
    System.setProperty("launcher.url", (service != null ? service.url() : "http://127.0.0.1:9") + "/service/web");
    System.setProperty("launcher.host", "127.0.0.1");
    System.setProperty("launcher.port", "9");
  }

  public static Launcher launcher(File home, FakeServer service) {
    pointAt(service);
    return new Launcher("test", 64, home.getPath(), home.getPath(), "ok");
  }

  /** A profile.json with one customer under the key "kasse@muster.de/muster-crs", selecting the given key. */
  public static void writeProfile(File home, String selected) throws IOException {
    // The selected key is inserted without escaping, so it must not contain a quote or a
    // backslash.
    Files.write(new File(home, "profile.json").toPath(), ("{\"profile\": \"" + selected + "\", \"customers\": "
        + "{\"kasse@muster.de/muster-crs\": {\"email\": \"kasse@muster.de\", \"webappInstanceClientNm\": "
        + "\"muster-crs\", \"accessToken\": \"t1\"}}}").getBytes(StandardCharsets.UTF_8));
  }

  @SuppressWarnings("unchecked")
  public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
    for (Component child : container.getComponents()) {
      if (type.isInstance(child) && test.test((T) child)) {
        return (T) child;
      }
      // Every Swing component is a Container, so the search also descends into buttons and fields.
      if (child instanceof Container) {
        T found = find((Container) child, type, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public static <T extends Window> T window(Class<T> type) {
    for (Window window : Window.getWindows()) {
      // getWindows can still list hidden or disposed windows, so only visible ones count.
      if (type.isInstance(window) && window.isVisible()) {
        return type.cast(window);
      }
    }
    return null;
  }

  public static void edt(Runnable runnable) throws Exception {
    // Blocks until the runnable has run on the event thread; a failure in it comes back wrapped in
    // an InvocationTargetException.
    SwingUtilities.invokeAndWait(runnable);
  }

  public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls at most 100 times, 100 ms apart, about ten seconds in all, then returns the
    // condition's last value.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    return condition.getAsBoolean();
  }

  public static void closeWindows() throws Exception {
    // Runs on the event thread so that the Swing calls stay off the test thread.
    edt(() -> {
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
    });
  }

}
