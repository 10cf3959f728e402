package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor web servers the app calls (the placeholder *.example hosts) and for the
 * connectivity probe. The app's HTTP layer sends every request here when the system property
 * "app.server" holds this server's base URL (see app.ui.Downloader.serverUrl), so the hosts are
 * told apart by path and query only. Replies are worked out from the request and the small data
 * files in stubs/data (read from the class path under /stubs/data/):
 * <ul>
 * <li>/generate_204: 204 with Content-Length 0.</li>
 * <li>app_download.php: online_version (versions.csv), download_file (files/, or sound_images/
 * with sound_image), available_sounds (sounds.csv), discover (discover.csv), revision
 * (versions.csv notes), and validate_serial, the licence server, which always refuses with "1"
 * (invalid serial).</li>
 * <li>app_car.php: makes, models, engines and the CarInfo array (cars.csv), car by car_id or
 * dte_car, check_manual.</li>
 * <li>/discover/NAME: the discover picture NAME.</li>
 * </ul>
 * A request the data cannot answer gets status 555 with the reason as text, the app's contract
 * for an error message. Listens on 127.0.0.1 on the port given, or one it picks (0).
 */
public final class VendorServer {
    /** The app shows the body of a 555 reply as the error text. */
    static final int ERROR_WITH_TEXT = 555;

    private final HttpServer server;
    /** The licence server's requests (validate_serial), each as its query, in the order they came. */
    public final List<Map<String, String>> licenceRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public VendorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public VendorServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for the app's "app.server" setting, e.g. http://127.0.0.1:40123. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the server alone: {@code java -cp target/test-classes stubs.VendorServer [port]}. */
    public static void main(String[] args) throws IOException {
        VendorServer vendorServer = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(vendorServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/generate_204")) {
                // An explicit Content-Length: 0; the JDK server leaves it out of a 204 by itself.
                exchange.getResponseHeaders().set("Content-Length", "0");
                exchange.sendResponseHeaders(204, -1);
            } else if (path.endsWith("/app_download.php")) {
                download(exchange, query);
            } else if (path.endsWith("/app_car.php")) {
                car(exchange, query);
            } else if (path.contains("/discover/")) {
                sendFile(exchange, "discover/" + decode(path.substring(path.lastIndexOf('/') + 1)));
            } else {
                send(exchange, 404, "no such page: " + path);
            }
        } finally {
            exchange.close();
        }
    }

    private void download(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (query.containsKey("validate_serial")) {
            // The licence server: every serial is refused as invalid, whatever else is sent.
            licenceRequests.add(query);
            send(exchange, ERROR_WITH_TEXT, "1");
        } else if (query.containsKey("online_version")) {
            String[] row = version(query.get("online_version"));
            if (row == null) {
                send(exchange, ERROR_WITH_TEXT, "unknown item: " + query.get("online_version"));
            } else {
                send(exchange, 200, row[1]);
            }
        } else if (query.containsKey("revision")) {
            // The car software row asks by car id: revision=101 is car_software101.
            String[] row = version(query.get("revision"));
            if (row == null) {
                row = version("car_software" + query.get("revision"));
            }
            if (row == null) {
                send(exchange, ERROR_WITH_TEXT, "no revision notes for: " + query.get("revision"));
            } else {
                send(exchange, 200, row[2]);
            }
        } else if (query.containsKey("sound_image")) {
            sendFile(exchange, "sound_images/" + query.get("sound_image"));
        } else if (query.containsKey("download_file")) {
            // Car software is kept per car: download_file=car_software&car_id=101 is car_software101.
            String name = query.get("download_file");
            if (name.equals("car_software")) {
                name = name + query.get("car_id");
            }
            String[] row = version(name);
            // A file with a version on the list is only handed out in that version.
            if (row != null && query.containsKey("version") && Float.parseFloat(row[1]) != Float.parseFloat(query.get("version"))) {
                send(exchange, ERROR_WITH_TEXT, name + " " + query.get("version") + " is not available, the current version is " + row[1]);
            } else {
                sendFile(exchange, "files/" + name);
            }
        } else if (query.containsKey("available_sounds")) {
            send(exchange, 200, sounds(query.get("style")));
        } else if (query.containsKey("discover")) {
            send(exchange, 200, discover(query.get("discover"), query.getOrDefault("sound", "")));
        } else {
            send(exchange, ERROR_WITH_TEXT, "unknown request");
        }
    }

    private void car(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<String[]> cars = table("cars.csv");
        // id;make;model;engine;version;engineType;itemStatus;buttonNames;buttonTypes;options;dteCar;manual
        if (query.containsKey("check_manual")) {
            String[] car = find(cars, 0, query.get("check_manual"));
            send(exchange, car == null ? ERROR_WITH_TEXT : 200, car == null ? "unknown car: " + query.get("check_manual") : car[11]);
            return;
        }
        String make = query.get("make");
        String model = query.get("model");
        String engine = query.get("engine");
        if ("all".equals(make)) {
            send(exchange, 200, names(cars, 1, null, null));
        } else if ("all".equals(model)) {
            send(exchange, 200, names(cars, 2, make, null));
        } else if ("all".equals(engine)) {
            send(exchange, 200, names(cars, 3, make, model));
        } else {
            String[] found = null;
            if (make != null) {
                for (String[] car : cars) {
                    if (car[1].equals(make) && car[2].equals(model) && car[3].equals(engine)) {
                        found = car;
                    }
                }
            } else if (query.containsKey("car_id")) {
                found = find(cars, 0, query.get("car_id"));
            } else if (query.containsKey("dte_car")) {
                found = find(cars, 10, query.get("dte_car"));
            }
            if (found == null) {
                send(exchange, ERROR_WITH_TEXT, "car not found");
            } else {
                send(exchange, 200, carInfo(found));
            }
        }
    }

    /** ["CarInfo",id,make,model,engine,version,engineType,itemStatus,[names],[types],options] */
    static String carInfo(String[] car) {
        List<String> fields = new ArrayList<>();
        fields.add(json("CarInfo"));
        for (int i = 0; i < 7; i++) {
            fields.add(json(car[i]));
        }
        fields.add(jsonList(split(car[7])));
        fields.add(jsonList(split(car[8])));
        fields.add(json(car[9]));
        return "[" + String.join(",", fields) + "]";
    }

    /** The distinct values of column, in table order, of the rows matching make and model. */
    static String names(List<String[]> cars, int column, String make, String model) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String[] car : cars) {
            if ((make == null || car[1].equals(make)) && (model == null || car[2].equals(model))) {
                names.add(car[column]);
            }
        }
        return jsonList(new ArrayList<>(names));
    }

    /** [[file,usage,gain,mask,(tags),(variant)],…] of the sounds offered in style, all strings. */
    static String sounds(String style) {
        List<String> sounds = new ArrayList<>();
        // styles;file;usage;gain;mask;tags;variant
        for (String[] row : table("sounds.csv")) {
            if (split(row[0]).contains(style)) {
                List<String> fields = new ArrayList<>();
                for (int i = 1; i <= 4; i++) {
                    fields.add(json(row[i]));
                }
                if (!row[5].isEmpty()) {
                    fields.add(jsonList(split(row[5])));
                    if (!row[6].isEmpty()) {
                        fields.add(json(row[6]));
                    }
                }
                sounds.add("[" + String.join(",", fields) + "]");
            }
        }
        return "[" + String.join(",", sounds) + "]";
    }

    /** [image,video,image,video,…] for the discover code and sound (empty for the dashboard). */
    static String discover(String code, String sound) {
        List<String> items = new ArrayList<>();
        // discover;sound;image;video
        for (String[] row : table("discover.csv")) {
            if (row[0].equals(code) && row[1].equals(sound)) {
                items.add(row[2]);
                items.add(row[3]);
            }
        }
        return jsonList(items);
    }

    /** The versions.csv row (item;version;notes) of item, or null. */
    static String[] version(String item) {
        return find(table("versions.csv"), 0, item);
    }

    static String[] find(List<String[]> rows, int column, String value) {
        for (String[] row : rows) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a ';'-separated data file, without its header line. */
    static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<>();
        String[] lines = new String(data(name), StandardCharsets.UTF_8).split("\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isEmpty()) {
                rows.add(lines[i].split(";", -1));
            }
        }
        return rows;
    }

    /** A data file's bytes, or null when there is none. */
    static byte[] data(String name) {
        try (InputStream in = VendorServer.class.getResourceAsStream("/stubs/data/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (!list.isEmpty()) {
            items.addAll(List.of(list.split("\\|", -1)));
        }
        return items;
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String jsonList(List<String> items) {
        List<String> quoted = new ArrayList<>();
        for (String item : items) {
            quoted.add(json(item));
        }
        return "[" + String.join(",", quoted) + "]";
    }

    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = name.contains("..") ? null : data(name);
        if (bytes == null) {
            send(exchange, ERROR_WITH_TEXT, "file not found: " + name.substring(name.indexOf('/') + 1));
        } else {
            send(exchange, 200, bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body with its length as Content-Length (-1 tells the JDK server "no body"). */
    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters, decoded; a name without '=' gets the empty value. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    query.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
                }
            }
        }
        return query;
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
