/*
 * Stand-in for the app's own server (the host program the app talks to, which can't be had).
 * Plain JDK (com.sun.net.httpserver): it speaks the protocol of utils/asynhttp (ApiClient,
 * FileTransferClient, AsyncResponse, CryptoUtil, DesCipher) and keeps users, sessions with their DES client
 * key (CK), each user's uploaded rows per table and files, the feedback it receives and a
 * latest-version setting. State lives in the data folder: state.txt (users and rows),
 * files/<userNo>/ (uploaded files), feedback.txt (feedback received), mail.txt (password mails).
 *
 * Start: java stubs/server/StubServer.java [--port 8080] [--data target/stubserver]
 *        [--latest-version 1.1 --apk path/to/app.apk] [--session-minutes 30]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    /** The key of the app's login cipher (utils.crypto.CryptoUtil). */
    static final byte[] LOGIN_KEY = "HealthMonitorK16".getBytes(StandardCharsets.US_ASCII);
    static final String[] TABLES = {"tMedicalRecord", "tMedicalCourse", "tMedicalFile", "tMedicalCost",
            "tMedicalNotify", "tIndexRecord"};

    static class Session {
        String id, userNo, ck;
        long lastUse;
        boolean expired;
        Set<String> uploadedTables = new HashSet<>();
    }

    private final File dataDir;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    /** userNo -> user fields (userNo, userName, userPwd, userEmail). */
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** userNo -> table -> rows. */
    private final Map<String, Map<String, List<Object>>> rows = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int nextUserNo = 10001;
    private long sessionMillis = 30 * 60 * 1000L;
    private String latestVersion;
    private File apkFile;

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public File getFeedbackFile() {
        return new File(dataDir, "feedback.txt");
    }

    /** The version the version check offers, and the apk served for it (null: no update). */
    public synchronized void setLatestVersion(String version, File apk) {
        latestVersion = version;
        apkFile = apk;
    }

    public synchronized void setSessionMillis(long millis) {
        sessionMillis = millis;
    }

    /** The rows user userNo uploaded to table (empty when none). */
    public synchronized List<Object> getRows(String userNo, String table) {
        Map<String, List<Object>> tables = rows.get(userNo);
        List<Object> list = tables != null ? tables.get(table) : null;
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public synchronized boolean hasSession(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    public synchronized Map<String, Object> findUser(String nameOrEmail) {
        if (nameOrEmail.isEmpty()) {
            return null;
        }
        for (Map<String, Object> user : users.values()) {
            if (nameOrEmail.equals(user.get("userName"))
                    || nameOrEmail.equalsIgnoreCase(String.valueOf(user.get("userEmail")))) {
                return user;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        File data = new File("target/stubserver");
        String latest = null;
        File apk = null;
        long minutes = 30;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--data": data = new File(args[i + 1]); break;
                case "--latest-version": latest = args[i + 1]; break;
                case "--apk": apk = new File(args[i + 1]); break;
                case "--session-minutes": minutes = Long.parseLong(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StubServer server = new StubServer(port, data);
        server.setLatestVersion(latest, apk);
        server.setSessionMillis(minutes * 60 * 1000L);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort() + ", data in "
                + data.getAbsolutePath() + ", feedback in " + server.getFeedbackFile().getAbsolutePath());
    }

    // ------------------------------------------------------------ requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String reply;
            synchronized (this) {
                switch (path) {
                    case "/service/register_login.php": reply = loginService(query); break;
                    case "/service/findpasswd.php": reply = findPassword(query); break;
                    case "/service/update.php": reply = update(ex, query, body); break;
                    case "/service/explore.php": reply = explore(query); break;
                    case "/service/version.php": reply = version(ex, query); break;
                    case "/service/feedback.php": reply = feedback(query); break;
                    default: reply = null;
                }
            }
            if (reply == null) {
                serveFile(ex, path);
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    toJson(result("400", "Bad request: " + e.getMessage())).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** register / login (jsonv under the login cipher, no session) and logout (DES under CK). */
    private String loginService(Map<String, String> query) throws Exception {
        if (query.containsKey("sessionID")) {
            Session session = session(query);
            if (session == null) {
                return expiredReply();
            }
            Map<String, Object> req = desRequest(session, query);
            if ("logout".equals(req.get("action_t"))) {
                sessions.remove(session.id);
                return sealed(session, result("200", "Logged out"));
            }
            return sealed(session, result("400", "Unknown action"));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LOGIN_KEY, "AES"));
        Map<String, Object> req = asMap(parse(new String(cipher.doFinal(
                Base64.getMimeDecoder().decode(query.get("jsonv"))), StandardCharsets.UTF_8)));
        String name = str(req.get("userName"));
        String pwd = str(req.get("userPwd"));
        String email = str(req.get("userEmail"));
        String ck = str(req.get("CK"));
        if (ck.length() != 8) {
            return toJson(result("400", "Missing client key"));
        }
        Map<String, Object> user;
        if ("register".equals(req.get("action_t"))) {
            if (name.isEmpty() || pwd.length() < 6) {
                return toJson(result("400", "A user name and a password of 6 or more characters are needed"));
            }
            if (findUser(name) != null || (!email.isEmpty() && findUser(email) != null)) {
                return toJson(result("403", "This user name or e-mail is already registered"));
            }
            user = new LinkedHashMap<>();
            user.put("userNo", String.valueOf(nextUserNo++));
            user.put("userName", name);
            user.put("userPwd", pwd);
            user.put("userEmail", email);
            users.put(str(user.get("userNo")), user);
            save();
        } else if ("login".equals(req.get("action_t"))) {
            user = findUser(!name.isEmpty() ? name : email);
            if (user == null || !pwd.equals(user.get("userPwd"))) {
                return toJson(result("401", "Wrong user name or password"));
            }
        } else {
            return toJson(result("400", "Unknown action"));
        }
        // one session per user: a new login ends the one before
        for (Session old : sessions.values()) {
            if (old.userNo.equals(user.get("userNo"))) {
                old.expired = true;
            }
        }
        Session session = new Session();
        session.id = token();
        session.userNo = str(user.get("userNo"));
        session.ck = ck;
        session.lastUse = System.currentTimeMillis();
        sessions.put(session.id, session);
        Map<String, Object> reply = result("200", "Welcome " + user.get("userName"));
        reply.put("userNo", user.get("userNo"));
        reply.put("userName", user.get("userName"));
        reply.put("userEmail", user.get("userEmail"));
        reply.put("sessionID", session.id);
        return toJson(reply);
    }

    private String findPassword(Map<String, String> query) throws Exception {
        Map<String, Object> req = asMap(parse(query.get("jsonv")));
        String value = str(req.get("value"));
        Map<String, Object> user = findUser(value);
        if (user == null) {
            return toJson(result("404", "No user with this name or e-mail"));
        }
        String email = str(user.get("userEmail"));
        if (email.isEmpty()) {
            return toJson(result("404", "This user has no e-mail address to send the password to"));
        }
        appendLine(new File(dataDir, "mail.txt"), new Date() + "\tto " + email + "\tuser "
                + user.get("userName") + "\tpassword " + user.get("userPwd"));
        return toJson(result("200", "The password has been sent to " + email));
    }

    /** Profile update, upload open/close, table rows (GET) and one file with its row (POST multipart). */
    private String update(HttpExchange ex, Map<String, String> query, byte[] body) throws Exception {
        Session session = session(query);
        if (session == null) {
            return expiredReply();
        }
        Map<String, Object> req = desRequest(session, query);
        String type = str(req.get("type"));
        List<Object> data = req.get("data") instanceof List ? asList(req.get("data")) : new ArrayList<>();
        Map<String, Object> first = data.isEmpty() ? new HashMap<>() : asMap(data.get(0));
        if ("tMedicalUser".equals(type)) {
            Map<String, Object> user = users.get(session.userNo);
            if (!str(first.get("oldUserPwd")).equals(user.get("userPwd"))) {
                return sealed(session, result("401", "The old password is wrong"));
            }
            String email = str(first.get("userEmail"));
            if (!email.isEmpty()) {
                Map<String, Object> other = findUser(email);
                if (other != null && other != user) {
                    return sealed(session, result("403", "This e-mail is already registered"));
                }
                user.put("userEmail", email);
            }
            if (!str(first.get("userPwd")).isEmpty()) {
                user.put("userPwd", str(first.get("userPwd")));
            }
            save();
            return sealed(session, result("200", "Saved"));
        }
        if ("tUploadStatus".equals(type)) {
            if ("1".equals(first.get("uploadStatus"))) {
                // an upload starts: each table sent from now on replaces the one kept before
                session.uploadedTables.clear();
            } else if (rows.containsKey(session.userNo)) {
                // the upload is finished: the app sends no empty table, so each table it did not
                // send is emptied too
                Map<String, List<Object>> tables = rows.get(session.userNo);
                for (String table : new ArrayList<>(tables.keySet())) {
                    replaceTable(session, tables, table);
                }
                save();
            }
            return sealed(session, result("200", "1".equals(first.get("uploadStatus")) ? "Upload started" : "Upload closed"));
        }
        if (!isTable(type)) {
            return sealed(session, result("400", "Unknown table " + type));
        }
        Map<String, List<Object>> tables = rows.computeIfAbsent(session.userNo, k -> new HashMap<>());
        replaceTable(session, tables, type);
        if ("POST".equals(ex.getRequestMethod())) {
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String[] name = new String[1];
            byte[] file = multipartFile(body, contentType, "upfile", name);
            if (file == null || data.size() != 1) {
                return sealed(session, result("400", "A file row and its file are needed"));
            }
            String fileName = new File(name[0]).getName();
            if (fileName.startsWith(".")) {
                return sealed(session, result("400", "Bad file name"));
            }
            File dir = userFiles(session.userNo);
            dir.mkdirs();
            Files.write(new File(dir, fileName).toPath(), file);
            first.put("fileName", fileName);
            first.put("filePath", "/files/" + session.userNo + "/");
        }
        tables.get(type).addAll(data);
        save();
        return sealed(session, result("200", data.size() + " rows of " + type + " saved"));
    }

    /** Empties a table of the user's the first time this upload reaches it, with its files. */
    private void replaceTable(Session session, Map<String, List<Object>> tables, String type) {
        if (session.uploadedTables.add(type)) {
            List<Object> old = tables.put(type, new ArrayList<>());
            if ("tMedicalFile".equals(type) && old != null) {
                for (Object row : old) {
                    new File(userFiles(session.userNo), str(asMap(row).get("fileName"))).delete();
                }
            }
        }
    }

    private String explore(Map<String, String> query) throws Exception {
        Session session = session(query);
        if (session == null) {
            return expiredReply();
        }
        Map<String, Object> req = desRequest(session, query);
        String type = str(req.get("type"));
        if (!isTable(type)) {
            return sealed(session, result("400", "Unknown table " + type));
        }
        Map<String, Object> reply = result("200", "OK");
        reply.put("data", getRows(session.userNo, type));
        return sealed(session, reply);
    }

    private String version(HttpExchange ex, Map<String, String> query) throws Exception {
        Map<String, Object> req = asMap(parse(query.get("jsonv")));
        String current = str(req.get("version"));
        Map<String, Object> reply = result("200", "OK");
        boolean newer = latestVersion != null && apkFile != null && apkFile.isFile()
                && compareVersions(latestVersion, current) > 0;
        reply.put("update", newer ? "yes" : "no");
        reply.put("version", latestVersion != null ? latestVersion : current);
        reply.put("url", newer ? "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/healthmonitor.apk" : "");
        return toJson(reply);
    }

    private String feedback(Map<String, String> query) throws Exception {
        Map<String, Object> req = asMap(parse(query.get("jsonv")));
        String content = str(req.get("content")).trim();
        if (content.isEmpty()) {
            return toJson(result("400", "Please write your feedback first"));
        }
        appendLine(getFeedbackFile(), new Date() + "\t" + str(req.get("ID")) + "\t" + content.replace("\n", "\\n"));
        return toJson(result("200", "Thank you for your feedback"));
    }

    /** Plain GET of an uploaded file (/files/<userNo>/<name>) or of the apk (/download/healthmonitor.apk). */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        File file = null;
        synchronized (this) {
            if (path.equals("/download/healthmonitor.apk")) {
                file = apkFile;
            } else if (path.startsWith("/files/")) {
                String[] parts = path.substring("/files/".length()).split("/");
                if (parts.length == 2 && users.containsKey(parts[0]) && !parts[1].startsWith(".")) {
                    file = new File(userFiles(parts[0]), parts[1]);
                }
            }
        }
        if (file == null || !file.isFile() || !"GET".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    // ------------------------------------------------------------ sessions and ciphers

    /** The live session named by the query, null when unknown, ended or idle too long. */
    private Session session(Map<String, String> query) {
        Session session = sessions.get(query.get("sessionID"));
        long now = System.currentTimeMillis();
        if (session == null || session.expired || now - session.lastUse > sessionMillis) {
            if (session != null) {
                sessions.remove(session.id);
            }
            return null;
        }
        session.lastUse = now;
        return session;
    }

    private String expiredReply() {
        return toJson(result("409", "Session expired, please log in again"));
    }

    private Map<String, Object> desRequest(Session session, Map<String, String> query) throws Exception {
        byte[] plain = des(Cipher.DECRYPT_MODE, session.ck, Base64.getMimeDecoder().decode(query.get("jsonv")));
        return asMap(parse(new String(plain, StandardCharsets.UTF_8)));
    }

    /** A reply to a CK-encrypted request, encrypted the same way. */
    private String sealed(Session session, Map<String, Object> reply) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, session.ck,
                toJson(reply).getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] des(int mode, String ck, byte[] data) throws Exception {
        byte[] key = ck.getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        return cipher.doFinal(data);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------ helpers

    private static Map<String, Object> result(String code, String info) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("response", code);
        map.put("info", info);
        return map;
    }

    private static boolean isTable(String type) {
        for (String table : TABLES) {
            if (table.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private File userFiles(String userNo) {
        return new File(new File(dataDir, "files"), userNo);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("a JSON object is expected");
        }
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object o) {
        return (List<Object>) o;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void appendLine(File file, String line) throws IOException {
        Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The bytes of the multipart part named field; name[0] gets its filename. */
    private static byte[] multipartFile(byte[] body, String contentType, String field, String[] name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] endOfHeaders = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int headersEnd = indexOf(body, endOfHeaders, start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + field + "\"")) {
                int f = headers.indexOf("filename=\"");
                name[0] = f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                int contentStart = headersEnd + endOfHeaders.length;
                int contentEnd = next - 2; // the CRLF before the boundary
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------ state file

    private void save() throws IOException {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("nextUserNo", nextUserNo);
        state.put("users", new ArrayList<Object>(users.values()));
        state.put("rows", rows);
        Files.write(new File(dataDir, "state.txt").toPath(), toJson(state).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        File file = new File(dataDir, "state.txt");
        if (!file.isFile()) {
            return;
        }
        Map<String, Object> state = asMap(parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        nextUserNo = ((Number) state.get("nextUserNo")).intValue();
        for (Object user : asList(state.get("users"))) {
            users.put(str(asMap(user).get("userNo")), asMap(user));
        }
        for (Map.Entry<String, Object> entry : asMap(state.get("rows")).entrySet()) {
            Map<String, List<Object>> tables = new HashMap<>();
            for (Map.Entry<String, Object> table : asMap(entry.getValue()).entrySet()) {
                tables.put(table.getKey(), asList(table.getValue()));
            }
            rows.put(entry.getKey(), tables);
        }
    }

    // ------------------------------------------------------------ JSON (objects, arrays, strings, numbers, literals)

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                if (i > 0) sb.append(',');
                writeJson(sb, ((List<?>) value).get(i));
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(value); // numbers, booleans, null
        }
    }

    static Object parse(String text) {
        int[] pos = {0};
        Object value = parseValue(text, pos);
        skipSpace(text, pos);
        if (pos[0] != text.length()) {
            throw new IllegalArgumentException("trailing text in JSON");
        }
        return value;
    }

    private static void skipSpace(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
    }

    private static Object parseValue(String s, int[] pos) {
        skipSpace(s, pos);
        if (pos[0] >= s.length()) throw new IllegalArgumentException("JSON ends early");
        char c = s.charAt(pos[0]);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            pos[0]++;
            skipSpace(s, pos);
            if (s.charAt(pos[0]) == '}') { pos[0]++; return map; }
            while (true) {
                skipSpace(s, pos);
                String key = (String) parseValue(s, pos);
                skipSpace(s, pos);
                expect(s, pos, ':');
                map.put(key, parseValue(s, pos));
                skipSpace(s, pos);
                if (s.charAt(pos[0]) == ',') { pos[0]++; continue; }
                expect(s, pos, '}');
                return map;
            }
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            pos[0]++;
            skipSpace(s, pos);
            if (s.charAt(pos[0]) == ']') { pos[0]++; return list; }
            while (true) {
                list.add(parseValue(s, pos));
                skipSpace(s, pos);
                if (s.charAt(pos[0]) == ',') { pos[0]++; continue; }
                expect(s, pos, ']');
                return list;
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            pos[0]++;
            while (true) {
                char ch = s.charAt(pos[0]++);
                if (ch == '"') return sb.toString();
                if (ch != '\\') { sb.append(ch); continue; }
                char esc = s.charAt(pos[0]++);
                switch (esc) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16)); pos[0] += 4; break;
                    default: sb.append(esc); // \" \\ \/
                }
            }
        }
        int start = pos[0];
        while (pos[0] < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(pos[0])) < 0) pos[0]++;
        String word = s.substring(start, pos[0]);
        switch (word) {
            case "true": return Boolean.TRUE;
            case "false": return Boolean.FALSE;
            case "null": return null;
            default:
                if (word.matches("-?\\d+")) return Long.parseLong(word);
                return Double.parseDouble(word);
        }
    }

    private static void expect(String s, int[] pos, char c) {
        if (pos[0] >= s.length() || s.charAt(pos[0]) != c) {
            throw new IllegalArgumentException("'" + c + "' expected in JSON at " + pos[0]);
        }
        pos[0]++;
    }
}
