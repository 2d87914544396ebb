package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school-transport server that the driver app talks to, which can't be had here.
 * Every request is a POST of a form (the trip photo: multipart) with key and action; every reply is
 * {"error": "0" or a message, "result": ...}. The state lives in memory, seeded from seed.json:
 * one driver, the students and their order, messages, news, the about text and the point settings.
 * Trips, their points, attendance and photos, and the messages the driver sends are kept as they
 * arrive. Start: java stubserver.StubServer [port] [seed file] (listens on 127.0.0.1).
 */
public class StubServer {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final String key;
    private final JsonObject driver;
    private final JsonObject setting;
    private final JsonObject about;
    private final JsonArray students;
    private final JsonArray messages;
    private final JsonArray news;
    private final JsonArray sent = new JsonArray();
    private final Map<String, JsonObject> trips = new LinkedHashMap<>();
    private int lastId = 100;

    /** A request the server turns down; its message goes back as "error". */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    public StubServer(int port, Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        key = seed.get("key").getAsString();
        driver = seed.getAsJsonObject("driver");
        setting = seed.getAsJsonObject("setting");
        about = seed.getAsJsonObject("about");
        students = seed.getAsJsonArray("students");
        messages = seed.getAsJsonArray("messages");
        news = seed.getAsJsonArray("news");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/stubserver/seed.json");
        StubServer server = new StubServer(port, seed);
        System.out.println("Stub server on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Everything the server holds now, as JSON, for a run to look at. */
    public synchronized JsonObject state() {
        JsonObject state = new JsonObject();
        state.add("driver", driver.deepCopy());
        state.add("students", students.deepCopy());
        state.add("messages", messages.deepCopy());
        state.add("sent", sent.deepCopy());
        JsonObject tripsNow = new JsonObject();
        for (Map.Entry<String, JsonObject> trip : trips.entrySet())
            tripsNow.add(trip.getKey(), trip.getValue().deepCopy());
        state.add("trips", tripsNow);
        return state;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data"))
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
        else
            readForm(new String(body, StandardCharsets.UTF_8), fields);
        JsonObject reply = new JsonObject();
        try {
            JsonElement result = answer(fields, files);
            reply.addProperty("error", "0");
            reply.add("result", result);
        } catch (Refusal refusal) {
            reply.addProperty("error", refusal.getMessage());
            reply.addProperty("result", "");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void readForm(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void readMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0)
                continue;
            String headers = part.substring(0, headerEnd);
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            if (!name.find())
                continue;
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find())
                files.put(name.group(1), content);
            else
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String need(Map<String, String> fields, String name) {
        String value = fields.get(name);
        if (value == null || value.isEmpty())
            throw new Refusal("فیلد " + name + " ارسال نشده است.");
        return value;
    }

    private JsonElement answer(Map<String, String> fields, Map<String, byte[]> files) {
        if (!key.equals(fields.get("key")))
            throw new Refusal("کلید نامعتبر است.");
        String action = need(fields, "action");
        if (action.equals("about"))
            return about;
        if (action.equals("login")) {
            if (need(fields, "type").equals("driver") && need(fields, "mobile").equals(driver.get("mobile").getAsString())
                    && need(fields, "password").equals(driver.get("password").getAsString()))
                return driver.get("userid");
            throw new Refusal("نام کاربری یا رمز عبور اشتباه است.");
        }
        if (!need(fields, "userid").equals(driver.get("userid").getAsString()))
            throw new Refusal("کاربر یافت نشد.");
        switch (action) {
            case "driver":
                return driver.get("profile");
            case "setting":
                return setting;
            case "news":
                return news;
            case "profile":
                if (!need(fields, "step").equals("password"))
                    break;
                driver.addProperty("password", need(fields, "password"));
                return text("");
            case "messagesDriver":
                return messages(fields);
            case "student":
                return student(fields);
            case "trip":
                return trip(fields, files);
            case "putpoint":
                JsonObject trip = trip(need(fields, "tripid"));
                for (JsonElement point : JsonParser.parseString(need(fields, "data")).getAsJsonArray())
                    trip.getAsJsonArray("points").add(point);
                return text("");
        }
        throw new Refusal("درخواست نامعتبر است.");
    }

    private static JsonElement text(String value) {
        return new JsonPrimitive(value);
    }

    private JsonElement messages(Map<String, String> fields) {
        switch (need(fields, "step")) {
            case "list":
                return messages;
            case "remove":
                String id = need(fields, "id");
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                        messages.remove(i);
                        return text("");
                    }
                }
                throw new Refusal("پیام یافت نشد.");
            case "new":
                JsonObject message = new JsonObject();
                message.addProperty("id", String.valueOf(++lastId));
                message.addProperty("title", need(fields, "title"));
                message.addProperty("message", need(fields, "message"));
                String type = need(fields, "type");
                if (!type.equals("0") && !type.equals("1") && !type.equals("2"))
                    throw new Refusal("گیرنده نامعتبر است.");
                message.addProperty("type", type);
                if (type.equals("1"))
                    message.addProperty("studentid", student(need(fields, "studentid")).get("id").getAsString());
                sent.add(message);
                return text("");
        }
        throw new Refusal("درخواست نامعتبر است.");
    }

    private JsonObject student(String id) {
        for (JsonElement student : students) {
            if (student.getAsJsonObject().get("id").getAsString().equals(id))
                return student.getAsJsonObject();
        }
        throw new Refusal("دانش آموز یافت نشد.");
    }

    private JsonElement student(Map<String, String> fields) {
        String step = need(fields, "step");
        if (step.equals("list")) {
            String tripid = fields.get("tripid");
            JsonObject attendance = tripid == null || tripid.isEmpty() ? new JsonObject() : trip(tripid).getAsJsonObject("attendance");
            JsonArray list = new JsonArray();
            for (JsonElement element : students) {
                JsonObject student = element.getAsJsonObject().deepCopy();
                JsonObject status = attendance.getAsJsonObject(student.get("id").getAsString());
                student.addProperty("status_in", status == null ? "0" : status.get("in").getAsString());
                student.addProperty("status_out", status == null ? "0" : status.get("out").getAsString());
                list.add(student);
            }
            return list;
        }
        if (step.equals("order")) {
            JsonObject[] ordered = new JsonObject[students.size()];
            for (JsonElement element : JsonParser.parseString(need(fields, "data")).getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                int order = row.get("order").getAsInt();
                if (order < 0 || order >= ordered.length || ordered[order] != null)
                    throw new Refusal("ترتیب نامعتبر است.");
                ordered[order] = student(row.get("student").getAsString());
            }
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject student : ordered) {
                if (student == null)
                    throw new Refusal("ترتیب همه دانش آموزان ارسال نشده است.");
                kept.add(student);
            }
            while (students.size() > 0)
                students.remove(0);
            kept.forEach(students::add);
            return text("");
        }
        throw new Refusal("درخواست نامعتبر است.");
    }

    private JsonObject trip(String tripid) {
        JsonObject trip = trips.get(tripid);
        if (trip == null)
            throw new Refusal("سفر یافت نشد.");
        return trip;
    }

    private JsonElement trip(Map<String, String> fields, Map<String, byte[]> files) {
        switch (need(fields, "step")) {
            case "request":
                String type = need(fields, "type");
                if (type.equals("start")) {
                    JsonObject trip = new JsonObject();
                    trip.addProperty("open", true);
                    trip.addProperty("startLat", need(fields, "lat"));
                    trip.addProperty("startLon", need(fields, "lon"));
                    trip.add("points", new JsonArray());
                    trip.add("attendance", new JsonObject());
                    trip.add("images", new JsonObject());
                    String id = String.valueOf(++lastId);
                    trips.put(id, trip);
                    return text(id);
                }
                if (type.equals("end")) {
                    String id = need(fields, "tripid");
                    JsonObject trip = trip(id);
                    if (!trip.get("open").getAsBoolean())
                        throw new Refusal("این سفر پایان یافته است.");
                    trip.addProperty("open", false);
                    trip.addProperty("endLat", need(fields, "lat"));
                    trip.addProperty("endLon", need(fields, "lon"));
                    return text(id);
                }
                break;
            case "image":
                byte[] image = files.get("uploaded_file");
                if (image == null || image.length == 0)
                    throw new Refusal("فیلد uploaded_file ارسال نشده است.");
                JsonObject images = trip(need(fields, "tripid")).getAsJsonObject("images");
                images.addProperty("image" + (images.size() + 1), Base64.getEncoder().encodeToString(image));
                return text("");
            case "attendance":
                JsonObject attendance = trip(need(fields, "tripid")).getAsJsonObject("attendance");
                String studentid = student(need(fields, "studentid")).get("id").getAsString();
                String direction = need(fields, "type");
                if (!direction.equals("in") && !direction.equals("out"))
                    throw new Refusal("نوع تردد نامعتبر است.");
                need(fields, "lat");
                need(fields, "lon");
                JsonObject status = attendance.getAsJsonObject(studentid);
                if (status == null) {
                    status = new JsonObject();
                    status.addProperty("in", "0");
                    status.addProperty("out", "0");
                    attendance.add(studentid, status);
                }
                status.addProperty(direction, "1".equals(fields.get("cancel")) ? "0" : "1");
                return text("");
        }
        throw new Refusal("درخواست نامعتبر است.");
    }
}
