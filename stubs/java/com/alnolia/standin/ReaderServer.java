// Stand-in for the reader's web API (api.example, search.example), its file CDN and the statistics host (stats.example), served from stubs/data.
package com.alnolia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON keys are the field names of com.dorvavo.magclonerreader.datamodel classes. Pages are
 * zero-based; an issue's page texts are its contents, articles and search text, and page p's
 * image is stubs/data/pages/&lt;remote_id&gt;-&lt;p&gt;.png, served as a CDN page, a cover and a preview.
 */
public class ReaderServer implements HttpHandler {

    /** Query strings of the statistics hits received, oldest first. */
    public static final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String[] parts = path.split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            JSONObject answer = null;
            if (path.equals("/request.aspx")) {
                hits.add(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            } else if (parts.length == 3 && parts[1].equals("files")) {
                // /files/<name>: picker media from stubs/data/files
                File file = new File(Store.DATA, "files/" + parts[2]);
                send(exchange, file.exists() ? 200 : 404, "application/octet-stream", file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            } else if (parts.length == 6 && parts[1].equals("cdn") && parts[5].equals("magazine.bin")) {
                // the custom edition's sections: one "pages" line per pager page
                JSONObject issue = Store.issue(parts[3]);
                JSONArray lines = issue == null ? null : issue.optJSONArray("custom");
                StringBuilder bin = new StringBuilder();
                for (int i = 0; lines != null && i < lines.length(); i++) {
                    bin.append(lines.getString(i)).append("\r\n");
                }
                send(exchange, lines == null ? 404 : 200, "text/plain", bin.toString().getBytes(StandardCharsets.UTF_8));
                return;
            } else if (parts.length == 6 && parts[1].equals("cdn")) {
                // /cdn/<magazine guid>/<issue guid>/high/0007.bin
                image(exchange, Store.issue(parts[3]), parts[5].replaceAll("\\D", ""));
                return;
            } else if (parts.length == 4 && parts[1].equals("img")) {
                // /img/<remote_id>/<page>.png
                image(exchange, Store.issue(parts[2]), parts[3].replaceAll("\\D", ""));
                return;
            } else if (path.equals("/getIssueHyperlinks/getIssueHyperlinks_WithGuid")) {
                JSONObject issue = Store.issue(query.getOrDefault("issueguid", ""));
                JSONArray pickers = issue == null ? null : issue.optJSONArray("pickers");
                answer = issue == null ? null : response().put("cacheable", true).put("hasPickers", pickers != null)
                        .put("pickers", pickers == null ? new JSONArray() : local(new JSONArray(pickers.toString()), exchange));
            } else if (path.equals("/getissuecontents/getissuecontents")) {
                JSONObject issue = Store.issue(query.getOrDefault("issueid", ""));
                answer = issue == null ? null : response().put("cacheable", true).put("entries", pages(issue, false));
            } else if (parts.length == 4 && path.startsWith("/textmode/index/")) {
                JSONObject issue = Store.issue(parts[3]);
                answer = issue == null ? null : response().put("data", new JSONObject().put("articles", pages(issue, true)));
            } else if (path.equals("/textsearch_issue.ashx")) {
                JSONObject issue = Store.issue(query.getOrDefault("issue", ""));
                JSONObject found = issue == null ? null : search(issue, query.getOrDefault("chars", ""));
                answer = response().put("searchIssue", found == null ? JSONObject.NULL : found);
            } else if (path.equals("/textsearch_title.ashx")) {
                JSONArray found = searchTitles(query.getOrDefault("title", ""), query.getOrDefault("chars", ""));
                answer = response().put("searchTitle", found.length() == 0 ? JSONObject.NULL : new JSONObject().put("searchIssues", found));
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> query(String text) {
        Map<String, String> query = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject response() throws Exception {
        return new JSONObject().put("cacheable", false);
    }

    private static void image(HttpExchange exchange, JSONObject issue, String page) throws Exception {
        File file = issue == null || page.isEmpty() ? null
                : new File(Store.DATA, "pages/" + issue.getLong("remote_id") + "-" + Integer.parseInt(page) + ".png");
        if (file == null || !file.exists()) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    /** Urls in the data that start with "/" name this server's files. */
    private static Object local(Object value, HttpExchange exchange) throws Exception {
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                ((JSONArray) value).put(i, local(((JSONArray) value).get(i), exchange));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (String key : object.keySet()) {
                String url = key.equals("url") ? object.optString(key) : "";
                object.put(key, url.startsWith("/") ? "http://" + exchange.getRequestHeaders().getFirst("Host") + url
                        : local(object.get(key), exchange));
            }
        }
        return value;
    }

    /** A page's text starts with its heading: "Heading. Body". */
    private static JSONArray pages(JSONObject issue, boolean articles) throws Exception {
        JSONArray text = issue.getJSONArray("text");
        JSONArray out = new JSONArray();
        for (int page = 0; page < text.length(); page++) {
            String heading = text.getString(page).split("\\. ", 2)[0];
            out.put(articles
                    ? new JSONObject().put("pageFrom", page + 1).put("pageTo", page + 1).put("title", heading).put("body", text.getString(page))
                    : new JSONObject().put("pageNumber", page).put("title", heading).put("description", ""));
        }
        return out;
    }

    /** The issue's pages whose text holds the words, each with a snippet; null if none. */
    private static JSONObject search(JSONObject issue, String words) throws Exception {
        JSONArray text = issue.getJSONArray("text");
        JSONArray pages = new JSONArray();
        for (int page = 0; page < text.length() && !words.isBlank(); page++) {
            String body = text.getString(page);
            int at = body.toLowerCase().indexOf(words.trim().toLowerCase());
            if (at >= 0) {
                int end = at + words.trim().length();
                String snippet = body.substring(Math.max(0, at - 30), at) + "<b>" + body.substring(at, end) + "</b>"
                        + body.substring(end, Math.min(body.length(), end + 30));
                pages.put(new JSONObject().put("pageIndex", page).put("snippet", snippet));
            }
        }
        JSONObject magazine = Store.magazine(issue.getString("sku"));
        return pages.length() == 0 ? null : new JSONObject().put("issueId", issue.getInt("remote_id"))
                .put("issueName", issue.getString("title"))
                .put("title", magazine.getString("title") + " " + issue.getString("title")).put("pages", pages);
    }

    /** titles: magazine ids or guids, comma-separated. */
    private static JSONArray searchTitles(String titles, String words) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject magazine : Store.list(Store.catalogue().getJSONArray("magazines"))) {
            for (String title : titles.split(",")) {
                if (title.trim().equals(magazine.getString("id")) || title.trim().equals(magazine.getString("guid"))) {
                    for (JSONObject issue : Store.issues(magazine)) {
                        JSONObject hits = search(issue, words);
                        if (hits != null) {
                            found.put(hits);
                        }
                    }
                }
            }
        }
        return found;
    }
}
