/*
 * Stand-in for the ad and consent server that ApiInterface talks to and for the app store that
 * VersionChecker asks: a small HTTP server on this machine (the app finds it through its string
 * resource server_url) that answers from the data files in stubs/host/data/:
 *   GET  /app/getAds?appKey=K             ads.json's entry for app K
 *   GET  /consent/privacy-policy?appKey=K&country=C
 *                                         consent.json's account for K, eeaUser when C is listed
 *   POST /consent/policy-button           {appKey, isAgree}: accepted when the app is known
 *   GET  /store/apps/details?id=P         store.json's entry for package P
 *   GET  /pages/NAME                      the file pages/NAME
 * Addresses in the data that are relative ("pages/...") are answered as full addresses on this
 * server. Anything not in the data is answered 404.
 */
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    private final HttpServer server;
    private final File dataDir;

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/getAds", exchange -> answer(exchange, ads(exchange)));
        server.createContext("/consent/privacy-policy", exchange -> answer(exchange, consent(exchange)));
        server.createContext("/consent/policy-button", exchange -> answer(exchange, selection(exchange)));
        // The real store answers its details path with an HTML page. Here the answer is
        // store.json's entry as JSON, or 404 when the package is not listed.
        server.createContext("/store/apps/details", exchange -> answer(exchange, storeEntry(exchange)));
        server.createContext("/pages/", this::page);
    }

    /** Serves the data files in stubs/host/data/ (relative to the working directory). */
    public static StandInServer start(int port) throws IOException {
        return start(port, new File("stubs/host/data"));
    }

    /** Serves the data files in dataDir. */
    public static StandInServer start(int port, File dataDir) throws IOException {
        StandInServer standIn = new StandInServer(port, dataDir);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement ads(HttpExchange exchange) throws IOException {
        JsonObject app = findApp(read("ads.json"), "appKey", query(exchange).get("appKey"));
        if (app == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        JsonArray categories = app.has("data") ? app.getAsJsonArray("data") : new JsonArray();
        for (JsonElement category : categories) {
            for (JsonElement ad : category.getAsJsonObject().getAsJsonArray("adsOfThisCategory")) {
                resolve(exchange, ad.getAsJsonObject(), "appLogo");
            }
        }
        answer.add("data", categories);
        if (app.has("changeStatus")) {
            resolve(exchange, app.getAsJsonObject("changeStatus"), "appLogo");
            answer.add("changeStatus", app.get("changeStatus"));
        }
        resolve(exchange, app, "privacyUrl");
        answer.add("privacyUrl", app.get("privacyUrl"));
        return answer;
    }

    private JsonElement consent(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JsonObject consentData = read("consent.json");
        JsonObject app = findApp(consentData, "appKey", query.get("appKey"));
        if (app == null) {
            return null;
        }
        JsonObject account = app.getAsJsonObject("account");
        resolve(exchange, account, "urlPp");
        JsonObject data = new JsonObject();
        data.add("account", account);
        String country = query.get("country");
        data.addProperty("eeaUser", country != null
                && consentData.getAsJsonArray("eeaCountries").contains(new JsonPrimitive(country)));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonElement selection(HttpExchange exchange) throws IOException {
        JsonObject body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement appKey = body.get("appKey");
        if (!"POST".equals(exchange.getRequestMethod()) || appKey == null || !body.has("isAgree")
                || findApp(read("consent.json"), "appKey", appKey.getAsString()) == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("isAgree", body.get("isAgree"));
        return answer;
    }

    private JsonElement storeEntry(HttpExchange exchange) throws IOException {
        return findApp(read("store.json"), "id", query(exchange).get("id"));
    }

    private void page(HttpExchange exchange) throws IOException {
        File file = new File(new File(dataDir, "pages"), new File(exchange.getRequestURI().getPath()).getName());
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        if (bytes != null) {
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "text/html");
        }
        send(exchange, bytes);
    }

    /** The entry of data's "apps" whose field equals value, or null. */
    private static JsonObject findApp(JsonObject data, String field, String value) {
        if (data == null || value == null) {
            return null;
        }
        for (JsonElement app : data.getAsJsonArray("apps")) {
            if (value.equals(app.getAsJsonObject().get(field).getAsString())) {
                return app.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private JsonObject read(String name) throws IOException {
        File file = new File(dataDir, name);
        if (!file.isFile()) {
            return null;
        }
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Turns a relative address in the field into a full one on this server. */
    private static void resolve(HttpExchange exchange, JsonObject object, String field) {
        if (object.has(field) && !object.get(field).getAsString().contains("://")) {
            object.addProperty(field, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/"
                    + object.get(field).getAsString());
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, JsonElement json) throws IOException {
        if (json != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        send(exchange, json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
