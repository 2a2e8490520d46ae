/*
 * Stand-in for the app's backend server, which cannot be had here: a small working server on this
 * machine that speaks the app's wire format (the form field "json" holds the request XOR-ed with
 * the key, and the answer is XOR-ed the same way) and answers each mode from a catalog data file
 * (catalog.json beside this file) by filtering it. It is the licence server too: "active" always
 * refuses, whatever code is sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BackendServer {

    public static final String DEFAULT_KEY = "ps.intro.flixtv";

    private final HttpServer http;
    private final JSONObject catalog;
    private final String key;

    public BackendServer(int port, JSONObject catalog, String key) throws IOException {
        this.catalog = catalog;
        this.key = key;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port, File catalogFile, String key) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8);
        return new BackendServer(port, new JSONObject(text), key);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    static String xor(String text, String key) {
        char[] out = new char[text.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (text.charAt(i) ^ key.charAt(i % key.length()));
        }
        return new String(out);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            String json = formField(readAll(exchange.getRequestBody()), "json");
            if (json == null) {
                throw new JSONException("no json field");
            }
            answer = xor(answer(new JSONObject(xor(json, key))), key).getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            answer = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static String formField(byte[] body, String name) throws IOException {
        for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /**
     * The answer to one request, by its mode.
     */
    String answer(JSONObject request) throws JSONException {
        String mode = request.optString("mode");
        switch (mode) {
            case "active":
                return refusal().toString();
            case "packages":
            case "channels":
                return catalog.getJSONArray(mode).toString();
            case "movies_cat":
            case "quran":
            case "music":
            case "kids":
            case "netflix":
                return categories(mode.equals("movies_cat") ? "movies" : mode, request.optInt("parent", 0)).toString();
            case "series_cat":
                return categories("series", 0).toString();
            case "movies_list":
                return moviesList(request.optString("for", "movies"), request.optString("catid", "all")).toString();
            case "movies_info":
                return movieInfo(request.optInt("movie_id")).toString();
            case "series_list":
                return seriesList(request.optString("catid", "all")).toString();
            case "series_details":
                return seriesDetails(request.optInt("series_id")).toString();
            default:
                return new JSONArray().toString();
        }
    }

    /**
     * The licence answer: every field the app reads, and a status that is not accepted.
     */
    private JSONObject refusal() throws JSONException {
        return new JSONObject()
                .put("status", 102)
                .put("message", "Activation refused: this code is not valid")
                .put("username", "")
                .put("password", "")
                .put("expire", "")
                .put("code_id", "")
                .put("update_url", "")
                .put("apk_page", "")
                .put("force_update", "0")
                .put("host", catalog.optString("video_host"))
                .put("user_agent", "");
    }

    private JSONArray categories(String section, int parent) throws JSONException {
        JSONArray all = catalog.getJSONArray("categories");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject category = all.getJSONObject(i);
            if (category.getString("section").equals(section) && category.optInt("parent_id") == parent) {
                result.put(category);
            }
        }
        return result;
    }

    private JSONArray moviesList(String section, String catId) throws JSONException {
        JSONArray all = catalog.getJSONArray("movies");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject movie = all.getJSONObject(i);
            if (movie.getString("section").equals(section)
                    && (catId.equals("all") || catId.equals(movie.getString("category_id")))) {
                result.put(movie);
            }
        }
        return result;
    }

    private JSONArray movieInfo(int movieId) throws JSONException {
        JSONArray all = catalog.getJSONArray("movies");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject movie = all.getJSONObject(i);
            if (movie.getInt("id") == movieId) {
                result.put(new JSONObject(movie.toString()).put("title", movie.getString("stream_display_name")));
            }
        }
        return result;
    }

    private JSONArray seriesList(String catId) throws JSONException {
        JSONArray all = catalog.getJSONArray("series");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject series = all.getJSONObject(i);
            if (catId.equals("all") || catId.equals(series.getString("category_id"))) {
                result.put(new JSONObject().put("id", series.getInt("id"))
                        .put("title", series.getString("title")).put("icon", series.getString("icon")));
            }
        }
        return result;
    }

    private JSONObject seriesDetails(int seriesId) throws JSONException {
        JSONArray all = catalog.getJSONArray("series");
        for (int i = 0; i < all.length(); i++) {
            JSONObject series = all.getJSONObject(i);
            if (series.getInt("id") == seriesId) {
                JSONObject info = new JSONObject(series.toString());
                info.remove("seasons");
                return new JSONObject().put("info", info).put("seasons", series.getJSONArray("seasons"));
            }
        }
        return new JSONObject();
    }
}
