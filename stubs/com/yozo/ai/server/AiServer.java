package com.yozo.ai.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yozo.ai.ProofreadChecker;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the AI web service (the maker's server, not to be had): text correction with the
 * engine stand-in's checker and the user's network dictionaries, the user dictionaries kept in
 * memory, and feedback stored under a folder. Start: AiServer PORT FEEDBACK_FOLDER.
 */
public class AiServer {
    private final List<String> correctWords = new ArrayList<>();
    private final Map<String, String> confusionWords = new LinkedHashMap<>();
    private final List<String> sensitiveWords = new ArrayList<>();
    private final Path feedbackFolder;
    private final AtomicInteger feedbackCount = new AtomicInteger();

    public AiServer(Path feedbackFolder) {
        this.feedbackFolder = feedbackFolder;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        AiServer server = new AiServer(Paths.get(args.length > 1 ? args[1] : "feedback"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> server.handle(exchange));
        http.start();
        System.out.println("AI service stand-in on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                answer(exchange, 200, "<html><body>" + path + "</body></html>");
            } else if (path.endsWith("/text_correction")) {
                answer(exchange, 200, textCorrection(JSON.parseObject(new String(body, StandardCharsets.UTF_8))).toJSONString());
            } else if (path.endsWith("/lexicon")) {
                answer(exchange, 200, lexicon(JSON.parseObject(new String(body, StandardCharsets.UTF_8))).toJSONString());
            } else if (path.endsWith("/feedback")) {
                answer(exchange, 200, feedback(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                answer(exchange, 404, "{\"code\":404}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(exchange, 400, "{\"code\":400,\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JSONObject textCorrection(JSONObject request) {
        JSONArray data = new JSONArray();
        for (Object item : request.getJSONArray("data")) {
            data.add(ProofreadChecker.check(((JSONObject) item).getString("content"), correctWords, confusionWords, sensitiveWords));
        }
        JSONObject result = new JSONObject();
        result.put("data", data);
        return result;
    }

    /** {"operate":"add"|"update"|"list","name":dictionary,"data":[...]}; update takes [old, new]. */
    synchronized JSONObject lexicon(JSONObject request) {
        String name = request.getString("name");
        String operate = request.getString("operate");
        JSONArray data = request.getJSONArray("data");
        JSONObject result = new JSONObject();
        if ("user_confusion_words".equals(name)) {
            if ("update".equals(operate)) {
                confusionWords.keySet().removeAll(data.getJSONObject(0).keySet());
                data.getJSONObject(1).forEach((wrong, right) -> confusionWords.put(wrong, String.valueOf(right)));
            } else if ("add".equals(operate)) {
                data.forEach(pair -> ((JSONObject) JSON.toJSON(pair)).forEach((wrong, right) -> confusionWords.put(wrong, String.valueOf(right))));
            }
            JSONArray list = new JSONArray();
            confusionWords.forEach((wrong, right) -> list.add(new JSONObject(Map.of(wrong, right))));
            result.put("data", list);
        } else {
            List<String> words = "user_correct_words".equals(name) ? correctWords
                    : "user_sensitive_words".equals(name) ? sensitiveWords : null;
            if (words == null) {
                throw new IllegalArgumentException("unknown dictionary " + name);
            }
            if ("update".equals(operate) && words.contains(data.getString(0))) {
                words.set(words.indexOf(data.getString(0)), data.getString(1));
            } else if ("add".equals(operate)) {
                data.forEach(word -> {
                    if (!words.contains(String.valueOf(word))) {
                        words.add(String.valueOf(word));
                    }
                });
            }
            result.put("data", new JSONArray(new ArrayList<>(words)));
        }
        result.put("code", 0);
        return result;
    }

    /** Stores the fields of a multipart form as fields.json and its file part beside them. */
    private String feedback(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Path folder = Files.createDirectories(feedbackFolder.resolve("feedback-" + feedbackCount.incrementAndGet()));
        JSONObject fields = new JSONObject();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = between(headers, "name=\"");
            if (headers.contains("filename=\"")) {
                Files.write(folder.resolve("attachment-" + between(headers, "filename=\"")), content);
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        Files.write(folder.resolve("fields.json"), fields.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.out.println("feedback stored in " + folder);
        return "{\"code\":0}";
    }

    private static String between(String headers, String start) {
        int from = headers.indexOf(start) + start.length();
        return headers.substring(from, headers.indexOf('"', from));
    }
}
