/*
 * Stand-in for the app's back-end server (the real one can't be had here): a small HTTP server on
 * the JDK's HttpServer. The app posts form fields k (Base64 of CryptoUtil.encrypt(json, key)) and
 * s (MD5 of k) to baseUrl + "android/" + code; this server checks s, decodes k with the app's own
 * CryptoUtil into the request JSON, dispatches on the command code and answers a CResponseBody
 * JSON computed from its data (ServerData, seeded from server/seed.json).
 */
package server;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CMDFactory;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.utils.GsonUtil;
import com.frame.walker.crypto.CryptoUtil;
import com.frame.walker.crypto.Md5Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** The key RequestEncoder encrypts every request with. */
    private static final String REQUEST_KEY = "9048";

    /** One command: the decoded request in, the reply out. */
    public interface Command {
        CResponseBody<?> handle(Request request);
    }

    /** A command that needs a live session: it gets the session's account. */
    public interface SessionCommand {
        CResponseBody<?> handle(Request request, ManagerInfo account);
    }

    /** A decoded request: its code, session uuid, extMap and obj/lst as JSON. */
    public static class Request {
        public String code;
        public String uuid;
        public Map<String, String> ext = new HashMap<>();
        public JsonElement obj;
        public JsonElement lst;

        public String param(String key) {
            return ext.get(key);
        }

        public <T> T obj(Class<T> type) {
            return obj == null ? null : GsonUtil.getBean(obj.toString(), type);
        }
    }

    private final HttpServer http;
    private final ServerData data;
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Integer> served = new ConcurrentHashMap<>();

    public ApiServer(String host, int port) throws IOException {
        data = ServerData.load();
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/android/", this::exchange);
        http.createContext("/files/", this::file);
        Commands.register(this, data);
    }

    public void register(String code, Command command) {
        if (commands.put(code, command) != null) {
            throw new IllegalStateException("command " + code + " registered twice");
        }
    }

    /**
     * Registers a command that the app sends with its session uuid. Without a live session it
     * answers C1033: extMap commonParam is the time another device took the session over (the app
     * offers to log in again), or absent when there is no session (the app logs out).
     */
    public void register(String code, SessionCommand command) {
        register(code, request -> {
            ManagerInfo account = data.sessionAccount(request.uuid);
            return account != null ? command.handle(request, account) : noSession(request.uuid);
        });
    }

    /** The C1033 answer to a request whose uuid names no live session. */
    public CResponseBody<Serializable> noSession(String uuid) {
        CResponseBody<Serializable> body = fail(CodeEnum.C1033);
        ServerData.Session session = uuid == null ? null : data.sessions.get(uuid);
        if (session != null && session.kickedAt != null) {
            withExt(body, "commonParam", new java.text.SimpleDateFormat("HH:mm").format(session.kickedAt));
        }
        return body;
    }

    /** Serves a path with a handler of its own (for requests that are not k/s forms). */
    public void handle(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The URL at which a file of ServerData.files is served. */
    public String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] content = data.files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/";
    }

    public ServerData data() {
        return data;
    }

    /** How many requests with this code were answered. */
    public int count(String code) {
        return served.getOrDefault(code, 0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring("/android/".length());
        String reply;
        try {
            Request request = decode(code, readForm(exchange.getRequestBody()));
            Command command = commands.get(code);
            CResponseBody<?> body = command == null
                    ? fail(CodeEnum.C1069.getCode(), "unknown command " + code) : command.handle(request);
            served.merge(code, 1, Integer::sum);
            reply = GsonUtil.toJson(withCmd(body));
        } catch (Exception e) {
            reply = GsonUtil.toJson(fail(CodeEnum.C1069.getCode(), e.toString()));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> form = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Checks the sign s, then decrypts k into the request. */
    private static Request decode(String code, Map<String, String> form) throws Exception {
        String k = form.get("k");
        if (k == null || !Md5Utils.md5(k).equals(form.get("s"))) {
            throw new IllegalArgumentException("bad sign");
        }
        String encrypted = new String(Base64.getDecoder().decode(k), StandardCharsets.UTF_8);
        JsonObject json = GsonUtil.getBean(CryptoUtil.decrypt(encrypted, REQUEST_KEY), JsonObject.class);
        Request request = new Request();
        request.code = code;
        request.uuid = json.has("uuid") ? json.get("uuid").getAsString() : null;
        if (json.has("extMap")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("extMap").entrySet()) {
                request.ext.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
            }
        }
        request.obj = json.get("obj");
        request.lst = json.get("lst");
        return request;
    }

    /** Puts on the reply the cmd of the class its obj or lst carries, as CMDFactory types it. */
    private static CResponseBody<?> withCmd(CResponseBody<?> body) {
        Object sample = body.getObj();
        if (sample == null && body.getLst() != null && !body.getLst().isEmpty()) {
            sample = body.getLst().get(0);
        }
        if (sample != null) {
            body.setCmd(CMDFactory.cmdOf(sample.getClass()));
        }
        return body;
    }

    // ---------------------------------------------------------------- reply helpers

    public static CResponseBody<Serializable> ok() {
        return fail(CodeEnum.C1000.getCode(), CodeEnum.C1000.getDesc());
    }

    public static <T extends Serializable> CResponseBody<T> ok(T obj) {
        CResponseBody<T> body = new CResponseBody<>();
        body.setCode(CodeEnum.C1000.getCode());
        body.setPrompt(CodeEnum.C1000.getDesc());
        body.setObj(obj);
        return body;
    }

    /** One page of a list, with extMap totalCount = the size of the whole list. */
    public static <T extends Serializable> CResponseBody<T> page(List<T> all, Request request) {
        int pageNo = parse(request.param("pageNo"), 1);
        int pageSize = parse(request.param("pageSize"), all.size() == 0 ? 1 : all.size());
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
        int to = Math.min(all.size(), from + pageSize);
        CResponseBody<T> body = ok(null);
        body.setLst(new ArrayList<>(all.subList(from, to)));
        return withExt(body, "totalCount", (double) all.size());
    }

    public static <T extends Serializable> CResponseBody<T> withExt(CResponseBody<T> body, String key, Object value) {
        if (body.getExtMap() == null) {
            body.setExtMap(new HashMap<String, Object>());
        }
        body.getExtMap().put(key, value);
        return body;
    }

    public static <T extends Serializable> CResponseBody<T> fail(Integer code, String prompt) {
        CResponseBody<T> body = new CResponseBody<>();
        body.setCode(code);
        body.setPrompt(prompt);
        return body;
    }

    public static <T extends Serializable> CResponseBody<T> fail(CodeEnum code) {
        return fail(code.getCode(), code.getDesc());
    }

    public static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
