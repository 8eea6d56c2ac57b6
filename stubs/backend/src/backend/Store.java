// Part of the backend replacement that stands in for the app's web server (stubs/backend/).
// Store: the seed data (data/seed.json) plus everything the server is told while it runs,
// and the record shapes the app parses (field lists below follow the app's JSON readers).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String GUEST_ROLL = "guest_hsbdj74wyrwior837";
    static final int GUEST_UID = 801098;
    static final int FEATURED_SEM = 100;

    // Record shapes, as the app reads them (api.md section 1, checked against the parsers).
    static final String[] USER = {"user_id", "email_id", "first_name", "last_name", "mobile_no", "university_name",
            "department", "build_no", "android_id", "acad_year", "college_name", "semester", "user_password",
            "user_role_id", "univ_year_sem_id", "created_datetime", "updated_datetime", "verified",
            "verification_attempt", "extra_user_info", "roll_no"};
    static final String[] SUBJECT_U = {"univ_spec_sub_id", "univ_year_sem_id", "sem_id", "university_id",
            "master_course_id", "subject_name", "subject_desc", "no_units", "created_datetime", "updated_datetime",
            "created_by", "updated_by", "internship", "info", "status", "is_deleted"};
    static final String[] UNIT = {"unit_id", "univ_spec_sub_id", "subject_id", "no_chapters", "unit_name", "unit_no",
            "unit_desc", "created_datetime", "updated_datetime", "created_by", "updated_by", "is_deleted"};
    static final String[] TOPIC = {"topic_id", "unit_id", "data_video_id", "topic_name", "rank", "video_size", "status",
            "topic_description", "created_datetime", "updated_datetime", "created_by", "updated_by", "is_deleted"};
    static final String[] CONFIG = {"id", "config_key", "config_value", "created_datetime", "updated_datetime"};
    static final String[] CATEGORY = {"category_id", "category_name", "category_description", "reserved", "is_deleted"};
    static final String[] CATEGORYMAPPING = {"mapping_id", "category_id", "subject_id"};
    static final String[] IMAGE = {"img_id", "name", "size", "string_code", "url", "active_field"};
    static final String[] IMAGEMAPPING = {"img_map_id", "name", "img_id", "subject_id", "category_id", "active_field"};
    static final String[] SEMESTER = {"value", "name", "type", "reserve_1", "is_deleted"};
    static final String[] PAYMENT = {"p_id", "user_id", "univ_spec_sub_id", "sem_id", "order_id", "txn_id", "payment_id",
            "failure_code", "failure_reason", "payment_status", "payment_gateway", "payment_date", "validity_months",
            "amount", "currency", "valid_till", "is_active", "created_datetime", "updated_datetime", "created_by", "updated_by"};
    static final String[] MCQ = {"mcq_id", "data_video_id", "question", "no_of_choice", "question_type", "level",
            "choice_a", "choice_b", "choice_c", "choice_d", "question_img", "choice_a_img", "choice_b_img", "choice_c_img",
            "choice_d_img", "explanation_img", "explanation", "answer", "is_active", "reserved_1", "reserved_2",
            "created_datetime", "updated_datetime", "created_by", "updated_by", "rank"};
    static final String[] MCQ_ATTEMPT = {"video_id", "exam_attempt_count", "test_attempt_count", "video_attempt_count",
            "reserved", "created_datetime", "updated_datetime"};
    static final String[] NOTICE = {"id", "name", "description", "url", "rank", "is_deleted"};
    static final String[] LECTURE = {"conference_id", "title", "meeting_id", "status", "zoom_access_token", "batch_ids",
            "description", "start_time", "end_time", "sdk_key", "sdk_secret"};
    static final String[] BILL = {"id", "student_id", "bill_no", "invoice_no", "bill_name", "bill_description",
            "bill_cycle", "bill_type", "bill_status", "active_from", "basic_amount", "late_charges", "other_charges",
            "total_amount", "last_date", "grace_period", "reserve_1", "reserve_2", "reserve_3", "created_datetime",
            "updated_datetime", "created_by", "updated_by", "paid", "due", "receipt"};
    static final String[] RECEIPT = {"receipt_url", "receipt_no", "payment_id", "paid_amount", "amount_due", "pay_date",
            "created_datetime", "updated_datetime", "updated_by", "created_by", "bill_id"};
    static final String[] COUPON = {"coupon_id", "coupon_code", "validity", "is_used", "uid", "discount_rs", "reserved_1"};

    final Path dataDir;
    final JsonObject institute;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<Integer, JsonObject> students = new LinkedHashMap<>();   // also holds deleted ones ("deleted": true)
    final Map<String, JsonObject> attempts = new LinkedHashMap<>();    // "uid:video_id" -> MCQ attempt counters
    final Map<Integer, Integer> topicCounts = new HashMap<>();
    final Map<String, String> loginOtps = new HashMap<>();             // mobile -> OTP sent for login/device binding
    final Map<String, JsonObject> pendingLogins = new HashMap<>();     // android_id -> {mobile, name}
    final Map<String, JsonObject> orders = new LinkedHashMap<>();      // card-gateway orders by order_id
    final SecureRandom random = new SecureRandom();
    Integer activeUser;                                                // last user the app identified itself as
    private final Map<String, Integer> sequences = new HashMap<>();

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject seed = JsonParser.parseString(Files.readString(dataDir.resolve("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        institute = seed.getAsJsonObject("institute");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject().deepCopy());
            tables.put(e.getKey(), rows);
        }
        for (String t : new String[]{"mcq_responses", "attendance", "feedback", "payment_attempts", "fee_payments"})
            tables.put(t, new ArrayList<>());
        for (JsonObject s : table("students")) {
            if (!s.has("batch_changed_at")) s.add("batch_changed_at", s.get("created_datetime"));
            students.put(s.get("user_id").getAsInt(), s);
        }
        sequences.put("user_id", maxOf("students", "user_id") + 1);
        sequences.put("p_id", maxOf("payments", "p_id") + 1);
        sequences.put("bill_id", maxOf("bills", "id") + 1);
        sequences.put("receipt_id", maxOf("receipts", "receipt_id") + 1);
        sequences.put("coupon_id", maxOf("coupons", "coupon_id") + 1);
    }

    List<JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    private int maxOf(String table, String key) {
        return table(table).stream().mapToInt(r -> r.get(key).getAsInt()).max().orElse(0);
    }

    int next(String sequence) { return sequences.merge(sequence, 1, Integer::sum) - 1; }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject first(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject r : table(table)) if (value.equals(s(r, key))) return r;
        return null;
    }

    // ---- small value helpers ----
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        try { return Integer.parseInt(s(o, k).trim()); } catch (RuntimeException e) { return 0; }
    }

    static Integer intOf(String v) {
        try { return v == null ? null : Integer.valueOf(v.trim()); } catch (NumberFormatException e) { return null; }
    }

    static String now() { return LocalDateTime.now().format(TS); }

    static String plusMonths(String ts, int months) {
        return LocalDateTime.parse(ts, TS).plusMonths(months).format(TS);
    }

    /** Copy of the listed fields, in that order; a field the row lacks becomes JSON null. */
    static JsonObject project(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.add(f, row.has(f) ? row.get(f).deepCopy() : JsonNull.INSTANCE);
        return o;
    }

    static JsonArray array(List<JsonObject> rows, String... fields) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(fields.length == 0 ? r.deepCopy() : project(r, fields));
        return a;
    }

    String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        b.append((char) ('1' + random.nextInt(9)));
        while (b.length() < n) b.append((char) ('0' + random.nextInt(10)));
        return b.toString();
    }

    String randomAlnum(int n) {
        String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(a.charAt(random.nextInt(a.length())));
        return b.toString();
    }

    // ---- students ----
    JsonObject student(String id) {
        Integer uid = intOf(id);
        JsonObject st = uid == null ? null : students.get(uid);
        return st == null || st.has("deleted") ? null : st;
    }

    JsonObject studentByMobile(String mobile) {
        for (JsonObject st : students.values())
            if (!st.has("deleted") && mobile != null && mobile.equals(s(st, "mobile_no"))) return st;
        return null;
    }

    JsonObject studentByDevice(String androidId) {
        if (androidId == null || androidId.isEmpty()) return null;
        for (JsonObject st : students.values())
            if (!st.has("deleted") && st.get("user_id").getAsInt() != GUEST_UID && androidId.equals(s(st, "android_id"))) return st;
        return null;
    }

    boolean emailTaken(String email) {
        if (email == null || email.isBlank()) return false;
        for (JsonObject st : students.values())
            if (!st.has("deleted") && email.trim().equalsIgnoreCase(s(st, "email_id"))) return true;
        return false;
    }

    static boolean isGuestRoll(JsonObject st) { return GUEST_ROLL.equalsIgnoreCase(s(st, "roll_no")); }

    static int batchOf(JsonObject st) { return i(st, "univ_year_sem_id"); }

    /** A new student with every USER field set; the caller fills in the rest. */
    JsonObject newStudent(String mobile, String first, int batch) {
        int uid = next("user_id");
        JsonObject b = batch(batch);
        String ts = now();
        JsonObject st = new JsonObject();
        st.addProperty("user_id", uid);
        st.addProperty("email_id", "");
        st.addProperty("first_name", first == null ? "" : first);
        st.addProperty("last_name", "");
        st.addProperty("mobile_no", mobile);
        st.addProperty("university_name", b == null ? "zzOther" : universityName(i(b, "university_id")));
        st.addProperty("department", b == null ? "" : departmentName(i(b, "department_id")));
        st.addProperty("build_no", "");
        st.addProperty("android_id", "");
        st.addProperty("acad_year", b == null ? "" : s(b, "acad_year_id"));
        st.addProperty("college_name", "");
        st.addProperty("semester", "1");
        st.addProperty("user_password", "");
        st.addProperty("user_role_id", s(institute, "default_user_role_id"));
        st.addProperty("univ_year_sem_id", String.valueOf(batch));
        st.addProperty("created_datetime", ts);
        st.addProperty("updated_datetime", ts);
        st.addProperty("verified", "0");
        st.addProperty("verification_attempt", "0");
        st.addProperty("extra_user_info", randomAlnum(72));
        st.addProperty("roll_no", "R" + uid);
        st.addProperty("referral_code", (first == null || first.isBlank() ? "USER" : first.replaceAll("[^A-Za-z]", "").toUpperCase()
                + "XXXX").substring(0, 4) + uid);
        st.addProperty("device_changes", 0);
        st.addProperty("batch_changed_at", ts);
        students.put(uid, st);
        return st;
    }

    // ---- catalogue ----
    JsonObject batch(int id) { return first("batches", "univ_year_sem_id", String.valueOf(id)); }

    String universityName(int id) { return s(first("universities", "university_id", String.valueOf(id)), "univ_name"); }

    String departmentName(int id) { return s(first("departments", "department_id", String.valueOf(id)), "dept_name"); }

    JsonObject subject(String id) {
        JsonObject sub = first("subjects", "univ_spec_sub_id", id == null ? null : id.trim());
        return sub == null || i(sub, "is_deleted") == 1 ? null : sub;
    }

    static boolean featured(JsonObject subject) { return i(subject, "sem_id") == FEATURED_SEM; }

    List<JsonObject> semesters() {
        return where("semesters", r -> i(r, "is_deleted") == 0).stream()
                .sorted(Comparator.comparing((JsonObject r) -> s(r, "reserve_1")).thenComparing(r -> i(r, "value")))
                .collect(Collectors.toList());
    }

    List<JsonObject> batchSubjects(int batch, Integer sem) { return batchSubjects(batch, sem, false); }

    /** withdrawn: also the withdrawn subjects (is_deleted 1), for the answers whose readers remove or skip them. */
    List<JsonObject> batchSubjects(int batch, Integer sem, boolean withdrawn) {
        return where("subjects", r -> (withdrawn || i(r, "is_deleted") == 0) && !featured(r) && i(r, "univ_year_sem_id") == batch
                && (sem == null || i(r, "sem_id") == sem));
    }

    List<JsonObject> featuredSubjects() { return featuredSubjects(false); }

    List<JsonObject> featuredSubjects(boolean withdrawn) { return where("subjects", r -> (withdrawn || i(r, "is_deleted") == 0) && featured(r)); }

    /** The units of the subjects that are not withdrawn. */
    List<JsonObject> unitsOf(List<JsonObject> subjects) {
        List<Integer> ids = subjects.stream().filter(r -> i(r, "is_deleted") == 0).map(r -> i(r, "univ_spec_sub_id")).collect(Collectors.toList());
        List<JsonObject> units = where("units", r -> ids.contains(i(r, "univ_spec_sub_id")));
        units.forEach(u -> u.add("subject_id", u.get("univ_spec_sub_id")));   // UNIT_S readers want subject_id
        return units;
    }

    List<JsonObject> topicsOf(List<JsonObject> units) {
        List<Integer> ids = units.stream().map(r -> i(r, "unit_id")).collect(Collectors.toList());
        return where("topics", r -> ids.contains(i(r, "unit_id")));
    }

    JsonObject topicByVideo(String dataVideoId) { return first("topics", "data_video_id", dataVideoId == null ? null : dataVideoId.trim()); }

    JsonObject subjectOfTopic(JsonObject topic) {
        JsonObject unit = first("units", "unit_id", s(topic, "unit_id"));
        return unit == null ? null : first("subjects", "univ_spec_sub_id", s(unit, "univ_spec_sub_id"));
    }

    /** The "course" form of a subject (SUBJECT_C), read by the sync and semester routes. */
    static JsonObject courseForm(JsonObject sub) {
        JsonObject o = new JsonObject();
        o.add("id", sub.get("univ_spec_sub_id"));
        o.add("institute", sub.get("univ_year_sem_id"));
        o.add("class", sub.get("sem_id"));
        o.add("name", sub.get("subject_name"));
        o.add("price", sub.get("subject_desc"));
        for (String f : new String[]{"created_datetime", "updated_datetime", "created_by", "updated_by", "status", "is_deleted"})
            o.add(f, sub.get(f));
        o.addProperty("reserve_1", s(sub, "internship"));
        o.addProperty("reserve_2", s(sub, "info"));
        return o;
    }

    /** One row per semester, in the order the app lists semesters (it reads them by position). */
    JsonArray semVideos(int batch) {
        JsonArray a = new JsonArray();
        for (JsonObject sem : semesters()) {
            int semId = i(sem, "value");
            List<JsonObject> subs = batchSubjects(batch, semId);
            long videos = topicsOf(unitsOf(subs)).stream().filter(t -> "0".equals(s(t, "status")) && i(t, "is_deleted") == 0).count();
            JsonObject o = new JsonObject();
            o.addProperty("sem_videos_id", semId);
            o.addProperty("univ_year_sem_id", batch);
            o.addProperty("sem_id", semId);
            o.addProperty("total_videos", videos);
            o.addProperty("total_subjects", subs.size());
            a.add(o);
        }
        return a;
    }

    String config(String key) { return s(first("configs", "config_key", key), "config_value"); }

    // ---- payments ----
    /** Payments whose subscription is running now, for one user, in PAYMENT form. */
    JsonArray activePayments(int uid) {
        String now = now();
        List<JsonObject> rows = where("payments", p -> i(p, "user_id") == uid && i(p, "is_active") == 1
                && s(p, "valid_till") != null && s(p, "valid_till").compareTo(now) > 0);
        return array(rows, PAYMENT);
    }

    boolean hasActivePayment(int uid, int subjectId) {
        for (JsonElement e : activePayments(uid)) if (e.getAsJsonObject().get("univ_spec_sub_id").getAsInt() == subjectId) return true;
        return false;
    }

    JsonObject addPayment(JsonObject st, JsonObject sub, boolean success, String gateway, String amount, String orderId,
                          String txnId, String paymentId) {
        String ts = now();
        int months = featured(sub) ? 12 : 6;
        JsonObject p = new JsonObject();
        p.addProperty("p_id", next("p_id"));
        p.add("user_id", st.get("user_id"));
        p.add("univ_spec_sub_id", sub.get("univ_spec_sub_id"));
        p.add("sem_id", sub.get("sem_id"));
        p.addProperty("order_id", orderId == null ? "" : orderId);
        p.addProperty("txn_id", txnId == null ? "" : txnId);
        p.addProperty("payment_id", paymentId == null ? "" : paymentId);
        p.addProperty("failure_code", success ? "" : "payment_failed");
        p.addProperty("failure_reason", success ? "" : "The gateway reported a failure");
        p.addProperty("payment_status", success ? "success" : "failure");
        p.addProperty("payment_gateway", gateway);
        p.addProperty("payment_date", ts);
        p.addProperty("validity_months", String.valueOf(months));
        Integer amt = intOf(amount == null ? null : amount.replaceAll("\\.0+$", ""));
        p.addProperty("amount", String.valueOf(amt == null ? 0 : amt));
        p.addProperty("currency", "INR");
        p.addProperty("valid_till", success ? plusMonths(ts, months) : ts);
        p.addProperty("is_active", success ? 1 : 0);
        p.addProperty("created_datetime", ts);
        p.addProperty("updated_datetime", ts);
        p.addProperty("created_by", "app");
        p.addProperty("updated_by", "app");
        table("payments").add(p);
        return p;
    }

    static List<String> split(String csv) {
        return csv == null ? List.of() : Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }
}
