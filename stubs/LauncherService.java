/*
 * Stand-in for the launcher web service, the sign-in host that this machine lacks. It is not the
 * real service: it keeps its accounts in a small data file and "mails" each code by printing it
 * on its console.
 *
 * Start: java stubs/LauncherService.java [port] [data file]
 *        (defaults 8080 and stubs/launcher-service.tsv); the launcher's URL is then
 *        http://localhost:<port>/service/web
 *
 * One URL; the posted form field "command" selects:
 *   get-webapp-code      (customer-email)                  send | resend | error
 *   get-webapp-instances (customer-email, webapp-code)     code-right + one line per instance |
 *                                                          code-wrong | code-error
 *   get-access-token     (customer-email, webapp-instance-nm)  a new token, or an empty body
 *   get-client-info      (access-token)                    file-version=, file-name=, file-length=,
 *                                                          hash=, _paramN= lines, or "-"
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LauncherService {

  /** One line of the data file: e-mail, the six instance fields, then the client file's info. */
  static class Instance {
    String email;
    String[] fields;
    String[] info;
  }

  static final List<Instance> instances = new ArrayList<>();
  static final Map<String, String> codes = new HashMap<>();
  static final Map<String, Instance> tokens = new HashMap<>();
  static final SecureRandom random = new SecureRandom();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    String data = args.length > 1 ? args[1] : "stubs/launcher-service.tsv";
    for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
      String[] d = line.split("\t");
      if (line.startsWith("#") || d.length < 11) {
        continue;
      }
      Instance instance = new Instance();
      instance.email = d[0];
      instance.fields = java.util.Arrays.copyOfRange(d, 1, 7);
      instance.info = java.util.Arrays.copyOfRange(d, 7, d.length);
      instances.add(instance);
    }

    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", LauncherService::handle);
    server.start();
    System.out.println("Launcher service stand-in on http://localhost:" + port + "/service/web, "
        + instances.size() + " instances");
  }

  static synchronized void handle(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      String[] kv = pair.split("=", 2);
      if (kv.length == 2) {
        form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
      }
    }
    String command = String.valueOf(form.get("command"));
    String email = form.get("customer-email");
    System.out.println(command + " " + (email != null ? email : ""));

    StringBuilder reply = new StringBuilder();
    int status = 200;
    switch (command) {
      case "get-webapp-code":
        if (instancesOf(email).isEmpty()) {
          reply.append("error\n");
        } else {
          reply.append(codes.containsKey(email) ? "resend\n" : "send\n");
          codes.putIfAbsent(email, String.format("%06d", random.nextInt(1000000)));
          System.out.println("Code for " + email + ": " + codes.get(email));
        }
        break;
      case "get-webapp-instances":
        if (!codes.containsKey(email)) {
          reply.append("code-error\n");
        } else if (!codes.get(email).equals(form.get("webapp-code"))) {
          reply.append("code-wrong\n");
        } else {
          reply.append("code-right\n");
          for (Instance instance : instancesOf(email)) {
            reply.append(String.join("\t", instance.fields)).append('\n');
          }
        }
        break;
      case "get-access-token":
        for (Instance instance : instancesOf(email)) {
          if (instance.fields[4].equals(form.get("webapp-instance-nm"))) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, instance);
            reply.append(token).append('\n');
            break;
          }
        }
        break;
      case "get-client-info":
        Instance instance = tokens.get(form.get("access-token"));
        if (instance == null) {
          reply.append("-\n");
        } else {
          reply.append("file-version=").append(instance.info[0]).append('\n');
          reply.append("file-name=").append(instance.info[1]).append('\n');
          reply.append("file-length=").append(instance.info[2]).append('\n');
          reply.append("hash=").append(instance.info[3]).append('\n');
          for (int i = 4; i < instance.info.length; i++) {
            reply.append("_param").append(i - 3).append('=').append(instance.info[i]).append('\n');
          }
        }
        break;
      default:
        status = 400;
    }

    byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  static List<Instance> instancesOf(String email) {
    List<Instance> found = new ArrayList<>();
    for (Instance instance : instances) {
      if (instance.email.equals(email)) {
        found.add(instance);
      }
    }
    return found;
  }

}
