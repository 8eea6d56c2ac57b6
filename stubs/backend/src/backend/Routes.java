// Part of the backend replacement that stands in for the app's web server (stubs/backend/).
// Routes: every `web/index.php?r=controller/action` the app calls. Each answer is computed from
// the request and the Store; the shapes follow the app's parsers (shared/notes/api.md, checked
// against src/main/java). Answers are always sent with HTTP 200.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static backend.Store.i;
import static backend.Store.intOf;
import static backend.Store.now;
import static backend.Store.s;

final class Routes {
    static final String CALLBACK_URL = "http://app.example/web/index.php?r=jflipgradextrainfo/onpaymentcallback";
    private final Store db;
    private final BackendServer server;

    Routes(Store db, BackendServer server) {
        this.db = db;
        this.server = server;
    }

    /** Returns a JsonElement (sent as JSON) or a String (sent as text or HTML). */
    Object handle(String route, Map<String, String> p, List<String> authorization) {
        String r = route == null ? "" : route.trim().toLowerCase(Locale.ROOT);
        noteUser(r, p);
        switch (r) {
            case "ping/ping": return obj("status", "true");
            case "student/vcontrolinfo": return obj("ver_code", db.config("flipgrad_app_version"));
            case "student/createstudent": return createStudent(p);
            case "student/reverifyotp": return reverifyOtp(p);
            case "student/reverifypin": return reverifyPin(p);
            case "student/removestudentrecordsignup": return removeStudent(p);
            case "student/resignupbydeviceid": return resignupByDevice(p);
            case "student/getmobilebydeviceid": {
                JsonObject st = db.studentByDevice(p.get("android_id"));
                return obj("mobile", st == null ? null : s(st, "mobile_no"));
            }
            case "student/forgetpasswordstudentrecord": return forgotById(p);
            case "student/forgetpasswordbydeviceid": return forgotByDevice(p);
            case "jguest/verificationattempt": return verificationAttempt(p);
            case "jguest/verifystudent": return verifyStudent(p);
            case "jguest/verification": return verification(p);
            case "jguest/createguest": return createGuest(p);
            case "jguest/signin": return signin(p);
            case "jguest/verifyupdatestudentstatus": return updateDevice(p);
            case "jguest/createupdatedstudent": return updateUniversity(p);
            case "jguest/allsemvideosstudentdata": return semVideosOfStudent(p);
            case "jguest/getstudentdataupdates": return guestUpdates(p);
            case "jguest/getpaymentstring": return paymentString(p);
            case "jflipgradprimary/guestsigninwithinstitute": return login(p);
            case "jflipgradprimary/resendmodifiedotp": return sendLoginOtp(p);
            case "jflipgradprimary/verifymodifiedotp": return verifyLoginOtp(p);
            case "jflipgradprimary/verifyonlydevice":
                return obj("status", db.studentByDevice(p.get("android_id")) != null ? "exist" : "notexist");
            case "jflipgradsecondary/verifyonlydevice": return deviceTakenByOther(p);
            case "jflipgradsecondary/createsubjectpay": return subjectPay(p);
            case "jflipgradsecondary/createbatchpay": return batchPay(p);
            case "jflipgradsecondary/getbatchamount": return batchAmount(p);
            case "featured/createinitialstudent": return signup(p);
            case "juniversity/alluniversity": return obj("university", Store.array(db.table("universities")),
                    "department", Store.array(db.table("departments")), "univ_year_sem", Store.array(db.table("batches")));
            case "jflipgradupdater/allinitialstudentdata": return initialData(p);
            case "jflipgradupdater/guestallinitialstudentdata": {
                JsonObject st = db.student(p.get("id"));
                if (st == null) return obj("status", "failure", "message", "unknown user");
                return obj("status", "success", "user", userArray(st), "fgp_details", db.activePayments(uid(st)));
            }
            case "jflipgradupdater/getstudentdataupdates": return updates(p);
            case "jflipgradupdater/allfeaturedcourses": {
                List<JsonObject> subs = db.featuredSubjects(), units = db.unitsOf(subs);
                return obj("status", "success", "subject", Store.array(subs, Store.SUBJECT_U), "unit", Store.array(units, Store.UNIT),
                        "topic", Store.array(db.topicsOf(units), Store.TOPIC));
            }
            case "jflipgradupdater/allstudentsemdata": return semesterData(p);
            case "jflipgradupdater/videos": return video(p, false, authorization);
            case "jdepartment/videos": return video(p, true, authorization);
            case "jflipgradupdater/createtopiccount": {
                JsonObject t = db.first("topics", "topic_id", trim(p.get("topic_id")));
                if (t == null) return obj("status", "failure", "message", "unknown topic");
                return obj("status", "success", "count", db.topicCounts.merge(i(t, "topic_id"), 1, Integer::sum));
            }
            case "jflipgradupdater/getallnotices": {
                if (db.student(p.get("user_id")) == null) return obj("status", "failure", "message", "unknown user");
                return obj("status", "success", "data", Store.array(db.where("notices", n -> !"1".equals(s(n, "is_deleted"))), Store.NOTICE));
            }
            case "jflipgradupdater/createfeedback": return feedback(p);
            case "jdepartment/getupdatedsubjectamt": return price(p, true);
            case "jflipgradextrainfo/getupdatedsubjectamt": return price(p, false);
            case "jflipgradextrainfo/paymentinfo": return cardPaymentInfo(p);
            case "jflipgradextrainfo/studentpactivity": {
                JsonObject a = new JsonObject();
                p.forEach(a::addProperty);
                a.addProperty("id", db.table("payment_attempts").size() + 1);
                a.addProperty("created_datetime", now());
                db.table("payment_attempts").add(a);
                return obj("status", "success", "id", a.get("id"));
            }
            case "jflipgradextrainfo/onpaymentcallback": return paymentCallback(p);
            case "morestudentaction/getstudentbymobile_v1": return groupMembers(p);
            case "morestudentaction/studentfrpactivity": return couponSubject(p);
            case "jflipgradmcq/getmcqbyvideoid": return mcqs(p);
            case "backend/rows":   // test view, no app route: the rows of table whose key is value, read only
                return Store.array(db.where(p.get("table"), row -> String.valueOf(p.get("value")).equals(s(row, p.get("key")))));
            case "jflipgradmcq/createmcqresponse": return mcqResponses(p);
            case "jflipgradmcq/createattemptresponse": return mcqAttempts(p);
            case "jflipgradconf/getzconfbyinstitute": {
                JsonObject st = db.student(p.get("user_id"));
                if (st == null) return new JsonArray();
                List<String> roles = Store.split(s(st, "user_role_id"));   // the student's batches, as the app matches them
                return Store.array(db.where("live_lectures", l -> Store.split(s(l, "batch_ids")).stream().anyMatch(roles::contains)), Store.LECTURE);
            }
            case "jflipgradconf/getzconfbymeetingid": {
                JsonObject l = db.first("live_lectures", "meeting_id", trim(p.get("meeting_id")));
                if (l == null) return obj("status", "0", "message", "no such lecture");
                return obj("status", s(l, "status"), "zoom_access_token", s(l, "zoom_access_token"), "sdk_key", s(l, "sdk_key"),
                        "sdk_secret", s(l, "sdk_secret"), "meeting_id", s(l, "meeting_id"), "title", s(l, "title"));
            }
            case "jflipgradconf/createmeetingattendance": return attendance(p);
            case "jflipgradbill/getbill": return bills(p);
            case "jflipgradbill/getreceipt": return receipt(p);
            case "jflipgradfee/createfpay": return feePayment(p);
            case "referral/getcouponsbyid": {
                String uid = trim(p.get("user_id"));
                return Store.array(db.where("coupons", c -> uid != null && uid.equals(s(c, "uid"))), Store.COUPON);
            }
            case "referral/getreferralcountbyid": {
                JsonObject st = db.student(p.get("user_id"));
                if (st == null) return obj("status", "failure", "message", "unknown user");
                int n = i(st, "referrals");
                return obj("count", String.valueOf(n), "isCA", n >= 5 ? "1" : "0", "referal_code", s(st, "referral_code"));
            }
            case "backend/edit": return edit(p);   // test control, no app route
            default: return obj("status", "failure", "message", "unknown route " + route);
        }
    }

    /**
     * Test control (BackendServer.edit): as an administrator would, sets fields of the row of `table`
     * whose `key` is `id` (adding the row when there is none) and stamps it updated now; remove=1
     * removes the row instead.
     */
    private JsonObject edit(Map<String, String> p) {
        String table = p.remove("table"), key = p.remove("key"), id = p.remove("id");
        boolean remove = "1".equals(p.remove("remove"));
        JsonObject row = db.first(table, key, id);
        if (remove) return obj("status", row != null && db.table(table).remove(row) ? "success" : "failure");
        if (row == null) {
            row = new JsonObject();
            row.addProperty(key, id);
            row.addProperty("created_datetime", now());
            db.table(table).add(row);
        }
        p.forEach(row::addProperty);
        row.addProperty("updated_datetime", now());
        return obj("status", "success");
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v == null) o.add((String) kv[k], JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add((String) kv[k], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[k], (Number) v);
            else o.addProperty((String) kv[k], v.toString());
        }
        return o;
    }

    static String trim(String v) { return v == null ? null : v.trim(); }

    static boolean blank(String v) { return v == null || v.isBlank(); }

    static int uid(JsonObject st) { return st.get("user_id").getAsInt(); }

    static JsonArray userArray(JsonObject st) {
        JsonArray a = new JsonArray();
        a.add(Store.project(st, Store.USER));
        return a;
    }

    static boolean validMobile(String m) { return m != null && m.trim().matches("\\d{10}"); }

    /** Remembers which user the app is (requests that carry the current user's id). */
    private void noteUser(String route, Map<String, String> p) {
        if (route.equals("student/removestudentrecordsignup")) return;   // that id is the one being removed
        List<String> keys = new ArrayList<>(List.of("userId", "user_id", "uid", "student_id"));
        if (route.endsWith("allinitialstudentdata") || route.equals("jguest/allsemvideosstudentdata")) keys.add("id");
        for (String k : keys) {
            JsonObject st = db.student(p.get(k));
            if (st != null) { db.activeUser = uid(st); return; }
        }
    }

    /** The user a lecture file is encrypted for: an issued Basic token, else the app's current user. */
    int fileUser(List<String> authorization) {
        for (String a : authorization == null ? List.<String>of() : authorization) {
            if (!a.startsWith("Basic ")) continue;
            String token = a.substring(6).trim();
            if (token.length() < 16) continue;
            for (JsonObject st : db.students.values())
                if (!st.has("deleted") && token.equals(s(st, "token"))) return uid(st);
        }
        return db.activeUser != null && db.student(String.valueOf(db.activeUser)) != null ? db.activeUser : Store.GUEST_UID;
    }

    private void sendOtp(String mobile, String otp) { server.sms(mobile, otp); }

    private boolean changed(JsonObject row, String since) {
        return since == null || s(row, "updated_datetime") == null || s(row, "updated_datetime").compareTo(since) > 0;
    }

    private static String since(String v) {
        return v == null || !v.trim().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? null : v.trim();
    }

    private List<JsonObject> changedRows(String table, String since) {
        return db.where(table, r -> changed(r, since));
    }

    // ------------------------------------------------------------------ sign-up and verification

    private JsonObject createStudentRecord(Map<String, String> p, int batch) {
        JsonObject st = db.newStudent(p.get("mobile_no").trim(), p.get("first_name"), batch);
        st.addProperty("email_id", p.get("email_id").trim());
        st.addProperty("last_name", p.getOrDefault("last_name", ""));
        st.addProperty("user_password", p.getOrDefault("user_password", ""));
        st.addProperty("university_name", p.getOrDefault("university_name", s(st, "university_name")));
        st.addProperty("department", p.getOrDefault("department", s(st, "department")));
        st.addProperty("college_name", p.getOrDefault("college_name", ""));
        st.addProperty("build_no", p.getOrDefault("build_no", ""));
        st.addProperty("android_id", p.getOrDefault("android_id", ""));
        st.addProperty("imei_no", p.getOrDefault("last_name", ""));
        st.addProperty("email_pin", db.randomDigits(4));
        String otp = db.randomDigits(6);
        st.addProperty("signup_otp", otp);
        sendOtp(s(st, "mobile_no"), otp);
        db.activeUser = uid(st);
        return st;
    }

    private JsonObject createStudent(Map<String, String> p) {   // student/createstudent
        if (!validMobile(p.get("mobile_no")) || blank(p.get("email_id")) || blank(p.get("first_name")))
            return obj("status", "false", "message", "Invalid sign-up details");
        boolean mobileTaken = db.studentByMobile(p.get("mobile_no").trim()) != null, emailTaken = db.emailTaken(p.get("email_id"));
        if (mobileTaken || emailTaken)
            return obj("status", "false", "duplicate", ((mobileTaken ? "mobile_no " : "") + (emailTaken ? "email_id" : "")).trim());
        Integer batch = intOf(p.get("univ_year_sem_id"));
        if (batch == null || db.batch(batch) == null) batch = i(db.institute, "signup_batch");
        JsonObject st = createStudentRecord(p, batch);
        List<JsonObject> subs = db.batchSubjects(batch, null), units = db.unitsOf(subs);
        return obj("status", "success", "uid", String.valueOf(uid(st)), "pin", s(st, "email_pin"), "extra_user_info", s(st, "extra_user_info"),
                "subject", Store.array(subs, Store.SUBJECT_U), "unit", Store.array(units, Store.UNIT),
                "topic", Store.array(db.topicsOf(units), Store.TOPIC), "app_updated_datetime", now(), "semvideos", db.semVideos(batch));
    }

    private JsonObject signup(Map<String, String> p) {   // featured/createinitialstudent
        if (!validMobile(p.get("mobile_no")) || blank(p.get("email_id")) || blank(p.get("first_name")))
            return obj("status", "false", "comment", "Mobile number, email id and name are required");
        if (db.studentByMobile(p.get("mobile_no").trim()) != null || db.emailTaken(p.get("email_id")))
            return obj("status", "false", "comment", "Mobile number or Email is already registered");
        Integer batch = intOf(p.get("univ_year_sem_id"));
        if (batch == null || db.batch(batch) == null) batch = i(db.institute, "signup_batch");
        JsonObject st = createStudentRecord(p, batch);
        creditReferral(st, trim(p.get("referral_id")));
        List<JsonObject> subs = new ArrayList<>(db.batchSubjects(batch, null));
        subs.addAll(db.featuredSubjects());
        List<JsonObject> units = db.unitsOf(subs);
        return obj("status", "success", "uid", String.valueOf(uid(st)), "pin", s(st, "email_pin"),
                "extra_user_info", s(st, "extra_user_info"), "app_updated_datetime", now(),
                "configs", Store.array(db.table("configs"), Store.CONFIG),
                "subject", Store.array(subs, Store.SUBJECT_U), "unit", Store.array(units, Store.UNIT),
                "topic", Store.array(db.topicsOf(units), Store.TOPIC),
                "categorymapping", Store.array(db.table("category_mappings"), Store.CATEGORYMAPPING),
                "category", Store.array(db.table("categories"), Store.CATEGORY),
                "image", Store.array(db.table("images"), Store.IMAGE),
                "imagemapping", Store.array(db.table("image_mappings"), Store.IMAGEMAPPING));
    }

    private void creditReferral(JsonObject st, String referral) {
        if (blank(referral)) return;
        JsonObject by = db.student(referral);
        if (by == null)
            for (JsonObject o : db.students.values())
                if (!o.has("deleted") && referral.equalsIgnoreCase(s(o, "referral_code"))) by = o;
        if (by == null || by == st) return;
        st.addProperty("referred_by", uid(by));
        by.addProperty("referrals", i(by, "referrals") + 1);
        JsonObject c = new JsonObject();
        c.addProperty("coupon_id", String.valueOf(db.next("coupon_id")));
        c.addProperty("coupon_code", "REF" + db.randomAlnum(6).toUpperCase(Locale.ROOT));
        c.addProperty("validity", Store.plusMonths(now(), 3).substring(0, 10));
        c.addProperty("is_used", "0");
        c.addProperty("uid", String.valueOf(uid(by)));
        c.addProperty("discount_rs", s(db.institute, "referral_coupon_rs"));
        c.addProperty("reserved_1", s(c, "validity"));   // shown by the app as "Valid till"
        db.table("coupons").add(c);
    }

    private JsonObject reverifyOtp(Map<String, String> p) {
        JsonObject st = db.student(p.get("userId"));
        if (st == null || "1".equals(s(st, "verified"))) return obj("status", "failure", "message", "no pending verification");
        String otp = db.randomDigits(6);
        st.addProperty("signup_otp", otp);
        sendOtp(s(st, "mobile_no"), otp);
        return obj("status", "success");
    }

    private JsonObject reverifyPin(Map<String, String> p) {
        JsonObject st = db.student(p.get("userId"));
        if (st == null) return obj("status", "failure", "message", "unknown user");
        st.addProperty("email_pin", db.randomDigits(4));
        return obj("status", "success", "emailPin", s(st, "email_pin"));
    }

    private JsonObject verificationAttempt(Map<String, String> p) {
        JsonObject st = db.student(p.get("userId"));
        if (st == null) return obj("status", "failure", "message", "unknown user");
        st.addProperty("verification_attempt", "1".equals(trim(p.get("isAttempted"))) ? "1" : "0");
        return obj("status", "success");
    }

    private JsonObject verifyStudent(Map<String, String> p) {
        JsonObject st = db.student(p.get("userId"));
        String otp = trim(p.get("mobileOtp"));
        if (st == null || otp == null || !otp.equals(s(st, "signup_otp"))) return obj("mobileVerified", "N", "token", "");
        st.remove("signup_otp");
        st.addProperty("mobile_verified", true);
        st.addProperty("token", db.randomAlnum(32));
        return obj("mobileVerified", "Y", "token", s(st, "token"));
    }

    private JsonObject verification(Map<String, String> p) {
        JsonObject st = db.student(p.get("userId"));
        if (st == null || !st.has("mobile_verified") || !"1".equals(trim(p.get("isVerified"))))
            return obj("status", "failure", "message", "mobile not verified");
        st.addProperty("verified", "1");
        st.addProperty("verification_attempt", "0");
        st.addProperty("updated_datetime", now());
        return obj("status", "success");
    }

    private JsonObject removeStudent(Map<String, String> p) {
        JsonObject st = db.student(p.get("userId"));
        if (st == null || uid(st) == Store.GUEST_UID) return obj("status", "failure", "message", "unknown user");
        st.addProperty("deleted", true);
        if (!blank(s(st, "android_id"))) db.table("historic_devices").add(obj("android_id", s(st, "android_id"), "user_id", uid(st)));
        if (db.activeUser != null && db.activeUser == uid(st)) db.activeUser = null;
        return obj("status", "success");
    }

    private JsonObject resignupByDevice(Map<String, String> p) {
        String device = trim(p.get("android_id"));
        JsonObject st = db.studentByDevice(device);
        if (st != null) return obj("status", "success", "email", s(st, "email_id"), "userId", String.valueOf(uid(st)));
        boolean historic = device != null && !device.isEmpty() && db.first("historic_devices", "android_id", device) != null;
        return obj("status", "failure", "historicUser", historic ? "1" : "0");
    }

    private JsonObject forgotById(Map<String, String> p) {
        JsonObject st = db.student(p.get("userId"));
        if (st == null || uid(st) == Store.GUEST_UID) return obj("status", "failure", "message", "unknown user");
        server.log("SMS to " + s(st, "mobile_no") + ": login details sent");
        return obj("status", "success");
    }

    private JsonObject forgotByDevice(Map<String, String> p) {
        JsonObject st = db.studentByMobile(trim(p.get("mobile")));
        String device = trim(p.get("android_id"));
        if (st == null || uid(st) == Store.GUEST_UID || !(blank(s(st, "android_id")) || s(st, "android_id").equals(device)))
            return obj("status", "failure", "message", "mobile not registered on this device");
        server.log("SMS to " + s(st, "mobile_no") + ": login details sent");
        return obj("status", "success", "mobile", s(st, "mobile_no"));
    }

    private JsonObject createGuest(Map<String, String> p) {
        String mobile = trim(p.get("mobile_no"));
        if (!validMobile(mobile)) return obj("status", "failure", "message", "invalid mobile");
        JsonObject st = db.studentByMobile(mobile);
        if (st == null) {
            st = db.newStudent(mobile, "Guest", i(db.institute, "default_batch"));
            st.addProperty("roll_no", Store.GUEST_ROLL);
            st.addProperty("verified", "1");
        }
        return obj("status", "success", "uid", String.valueOf(uid(st)));
    }

    private JsonObject signin(Map<String, String> p) {
        String email = trim(p.get("email_id"));
        String pass = p.get("user_password");
        for (JsonObject st : db.students.values())
            if (!st.has("deleted") && email != null && email.equalsIgnoreCase(s(st, "email_id"))
                    && pass != null && !pass.isEmpty() && pass.equals(s(st, "user_password"))) {
                st.addProperty("token", db.randomAlnum(32));
                return obj("status", "success", "token", s(st, "token"));
            }
        return obj("status", "failure", "message", "wrong email or password");
    }

    private JsonObject updateDevice(Map<String, String> p) {   // jguest/verifyupdatestudentstatus
        JsonObject st = db.student(p.get("user_id"));
        if (st == null) return obj("status", "failure", "message", "unknown user");
        st.addProperty("imei_no", p.getOrDefault("imei_no", ""));
        st.addProperty("build_no", p.getOrDefault("build_no", s(st, "build_no")));
        if (blank(s(st, "android_id")) && db.studentByDevice(p.get("android_id")) == null)
            st.addProperty("android_id", p.getOrDefault("android_id", ""));
        st.addProperty("updated_datetime", now());
        return obj("status", "updated");
    }

    private JsonObject updateUniversity(Map<String, String> p) {   // jguest/createupdatedstudent
        JsonObject st = db.student(p.get("user_id"));
        if (st == null || uid(st) == Store.GUEST_UID) return obj("result", 0, "message", "unknown user");
        Integer batch = intOf(p.get("univ_year_sem_id"));
        String univ = trim(p.get("univ"));
        if ((batch == null || db.batch(batch) == null) && ("Other".equalsIgnoreCase(univ) || "zzOther".equalsIgnoreCase(univ)))
            batch = i(db.institute, "signup_batch");
        if (batch == null || db.batch(batch) == null) return obj("result", 0, "message", "unknown university or department");
        JsonObject b = db.batch(batch);
        if (batch != Store.batchOf(st)) st.addProperty("batch_changed_at", now());
        st.addProperty("univ_year_sem_id", String.valueOf(batch));
        st.addProperty("university_name", db.universityName(i(b, "university_id")));
        st.addProperty("department", db.departmentName(i(b, "department_id")));
        st.addProperty("college_name", p.getOrDefault("colg", ""));
        st.addProperty("updated_datetime", now());
        return obj("result", 1);
    }

    private JsonObject semVideosOfStudent(Map<String, String> p) {
        JsonObject st = db.student(p.get("id"));
        if (st == null) return obj("status", "failure", "message", "unknown user");
        return obj("status", "success", "semvideos", db.semVideos(Store.batchOf(st)), "univ_year_sem_id", String.valueOf(Store.batchOf(st)));
    }

    // ------------------------------------------------------------------ login with mobile and OTP

    private JsonObject login(Map<String, String> p) {   // jflipgradprimary/guestsigninwithinstitute
        String mobile = trim(p.get("mobile")), email = trim(p.get("email_id")), device = trim(p.get("android_id"));
        if (!validMobile(mobile) || mobile.equals(s(db.students.get(Store.GUEST_UID), "mobile_no"))) return obj("status", "nomobile");
        if (email == null || !email.contains("@")) return obj("status", "noemail");
        if (!s(db.institute, "institute_id").equals(trim(p.get("institute_id")))) return obj("status", "noemail", "message", "unknown institute");
        db.pendingLogins.put(device == null ? "" : device, obj("mobile", mobile, "name", p.getOrDefault("name", ""), "email", email));
        JsonObject st = db.studentByMobile(mobile);
        if (st == null || !"1".equals(s(st, "verified")) || blank(s(st, "android_id"))) return obj("status", "firsttime");
        if (s(st, "android_id").equals(device)) {
            db.activeUser = uid(st);
            return obj("status", "true", "uid", String.valueOf(uid(st)), "isVerified", s(st, "verified"));
        }
        if (i(st, "device_changes") >= i(db.institute, "max_device_changes")) return obj("status", "nodevice", "mobile", mobile);
        return obj("status", "firsttime");
    }

    private JsonObject deviceTakenByOther(Map<String, String> p) {   // jflipgradsecondary/verifyonlydevice
        String device = trim(p.get("android_id"));
        JsonObject owner = db.studentByDevice(device);
        JsonObject pending = db.pendingLogins.get(device == null ? "" : device);
        if (owner != null && (pending == null || !s(owner, "mobile_no").equals(s(pending, "mobile"))))
            return obj("status", "exist", "email", s(owner, "mobile_no"));
        return obj("status", "notexist");
    }

    private JsonObject sendLoginOtp(Map<String, String> p) {   // jflipgradprimary/resendmodifiedotp
        String mobile = trim(p.get("mobile"));
        if (!validMobile(mobile)) return obj("status", "failure", "message", "invalid mobile");
        String otp = db.randomDigits(6);
        db.loginOtps.put(mobile, otp);
        sendOtp(mobile, otp);
        return obj("status", "success");
    }

    private JsonObject verifyLoginOtp(Map<String, String> p) {   // jflipgradprimary/verifymodifiedotp
        String mobile = trim(p.get("mobile")), otp = trim(p.get("otp")), device = p.getOrDefault("android_id", "");
        if (mobile == null || otp == null || !otp.equals(db.loginOtps.get(mobile))) return obj("status", "failure", "message", "wrong OTP");
        db.loginOtps.remove(mobile);
        JsonObject st = db.studentByMobile(mobile);
        if (st == null) {
            JsonObject pending = db.pendingLogins.get(device);
            boolean sent = pending != null && mobile.equals(s(pending, "mobile"));
            st = db.newStudent(mobile, sent ? s(pending, "name") : "Student", i(db.institute, "default_batch"));
            st.addProperty("roll_no", Store.GUEST_ROLL);
            st.addProperty("email_id", sent ? s(pending, "email") : "");   // the e-mail the login sent
        } else if (!blank(s(st, "android_id")) && !s(st, "android_id").equals(device)) {
            st.addProperty("device_changes", i(st, "device_changes") + 1);
        }
        JsonObject other = db.studentByDevice(device);
        if (other != null && other != st) other.addProperty("android_id", "");
        st.addProperty("android_id", device);
        st.addProperty("build_no", p.getOrDefault("build_no", ""));
        st.addProperty("imei_no", p.getOrDefault("imei_no", ""));
        st.addProperty("verified", "1");
        st.addProperty("updated_datetime", now());
        db.pendingLogins.remove(device);
        db.activeUser = uid(st);
        return obj("status", "success", "uid", String.valueOf(uid(st)), "isVerified", "1");
    }

    // ------------------------------------------------------------------ catalogue and sync

    private JsonObject initialData(Map<String, String> p) {   // jflipgradupdater/allinitialstudentdata
        JsonObject st = db.student(p.get("id"));
        if (st == null) return obj("status", "failure", "message", "unknown user");
        int batch = Store.batchOf(st);
        List<JsonObject> subs = new ArrayList<>(db.batchSubjects(batch, null));
        subs.addAll(db.featuredSubjects());
        List<JsonObject> units = db.unitsOf(subs);
        st.addProperty("last_sync", now());
        return obj("status", "success", "user", userArray(st), "details", db.activePayments(uid(st)), "semvideos", db.semVideos(batch),
                "configs", Store.array(db.table("configs"), Store.CONFIG), "subject", Store.array(subs, Store.SUBJECT_U),
                "unit", Store.array(units, Store.UNIT), "topic", Store.array(db.topicsOf(units), Store.TOPIC),
                "categorymapping", Store.array(db.table("category_mappings"), Store.CATEGORYMAPPING),
                "category", Store.array(db.table("categories"), Store.CATEGORY),
                "image", Store.array(db.table("images"), Store.IMAGE),
                "imagemapping", Store.array(db.table("image_mappings"), Store.IMAGEMAPPING),
                "semester", Store.array(db.semesters(), Store.SEMESTER), "app_updated_datetime", s(st, "last_sync"));
    }

    /** Rows of one student's content changed after `since` (everything when the batch changed since). */
    private final class Delta {
        final List<JsonObject> subjects, units, topics, fSubjects, fUnits, fTopics, mcqs;

        Delta(JsonObject st, String since, String vidIds) {
            boolean full = since == null || s(st, "batch_changed_at") == null || s(st, "batch_changed_at").compareTo(since) > 0;
            List<JsonObject> all = db.batchSubjects(Store.batchOf(st), null, true), allUnits = db.unitsOf(all);
            subjects = all.stream().filter(r -> full || changed(r, since)).collect(Collectors.toList());
            units = allUnits.stream().filter(r -> full || changed(r, since)).collect(Collectors.toList());
            topics = db.topicsOf(allUnits).stream().filter(r -> full || changed(r, since)).collect(Collectors.toList());
            List<JsonObject> feat = db.featuredSubjects(true), featUnits = db.unitsOf(feat);
            fSubjects = feat.stream().filter(r -> changed(r, since)).collect(Collectors.toList());
            fUnits = featUnits.stream().filter(r -> changed(r, since)).collect(Collectors.toList());
            fTopics = db.topicsOf(featUnits).stream().filter(r -> changed(r, since)).collect(Collectors.toList());
            Set<String> vids = new LinkedHashSet<>();
            for (String v : (vidIds == null ? "" : vidIds).split("V")) if (!v.isBlank()) vids.add(v.trim());
            mcqs = db.where("mcqs", m -> vids.contains(s(m, "data_video_id")) && changed(m, since));
            st.addProperty("downloaded_videos", String.join(",", vids));
            st.addProperty("last_sync", now());
        }
    }

    private JsonObject updates(Map<String, String> p) {   // jflipgradupdater/getstudentdataupdates
        JsonObject st = db.student(p.get("userId"));
        if (st == null) return obj("status", "failure", "message", "user no longer exists");
        String since = since(p.get("app_updated_datetime"));
        Delta d = new Delta(st, since, p.get("vid_ids"));
        JsonArray courses = new JsonArray();
        d.subjects.forEach(r -> courses.add(Store.courseForm(r)));
        return obj("status", "success", "subject", courses, "unit", Store.array(d.units, Store.UNIT),
                "topic", Store.array(d.topics, Store.TOPIC), "fgp_details", db.activePayments(uid(st)),
                "semvideos", db.semVideos(Store.batchOf(st)), "mcq", Store.array(d.mcqs, Store.MCQ),
                "configs", Store.array(changedRows("configs", since), Store.CONFIG),
                "categorymapping", Store.array(changedRows("category_mappings", since), Store.CATEGORYMAPPING),
                "category", Store.array(changedRows("categories", since), Store.CATEGORY),
                "image", Store.array(changedRows("images", since), Store.IMAGE),
                "imagemapping", Store.array(changedRows("image_mappings", since), Store.IMAGEMAPPING),
                "unit_f", Store.array(d.fUnits, Store.UNIT), "subject_f", Store.array(d.fSubjects, Store.SUBJECT_U),
                "topic_f", Store.array(d.fTopics, Store.TOPIC),
                "semester", Store.array(db.semesters().stream().filter(r -> changed(r, since)).collect(Collectors.toList()), Store.SEMESTER),
                "user", userArray(st), "notices", Store.array(changedRows("notices", since), Store.NOTICE),
                "app_updated_datetime", s(st, "last_sync"));
    }

    private JsonObject guestUpdates(Map<String, String> p) {   // jguest/getstudentdataupdates (pull-to-refresh)
        JsonObject st = db.student(p.get("userId"));
        if (st == null) return obj("status", "failure", "message", "user no longer exists");
        String since = since(p.get("app_updated_datetime"));
        Delta d = new Delta(st, since, p.get("vid_ids"));
        List<JsonObject> subs = new ArrayList<>(d.subjects), units = new ArrayList<>(d.units), topics = new ArrayList<>(d.topics);
        subs.addAll(d.fSubjects);
        units.addAll(d.fUnits);
        topics.addAll(d.fTopics);
        return obj("status", "success", "subject", Store.array(subs, Store.SUBJECT_U), "unit", Store.array(units, Store.UNIT),
                "topic", Store.array(topics, Store.TOPIC), "details", db.activePayments(uid(st)),
                "semvideos", db.semVideos(Store.batchOf(st)), "mcq", Store.array(d.mcqs, Store.MCQ),
                "configs", Store.array(changedRows("configs", since), Store.CONFIG), "app_updated_datetime", s(st, "last_sync"));
    }

    private JsonObject semesterData(Map<String, String> p) {   // jflipgradupdater/allstudentsemdata
        JsonObject st = db.student(p.get("uid"));
        Integer sem = intOf(p.get("sem_id"));
        if (st == null || sem == null) return obj("status", "notallowed");
        if (!Store.isGuestRoll(st) && !Store.split(s(st, "user_role_id")).contains(String.valueOf(sem))) return obj("status", "notallowed");
        Integer batch = intOf(p.get("univ_yr_sem_id"));
        if (batch == null || db.batch(batch) == null) batch = Store.batchOf(st);
        List<JsonObject> subs = db.batchSubjects(batch, sem, true), units = db.unitsOf(subs);
        JsonArray courses = new JsonArray();
        subs.forEach(r -> courses.add(Store.courseForm(r)));
        return obj("status", "success", "subject", courses, "unit", Store.array(units, Store.UNIT), "topic", Store.array(db.topicsOf(units), Store.TOPIC));
    }

    private JsonObject video(Map<String, String> p, boolean featuredRoute, List<String> authorization) {   // .../videos
        JsonObject topic = db.topicByVideo(p.get("data_id"));
        JsonObject sub = topic == null ? null : db.subjectOfTopic(topic);
        JsonArray data = new JsonArray();
        if (sub != null && Store.featured(sub) == featuredRoute && i(topic, "is_deleted") == 0) {
            String file = s(topic, "file");
            String ext = file.substring(file.lastIndexOf('.'));
            JsonObject v = obj("data_video_id", topic.get("data_video_id"), "master_course_id", 0, "video_name", s(topic, "topic_name"),
                    "video_desc", s(topic, "topic_description"),
                    "video_file_path", "Video/u" + fileUser(authorization) + "/" + s(topic, "data_video_id") + ext,
                    "video_size", String.valueOf(server.fileSize(file)));
            for (String f : new String[]{"created_datetime", "updated_datetime", "created_by", "updated_by"}) v.add(f, topic.get(f));
            data.add(v);
        }
        return obj("status", data.size() > 0 ? "success" : "failure", "data", data);
    }

    private JsonObject price(Map<String, String> p, boolean featuredRoute) {   // .../getupdatedsubjectamt
        JsonObject sub = db.subject(p.get("subject_id"));
        if (sub == null || (featuredRoute && !Store.featured(sub))) return obj("status", "failure", "message", "unknown subject");
        return obj("status", "success", "amt", s(sub, "subject_desc"));
    }

    private JsonObject feedback(Map<String, String> p) {
        JsonObject st = db.student(p.get("user_id"));
        Integer overall = intOf(p.get("overall_usability"));
        if (st == null || overall == null || overall < 1 || overall > 5) return obj("status", "failure", "message", "rating required");
        JsonObject f = new JsonObject();
        p.forEach(f::addProperty);
        f.addProperty("created_datetime", now());
        db.table("feedback").add(f);
        return obj("status", "success", "id", db.table("feedback").size());
    }

    // ------------------------------------------------------------------ MCQs

    private JsonObject mcqs(Map<String, String> p) {   // jflipgradmcq/getmcqbyvideoid
        String dv = trim(p.get("data_video_id"));
        String uid = trim(p.get("uid"));
        JsonArray attempts = new JsonArray();
        db.attempts.forEach((k, a) -> { if (k.startsWith(uid + ":")) attempts.add(Store.project(a, Store.MCQ_ATTEMPT)); });
        return obj("status", "success", "data", Store.array(db.where("mcqs", m -> i(m, "is_active") == 1 && s(m, "data_video_id").equals(dv)), Store.MCQ),
                "attempt", attempts, "config", Store.array(db.table("configs"), Store.CONFIG));
    }

    private List<JsonObject> keyedJson(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().matches("key\\d+")) continue;
            try { rows.add(JsonParser.parseString(e.getValue()).getAsJsonObject()); } catch (RuntimeException ignored) { }
        }
        return rows;
    }

    private JsonObject mcqResponses(Map<String, String> p) {
        int stored = 0;
        for (JsonObject r : keyedJson(p)) {
            if (db.student(s(r, "uid")) == null || db.first("mcqs", "mcq_id", s(r, "mcqid")) == null) continue;
            r.addProperty("received", now());
            db.table("mcq_responses").add(r);
            stored++;
        }
        return obj("status", stored > 0 ? "success" : "failure", "ret_code", String.valueOf(stored));
    }

    private JsonObject mcqAttempts(Map<String, String> p) {
        int stored = 0;
        for (JsonObject r : keyedJson(p)) {
            if (db.student(s(r, "uid")) == null || intOf(s(r, "vid_id")) == null) continue;
            String key = s(r, "uid") + ":" + s(r, "vid_id");
            JsonObject a = db.attempts.computeIfAbsent(key, k -> obj("video_id", s(r, "vid_id"), "reserved", "", "created_datetime", now()));
            a.addProperty("exam_attempt_count", String.valueOf(Math.max(0, i(r, "e_count"))));
            a.addProperty("test_attempt_count", String.valueOf(Math.max(0, i(r, "t_count"))));
            a.addProperty("video_attempt_count", String.valueOf(Math.max(0, i(r, "v_count"))));
            a.addProperty("updated_datetime", now());
            stored++;
        }
        return obj("status", stored > 0 ? "success" : "failure", "ret_code", String.valueOf(stored));
    }

    // ------------------------------------------------------------------ payments

    private JsonObject subjectPay(Map<String, String> p) {   // jflipgradsecondary/createsubjectpay
        JsonObject st = db.student(p.get("user_id")), sub = db.subject(p.get("sub_id"));
        if (st == null || sub == null) return obj("status", "failure", "message", "unknown user or subject");
        boolean ok = "success".equalsIgnoreCase(trim(p.get("status")));
        JsonObject pay = db.addPayment(st, sub, ok, "instamojo", p.get("amt"), p.get("order_id"), p.get("txn_id"), p.get("payment_id"));
        return obj("status", "success", "p_id", String.valueOf(i(pay, "p_id")), "payment_date", s(pay, "payment_date"), "valid_till", s(pay, "valid_till"));
    }

    private List<JsonObject> unpaidOfSemester(JsonObject st, Integer sem) {
        return db.batchSubjects(Store.batchOf(st), sem).stream()
                .filter(r -> i(r, "internship") != 4 && !db.hasActivePayment(uid(st), i(r, "univ_spec_sub_id"))).collect(Collectors.toList());
    }

    private JsonObject batchPay(Map<String, String> p) {   // jflipgradsecondary/createbatchpay
        JsonObject st = db.student(p.get("user_id"));
        Integer sem = intOf(p.get("batch_id"));
        List<JsonObject> subs = st == null || sem == null ? List.of() : unpaidOfSemester(st, sem);
        if (subs.isEmpty()) return obj("status", "failure", "message", "nothing to pay for in this batch");
        boolean ok = "success".equalsIgnoreCase(trim(p.get("status")));
        Integer total = intOf(p.getOrDefault("amt", "0").replaceAll("\\.0+$", ""));
        JsonArray data = new JsonArray();
        JsonObject last = null;
        for (JsonObject sub : subs) {
            last = db.addPayment(st, sub, ok, "instamojo", String.valueOf((total == null ? 0 : total) / subs.size()),
                    p.get("order_id"), p.get("txn_id"), p.get("payment_id"));
            data.add(obj("p_id", i(last, "p_id"), "univ_spec_sub_id", i(sub, "univ_spec_sub_id")));
        }
        return obj("status", "success", "valid_till", s(last, "valid_till"), "payment_date", s(last, "payment_date"), "data", data);
    }

    private JsonObject batchAmount(Map<String, String> p) {   // jflipgradsecondary/getbatchamount
        JsonObject st = db.student(p.get("user_id"));
        Integer sem = intOf(p.get("batch_id"));
        List<JsonObject> subs = st == null || sem == null ? List.of() : unpaidOfSemester(st, sem);
        if (subs.isEmpty()) return obj("status", "failure", "message", "nothing to pay for in this batch");
        int sum = subs.stream().mapToInt(r -> { Integer v = intOf(s(r, "subject_desc")); return v == null ? 0 : v; }).sum();
        Integer pct = intOf(db.config("batch_payment_discount_percentage"));
        return obj("status", "success", "data", sum * (100 - (pct == null ? 0 : pct)) / 100, "subjects", subs.size());
    }

    private JsonObject validCoupon(String code, int uid) {
        if (blank(code)) return null;
        String today = now().substring(0, 10);
        for (JsonObject c : db.table("coupons"))
            if (code.trim().equalsIgnoreCase(s(c, "coupon_code")) && String.valueOf(uid).equals(s(c, "uid"))
                    && "0".equals(s(c, "is_used")) && s(c, "validity").compareTo(today) >= 0) return c;
        return null;
    }

    private String paymentString(Map<String, String> p) {   // jguest/getpaymentstring (plain text for the card gateway)
        JsonObject st = db.student(p.get("user_id")), sub = db.subject(p.get("univ_spec_sub_id"));
        if (st == null || sub == null) return "!ERROR! unknown user or subject";
        int persons = 1 + (blank(p.get("mobile_1")) ? 0 : 1) + (blank(p.get("mobile_2")) ? 0 : 1);
        JsonObject coupon = validCoupon(p.get("coupon_code"), uid(st));
        Integer price = intOf(s(sub, "subject_desc"));
        int amount = Math.max(0, (price == null ? 0 : price) - (coupon == null ? 0 : i(coupon, "discount_rs"))) * persons;
        String orderId = blank(p.get("order_id")) ? s(sub, "univ_spec_sub_id") + "F" + uid(st) : p.get("order_id").trim();
        db.orders.put(orderId, obj("order_id", orderId, "user_id", uid(st), "univ_spec_sub_id", i(sub, "univ_spec_sub_id"), "amount", amount,
                "persons", persons, "mobile_1", p.getOrDefault("mobile_1", ""), "mobile_2", p.getOrDefault("mobile_2", ""),
                "coupon_code", coupon == null ? "" : s(coupon, "coupon_code"), "order_status", "Initiated", "created_datetime", now()));
        String request = "merchant_id=YOUR_MERCHANT_ID&order_id=" + orderId + "&currency=INR&amount=" + amount + ".00&redirect_url="
                + CALLBACK_URL + "&cancel_url=" + CALLBACK_URL + "&language=EN";
        return HexFormat.of().formatHex(request.getBytes(StandardCharsets.UTF_8));   // stand-in for the gateway's encryption
    }

    private String paymentCallback(Map<String, String> p) {   // jflipgradextrainfo/onpaymentcallback (HTML page)
        Map<String, String> f = new java.util.HashMap<>(p);
        if (!blank(p.get("encResp"))) {   // the stand-in gateway hex-encodes its form like the request above
            try {
                for (String kv : new String(HexFormat.of().parseHex(p.get("encResp").trim()), StandardCharsets.UTF_8).split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) f.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
            } catch (IllegalArgumentException ignored) { }
        }
        JsonObject order = db.orders.get(trim(f.get("order_id")));
        String st = trim(f.get("order_status"));
        String outcome = order == null ? "Failure" : "Success".equalsIgnoreCase(st) ? "Success" : "Aborted".equalsIgnoreCase(st) ? "Aborted" : "Failure";
        if (order != null) order.addProperty("order_status", outcome);
        String text = outcome.equals("Success") ? "Payment Success. Thank you." : outcome.equals("Aborted") ? "Payment Aborted by the user."
                : "Payment Failure. No amount was charged.";
        return "<html><head><title>Payment</title></head><body><h3>" + text + "</h3><p>Order: "
                + (order == null ? "unknown" : s(order, "order_id")) + "</p></body></html>";
    }

    private JsonObject cardPaymentInfo(Map<String, String> p) {   // jflipgradextrainfo/paymentinfo
        JsonObject st = db.student(p.get("user_id")), sub = db.subject(p.get("univ_spec_sub_id"));
        JsonObject order = st == null || sub == null ? null : db.orders.get(i(sub, "univ_spec_sub_id") + "F" + uid(st));
        if (order == null || !"Success".equals(s(order, "order_status"))) return obj("status", "failure", "message", "no successful payment for this order");
        order.addProperty("order_status", "Completed");
        JsonObject pay = db.addPayment(st, sub, true, "ccavenue", s(order, "amount"), s(order, "order_id"), "", "");
        for (String m : new String[]{p.get("mobile1"), p.get("mobile2")}) {
            JsonObject friend = validMobile(m) ? db.studentByMobile(m.trim()) : null;
            if (friend != null && friend != st) db.addPayment(friend, sub, true, "ccavenue", "0", s(order, "order_id"), "", "");
        }
        JsonObject coupon = validCoupon(s(order, "coupon_code"), uid(st));
        if (coupon != null) coupon.addProperty("is_used", "1");
        return obj("status", "success", "p_id", String.valueOf(i(pay, "p_id")), "payment_date", s(pay, "payment_date"), "valid_till", s(pay, "valid_till"));
    }

    private JsonObject groupMembers(Map<String, String> p) {   // morestudentaction/getstudentbymobile_v1
        JsonObject sub = db.subject(p.get("subject_id"));
        Integer persons = intOf(p.get("user_no"));
        JsonObject o = new JsonObject();
        for (int k = 1; k <= 2; k++) {
            String m = trim(p.get("mobile" + k));
            JsonObject st = validMobile(m) ? db.studentByMobile(m) : null;
            int valid;
            if (blank(m) && k == 2 && persons != null && persons == 2) valid = 1;
            else if (st == null || sub == null || uid(st) == Store.GUEST_UID) valid = 0;
            else if (db.hasActivePayment(uid(st), i(sub, "univ_spec_sub_id"))) valid = 2;
            else if (!Store.featured(sub) && Store.batchOf(st) != i(sub, "univ_year_sem_id")) valid = 3;
            else valid = 1;
            o.addProperty("name" + k, st == null ? "" : s(st, "first_name"));
            o.addProperty("isvalid" + k, String.valueOf(valid));
        }
        return o;
    }

    private JsonObject couponSubject(Map<String, String> p) {   // morestudentaction/studentfrpactivity
        JsonObject st = db.student(p.get("user_id")), sub = db.subject(p.get("univ_spec_sub_id"));
        if (st == null || sub == null) return obj("status", "Unknown user or subject");
        JsonObject coupon = validCoupon(p.get("order_id"), uid(st));
        if (coupon == null) return obj("status", "Invalid, used or expired coupon code");
        Integer price = intOf(s(sub, "subject_desc"));
        if (i(coupon, "discount_rs") < (price == null ? 0 : price)) return obj("status", "This coupon does not cover the price of the subject");
        coupon.addProperty("is_used", "1");
        JsonObject pay = db.addPayment(st, sub, true, "Promocode", "0", s(coupon, "coupon_code"), "", "");
        return obj("status", "success", "pid", String.valueOf(i(pay, "p_id")), "payment_date", s(pay, "payment_date"), "valid_till", s(pay, "valid_till"));
    }

    // ------------------------------------------------------------------ live lectures, bills

    private JsonObject attendance(Map<String, String> p) {
        JsonObject st = db.student(p.get("user_id"));
        String id = trim(p.get("meeting_id"));
        JsonObject lecture = db.first("live_lectures", "conference_id", id);
        if (lecture == null) lecture = db.first("live_lectures", "meeting_id", id);
        String joined = trim(p.get("is_joined"));
        if (st == null || lecture == null || !("1".equals(joined) || "0".equals(joined))) return obj("status", "failure", "message", "unknown user or lecture");
        JsonObject a = obj("attendance_id", db.table("attendance").size() + 1, "user_id", uid(st), "conference_id", i(lecture, "conference_id"),
                "is_joined", joined, "created_datetime", now());
        db.table("attendance").add(a);
        return obj("status", "success", "attendance_id", a.get("attendance_id"));
    }

    private JsonObject bills(Map<String, String> p) {   // jflipgradbill/getbill
        JsonObject st = db.student(p.get("student_id"));
        if (st == null) return obj("status", "failure", "message", "unknown student");
        int sid = uid(st);
        List<JsonObject> rows = db.where("bills", b -> i(b, "student_id") == sid);
        if (rows.isEmpty() && sid != Store.GUEST_UID && !st.has("bills_issued")) {   // the institute's fee plan, issued once
            st.addProperty("bills_issued", true);
            for (JsonElement e : db.institute.getAsJsonArray("fee_plan")) {
                JsonObject plan = e.getAsJsonObject(), b = plan.deepCopy();
                int id = db.next("bill_id"), total = i(plan, "basic_amount") + i(plan, "late_charges") + i(plan, "other_charges");
                String ts = now();
                b.addProperty("id", id);
                b.addProperty("student_id", sid);
                b.addProperty("bill_no", "B-" + ts.substring(0, 4) + "-" + id);
                b.addProperty("invoice_no", "INV-" + id);
                b.addProperty("bill_status", 0);
                b.addProperty("active_from", ts.substring(0, 10));
                b.addProperty("total_amount", total);
                for (String r : new String[]{"reserve_1", "reserve_2", "reserve_3"}) b.addProperty(r, "");
                b.addProperty("created_datetime", ts);
                b.addProperty("updated_datetime", ts);
                b.addProperty("created_by", "admin");
                b.addProperty("updated_by", "admin");
                b.addProperty("paid", "0");
                b.addProperty("due", String.valueOf(total));
                b.addProperty("receipt", "null");
                db.table("bills").add(b);
            }
            rows = db.where("bills", b -> i(b, "student_id") == sid);
        }
        return obj("status", "success", "data", Store.array(rows, Store.BILL));
    }

    private JsonObject receipt(Map<String, String> p) {   // jflipgradbill/getreceipt
        JsonObject bill = db.first("bills", "id", trim(p.get("bill_id")));
        JsonObject rec = bill == null ? null : db.first("receipts", "receipt_id", s(bill, "receipt"));
        if (rec == null) return obj("status", "failure", "message", "no receipt for this bill");
        return obj("status", "success", "data", Store.project(rec, Store.RECEIPT));
    }

    private JsonObject feePayment(Map<String, String> p) {   // jflipgradfee/createfpay
        // The app sends the bill id as `purpose` (its `id` carries a gateway value); accept either.
        JsonObject bill = db.first("bills", "id", trim(p.get("purpose")));
        if (bill == null) bill = db.first("bills", "id", trim(p.get("id")));
        if (bill == null) return obj("status", "failure", "message", "unknown bill");
        boolean ok = "success".equalsIgnoreCase(trim(p.get("status")));
        Integer amount = intOf(p.getOrDefault("amount", "0").replaceAll("\\.0+$", ""));
        JsonObject fp = new JsonObject();
        p.forEach(fp::addProperty);
        fp.addProperty("fee_payment_id", db.table("fee_payments").size() + 1);
        fp.addProperty("bill_id", i(bill, "id"));
        fp.addProperty("received", now());
        db.table("fee_payments").add(fp);
        if (ok && amount != null && amount > 0) {
            long paid = Long.parseLong(s(bill, "paid")) + amount, total = bill.get("total_amount").getAsLong(), due = Math.max(0, total - paid);
            bill.addProperty("paid", String.valueOf(paid));
            bill.addProperty("due", String.valueOf(due));
            bill.addProperty("bill_status", due == 0 ? 1 : 0);
            bill.addProperty("updated_datetime", now());
            int rid = db.next("receipt_id");
            String ts = now();
            db.table("receipts").add(obj("receipt_id", rid, "bill_id", i(bill, "id"), "receipt_no", "RCPT-" + rid,
                    "receipt_url", "uploads/receipts/RCPT-" + rid + ".pdf", "payment_id", fp.get("fee_payment_id").getAsInt(), "paid_amount", amount,
                    "amount_due", due, "pay_date", ts, "created_datetime", ts, "updated_datetime", ts, "created_by", "app", "updated_by", "app"));
            bill.addProperty("receipt", String.valueOf(rid));
        }
        return obj("status", "success", "fee_payment_id", fp.get("fee_payment_id"), "bill_id", i(bill, "id"), "due", s(bill, "due"));
    }
}
