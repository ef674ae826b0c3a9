// Stand-in for the messaging API that app.elnedex.sdk.api.MessageRepository calls, which no machine
// here reaches. It serves MessageRepository's three calls on this machine, each behind the Basic auth
// of the one key and token it is started with, and keeps what it receives where a test reads it.
// Start it: java stubs/messaging-api/messaging/MessagingApi.java PORT API_KEY API_TOKEN
package messaging;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessagingApi {
	private static final String STRING = "\"((?:[^\"\\\\]|\\\\.)*)\"";
	private static final Pattern MEMBER = Pattern.compile("\\s*" + STRING + "\\s*:\\s*" + STRING + "\\s*(,|$)");
	private static final Pattern ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");

	/** The messages received, each as its JSON members. */
	public final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
	/** The videos received, by file name. */
	public final Map<String, byte[]> videos = new ConcurrentHashMap<>();
	private final String authorization;
	private final HttpServer server;

	public MessagingApi(int port, String apiKey, String apiToken) throws IOException {
		authorization = "Basic " + Base64.getEncoder().encodeToString((apiKey + ":" + apiToken).getBytes(UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		MessagingApi api = new MessagingApi(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Messaging API stand-in at " + api.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "{\"error\":\"unauthorized\"}");
			} else if (route.equals("GET /")) {
				send(exchange, 200, "{\"status\":\"ok\"}");
			} else if (route.equals("POST /v1/message")) {
				Map<String, String> message = parseObject(new String(body, UTF_8).trim());
				if (message == null || !message.containsKey("message")) {
					send(exchange, 400, "{\"error\":\"a JSON object with a message is needed\"}");
				} else {
					messages.add(message);
					send(exchange, 201, "{\"id\":" + messages.size() + ",\"message\":" + quote(message.get("message")) + "}");
				}
			} else if (route.equals("POST /v1/video")) {
				video(exchange, body);
			} else {
				send(exchange, 404, "{\"error\":\"not found\"}");
			}
		}
	}

	/** Keeps the bytes of the multipart part "file" under its file name. */
	private void video(HttpExchange exchange, byte[] body) throws IOException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		String text = new String(body, ISO_8859_1);
		if (boundary.find()) {
			for (String part : text.split("\r\n--" + Pattern.quote(boundary.group(1)))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher file = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(part);
				if (end >= 0 && file.find() && file.start() < end) {
					byte[] bytes = part.substring(end + 4).getBytes(ISO_8859_1);
					videos.put(file.group(1), bytes);
					send(exchange, 201, "{\"name\":" + quote(file.group(1)) + ",\"size\":" + bytes.length + "}");
					return;
				}
			}
		}
		send(exchange, 400, "{\"error\":\"a multipart part named file is needed\"}");
	}

	/** A flat JSON object of string members, or null when the text is not one. */
	private static Map<String, String> parseObject(String json) {
		if (!json.startsWith("{") || !json.endsWith("}")) {
			return null;
		}
		Map<String, String> members = new HashMap<>();
		String inner = json.substring(1, json.length() - 1);
		Matcher member = MEMBER.matcher(inner);
		int at = 0;
		while (at < inner.length() && member.find(at) && member.start() == at) {
			members.put(unescape(member.group(1)), unescape(member.group(2)));
			at = member.end();
		}
		return at == inner.length() || inner.isBlank() ? members : null;
	}

	private static String unescape(String text) {
		return ESCAPE.matcher(text).replaceAll(escape -> {
			String code = escape.group(1);
			String plain = switch (code.charAt(0)) {
				case 'u' -> String.valueOf((char) Integer.parseInt(code.substring(1), 16));
				case 'n' -> "\n";
				case 't' -> "\t";
				case 'r' -> "\r";
				case 'b' -> "\b";
				case 'f' -> "\f";
				default -> code;
			};
			return Matcher.quoteReplacement(plain);
		});
	}

	private static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return out.append('"').toString();
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
