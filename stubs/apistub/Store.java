// Stand-in for the app's API server: the in-memory state of the stand-in (accounts, tokens, packages,
// questions, answers, alerts, uploads) and the seed catalogue read from seed.json.
// Public fields and the methods marked "test hook" are for tests only; the app reaches this state only over HTTP.
package apistub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static class User {
        public int id;
        public String role;                 // "student" | "teacher"
        public String name, lastName = "", email, mobile, address = "", deviceToken = "";
        public String salt, passwordHash;
        public boolean verified, registrationComplete;
        public String otp;                  // the e-mail OTP last sent, null once used
        public String mailedPassword;       // the password last sent by password reset
        public String profilePic = "";
        public LocalDateTime createdAt, updatedAt;
        // student
        public String curriculumId = "", classId = "", schoolId = "", cityName = "", referenceCode = "";
        // teacher
        public String teacherCurriculumId = "";
        public List<String> classIds = new ArrayList<>();    // curriculum_class_id
        public List<String> subjectIds = new ArrayList<>();  // curriculum_class_subject_id
        public int point;
    }

    public static class Token {
        public String accessToken, refreshToken, deviceId;
        public int userId;
        public boolean superseded;          // a later login from another device took over
    }

    public static class StudentPackage {
        public int studentId;
        public String packageId, paymentRequestId;
        public LocalDateTime start, end;
        public int asked, viewed;
    }

    public static class PaymentRequest {
        public String id, packageId;
        public int studentId;
    }

    public static class CustomQuestion {
        public int id, studentId;
        public String curriculumId, classId, subjectId, text = "", imageUrl = "";
        public LocalDateTime createdAt;
        public Integer answerId;            // null while pending
    }

    public static class Answer {
        public int id, questionId, teacherId, points;
        public String html;
        public LocalDateTime createdAt;
    }

    public static class View {              // a bank answer the student has redeemed
        public int studentId;
        public String questionId;
        public LocalDateTime at;
    }

    public static class Alert {
        public int id, userId;
        public String message, questionId = "", answerId = "", teacherId = "", msgType;
        public boolean read;
        public LocalDateTime createdAt;
    }

    public static class Upload {
        public String name, contentType;
        public byte[] data;
    }

    public final JSONObject seed;
    public volatile Clock clock = Clock.systemDefaultZone();
    String root = "http://127.0.0.1/";      // set by ApiServer once the port is known

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    public final List<StudentPackage> studentPackages = new ArrayList<>();
    public final Map<String, PaymentRequest> payments = new LinkedHashMap<>();
    public final Map<Integer, CustomQuestion> questions = new LinkedHashMap<>();
    public final Map<Integer, Answer> answers = new LinkedHashMap<>();
    public final Map<String, String> drafts = new LinkedHashMap<>();     // "teacherId:questionId" -> html
    public final List<View> views = new ArrayList<>();
    public final Map<Integer, List<LocalDate>> creditsSpent = new LinkedHashMap<>(); // one entry per credit
    public final List<Alert> alerts = new ArrayList<>();
    public final JSONArray schools;
    public final Map<String, Upload> uploads = new LinkedHashMap<>();

    int nextUser = 1, nextQuestion = 1001, nextAnswer = 1, nextAlert = 1, nextSchool = 100, nextUpload = 1;
    private final SecureRandom random = new SecureRandom();

    public Store(JSONObject seed) {
        this.seed = seed;
        this.schools = seed.optJSONArray("schools") != null ? seed.optJSONArray("schools") : new JSONArray();
    }

    /** Seed from system property "midaria.seed", else stubs/apistub/seed.json, else the classpath. */
    public static Store load() {
        try {
            Path p = Paths.get(System.getProperty("midaria.seed", "stubs/apistub/seed.json"));
            if (Files.exists(p)) {
                return new Store(new JSONObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)));
            }
            try (InputStream in = Store.class.getResourceAsStream("/apistub/seed.json")) {
                if (in == null) throw new IllegalStateException("seed.json not found: " + p.toAbsolutePath());
                return new Store(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load seed: " + e, e);
        }
    }

    public LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    public int rule(String key, int dflt) {
        JSONObject r = seed.optJSONObject("rules");
        return r == null ? dflt : r.optInt(key, dflt);
    }

    // ---- test hooks -------------------------------------------------------------------------

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The OTP last mailed to this address (also printed to stdout). */
    public synchronized String otpFor(String email) {
        User u = userByEmail(email);
        return u == null ? null : u.otp;
    }

    // ---- state helpers ----------------------------------------------------------------------

    public StudentPackage currentPackage(int studentId) {
        StudentPackage last = null;
        for (StudentPackage sp : studentPackages) if (sp.studentId == studentId) last = sp;
        return last;
    }

    public boolean active(StudentPackage sp) {
        return sp != null && now().isBefore(sp.end);
    }

    public int spentToday(int studentId) {
        LocalDate today = now().toLocalDate();
        int n = 0;
        for (LocalDate d : creditsSpent.getOrDefault(studentId, new ArrayList<>())) if (d.equals(today)) n++;
        return n;
    }

    void spendCredit(int studentId) {
        creditsSpent.computeIfAbsent(studentId, k -> new ArrayList<>()).add(now().toLocalDate());
    }

    String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return hex(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(User u, String password) {
        byte[] s = new byte[16];
        random.nextBytes(s);
        u.salt = hex(s);
        u.passwordHash = hash(u.salt, password);
    }

    boolean checkPassword(User u, String password) {
        return u.passwordHash.equals(hash(u.salt, password));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    String randomOtp() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    /** 8 characters, letters and digits, as the app's password rule wants. */
    String randomPassword() {
        String letters = "abcdefghjkmnpqrstuvwxyz", digits = "23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            String from = i % 2 == 0 ? letters : digits;
            sb.append(from.charAt(random.nextInt(from.length())));
        }
        return sb.toString();
    }

    /** The mail stand-in: the message goes to stdout. */
    void mail(String to, String text) {
        System.out.println("[mail to " + to + "] " + text);
        System.out.flush();
    }

    void alert(int userId, String message, String msgType, Integer questionId, Integer answerId, Integer teacherId) {
        Alert a = new Alert();
        a.id = nextAlert++;
        a.userId = userId;
        a.message = message;
        a.msgType = msgType;
        a.questionId = questionId == null ? "" : questionId.toString();
        a.answerId = answerId == null ? "" : answerId.toString();
        a.teacherId = teacherId == null ? "" : teacherId.toString();
        a.createdAt = now();
        alerts.add(a);
    }

    /** Keeps the upload and returns the absolute URL it is served at. */
    String saveUpload(Upload up) {
        String base = up.name == null ? "file" : up.name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        up.name = (nextUpload++) + "-" + (base.isEmpty() ? "file" : base);
        if (up.contentType == null || up.contentType.startsWith("application/octet-stream")) {
            String guess = java.net.URLConnection.guessContentTypeFromName(up.name);
            up.contentType = guess != null ? guess : "application/octet-stream";
        }
        uploads.put(up.name, up);
        return root + "uploads/" + up.name;
    }

    static JSONObject find(JSONArray arr, String key, String value) {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) return o;
        }
        return null;
    }

    static List<JSONObject> filter(JSONArray arr, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) out.add(o);
        }
        return out;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
