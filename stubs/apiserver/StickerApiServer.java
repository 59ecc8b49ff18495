/*
 * Serves JSON and image files over local HTTP from one folder. The constructor parses data.json
 * once into memory and then starts the server, so later edits to the file are not seen. Pack
 * listings work on deep copies of each category and swap each sub-category's sticker list for
 * preview URLs. Sticker lookups match category_id and subcategory_id from the query string. Image
 * requests keep only the last name in the path, look it up in the folder and answer 404 when it is
 * absent.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's sticker API server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers StickerService's calls from the data.json of the folder it is given and
 * serves the image files beside it. data.json holds {"categories": [{"id", "category_name",
 * "sub_categories": [{"id", "title", "subtitle", "stickers": [image file names]}]}]}; the first
 * four stickers of a sub-category are its preview images.
 */
public class StickerApiServer {
    private static final String[] PREVIEWS = {"image_one", "image_two", "image_three", "image_four"};

    private final File folder;
    private final JsonArray categories;
    private final HttpServer server;

    /** Port 0 picks a free one; getUrl tells which. */
    public StickerApiServer(File folder, int port) throws IOException {
        this.folder = folder;
        try (Reader reader = new FileReader(new File(folder, "data.json"))) {
            categories = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("categories");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/packs", exchange -> sendJson(exchange, packs()));
        server.createContext("/stickers", exchange -> sendJson(exchange, stickers(query(exchange))));
        server.createContext("/images/", this::sendImage);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every category with its sub-categories, their previews as absolute image URLs. */
    private JsonObject packs() {
        JsonArray data = new JsonArray();
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            for (JsonElement sub : category.getAsJsonArray("sub_categories")) {
                JsonArray stickers = (JsonArray) sub.getAsJsonObject().remove("stickers");
                for (int i = 0; i < PREVIEWS.length && i < stickers.size(); i++) {
                    sub.getAsJsonObject().addProperty(PREVIEWS[i], imageUrl(stickers.get(i)));
                }
            }
            data.add(category);
        }
        return answer(1, data.size() == 0 ? "No sticker packs yet" : "", "data", data);
    }

    /** The stickers of one category's sub-category, or status 0 when it has none. */
    private JsonObject stickers(Map<String, String> query) {
        JsonArray stickers = new JsonArray();
        for (JsonElement category : categories) {
            if (!category.getAsJsonObject().get("id").getAsString().equals(query.get("category_id"))) {
                continue;
            }
            for (JsonElement sub : category.getAsJsonObject().getAsJsonArray("sub_categories")) {
                if (sub.getAsJsonObject().get("id").getAsString().equals(query.get("subcategory_id"))) {
                    for (JsonElement name : sub.getAsJsonObject().getAsJsonArray("stickers")) {
                        JsonObject sticker = new JsonObject();
                        sticker.addProperty("image_url", imageUrl(name));
                        stickers.add(sticker);
                    }
                }
            }
        }
        return stickers.size() == 0 ? answer(0, "No stickers in this pack", "stickers", stickers) : answer(1, "", "stickers", stickers);
    }

    private static JsonObject answer(int status, String message, String key, JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.add(key, list);
        return answer;
    }

    private String imageUrl(JsonElement fileName) {
        return getUrl() + "images/" + fileName.getAsString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendImage(HttpExchange exchange) throws IOException {
        File image = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (image.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
