/*
 * Requests for /uploads/ are answered straight from the byte map. For any other request, the query
 * string and then the form or multipart body are merged into one parameter map, so a body field
 * overrides a query field of the same name. Paths under /ws/ go to serve, which switches on the
 * service name and reads and changes the users, folders, cards and subscriptions held here. serve
 * is synchronized, and the /uploads/ read locks the same object. An unknown service gives 404 with
 * NRF, and a thrown exception gives 500 with ERROR.
 */
package backend;

/*
 * Stand-in for the app's web service (https://backend.example/ws/NAME). A small JDK-only HTTP
 * server: state in memory, seeded with reference data only (no users), real rules. Replies are
 * {"error": CODE, "data": ...}. Uploaded and generated images are served at /uploads/NAME as
 * absolute URLs built from the request's Host header.
 * Run alone: java stubs/backend/Backend.java PORT; in tests: Backend.start(0).port() / stop().
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    static class User {
        int id;
        String first = "", last = "", email, password, mobile = "", countryCode = "";
        final List<Sub> subs = new ArrayList<>();
        final Map<Integer, Integer> saved = new LinkedHashMap<>(); // card_id -> folder id
    }

    static class Pkg {
        int id, credit;
        String name, description, price, currency, bundle;
        boolean free;
    }

    static class Sub {
        final Pkg pkg;
        int remaining;

        Sub(Pkg pkg) {
            this.pkg = pkg;
            this.remaining = pkg.credit;
        }
    }

    static class Folder {
        int id, userId; // userId 0: a default type every user sees
        String name, type;
    }

    static class Card {
        int id, userId, categoryId, countryId, folderId;
        String image, imageBack; // names under /uploads/, or null
        final Map<String, String> text = new LinkedHashMap<>();
    }

    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** Upload form param -> Card JSON key. */
    private static final String[][] CARD_FIELDS = {
            {"firstname", "first_name"}, {"lastname", "last_name"}, {"designation", "designation"},
            {"company", "company"}, {"mobile", "mobile"}, {"mobile_code", "mobile_code"},
            {"tele_phone", "telephone"}, {"tele_phone_code", "telephone_code"}, {"email", "email"},
            {"website", "website"}, {"postal_address", "postal_add"}, {"location_address", "local_add"},
            {"city_id", "city"}, {"card_privacy_type", "access_type"}};

    private final HttpServer server;
    private final Map<Integer, Map<String, Object>> categories = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> countries = new LinkedHashMap<>();
    private final Map<Integer, Folder> folders = new LinkedHashMap<>();
    private final Map<Integer, Pkg> packages = new LinkedHashMap<>();
    private final Map<String, Integer> vouchers = new LinkedHashMap<>();
    private final Set<String> usedVouchers = new HashSet<>();
    private final List<String> banners = new ArrayList<>();
    private final List<Map<String, Object>> socials = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Card> cards = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private String aboutHtml, termsHtml;
    private int nextUserId = 1, nextFolderId = 1, nextCardId = 1, nextUpload = 1;

    private Backend(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Web service stand-in on http://127.0.0.1:" + backend.port() + "/ws/");
    }

    // ---------------------------------------------------------------- seed data

    private void seed() throws IOException {
        String[] cats = {"Information Technology", "Real Estate", "Healthcare", "Hospitality", "Finance"};
        for (int i = 0; i < cats.length; i++) {
            categories.put(i + 1, map("category_id", i + 1, "category_name", cats[i]));
        }
        String[][] ctry = {{"United Arab Emirates", "971"}, {"India", "91"}, {"United Kingdom", "44"},
                {"United States", "1"}, {"Saudi Arabia", "966"}};
        for (int i = 0; i < ctry.length; i++) {
            countries.put(i + 1, map("country_id", i + 1, "country_name", ctry[i][0], "country_code", ctry[i][1]));
        }
        for (String name : new String[]{"Business", "Personal", "Clients"}) {
            newFolder(0, name, "default");
        }
        addPackage("Free", "Starter package for new users", "0", 2, null, true);
        addPackage("Silver", "10 cards and wallet folders", "4.99", 10, "package_silver", false);
        addPackage("Gold", "50 cards and wallet folders", "14.99", 50, "package_gold", false);
        vouchers.put("SILVER2024", 2);
        vouchers.put("GOLD2024", 3);
        vouchers.put("WELCOME10", 2);
        Color[] colors = {new Color(0x1565C0), new Color(0x2E7D32), new Color(0xEF6C00)};
        for (int i = 0; i < colors.length; i++) {
            String name = "banner_" + (i + 1) + ".png";
            uploads.put(name, png(colors[i], 480, 270));
            banners.add(name);
        }
        String[][] links = {{"facebook", "https://www.facebook.com/"}, {"twitter", "https://twitter.com/"},
                {"instagram", "https://www.instagram.com/"}, {"linkedin", "https://www.linkedin.com/"}};
        Color[] icons = {new Color(0x3B5998), new Color(0x1DA1F2), new Color(0xC13584), new Color(0x0077B5)};
        for (int i = 0; i < links.length; i++) {
            String icon = "social_" + links[i][0] + ".png";
            uploads.put(icon, png(icons[i], 64, 64));
            socials.add(map("social_link_id", i + 1, "link", links[i][1], "type", links[i][0], "social_icon", icon));
        }
        aboutHtml = "<h3>About us</h3><p>Keep your business cards in one place: upload your own cards, "
                + "search the cards others made public and save them in wallet folders.</p>";
        termsHtml = "<h3>Terms and conditions</h3><p>Cards you mark public can be found by every user. "
                + "Do not upload cards of other people without their consent.</p>";
    }

    private void addPackage(String name, String description, String price, int credit, String bundle, boolean free) {
        Pkg p = new Pkg();
        p.id = packages.size() + 1;
        p.name = name;
        p.description = description;
        p.price = price;
        p.credit = credit;
        p.currency = "USD";
        p.bundle = bundle;
        p.free = free;
        packages.put(p.id, p);
    }

    private Folder newFolder(int userId, String name, String type) {
        Folder f = new Folder();
        f.id = nextFolderId++;
        f.userId = userId;
        f.name = name;
        f.type = type;
        folders.put(f.id, f);
        return f;
    }

    private static byte[] png(Color color, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(w / 8, h / 3, w * 3 / 4, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = uploads.get(path.substring("/uploads/".length()));
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : path.matches("(?i).*\\.jpe?g") ? "image/jpeg"
                            : "application/octet-stream", bytes);
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            Map<String, Object> reply = path.startsWith("/ws/") ? serve(path.substring(4), p, files, base) : null;
            if (reply == null) {
                send(ex, 404, "application/json", toJson(reply("NRF", null)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", toJson(reply("ERROR", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType);
        return m.find() ? m.group(2) : "";
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEndMark = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, headEndMark, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            if (name != null && fileName != null) {
                if (content.length > 0) files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- services

    private synchronized Map<String, Object> serve(String name, Map<String, String> p, Map<String, Upload> files, String base) {
        switch (name) {
            case "user_login": {
                User u = userByEmail(p.get("email"));
                if (u == null || !u.password.equals(str(p, "password"))) return reply("NRF", null);
                return reply("SFD", userJson(u, base));
            }
            case "user_register": {
                String email = str(p, "email").trim(), password = str(p, "password");
                if (email.isEmpty() || password.isEmpty()) return reply("NRF", null);
                if (userByEmail(email) != null) return reply("ARE", null);
                User u = new User();
                u.id = nextUserId++;
                u.email = email;
                u.password = password;
                setProfile(u, p);
                u.subs.add(new Sub(freePackage()));
                users.put(u.id, u);
                return reply("SFD", userJson(u, base));
            }
            case "useredit": {
                User u = user(p);
                if (u == null) return reply("NRF", null);
                String email = str(p, "email").trim();
                User other = userByEmail(email);
                if (other != null && other != u) return reply("ARE", null);
                if (!email.isEmpty()) u.email = email;
                setProfile(u, p);
                return reply("SFD", userJson(u, base));
            }
            case "forgotpassword":
                return reply(userByEmail(p.get("email_id")) == null ? "NRF" : "SFD", null);
            case "changepassword": {
                User u = user(p);
                if (u == null || str(p, "new_password").isEmpty()) return reply("NRF", null);
                if (!u.password.equals(str(p, "current_password"))) return reply("WOP", null);
                u.password = p.get("new_password");
                return reply("SFD", null);
            }
            case "aboutus":
                return reply("SFD", map("aboutus", map("content", aboutHtml), "terms", map("content", termsHtml)));
            case "contactus": {
                for (String k : new String[]{"category_id", "name", "email", "feedback"}) {
                    if (str(p, k).trim().isEmpty()) return reply("NRF", null);
                }
                if (!categories.containsKey(num(p, "category_id"))) return reply("NRF", null);
                feedback.add(new LinkedHashMap<>(p));
                return reply("SFD", null);
            }
            case "getCountryList":
                return list(new ArrayList<>(countries.values()));
            case "getCategoryList":
                return list(new ArrayList<>(categories.values()));
            case "getSocialLinks": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> s : socials) {
                    Map<String, Object> m = new LinkedHashMap<>(s);
                    m.put("social_icon", base + "/uploads/" + s.get("social_icon"));
                    out.add(m);
                }
                return list(out);
            }
            case "getBannerList": {
                List<Object> out = new ArrayList<>();
                for (String b : banners) out.add(map("image", base + "/uploads/" + b));
                return list(out);
            }
            case "getWalletypes": {
                int userId = num(p, "user_id");
                List<Object> out = new ArrayList<>();
                for (Folder f : folders.values()) {
                    if (f.userId == 0 || (userId != 0 && f.userId == userId)) out.add(folderJson(f));
                }
                return list(out);
            }
            case "createWallet": {
                User u = user(p);
                String walletName = str(p, "wallet_type_name").trim();
                if (u == null || walletName.isEmpty()) return reply("NRF", null);
                Folder f;
                if (p.containsKey("wallet_id")) {
                    f = folders.get(num(p, "wallet_id"));
                    if (f == null || f.userId != u.id) return reply("NRF", null);
                    f.name = walletName;
                } else {
                    f = newFolder(u.id, walletName, "custom");
                }
                return reply("SFD", folderJson(f));
            }
            case "deleteWallet": {
                User u = user(p);
                Folder f = folders.get(num(p, "wallet_id"));
                if (u == null || f == null || f.userId != u.id) return reply("NRF", null);
                folders.remove(f.id);
                u.saved.values().removeIf(folderId -> folderId == f.id);
                for (Card c : cards.values()) {
                    if (c.folderId == f.id) c.folderId = 0;
                }
                return reply("SFD", null);
            }
            case "addwallet": {
                User u = user(p);
                Card c = cards.get(num(p, "card_id"));
                if (u == null || c == null) return reply("NRF", null);
                if ("yes".equalsIgnoreCase(p.get("isRemove"))) {
                    Integer folderId = u.saved.get(c.id);
                    if (folderId == null || (p.containsKey("wallet_type_id") && folderId != num(p, "wallet_type_id"))) {
                        return reply("NRF", null);
                    }
                    u.saved.remove(c.id);
                    Folder f = folders.get(folderId);
                    return reply("SFD", f == null ? null : folderJson(f));
                }
                Folder f = folderOf(u, num(p, "wallet_type_id"));
                if (f == null) return reply("NRF", null);
                if (c.userId == u.id) {
                    c.folderId = f.id; // an own card moves to the chosen folder
                } else {
                    u.saved.remove(c.id); // a saved card sits in one folder; saving again moves it
                    u.saved.put(c.id, f.id);
                }
                return reply("SFD", folderJson(f));
            }
            case "deleteCard": {
                User u = user(p);
                Card c = cards.get(num(p, "card_id"));
                if (u == null || c == null || c.userId != u.id) return reply("NRF", null);
                cards.remove(c.id);
                for (User other : users.values()) other.saved.remove(c.id);
                return reply("SFD", null);
            }
            case "getCardDetail": {
                Card c = cards.get(num(p, "card_id"));
                if (c == null) return reply("NRF", null);
                return reply("SFD", cardJson(c, users.get(num(p, "user_id")), base));
            }
            case "package": {
                List<Object> out = new ArrayList<>();
                for (Pkg pkg : packages.values()) {
                    if (!pkg.free) out.add(packageJson(pkg, null));
                }
                return list(out);
            }
            case "getSubscribedPackageList": {
                User u = user(p);
                List<Object> out = new ArrayList<>();
                if (u != null) {
                    for (int i = u.subs.size() - 1; i >= 0; i--) out.add(packageJson(u.subs.get(i).pkg, u.subs.get(i)));
                }
                return list(out);
            }
            case "buy_package": {
                User u = user(p);
                if (u == null) return reply("NRF", null);
                Pkg pkg;
                String purchaseType = str(p, "package_purchase_type");
                if (purchaseType.equalsIgnoreCase("voucher")) {
                    String code = str(p, "voucher_code").trim().toUpperCase();
                    if (!vouchers.containsKey(code)) return reply("NRF", null);
                    if (usedVouchers.contains(code)) return reply("PAS", null);
                    usedVouchers.add(code);
                    pkg = packages.get(vouchers.get(code));
                } else if (purchaseType.equalsIgnoreCase("inapp")) {
                    pkg = packages.get(num(p, "package_id"));
                    if (pkg == null || pkg.free) return reply("NRF", null);
                } else {
                    return reply("NRF", null);
                }
                Sub sub = new Sub(pkg);
                u.subs.add(sub);
                return reply("SFD", map("current_package", packageJson(pkg, sub), "bought_package", packageJson(pkg, sub)));
            }
            case "upload_card":
                return uploadCard(p, files);
            case "search_card":
            case "getCardList": {
                String keyword = str(p, "keyword").trim().toLowerCase();
                int category = num(p, "category_id");
                int country = num(p, "country_id");
                String city = str(p, "city").trim();
                List<Card> found = new ArrayList<>();
                for (Card c : cards.values()) {
                    if (!"public".equalsIgnoreCase(c.text.get("access_type"))) continue;
                    if (category != 0 && c.categoryId != category) continue;
                    if (country != 0 && c.countryId != country) continue;
                    if (!city.isEmpty() && !city.equalsIgnoreCase(c.text.get("city"))) continue;
                    if (!keyword.isEmpty() && !searchText(c).contains(keyword)) continue;
                    found.add(c);
                }
                return page(found, p, users.get(num(p, "user_id")), base);
            }
            case "getMyCard":
            case "getMyWallet":
            case "getWalletanduploadedcard": {
                User u = user(p);
                if (u == null) return reply("NRF", null);
                int folderId = num(p, "wallet_type_id");
                List<Card> found = new ArrayList<>();
                if (!name.equals("getMyCard")) {
                    for (Map.Entry<Integer, Integer> e : u.saved.entrySet()) {
                        if (e.getValue() == folderId && cards.containsKey(e.getKey())) found.add(cards.get(e.getKey()));
                    }
                }
                if (!name.equals("getMyWallet")) {
                    for (Card c : cards.values()) {
                        if (c.userId == u.id && (folderId == 0 || c.folderId == folderId)) found.add(c);
                    }
                }
                return page(found, p, u, base);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> uploadCard(Map<String, String> p, Map<String, Upload> files) {
        User u = user(p);
        if (u == null) return reply("NRF", null);
        Sub sub = u.subs.isEmpty() ? null : u.subs.get(u.subs.size() - 1);
        Card c;
        if (num(p, "card_id") != 0) {
            c = cards.get(num(p, "card_id"));
            if (c == null || c.userId != u.id) return reply("NRF", null);
        } else {
            if (sub == null || sub.remaining <= 0) return reply("CLE", null);
            c = null;
        }
        int folderId = num(p, "wallet_type_id");
        if ((folderId != 0 && folderOf(u, folderId) == null)
                || !categories.containsKey(num(p, "bussiness_category_id"))
                || (num(p, "country_id") != 0 && !countries.containsKey(num(p, "country_id")))) {
            return reply("NRF", null);
        }
        if (c == null) {
            c = new Card();
            c.id = nextCardId++;
            c.userId = u.id;
            cards.put(c.id, c);
            sub.remaining--;
        }
        c.folderId = folderId;
        c.categoryId = num(p, "bussiness_category_id");
        c.countryId = num(p, "country_id");
        for (String[] f : CARD_FIELDS) {
            if (p.containsKey(f[0]) || !c.text.containsKey(f[1])) c.text.put(f[1], str(p, f[0]));
        }
        if (!"private".equalsIgnoreCase(c.text.get("access_type"))) c.text.put("access_type", "public");
        if (files.containsKey("image")) c.image = store(c.id, "front", files.get("image"));
        if (files.containsKey("image_back")) c.imageBack = store(c.id, "back", files.get("image_back"));
        return reply("SFD", map("current_package", sub == null ? null : packageJson(sub.pkg, sub)));
    }

    private String store(int cardId, String side, Upload upload) {
        String ext = upload.fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? upload.fileName.substring(upload.fileName.lastIndexOf('.')) : ".jpg";
        String name = "card_" + cardId + "_" + side + "_" + (nextUpload++) + ext.toLowerCase();
        uploads.put(name, upload.bytes);
        return name;
    }

    // ---------------------------------------------------------------- helpers

    private void setProfile(User u, Map<String, String> p) {
        if (p.containsKey("firstname")) u.first = p.get("firstname");
        if (p.containsKey("lastname")) u.last = p.get("lastname");
        if (p.containsKey("mobile")) u.mobile = p.get("mobile");
        if (p.containsKey("country_code")) u.countryCode = p.get("country_code").replace("+", "").trim();
    }

    private Pkg freePackage() {
        for (Pkg pkg : packages.values()) {
            if (pkg.free) return pkg;
        }
        throw new IllegalStateException("no free package");
    }

    private User user(Map<String, String> p) {
        return users.get(num(p, "user_id"));
    }

    private User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    /** A default folder, or one of this user's own. */
    private Folder folderOf(User u, int id) {
        Folder f = folders.get(id);
        return f != null && (f.userId == 0 || f.userId == u.id) ? f : null;
    }

    private String searchText(Card c) {
        StringBuilder sb = new StringBuilder();
        for (String v : c.text.values()) sb.append(v).append('\n');
        Map<String, Object> cat = categories.get(c.categoryId);
        if (cat != null) sb.append(cat.get("category_name"));
        return sb.toString().toLowerCase();
    }

    private Map<String, Object> page(List<Card> all, Map<String, String> p, User viewer, String base) {
        int start = Math.max(0, num(p, "start_range"));
        int limit = num(p, "limit") > 0 ? num(p, "limit") : 20;
        List<Object> out = new ArrayList<>();
        for (int i = start; i < all.size() && i < start + limit; i++) out.add(cardJson(all.get(i), viewer, base));
        return list(out);
    }

    private static Map<String, Object> list(List<Object> items) {
        return items.isEmpty() ? reply("NRF", null) : reply("SFD", items);
    }

    private static Map<String, Object> reply(String code, Object data) {
        return map("error", code, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> userJson(User u, String base) {
        Sub sub = u.subs.isEmpty() ? null : u.subs.get(u.subs.size() - 1);
        Map<String, Object> country = null;
        for (Map<String, Object> c : countries.values()) {
            if (c.get("country_code").equals(u.countryCode)) country = c;
        }
        return map("user_id", u.id, "firsname", u.first, "lastname", u.last, "email", u.email,
                "contact_no", u.mobile, "current_package", sub == null ? null : packageJson(sub.pkg, sub),
                "country", country);
    }

    private static Map<String, Object> folderJson(Folder f) {
        return map("wallet_id", f.id, "wallet_type_name", f.name, "type", f.type);
    }

    private static Map<String, Object> packageJson(Pkg pkg, Sub sub) {
        Map<String, Object> m = map("package_id", pkg.id, "package_name", pkg.name, "description", pkg.description,
                "price", pkg.price, "credit", String.valueOf(pkg.credit), "currency", pkg.currency,
                "is_redeem_voucher", !pkg.free, "package_android_bundle", pkg.bundle);
        if (sub != null) {
            m.put("remaining_cards", String.valueOf(sub.remaining));
            m.put("total_cards", String.valueOf(pkg.credit));
        }
        return m;
    }

    private Map<String, Object> cardJson(Card c, User viewer, String base) {
        Folder inWallet = null;
        if (viewer != null) {
            Integer folderId = viewer.id == c.userId ? Integer.valueOf(c.folderId) : viewer.saved.get(c.id);
            if (folderId != null) inWallet = folders.get(folderId);
        }
        Map<String, Object> category = categories.get(c.categoryId);
        Map<String, Object> m = map("card_id", c.id,
                "card_image", c.image == null ? "" : base + "/uploads/" + c.image,
                "card_image_back", c.imageBack == null ? "" : base + "/uploads/" + c.imageBack,
                "contact_person_name", (c.text.get("first_name") + " " + c.text.get("last_name")).trim(),
                "category_name", category == null ? "" : category.get("category_name"),
                "is_featured", "0",
                "added_in_wallet", inWallet == null ? null : folderJson(inWallet),
                "share_link", "https://backend.example/card/" + c.id);
        m.putAll(c.text);
        m.put("category", category);
        m.put("country", countries.get(c.countryId));
        m.put("user_id", c.userId);
        return m;
    }

    // ---------------------------------------------------------------- JSON writer

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    private static void write(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(item, sb);
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch == '\n') sb.append("\\n");
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }
}
