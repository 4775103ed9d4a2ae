/*
 * SurveyServer: a stand-in for the app's backend server (the *.mdq interface the Android app
 * calls), for local runs and tests. It holds all of its data in memory, seeded at start from
 * seed.txt (see the comment at the top of that file for its format), and forgets every change
 * when it stops. It uses only the JDK (com.sun.net.httpserver) and zxing core (for the QR code).
 *
 * Run: java -cp <classes>:<zxing core jar> surveyhost.SurveyServer [port] [seedFile]
 * The port defaults to the port of the system property survey.url, else 8080; the seed file to
 * stubs/backend/seed.txt relative to the working directory. It listens on 127.0.0.1 only.
 *
 * Protocol: every *.mdq call is a POST with a form body (a GET query string is read too). The app
 * URL-encodes what the user types, so the body is split on '&' and the first '=', and each value
 * is decoded with URLDecoder, keeping the raw value when decoding fails. Answers are JSON with "status"
 * (1 success, 0 refused) and, where useful, "message". Calls other than IFindBaseURL, ILogin,
 * ISendValidate, ISignup and IResetPwd need a userId and a sessionId that belongs to it.
 */
package surveyhost;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public final class SurveyServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Set<String> OPEN_CALLS =
            Set.of("IFindBaseURL", "ILogin", "ISendValidate", "ISignup", "IResetPwd");
    private static final String[] FEEDBACK_TYPES = {"问卷调查", "帐号问题", "广告测评", "积分商城", "幸运调查", "其它问题"};
    private static final Pattern TEL = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int DEFAULT_NUM = 15;

    // ---- records (all guarded by the SurveyServer instance lock) ----

    static final class User {
        int id, gender, count, sincerity, fuheCount, status;
        String email, passwordMd5, tel, userName, birthday, alipay, profileURL;
        boolean emailVStatus;
    }

    static final class Naire {
        int userId, naireId, type, sflag, sysFlag, nstatus, totalTime, acount;
        String createDate, code, ncode, title;
        double successRate;
    }

    static final class Msg {
        int userId, id, readFlag;
        String date, subject, content;
    }

    static final class Order {
        int userId, id, status, points;
        String date, ordercode, address, title;
    }

    static final class Points {
        int userId, countVal;
        String createDate, note;
    }

    static final class Feedback {
        int userId, id, type;
        String date, status, code, ncode, content, reply;
    }

    static final class BadRecord {
        int userId;
        String createDate, operation, subject;
    }

    static final class Prize {
        int id, points;
        String title;
    }

    private final List<User> users = new ArrayList<>();
    private final List<Naire> naires = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Points> points = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<BadRecord> badRecords = new ArrayList<>();
    private final List<Prize> prizes = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();   // sessionId -> userId
    private final Map<String, String> codes = new HashMap<>();       // tel -> last SMS code
    private final SecureRandom random = new SecureRandom();

    private HttpServer server;
    private ExecutorService executor;
    private int port;

    private SurveyServer() {
    }

    // ---- public API ----

    /** Binds 127.0.0.1:port (0 picks a free port, see {@link #port()}), loads the seed and serves. */
    public static SurveyServer start(int port, File seedFile) throws IOException {
        SurveyServer s = new SurveyServer();
        s.load(seedFile);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "survey-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        s.port = s.server.getAddress().getPort();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound. */
    public int port() {
        return port;
    }

    /** The last SMS code made for that tel, or null if none was. */
    public synchronized String lastCode(String tel) {
        return codes.get(tel);
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        if (args.length > 0) {
            port = Integer.parseInt(args[0].trim());
        } else if (System.getProperty("survey.url") != null) {
            URI u = URI.create(System.getProperty("survey.url").trim());
            port = u.getPort() != -1 ? u.getPort() : ("https".equalsIgnoreCase(u.getScheme()) ? 443 : 80);
        }
        File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed.txt");
        SurveyServer s = start(port, seed);
        System.out.println("SurveyServer listening on http://127.0.0.1:" + s.port() + "/ (seed " + seed.getPath() + ")");
    }

    // ---- seed file ----

    private synchronized void load(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (i == 0 && line.startsWith("\uFEFF")) line = line.substring(1);
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                loadLine(line);
            } catch (RuntimeException e) {
                throw new IOException(file + " line " + (i + 1) + ": " + e.getMessage(), e);
            }
        }
    }

    private static String[] fields(String line, int n) {
        String[] f = line.split("\\|", n + 1);
        if (f.length != n + 1) {
            throw new IllegalArgumentException("expected " + n + " fields after '" + f[0] + "', found " + (f.length - 1));
        }
        for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
        return f;
    }

    private void loadLine(String line) {
        String kind = line.contains("|") ? line.substring(0, line.indexOf('|')).strip() : line;
        String[] f;
        switch (kind) {
            case "user": {
                f = fields(line, 14);
                User u = new User();
                u.id = num(f[1]); u.email = f[2]; u.passwordMd5 = f[3]; u.tel = f[4]; u.userName = f[5];
                u.gender = num(f[6]); u.birthday = f[7]; u.count = num(f[8]); u.sincerity = num(f[9]);
                u.fuheCount = num(f[10]); u.alipay = f[11]; u.emailVStatus = Boolean.parseBoolean(f[12]);
                u.status = num(f[13]); u.profileURL = f[14];
                if (userById(u.id) != null) throw new IllegalArgumentException("duplicate user id " + u.id);
                users.add(u);
                break;
            }
            case "naire": {
                f = fields(line, 13);
                Naire n = new Naire();
                n.userId = owner(f[1]); n.naireId = num(f[2]); n.type = num(f[3]); n.sflag = num(f[4]);
                n.sysFlag = num(f[5]); n.nstatus = num(f[6]); n.createDate = f[7]; n.code = f[8]; n.ncode = f[9];
                n.successRate = Double.parseDouble(f[10]); n.totalTime = num(f[11]); n.acount = num(f[12]);
                n.title = f[13];
                naires.add(n);
                break;
            }
            case "msg": {
                f = fields(line, 6);
                Msg m = new Msg();
                m.userId = owner(f[1]); m.id = num(f[2]); m.date = f[3]; m.readFlag = num(f[4]);
                m.subject = f[5]; m.content = f[6];
                messages.add(m);
                break;
            }
            case "order": {
                f = fields(line, 8);
                Order o = new Order();
                o.userId = owner(f[1]); o.id = num(f[2]); o.date = f[3]; o.status = num(f[4]);
                o.points = num(f[5]); o.ordercode = f[6]; o.address = f[7]; o.title = f[8];
                orders.add(o);
                break;
            }
            case "points": {
                f = fields(line, 4);
                Points p = new Points();
                p.userId = owner(f[1]); p.countVal = num(f[2]); p.createDate = f[3]; p.note = f[4];
                points.add(p);
                break;
            }
            case "feedback": {
                f = fields(line, 9);
                Feedback b = new Feedback();
                b.userId = owner(f[1]); b.id = num(f[2]); b.date = f[3]; b.type = num(f[4]);
                b.status = f[5]; b.code = f[6]; b.ncode = f[7]; b.content = f[8]; b.reply = f[9];
                if (b.type < 0 || b.type >= FEEDBACK_TYPES.length) throw new IllegalArgumentException("bad feedback type " + b.type);
                feedbacks.add(b);
                break;
            }
            case "bad": {
                f = fields(line, 4);
                BadRecord r = new BadRecord();
                r.userId = owner(f[1]); r.createDate = f[2]; r.operation = f[3]; r.subject = f[4];
                badRecords.add(r);
                break;
            }
            case "prize": {
                f = fields(line, 3);
                Prize p = new Prize();
                p.id = num(f[1]); p.points = num(f[2]); p.title = f[3];
                prizes.add(p);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown record kind '" + kind + "'");
        }
    }

    private static int num(String s) {
        return Integer.parseInt(s.strip());
    }

    private int owner(String s) {
        int id = num(s);
        if (userById(id) == null) throw new IllegalArgumentException("no user " + id + " (list users first)");
        return id;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!"GET".equals(method) && !"POST".equals(method)) {
                send(ex, 405, "application/json;charset=UTF-8", refuse("不支持的请求方法").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String path = ex.getRequestURI().getPath();
            if (path.equals("/APP.mdq")) {
                appPage(ex, p);
            } else if (path.equals("/IGo.mdq")) {
                goPage(ex, p);
            } else if (path.endsWith(".mdq") && path.lastIndexOf('/') == 0) {
                Raw answer = call(path.substring(1, path.length() - 4), p, host(ex));
                int code = answer == NOT_FOUND ? 404 : 200;
                if (answer == NOT_FOUND) answer = refuse("未知接口");
                send(ex, code, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/qr/") && path.endsWith(".png")) {
                qrPicture(ex, path.substring(4, path.length() - 4));
            } else if (path.equals("/") || isPicturePath(path)) {
                send(ex, 200, "image/png", png(path));
            } else {
                html(ex, 404, "找不到页面", "<p>没有这个页面：" + esc(path) + "</p>");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=UTF-8", refuse("服务器内部错误").toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** Splits on '&' then the first '='; each value is URL-decoded, or kept raw if that fails. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not encoded, e.g. a lone '%': keep it as it is
            }
            into.put(key.strip(), value);
        }
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isBlank() ? "127.0.0.1:" + port : h.strip();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void html(HttpExchange ex, int code, String title, String body) throws IOException {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n"
                + body + "\n</body></html>\n";
        send(ex, code, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    // ---- JSON, written by hand ----

    /** A piece of JSON text, put into an enclosing object or array as it is. */
    static final class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }

        @Override
        public String toString() {
            return json;
        }
    }

    private static final Raw NOT_FOUND = new Raw("null");

    /** obj("key", value, "key", value, ...): values may be String, Number, Boolean, Raw, List or null. */
    static Raw obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            quote(b, (String) kv[i]);
            b.append(':');
            value(b, kv[i + 1]);
        }
        return new Raw(b.append('}').toString());
    }

    private static void value(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Raw || v instanceof Boolean || v instanceof Integer || v instanceof Long) {
            b.append(v);
        } else if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            b.append(Double.isFinite(d) ? Double.toString(d) : "0");
        } else if (v instanceof List) {
            b.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) b.append(',');
                first = false;
                value(b, o);
            }
            b.append(']');
        } else {
            quote(b, v.toString());
        }
    }

    static void quote(StringBuilder b, String s) {
        b.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        b.append('"');
    }

    private static Raw ok(String message) {
        return obj("status", 1, "message", message);
    }

    private static Raw refuse(String message) {
        return obj("status", 0, "message", message);
    }

    /** Pages by start and num (defaults 0 and 15); totalCount counts the matches before paging. */
    private static <T> Raw page(List<T> matches, Map<String, String> p, Function<T, Raw> row) {
        int start = Math.max(0, intParam(p, "start", 0));
        int num = intParam(p, "num", DEFAULT_NUM);
        if (num <= 0) num = DEFAULT_NUM;
        List<Raw> data = new ArrayList<>();
        for (int i = start; i < matches.size() && i < (long) start + num; i++) data.add(row.apply(matches.get(i)));
        return obj("status", 1, "totalCount", matches.size(), "data", data);
    }

    private static <T> List<T> select(List<T> all, Predicate<T> keep, Comparator<T> order) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        if (order != null) out.sort(order);
        return out;
    }

    private static int intParam(Map<String, String> p, String key, int dflt) {
        String v = p.get(key);
        if (v == null) return dflt;
        try {
            return Integer.parseInt(v.strip());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.strip();
    }

    // ---- the *.mdq calls ----

    private synchronized Raw call(String name, Map<String, String> p, String host) {
        User me = null;
        if (!OPEN_CALLS.contains(name)) {
            if (!CALLS.contains(name)) return NOT_FOUND;
            me = sessionUser(p);
            if (me == null) return refuse("请重新登录");
        }
        final User u = me;
        switch (name) {
            case "IFindBaseURL":
                return obj("status", 1, "DownloadURL", "http://" + host + "/qr/{uid}.png");
            case "ILogin":
                return login(p);
            case "ISendValidate":
                return sendValidate(p);
            case "ISignup":
                return signup(p);
            case "IResetPwd":
                return resetPwd(p);
            case "IFindUserInfo":
                return obj("status", 1, "data", obj("userId", u.id, "count", u.count, "email", u.email,
                        "gender", u.gender, "birthday", u.birthday, "profileURL", u.profileURL, "status", u.status,
                        "tel", u.tel, "userName", u.userName, "sincerity", u.sincerity, "fuheCount", u.fuheCount,
                        "alipay", u.alipay, "emailVStatus", u.emailVStatus));
            case "IUpdateUserInfo":
                return updateUserInfo(u, p);
            case "ISendValidateEmail":
                if (!EMAIL.matcher(u.email).matches()) return refuse("邮箱格式不正确");
                System.out.println("Mail to " + u.email + ": 请点击邮件中的链接验证您的邮箱（用户 " + u.id + "）");
                return ok("验证邮件已发送");
            case "IFindNaireList": {
                int type = intParam(p, "type", -1), sflag = intParam(p, "sflag", -1);
                return page(select(naires, n -> n.userId == u.id && (type < 0 || n.type == type)
                                && (sflag < 0 || n.sflag == sflag),
                        Comparator.comparing((Naire n) -> n.createDate).thenComparingInt(n -> n.naireId).reversed()),
                        p, n -> obj("naireId", n.naireId, "title", n.title, "code", n.code, "createDate", n.createDate,
                                "ncode", n.ncode, "nstatus", n.nstatus, "successRate", n.successRate,
                                "totalTime", n.totalTime, "acount", n.acount, "sysFlag", n.sysFlag));
            }
            case "IFindMessageList": {
                int rflag = intParam(p, "rflag", -1);
                return page(select(messages, m -> m.userId == u.id && (rflag < 0 || m.readFlag == rflag),
                        Comparator.comparing((Msg m) -> m.date).thenComparingInt(m -> m.id).reversed()),
                        p, m -> obj("id", m.id, "date", m.date, "content", m.content, "subject", m.subject,
                                "readFlag", m.readFlag));
            }
            case "IReadMessage": {
                int mid = intParam(p, "mid", -1);
                for (Msg m : messages) {
                    if (m.id == mid && m.userId == u.id) {
                        m.readFlag = 1;
                        return ok("已读");
                    }
                }
                return refuse("消息不存在");
            }
            case "IFindOrderList": {
                int status = intParam(p, "status", -1);
                return page(select(orders, o -> o.userId == u.id && (status < 0 || o.status == status),
                        Comparator.comparing((Order o) -> o.date).thenComparingInt(o -> o.id).reversed()),
                        p, o -> obj("id", o.id, "date", o.date, "ordertitle", o.title, "address", o.address,
                                "points", o.points, "status", o.status, "ordercode", o.ordercode));
            }
            case "IFindPointsList":
                return page(select(points, r -> r.userId == u.id,
                        Comparator.comparing((Points r) -> r.createDate).reversed()),
                        p, r -> obj("userId", r.userId, "countVal", r.countVal, "createDate", r.createDate,
                                "note", r.note));
            case "IFindFeedbackList":
                return page(select(feedbacks, f -> f.userId == u.id,
                        Comparator.comparing((Feedback f) -> f.date).thenComparingInt(f -> f.id).reversed()),
                        p, f -> obj("id", f.id, "date", f.date, "content", f.content, "feedback", f.reply,
                                "type", FEEDBACK_TYPES[f.type], "status", f.status));
            case "IPostFeedback":
                return postFeedback(u, p);
            case "IFindBadRecordList":
                return page(select(badRecords, r -> r.userId == u.id,
                        Comparator.comparing((BadRecord r) -> r.createDate).reversed()),
                        p, r -> obj("createDate", r.createDate, "operation", r.operation, "subject", r.subject));
            case "IFindShopList":
                return page(select(prizes, x -> true, Comparator.comparingInt((Prize x) -> x.id)),
                        p, x -> obj("id", x.id, "title", x.title, "points", x.points));
            default:
                return NOT_FOUND;
        }
    }

    private static final Set<String> CALLS = Set.of("IFindUserInfo", "IUpdateUserInfo", "ISendValidateEmail",
            "IFindNaireList", "IFindMessageList", "IReadMessage", "IFindOrderList", "IFindPointsList",
            "IFindFeedbackList", "IPostFeedback", "IFindBadRecordList", "IFindShopList");

    private User sessionUser(Map<String, String> p) {
        Integer owner = sessions.get(str(p, "sessionId"));
        if (owner == null) return null;
        try {
            return Long.parseLong(str(p, "userId")) == owner ? userById(owner) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    private User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private User userByTel(String tel) {
        for (User u : users) if (u.tel.equals(tel)) return u;
        return null;
    }

    private Raw openSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02x", x));
        sessions.put(sid.toString(), u.id);
        return obj("status", 1, "data", obj("sessionId", sid.toString(), "userId", u.id, "email", u.email));
    }

    private Raw login(Map<String, String> p) {
        User u = userByEmail(str(p, "email"));
        if (u == null || !u.passwordMd5.equalsIgnoreCase(str(p, "password"))) return refuse("邮箱或密码不正确");
        return openSession(u);
    }

    private Raw sendValidate(Map<String, String> p) {
        String tel = str(p, "tel");
        if (!TEL.matcher(tel).matches()) return refuse("手机号码格式不正确");
        boolean registered = userByTel(tel) != null;
        if ("1".equals(str(p, "r"))) {
            if (registered) return refuse("该手机号已注册");
        } else if ("1".equals(str(p, "p"))) {
            if (!registered) return refuse("该手机号未注册");
        } else {
            return refuse("缺少参数 r 或 p");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(tel, code);
        System.out.println("SMS to " + tel + ": " + code);
        return ok("验证码已发送");
    }

    private boolean codeMatches(String tel, String code) {
        String sent = codes.get(tel);
        return sent != null && sent.equals(code);
    }

    private static boolean validDate(String s) {
        try {
            LocalDate.parse(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private Raw signup(Map<String, String> p) {
        String email = str(p, "email"), tel = str(p, "tel"), password = p.getOrDefault("password", "");
        String birthday = str(p, "birthday"), gender = str(p, "gender");
        if (!EMAIL.matcher(email).matches()) return refuse("邮箱格式不正确");
        if (!TEL.matcher(tel).matches()) return refuse("手机号码格式不正确");
        if (password.isEmpty()) return refuse("密码不能为空");
        if (!validDate(birthday)) return refuse("出生日期格式不正确");
        if (!gender.equals("0") && !gender.equals("1")) return refuse("请选择性别");
        if (!codeMatches(tel, str(p, "validatecode"))) return refuse("验证码不正确");
        if (userByEmail(email) != null) return refuse("该邮箱已注册");
        if (userByTel(tel) != null) return refuse("该手机号已注册");
        User u = new User();
        u.id = 1;
        for (User x : users) u.id = Math.max(u.id, x.id + 1);
        u.email = email; u.tel = tel; u.passwordMd5 = md5(password); u.birthday = birthday;
        u.gender = Integer.parseInt(gender); u.userName = ""; u.alipay = ""; u.status = 1;
        u.sincerity = 100; u.count = 0; u.fuheCount = 0; u.emailVStatus = false;
        u.profileURL = "img/u" + u.id + ".png";
        users.add(u);
        System.out.println("Signup user " + u.id + " " + email + " (ip=" + str(p, "ip") + ", mac=" + str(p, "mac")
                + ", IMEI=" + str(p, "IMEI") + ", androidID=" + str(p, "androidID") + ")");
        return openSession(u);
    }

    private Raw resetPwd(Map<String, String> p) {
        String tel = str(p, "tel"), newpwd = p.getOrDefault("newpwd", "");
        User u = userByTel(tel);
        if (u == null) return refuse("该手机号未注册");
        if (!codeMatches(tel, str(p, "vcode"))) return refuse("验证码不正确");
        if (newpwd.isEmpty()) return refuse("新密码不能为空");
        u.passwordMd5 = md5(newpwd);
        return ok("密码修改成功");
    }

    private Raw updateUserInfo(User u, Map<String, String> p) {
        if (!codeMatches(u.tel, str(p, "vcode"))) return refuse("验证码不正确");
        String email = str(p, "email"), gender = str(p, "gender"), birthday = str(p, "birthday");
        if (!EMAIL.matcher(email).matches()) return refuse("邮箱格式不正确");
        User holder = userByEmail(email);
        if (holder != null && holder != u) return refuse("该邮箱已被使用");
        if (!gender.equals("0") && !gender.equals("1")) return refuse("性别不正确");
        if (!birthday.isEmpty() && !validDate(birthday)) return refuse("出生日期格式不正确");
        if (!u.email.equalsIgnoreCase(email)) u.emailVStatus = false;
        u.email = email;
        u.userName = str(p, "realname");
        u.gender = Integer.parseInt(gender);
        u.birthday = birthday;
        u.alipay = str(p, "alipay");
        return ok("修改成功");
    }

    private Raw postFeedback(User u, Map<String, String> p) {
        int type = intParam(p, "type", -1);
        String reason = str(p, "reason");
        if (type < 0 || type >= FEEDBACK_TYPES.length) return refuse("问题类型不正确");
        if (reason.isEmpty()) return refuse("请填写您的问题");
        Feedback f = new Feedback();
        f.id = 1;
        for (Feedback x : feedbacks) f.id = Math.max(f.id, x.id + 1);
        f.userId = u.id; f.type = type; f.content = reason; f.code = str(p, "code"); f.ncode = str(p, "ncode");
        f.date = LocalDateTime.now().format(MINUTE); f.status = "待处理"; f.reply = "";
        feedbacks.add(f);
        return ok("提交成功");
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pages and pictures ----

    private void goPage(HttpExchange ex, Map<String, String> p) throws IOException {
        String ncode = str(p, "ncode");
        String title = null;
        User who;
        synchronized (this) {
            if ("SYS_USERINFO".equals(ncode)) {
                title = "个人资料问卷";
            } else {
                for (Naire n : naires) {
                    if (!ncode.isEmpty() && (ncode.equals(n.ncode) || ncode.equals(n.code))) {
                        title = n.title;
                        break;
                    }
                }
            }
            who = sessionUser(p);
        }
        if (title == null) {
            html(ex, 404, "问卷不存在", "<p>没有编号为 " + esc(ncode) + " 的问卷。</p>");
            return;
        }
        String answerer = who == null ? "<p>未登录：答案不会记入积分。</p>"
                : "<p>答题人：" + esc(who.userName.isEmpty() ? who.email : who.userName) + "</p>";
        html(ex, 200, title, "<p>问卷编号：" + esc(ncode) + "</p>\n" + answerer
                + "\n<p>这是本地替身服务器的问卷页面，没有题目。</p>");
    }

    private void appPage(HttpExchange ex, Map<String, String> p) throws IOException {
        User inviter;
        synchronized (this) {
            inviter = userById(intParam(p, "u", -1));
        }
        if (inviter == null) {
            html(ex, 404, "邀请无效", "<p>找不到邀请您的用户。</p>");
            return;
        }
        String name = inviter.userName.isEmpty() ? inviter.email : inviter.userName;
        html(ex, 200, "好友邀请", "<p>" + esc(name) + " 邀请您加入调查，一起赚积分。</p>\n"
                + "<p><img src=\"/qr/" + inviter.id + ".png\" alt=\"二维码\"></p>");
    }

    private synchronized boolean isPicturePath(String path) {
        if (path.startsWith("/img/")) return true;
        for (User u : users) if (path.equals("/" + u.profileURL)) return true;
        return false;
    }

    /** A small solid square whose colour follows the path, so different pictures differ. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return encode(img);
    }

    private void qrPicture(HttpExchange ex, String uid) throws IOException, WriterException {
        boolean known;
        synchronized (this) {
            known = uid.matches("\\d{1,9}") && userById(Integer.parseInt(uid)) != null;
        }
        if (!known) {
            send(ex, 404, "application/json;charset=UTF-8", refuse("用户不存在").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix m = new QRCodeWriter().encode("http://" + host(ex) + "/APP.mdq?u=" + uid,
                BarcodeFormat.QR_CODE, 240, 240, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        send(ex, 200, "image/png", encode(img));
    }

    private static byte[] encode(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "png", out)) throw new IOException("no PNG writer");
        return out.toByteArray();
    }
}
