// Stand-in for the app's backend (the /web/ API that ApiServer calls), which can't be had here.
package com.obronex.ysproject.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A JDK HttpServer on 127.0.0.1 and a free port. Each request is logged (method, path, params) and
 * answered with {@code <data>/<path>.<value>.json} when a request parameter's value names such a
 * variant (e.g. busType=launchPage), else {@code <data>/<path>.json}, else {"code":0,"success":true,"msg":"ok"}.
 */
public class ApiStubServer {
    public static final String DEFAULT_ANSWER = "{\"code\":0,\"success\":true,\"msg\":\"ok\"}";

    private final File mDataDir;
    private HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger mInFlight = new AtomicInteger();
    private final Map<String, String> mAnswers = Collections.synchronizedMap(new LinkedHashMap<>());

    public ApiStubServer(File dataDir) {
        this.mDataDir = dataDir;
    }

    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /**
     * Logged requests, as "METHOD /path {params}".
     */
    public List<String> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /**
     * Answers {@code path} with {@code json} instead of the data files, until {@link #reset()}.
     */
    public void answer(String path, String json) {
        mAnswers.put(path, json);
    }

    /**
     * Forgets the logged requests and the answers given with {@link #answer}.
     */
    public void reset() {
        mRequests.clear();
        mAnswers.clear();
    }

    /**
     * Requests received and not yet answered.
     */
    public int inFlight() {
        return mInFlight.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        mInFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            mInFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String line = exchange.getRequestMethod() + " " + path + " " + params;
        mRequests.add(line);
        System.out.println("[server] " + line);

        String answer = DEFAULT_ANSWER;
        File file = null;
        for (String value : params.values()) {
            File variant = new File(mDataDir, path + "." + value + ".json");
            if (!value.isEmpty() && variant.isFile()) {
                file = variant;
                break;
            }
        }
        if (file == null) {
            file = new File(mDataDir, path + ".json");
        }
        if (mAnswers.containsKey(path)) {
            answer = mAnswers.get(path);
        } else if (file.isFile()) {
            answer = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                params.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
