// Stand-in for the three web services that the search calls and that can't be reached here:
// Google's search suggestions, the Macgyver song lookup and YouTube's search API. A small HTTP
// server on 127.0.0.1 (stubs/res points the app's address settings at it) that answers each
// request from the song catalogue in stubs/catalogue.tsv, in the shape the app reads.
package com.obnera.glee.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WebStandIn {
    public static final int PORT = 8089;
    private static final int TITLE = 0, ARTIST = 1, ALBUM = 2, DATE = 3, VIDEO_ID = 4;

    private static HttpServer server;
    private static final List<String[]> catalogue = new ArrayList<>();

    /**
     * Starts the server once; later calls find it running.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get("stubs/catalogue.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                catalogue.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/complete/search", exchange -> answer(exchange, suggest(query(exchange))));
        server.createContext("/macgyver", exchange -> answer(exchange, macgyver(exchange)));
        server.createContext("/youtube/v3/search", exchange -> answer(exchange, youtube(query(exchange))));
        server.start();
    }

    /**
     * ["q",["suggestion",...],[],{"google:suggesttype":["QUERY",...]}]: the titles and artists that
     * contain q, with the service's empty list and metadata after them.
     */
    private static String suggest(Map<String, String> params) {
        String q = params.getOrDefault("q", "");
        Set<String> suggestions = new LinkedHashSet<>();
        JSONArray types = new JSONArray();
        for (String[] song : catalogue) {
            for (String text : new String[]{song[TITLE], song[ARTIST]}) {
                if (contains(text, q) && suggestions.add(text)) {
                    types.put("QUERY");
                }
            }
        }
        try {
            return new JSONArray().put(q).put(new JSONArray(suggestions)).put(new JSONArray())
                    .put(new JSONObject().put("google:suggesttype", types)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * {"result":[song]} for the song whose title the search holds, or is held in; an exact title
     * comes first. An empty "result" when no title matches.
     */
    private static String macgyver(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONArray result = new JSONArray();
        try {
            String search = new JSONObject(body).getJSONObject("data").getString("search").replace('+', ' ').trim();
            String[] best = null;
            for (String[] song : catalogue) {
                if (song[TITLE].equalsIgnoreCase(search)) {
                    best = song;
                    break;
                }
                if (best == null && (contains(search, song[TITLE]) || contains(song[TITLE], search))) {
                    best = song;
                }
            }
            if (best != null) {
                result.put(new JSONObject()
                        .put("songName", best[TITLE])
                        .put("artist", best[ARTIST])
                        .put("ytVideo", best[VIDEO_ID])
                        .put("releaseDate", best[DATE])
                        .put("albumTitle", best[ALBUM]));
            }
            return new JSONObject().put("result", result).toString();
        } catch (JSONException e) {
            throw new IOException("malformed Macgyver request: " + body, e);
        }
    }

    /**
     * YouTube's search answer: the songs whose artist and title hold every word of q, up to
     * maxResults.
     */
    private static String youtube(Map<String, String> params) {
        // Unlike YouTube's ranked search, a song is kept only when its "artist - title" text holds
        // every word of q, ignoring case, in catalogue order.
        String[] words = params.getOrDefault("q", "").trim().split("\\s+");
        // YouTube also defaults maxResults to 5 but caps it at 50; there is no cap here.
        int maxResults = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        JSONArray items = new JSONArray();
        try {
            for (String[] song : catalogue) {
                String text = song[ARTIST] + " - " + song[TITLE];
                boolean all = true;
                for (String word : words) {
                    all &= contains(text, word);
                }
                if (all && items.length() < maxResults) {
                    // Each item holds only etag, id.videoId and a snippet with title and default
                    // thumbnail, while YouTube's answer also carries kind, pageInfo and more
                    // snippet fields; the key and part parameters YouTube takes are ignored here.
                    items.put(new JSONObject()
                            .put("etag", "etag-" + song[VIDEO_ID])
                            .put("id", new JSONObject().put("videoId", song[VIDEO_ID]))
                            .put("snippet", new JSONObject()
                                    .put("title", text)
                                    .put("thumbnails", new JSONObject().put("default", new JSONObject()
                                            .put("url", "https://i.ytimg.com/vi/" + song[VIDEO_ID] + "/default.jpg")))));
                }
            }
            return new JSONObject().put("items", items).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
