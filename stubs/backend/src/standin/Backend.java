// Stand-in for the app's backend server (the real one can't be had): a small working replacement of every
// endpoint the client calls (accounts, sync, database download, Excel export, legacy calls), run as its own
// process by stubs/backend/run.sh. Its data (SQLite, outbox mails, exports, uploads) lives in the data folder.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static final String LINK = "https://www.backend.example/condra/";
    static final long DAY = 86400000L, MIN_VERSION = 1000000000000L;
    // server table, form field of send_data, JSON key, columns as column:jsonKey:kind (L long, D double, S text)
    static final String[][] TABLES = {
            {"expense", "json_conta", "conta", "id:id:L amount:c:D currency:cu:S date:f:S description:d:S type:i:L "
                    + "modification:m:L deleted:b:L id_account:a:L id_category:ca:L repetition:r:L"},
            {"debt", "json_deuda", "deuda", "id:id:L payed:s:L debtor:de:S amount:c:D date:f:S description:d:S "
                    + "type:i:L expiration_date:fe:S modification:m:L deleted:b:L"},
            {"category", "json_cat", "cat", "id:id:L description:d:S modification:m:L deleted:b:L"},
            {"account", "json_cuenta", "cue", "id:id:L description:d:S modification:m:L deleted:b:L"},
            {"note", "json_note", "not", "id:id:L description:d:S modification:m:L deleted:b:L"}};
    // the client's main database schema (utilidades/Sql.java)
    static final String[] CLIENT_DDL = {
            "CREATE TABLE IF NOT EXISTS `expense` (`id` BIGINT(15) PRIMARY KEY  NOT NULL  UNIQUE,`amount` double DEFAULT NULL,`date` date DEFAULT NULL,`description` text DEFAULT NULL,`id_category` BIGINT(15) DEFAULT 0,`currency` text DEFAULT NULL,`type` int(11) DEFAULT 0,`id_account` BIGINT(15),`modification` TEXT,`repetition` BIGINT(15) DEFAULT 0,`deleted` INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS 'debt' ('id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE ,'payed' INTEGER, 'debtor' VARCHAR NOT NULL ,'expiration_date' date,`amount` double DEFAULT 0,`date` date DEFAULT NULL, `description` text DEFAULT NULL,`type` INTEGER DEFAULT 0,`modification` TEXT,`deleted` INTEGER DEFAULT 0,`alarm` INTEGER DEFAULT 0,`alarm_date` BIGINT(15) DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS 'version' ('version'  TEXT)",
            "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY  NOT NULL  UNIQUE,`description` varchar(150) DEFAULT NULL,`modification` TEXT,`deleted` INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS `account` (`id` BIGINT(15) PRIMARY KEY  NOT NULL  UNIQUE,`description` varchar(150) DEFAULT NULL,`modification` TEXT,`deleted` INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS `note` (`id` BIGINT(15) PRIMARY KEY  NOT NULL  UNIQUE,`description` text DEFAULT NULL,`modification` TEXT,`deleted` INTEGER DEFAULT 0)",
            "CREATE TABLE android_metadata (locale TEXT)", "INSERT INTO android_metadata VALUES('en_US')",
            "PRAGMA user_version = 3"};
    static final String USER_COLS = "currency,language,country,model,os,os_version,mac,app_version,app_type";
    static Connection db;
    static Path dir, ini;
    static final Gson GSON = new Gson();
    static final Map<String, String> pendingGoogle = new HashMap<>();

    public static void main(String[] a) throws Exception {
        dir = Paths.get(a[0]).toAbsolutePath();
        ini = Paths.get(a[2]);
        db = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("server.db"));
        exec("CREATE TABLE IF NOT EXISTS users(id INTEGER PRIMARY KEY, name TEXT UNIQUE COLLATE NOCASE, email TEXT, "
                + "pass TEXT, type TEXT, active INT, code TEXT, reset_until INT DEFAULT 0, created INT, rev INT DEFAULT 0, "
                + USER_COLS + ")");
        exec("CREATE TABLE IF NOT EXISTS tokens(token TEXT PRIMARY KEY, uid INT, created INT)");
        exec("CREATE TABLE IF NOT EXISTS issued(uid INT, v INT, rev INT, PRIMARY KEY(uid, v))");
        exec("CREATE TABLE IF NOT EXISTS devices(userBD TEXT, mac TEXT, country TEXT, language TEXT, model TEXT, "
                + "os_version TEXT, app_type TEXT, app TEXT, currency TEXT, updated INT, PRIMARY KEY(userBD, mac))");
        for (String[] t : TABLES) {
            StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS " + t[0] + "(uid INT");
            for (String c : t[3].split(" ")) {
                String[] p = c.split(":");
                ddl.append(", ").append(p[0]).append(p[2].equals("L") ? " INT" : p[2].equals("D") ? " REAL" : " TEXT");
            }
            exec(ddl + ", PRIMARY KEY(uid, id))");
        }
        char[] pw = a[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Backend::handle);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/CondraServer/msgCondra.ini",
                x -> reply(x, 200, "text/plain; charset=UTF-8", Files.readAllBytes(ini)));
        http.start();
        System.out.println("listening");
    }

    static synchronized void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), n = p.substring(p.lastIndexOf('/') + 1);
        boolean get = x.getRequestMethod().equals("GET");
        boolean api = p.startsWith("/condra/data/") || get && n.equals("existing_data.php");
        try {
            Map<String, String> q = params(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, UTF_8)));
            String tok = x.getRequestHeaders().getFirst("X-Authorization");
            System.out.println(x.getRequestMethod() + " " + p);
            if (api) {
                reply(x, 200, "application/json; charset=UTF-8", GSON.toJson(api(n, ct, body, tok)).getBytes(UTF_8));
                return;
            }
            if (n.equals("activate.php") || n.equals("reset.php")) {
                Object[] u = row("SELECT id FROM users WHERE code=?", q.get("code"));
                if (u != null && n.equals("activate.php")) exec("UPDATE users SET active=1 WHERE id=?", u[0]);
                if (u != null && n.equals("reset.php")) exec("UPDATE users SET reset_until=? WHERE id=?", now() + 3600000, u[0]);
                reply(x, u == null ? 404 : 200, "text/html; charset=UTF-8", ("<html><body><p>" + (u == null ? "Unknown link."
                        : n.equals("activate.php") ? "Your account is active. You can sign in in the app now."
                        : "Within one hour, sign in in the app with your email and the new password you want.")
                        + "</p></body></html>").getBytes(UTF_8));
                return;
            }
            Long uid = user(n.equals("existing_data.php") ? q.get("token") : tok);
            if (n.equals("actualizar2.php") || n.equals("excel_export2.php")) {
                byte[] b = uid == null ? null : n.equals("actualizar2.php") ? download(uid, lng(q.get("fecha"))) : takeExport(uid, q.get("fileName"));
                if (b == null) reply(x, uid == null ? 401 : 404, "text/plain", "-1".getBytes(UTF_8));
                else reply(x, 200, n.equals("actualizar2.php") ? "application/zip"
                        : "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", b);
                return;
            }
            String r = text(n, q, uid);
            reply(x, r == null ? 404 : 200, "text/plain; charset=UTF-8", (r == null ? "-1" : r).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(x, 500, "text/plain", (api ? "{\"code\":\"-1\"}" : "-1").getBytes(UTF_8));
        }
    }

    /** The JSON endpoints (Retrofit). */
    static Map<String, Object> api(String n, String ct, byte[] body, String tok) throws Exception {
        if (n.equals("upload_db.php")) return uploadDb(ct, body);
        Map<String, String> j = new HashMap<>();
        if (body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) j.put(e.getKey(), e.getValue().getAsString());
            }
        }
        String user = j.getOrDefault("user", ""), pass = j.getOrDefault("pass", "");
        switch (n) {
            case "login.php": return login(user, pass, j.get("id_token"));
            case "register.php": return code(register(user, user, pass, j));
            case "recover.php": return code(reset(user));
        }
        Long uid = user(tok);
        if (uid == null) return code("117");
        switch (n) {
            case "user_data.php": return loginReply(uid, tok);
            case "change_data.php":
                if (j.get("currency") != null) exec("UPDATE users SET currency=? WHERE id=?", j.get("currency"), uid);
                if (j.get("new_pass") != null && !j.get("new_pass").isEmpty()) exec("UPDATE users SET pass=? WHERE id=?", j.get("new_pass"), uid);
                return code("0");
            case "existing_data.php": return code(hasData(uid) ? "0" : "11");
        }
        return code("-1");
    }

    /** The form endpoints (CondraServer) answering one line of text; null = unknown path. */
    static String text(String n, Map<String, String> q, Long uid) throws Exception {
        switch (n) {
            case "register_user.php":
                String user = q.getOrDefault("userBD", "").isEmpty() ? q.getOrDefault("email", "") : q.get("userBD");
                q.put("os", "Android");
                q.put("os_version", q.get("android"));
                q.put("app_version", q.get("vapp"));
                String r = register(user, q.getOrDefault("email", user), q.getOrDefault("passBD", ""), q);
                return r.equals("0") ? "2" : r;
            case "forgot.php":
                r = reset(q.getOrDefault("userBD", ""));
                return r.equals("0") ? "2" : r;
            case "datos_usuario.php":
                exec("INSERT OR REPLACE INTO devices VALUES(?,?,?,?,?,?,?,?,?,?)", q.getOrDefault("userBD", ""),
                        q.getOrDefault("mac", ""), q.get("country"), q.get("language"), q.get("model"),
                        q.get("os_version"), q.get("app_type"), q.get("app"), q.get("currency"), now());
                return "0";
            case "actualizar.php": case "send_data.php": case "excel_export.php": case "existing_data.php":
                if (uid == null) return "117";
                if (n.equals("existing_data.php")) return hasData(uid) ? "12" : "11";
                if (n.equals("send_data.php")) return sendData(uid, q);
                if (n.equals("excel_export.php")) return export(uid);
                long rev = rev(uid);
                Object[] h = row("SELECT rev FROM issued WHERE uid=? AND v=?", uid, lng(q.get("fecha")));
                return rev == 0 || h != null && lng(h[0]) >= rev ? "6" : "5";
        }
        return null;
    }

    static Map<String, Object> login(String user, String pass, String idToken) throws Exception {
        Object[] u = row("SELECT id,pass,active,reset_until FROM users WHERE name=?", user);
        if (u == null) {
            // a Google ID token can't be checked here: its pass becomes the credential of the GOOGLE sign-up that follows
            if (idToken != null) pendingGoogle.put(user.toLowerCase(), pass);
            return code("10");
        }
        if (lng(u[3]) > now()) exec("UPDATE users SET pass=?, active=1, reset_until=0 WHERE id=?", pass, u[0]);
        else if (!pass.equals(u[1])) return code("4");
        else if (lng(u[2]) == 0) return code("116");
        String t = random(32);
        exec("INSERT INTO tokens VALUES(?,?,?)", t, u[0], now());
        return loginReply(lng(u[0]), t);
    }

    static Map<String, Object> loginReply(long uid, String tok) throws SQLException {
        Object[] u = row("SELECT name,currency FROM users WHERE id=?", uid);
        return Map.of("code", "0", "message", "", "token", tok, "user", u[0], "userId", "" + uid,
                "currency", u[1] == null ? "$" : u[1]);
    }

    /** Creates an account; "0" ok, "1" exists, "3" mail failed. */
    static String register(String user, String email, String pass, Map<String, String> f) throws Exception {
        if (user.isEmpty()) return "-1";
        // the app sends Login.TYPE.GOOGLE's id ("1") for the sign-up that follows a Google login answered 10
        boolean google = "1".equals(f.get("type")) && pendingGoogle.containsKey(user.toLowerCase());
        if (google) pass = pendingGoogle.get(user.toLowerCase());
        Object[] u = row("SELECT id,pass,active,code FROM users WHERE name=?", user);
        if (u != null && (lng(u[2]) != 0 || !pass.equals(u[1]))) return "1";
        String c = u != null ? (String) u[3] : random(16);
        if (u == null) {
            List<Object> v = new ArrayList<>(List.of(user, email, pass, String.valueOf(f.get("type")), google ? 1 : 0, c, now()));
            for (String k : USER_COLS.split(",")) v.add(f.get(k));
            exec("INSERT INTO users(name,email,pass,type,active,code,created," + USER_COLS + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", v.toArray());
        }
        if (google) {
            pendingGoogle.remove(user.toLowerCase());
            return "0";
        }
        return mail(email, "activation", "Open this link to activate your account:\n" + LINK + "activate.php?code=" + c) ? "0" : "3";
    }

    /** Mails a reset link; "0" sent, "10" unknown user, "3" mail failed. */
    static String reset(String user) throws Exception {
        Object[] u = row("SELECT id,email FROM users WHERE name=? OR email=?", user, user);
        if (u == null) return "10";
        String c = random(16);
        exec("UPDATE users SET code=? WHERE id=?", c, u[0]);
        return mail((String) u[1], "reset", "Open this link, then sign in in the app with your new password within one hour:\n"
                + LINK + "reset.php?code=" + c) ? "0" : "3";
    }

    static boolean mail(String to, String subject, String text) {
        try {
            Path out = Files.createDirectories(dir.resolve("outbox"));
            Files.writeString(out.resolve(now() + "-" + subject + "-" + to.replaceAll("[^\\w.@-]", "_") + ".txt"),
                    "To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static Long user(String tok) throws SQLException {
        Object[] r = tok == null ? null : row("SELECT uid FROM tokens WHERE token=? AND created>?", tok, now() - 30 * DAY);
        return r == null ? null : lng(r[0]);
    }

    static boolean hasData(long uid) throws SQLException {
        for (String[] t : TABLES) {
            if (row("SELECT 1 FROM " + t[0] + " WHERE uid=? AND deleted=0 LIMIT 1", uid) != null) return true;
        }
        return false;
    }

    static String sendData(long uid, Map<String, String> q) throws Exception {
        List<List<Object[]>> rows = new ArrayList<>();
        long ms = 0;
        try {
            for (String[] t : TABLES) {
                List<Object[]> l = new ArrayList<>();
                rows.add(l);
                String s = q.getOrDefault(t[1], "");
                JsonElement blocks = s.isBlank() ? null : JsonParser.parseString(s.replace("%2B", "+")).getAsJsonObject().get(t[2]);
                if (blocks == null) continue;
                for (JsonElement h : blocks.getAsJsonArray()) {
                    JsonObject ho = h.getAsJsonObject();
                    if (ho.has("MS")) ms = Math.max(ms, ho.get("MS").getAsLong());
                    if (!ho.has("lin")) continue;
                    for (JsonElement line : ho.getAsJsonArray("lin")) {
                        JsonObject o = line.getAsJsonObject();
                        l.add(convert(t, c -> o.has(c[1]) && !o.get(c[1]).isJsonNull() ? o.get(c[1]).getAsString() : null));
                    }
                }
            }
        } catch (RuntimeException e) {
            return "-1";
        }
        long f = lng(q.get("fecha")), base = rev(uid);
        merge(uid, rows);
        Object[] h = row("SELECT rev FROM issued WHERE uid=? AND v=?", uid, f);
        long holder = base == 0 || h != null && lng(h[0]) >= base ? rev(uid) : h == null ? -1 : lng(h[0]);
        return "" + issue(uid, Math.max(ms > 0 ? ms : f, MIN_VERSION), holder);
    }

    static Object[] convert(String[] t, Function<String[], Object> get) {
        String[] cols = t[3].split(" ");
        Object[] v = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) {
            String[] c = cols[i].split(":");
            Object o = get.apply(c);
            String s = o == null ? null : o.toString();
            if (c[2].equals("S")) v[i] = s == null && c[0].equals("debtor") ? "" : s;
            else if (s == null || s.isEmpty()) v[i] = c[2].equals("L") ? 0L : null;
            else v[i] = c[2].equals("L") ? (Object) new BigDecimal(s).longValue() : (Object) Double.parseDouble(s);
        }
        return v;
    }

    /** Last-writer-wins merge on modification, tombstones kept; one transaction, bumps the user's rev on any change. */
    static void merge(long uid, List<List<Object[]>> rows) throws SQLException {
        db.setAutoCommit(false);
        try {
            boolean changed = false;
            for (int t = 0; t < TABLES.length; t++) {
                String cols = TABLES[t][3].replaceAll(":\\w+:\\w", "").replace(' ', ',');
                int mi = List.of(cols.split(",")).indexOf("modification");
                for (Object[] v : rows.get(t)) {
                    Object[] old = row("SELECT " + cols + " FROM " + TABLES[t][0] + " WHERE uid=? AND id=?", uid, v[0]);
                    if (old != null && (lng(v[mi]) < lng(old[mi]) || lng(v[mi]) == lng(old[mi]) && same(old, v))) continue;
                    Object[] a = new Object[v.length + 1];
                    a[0] = uid;
                    System.arraycopy(v, 0, a, 1, v.length);
                    exec("INSERT OR REPLACE INTO " + TABLES[t][0] + "(uid," + cols + ") VALUES(?" + ",?".repeat(v.length) + ")", a);
                    changed = true;
                }
            }
            if (changed) exec("UPDATE users SET rev=rev+1 WHERE id=?", uid);
            db.commit();
        } catch (SQLException e) {
            db.rollback();
            throw e;
        } finally {
            db.setAutoCommit(true);
        }
    }

    static boolean same(Object[] a, Object[] b) {
        for (int i = 0; i < a.length; i++) {
            Object x = a[i] instanceof Number ? (Object) ((Number) a[i]).doubleValue() : a[i];
            Object y = b[i] instanceof Number ? (Object) ((Number) b[i]).doubleValue() : b[i];
            if (!Objects.equals(x, y)) return false;
        }
        return true;
    }

    static long rev(long uid) throws SQLException {
        return lng(row("SELECT rev FROM users WHERE id=?", uid)[0]);
    }

    /** Hands out the smallest unused version >= v, remembering which rev its holder has. */
    static long issue(long uid, long v, long holder) throws SQLException {
        while (row("SELECT 1 FROM issued WHERE uid=? AND v=?", uid, v) != null) v++;
        exec("INSERT INTO issued VALUES(?,?,?)", uid, v, holder);
        return v;
    }

    /** A zip holding one SQLite database in the client's schema with all the user's rows and a new version. */
    static byte[] download(long uid, long fecha) throws Exception {
        Path tmp = dir.resolve("download-" + uid + ".db");
        Files.deleteIfExists(tmp);
        long v = issue(uid, Math.max(fecha, MIN_VERSION), rev(uid));
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + tmp)) {
            for (String ddl : CLIENT_DDL) c.createStatement().executeUpdate(ddl);
            c.setAutoCommit(false);
            c.createStatement().executeUpdate("INSERT INTO version VALUES('" + v + "')");
            for (String[] t : TABLES) {
                String cols = t[3].replaceAll(":\\w+:\\w", "").replace(' ', ',');
                int k = cols.split(",").length;
                PreparedStatement ins = c.prepareStatement("INSERT INTO " + t[0] + "(" + cols + ") VALUES(?" + ",?".repeat(k - 1) + ")");
                for (Object[] r : rows("SELECT " + cols + " FROM " + t[0] + " WHERE uid=?", uid)) {
                    for (int i = 0; i < k; i++) ins.setObject(i + 1, r[i]);
                    ins.executeUpdate();
                }
            }
            c.commit();
        }
        byte[] b = Files.readAllBytes(tmp);
        Files.delete(tmp);
        ZipEntry e = new ZipEntry("condra");
        CRC32 crc = new CRC32();
        crc.update(b);
        e.setMethod(ZipEntry.STORED);
        e.setSize(b.length);
        e.setCrc(crc.getValue());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(e);
            z.write(b);
            z.closeEntry();
        }
        return out.toByteArray();
    }

    /** Writes an .xlsx of the user's entries and debts and answers its name, or "11" without data. */
    static String export(long uid) throws Exception {
        List<Object[]> ex = rows("SELECT date,description,amount,type,id_category,id_account,currency,repetition FROM expense "
                + "WHERE uid=? AND deleted=0 ORDER BY date", uid);
        List<Object[]> de = rows("SELECT date,debtor,description,amount,type,payed,expiration_date FROM debt "
                + "WHERE uid=? AND deleted=0 ORDER BY date", uid);
        if (ex.isEmpty() && de.isEmpty()) return "11";
        Map<Long, String> cat = new HashMap<>(), acc = new HashMap<>();
        for (Object[] r : rows("SELECT id,description FROM category WHERE uid=?", uid)) cat.put(lng(r[0]), (String) r[1]);
        for (Object[] r : rows("SELECT id,description FROM account WHERE uid=?", uid)) acc.put(lng(r[0]), (String) r[1]);
        String[] types = {"Expense", "Income", "Transfer out", "Transfer in"};
        String[] reps = {"", "Monthly", "Weekly", "Daily", "Every two months", "Every two weeks"};
        Path d = Files.createDirectories(dir.resolve("excel").resolve("" + uid));
        String base = "export_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), name = base;
        for (int i = 1; Files.exists(d.resolve(name + ".xlsx")); i++) name = base + "_" + i;
        try (OutputStream o = Files.newOutputStream(d.resolve(name + ".xlsx"))) {
            Workbook wb = new Workbook(o, "Backend", "1.0");
            sheet(wb, "Entries", ex, "Date,Description,Amount,Type,Category,Account,Currency,Repetition", r -> new Object[]{
                    r[0], r[1], r[2], types[(int) lng(r[3]) & 3], cat.getOrDefault(lng(r[4]), ""),
                    lng(r[5]) == 0 ? "Cash" : acc.getOrDefault(lng(r[5]), ""), r[6],
                    lng(r[7]) < reps.length ? reps[(int) lng(r[7])] : "Repeats entry " + r[7]});
            sheet(wb, "Debts", de, "Date,Debtor,Description,Amount,Direction,Payed,Expiration date", r -> new Object[]{
                    r[0], r[1], r[2], r[3], lng(r[4]) == 1 ? "Owed to me" : "I owe", lng(r[5]) == 1 ? "Yes" : "No", r[6]});
            wb.finish();
        }
        return name + ".xlsx";
    }

    static void sheet(Workbook wb, String title, List<Object[]> rows, String head, Function<Object[], Object[]> f) {
        Worksheet ws = wb.newWorksheet(title);
        String[] h = head.split(",");
        for (int c = 0; c < h.length; c++) ws.value(0, c, h[c]);
        for (int r = 0; r < rows.size(); r++) {
            Object[] v = f.apply(rows.get(r));
            for (int c = 0; c < v.length; c++) {
                if (v[c] instanceof Number) ws.value(r + 1, c, (Number) v[c]);
                else if (v[c] != null) ws.value(r + 1, c, v[c].toString());
            }
        }
    }

    /** The owner's export file, removed once fetched; null if unknown. */
    static byte[] takeExport(long uid, String name) throws IOException {
        if (name == null || name.contains("/") || name.contains("\\") || name.contains("..")) return null;
        Path f = dir.resolve("excel").resolve("" + uid).resolve(name);
        if (!Files.isRegularFile(f)) return null;
        byte[] b = Files.readAllBytes(f);
        Files.delete(f);
        return b;
    }

    /** Legacy database upload: merges the file's new-schema tables like send_data. */
    static Map<String, Object> uploadDb(String ct, byte[] body) throws Exception {
        String user = null, fileUser = null;
        byte[] file = null;
        Pattern np = Pattern.compile("; name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1")))) {
            int e = part.indexOf("\r\n\r\n");
            Matcher m = np.matcher(part);
            if (e < 0 || !m.find() || m.start() > e) continue;
            String v = part.substring(e + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, e).contains("filename=")) {
                file = v.getBytes(ISO_8859_1);
                fileUser = new String(m.group(1).getBytes(ISO_8859_1), UTF_8);
            } else if (m.group(1).equals("description")) user = new String(v.getBytes(ISO_8859_1), UTF_8);
        }
        Object[] u = row("SELECT id FROM users WHERE name=?", user != null ? user : fileUser);
        if (u == null || file == null || row("SELECT 1 FROM tokens WHERE uid=? AND created>?", u[0], now() - 30 * DAY) == null) {
            return code("10");
        }
        Path f = Files.createDirectories(dir.resolve("uploads")).resolve(u[0] + "-" + now() + ".db");
        Files.write(f, file);
        List<List<Object[]>> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f)) {
            for (String[] t : TABLES) {
                List<Object[]> l = new ArrayList<>();
                rows.add(l);
                if (!c.createStatement().executeQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name='" + t[0] + "'").next()) continue;
                ResultSet rs = c.createStatement().executeQuery("SELECT * FROM " + t[0]);
                while (rs.next()) {
                    Map<String, Object> r = new HashMap<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) r.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
                    l.add(convert(t, col -> r.get(col[0])));
                }
            }
        }
        merge(lng(u[0]), rows);
        return code("0");
    }

    static Map<String, Object> code(String c) {
        return Map.of("code", c, "message", "");
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    static void reply(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static long lng(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : new BigDecimal(o.toString().trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static int exec(String sql, Object... a) throws SQLException {
        try (PreparedStatement s = db.prepareStatement(sql)) {
            for (int i = 0; i < a.length; i++) s.setObject(i + 1, a[i]);
            return s.executeUpdate();
        }
    }

    static Object[] row(String sql, Object... a) throws SQLException {
        List<Object[]> r = rows(sql, a);
        return r.isEmpty() ? null : r.get(0);
    }

    static List<Object[]> rows(String sql, Object... a) throws SQLException {
        try (PreparedStatement s = db.prepareStatement(sql)) {
            for (int i = 0; i < a.length; i++) s.setObject(i + 1, a[i]);
            List<Object[]> l = new ArrayList<>();
            ResultSet rs = s.executeQuery();
            while (rs.next()) {
                Object[] r = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < r.length; i++) r[i] = rs.getObject(i + 1);
                l.add(r);
            }
            return l;
        }
    }
}
