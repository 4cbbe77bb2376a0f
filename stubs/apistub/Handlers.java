// Stand-in for the app's API server: the rules behind each /api/ endpoint (accounts, OTP, tokens, credits and
// the daily limit, questions, answers, points, history, alerts, packages). Shapes follow /work/shared/api.md.
package apistub;

import apistub.ApiServer.Req;
import apistub.ApiServer.Unauthorized;
import apistub.Store.Answer;
import apistub.Store.CustomQuestion;
import apistub.Store.StudentPackage;
import apistub.Store.Upload;
import apistub.Store.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

class Handlers {

    static final String LIMIT = "Your daily limit of 10 credits per day has expired. Please re-try tomorrow.";
    static final String OTHER_DEVICE = "Your account has been logged in on another device.";

    private final Store s;

    Handlers(Store s) {
        this.s = s;
    }

    /** The JSON answer for /api/<route>, or null for an unknown route. */
    JSONObject handle(String route, Req r) throws JSONException {
        switch (route) {
            // accounts
            case "student/register": return register(r, "student");
            case "teacher/register": return register(r, "teacher");
            case "user/login": return login(r, "student");
            case "teacher/login": return login(r, "teacher");
            case "resend/email-otp": return resendOtp(r);
            case "student/verify/email-otp": return verifyOtp(r, "student");
            case "teacher/verify/email-otp": return verifyOtp(r, "teacher");
            case "password/reset": return resetPassword(r, "student");
            case "teacher/password/reset": return resetPassword(r, "teacher");
            case "change-password": return changePassword(r, auth(r, "student"));
            case "teacher/change-password": return changePassword(r, auth(r, "teacher"));
            case "check/registration/complete": return registrationCheck(r, auth(r, null));
            case "check/secondary/login": return secondaryLogin(r);
            case "logout": auth(r, null); s.tokens.remove(r.bearer); return ok("Logged out successfully.");
            // catalogue
            case "curriculum/list": return data(ok("Curriculum list"), s.seed.optJSONArray("curricula"));
            case "teacher/curriculum/list": return data(ok("State curriculum list"), s.seed.optJSONArray("state_curricula"));
            case "curriculum/list/classes": return classes(r);
            case "curriculum/subject/list": return classSubjects(r);
            case "subject/list": auth(r, null); return subjects(r);
            case "subject/books/list": auth(r, null); return books(r);
            case "term/list": auth(r, null); return terms(r);
            case "term/chapter": auth(r, null); return termChapters(r);
            case "subject/exercise/list": auth(r, null); return exercises(r);
            case "question/search": auth(r, null); return bankByExercise(r);
            case "search": auth(r, null); return keywordSearch(r);
            // student
            case "user/detail": return userDetail(auth(r, "student"));
            case "user/myaccount": return myAccount(auth(r, "student"));
            case "school/curriculum/classes": return schoolClasses(auth(r, "student"));
            case "user/edit": return userEdit(r, auth(r, "student"));
            case "student/register-second": return studentRegisterSecond(r, auth(r, "student"));
            case "student/profile-setting": return studentProfileSetting(r, auth(r, "student"));
            case "questions/status": return questionStatus(r, auth(r, "student"));
            case "questions/answer": return bankAnswer(r, auth(r, "student"));
            case "custom/question": return customQuestion(r, auth(r, "student"));
            case "student/custom/answer": return studentCustomAnswer(r, auth(r, "student"));
            case "custom/answer": return customAnswer(r, auth(r, null));
            case "history": return history(r, auth(r, "student"));
            case "alert": return alerts(r, auth(r, "student"));
            case "package/list": auth(r, "student"); return data(ok("Package list"), s.seed.optJSONArray("packages"));
            case "user/package/detail": return packageDetail(auth(r, "student"));
            case "insta-mojo": return instaMojo(r, auth(r, "student"));
            case "check-payment-status": return checkPayment(r, auth(r, "student"));
            // teacher
            case "teacher/detail": return teacherDetail(auth(r, "teacher"));
            case "teacher/point": return data(ok("Points"), arr(o("points", auth(r, "teacher").point)));
            case "teacher/myaccount": return teacherMyAccount(auth(r, "teacher"));
            case "teacher/edit": return teacherEdit(r, auth(r, "teacher"));
            case "teacher/profile-setting": return teacherProfileSetting(r, auth(r, "teacher"));
            case "teacher/register-second": return teacherRegisterSecond(r, auth(r, "teacher"));
            case "teacher/alert": return alerts(r, auth(r, "teacher"));
            case "teacher/questions/list/paginate": return teacherQuestions(r, auth(r, "teacher"));
            case "teacher/question/answer": return teacherAnswer(r, auth(r, "teacher"), false);
            case "teacher/question/answer/preview": return teacherAnswer(r, auth(r, "teacher"), true);
            case "teacher/question/answer/submit/preview": return previewSubmit(r, auth(r, "teacher"));
            case "teacher/question/answer/cancel": return previewCancel(r, auth(r, "teacher"));
            case "teacher/history": return teacherHistory(r, auth(r, "teacher"), false);
            case "teacher/history/point/earned": return teacherHistory(r, auth(r, "teacher"), true);
            default: return null;
        }
    }

    // ---- accounts ---------------------------------------------------------------------------

    private User auth(Req r, String role) {
        Store.Token t = r.bearer.isEmpty() ? null : s.tokens.get(r.bearer);
        if (t == null) throw new Unauthorized("Unauthenticated.");
        if (t.superseded) throw new Unauthorized(OTHER_DEVICE);
        User u = s.users.get(t.userId);
        if (u == null || (role != null && !role.equals(u.role))) throw new Unauthorized("Unauthenticated.");
        return u;
    }

    private static boolean validPassword(String pw) {
        return pw.length() >= 6 && pw.length() <= 15 && pw.matches(".*[A-Za-z].*") && pw.matches(".*\\d.*");
    }

    private JSONObject register(Req r, String role) {
        String name = r.p("name").trim(), email = r.p("email").trim(), mobile = r.p("mobile_no").trim();
        String pw = r.p("password");
        if (name.length() < 2 || name.length() > 32) return fail("The name must be between 2 and 32 characters.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter valid email ID.");
        if (!mobile.matches("\\d{10}")) return fail("Please enter valid mobile number.");
        if (!validPassword(pw)) return fail("Password must be 6 to 15 characters with at least one letter and one digit.");
        if (s.userByEmail(email) != null) return fail("The email has already been taken.");
        User u = new User();
        u.id = s.nextUser++;
        u.role = role;
        u.name = name;
        u.email = email;
        u.mobile = mobile;
        u.deviceToken = r.p("device_token");
        u.createdAt = u.updatedAt = s.now();
        s.setPassword(u, pw);
        s.users.put(u.id, u);
        return put(ok("Registration successful. Please verify your email address."), "data",
                o("name", u.name, "email", u.email, "id", u.id));
    }

    private JSONObject login(Req r, String role) {
        User u = s.userByEmail(r.p("username"));
        if (!"password".equals(r.p("grant_type"))) return fail("Unsupported grant type.");
        if (u == null || !u.role.equals(role) || !s.checkPassword(u, r.p("password"))) {
            return fail("These credentials do not match our records.");
        }
        return issue(u, r.p("device_id"), "Login successful.");
    }

    /** A new token; the user's tokens from other devices are taken over (their poll reports it). */
    private JSONObject issue(User u, String deviceId, String msg) {
        for (Store.Token t : s.tokens.values()) {
            if (t.userId == u.id && !Objects.equals(t.deviceId, deviceId)) t.superseded = true;
        }
        Store.Token t = new Store.Token();
        t.accessToken = s.randomHex(32);
        t.refreshToken = s.randomHex(32);
        t.userId = u.id;
        t.deviceId = deviceId;
        s.tokens.put(t.accessToken, t);
        JSONObject j = ok(msg);
        put(j, "token_type", "Bearer");
        put(j, "expires_in", s.rule("token_expires_in", 31536000));
        put(j, "access_token", t.accessToken);
        put(j, "refresh_token", t.refreshToken);
        put(j, "user_id", u.id);
        put(j, "is_user_verified", u.verified ? 1 : 0);
        put(j, "registrationComplete", u.registrationComplete);
        if (u.role.equals("student")) put(j, "subscriptionStaus", s.active(s.currentPackage(u.id)));
        return j;
    }

    private User userById(String id) {
        try {
            return s.users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject resendOtp(Req r) {
        User u = userById(r.p("user_id"));
        if (u == null) return fail("User not found.");
        u.otp = s.randomOtp();
        s.mail(u.email, "Your Midaria verification code is " + u.otp);
        return ok("OTP has been sent to your email address.");
    }

    private JSONObject verifyOtp(Req r, String role) {
        User u = userById(r.p("user_id"));
        if (u == null || !u.role.equals(role)) return fail("User not found.");
        if (u.otp == null || !u.otp.equals(r.p("email_otp").trim())) return fail("Invalid OTP.");
        if (!u.email.equalsIgnoreCase(r.p("username").trim()) || !s.checkPassword(u, r.p("password"))) {
            return fail("These credentials do not match our records.");
        }
        u.verified = true;
        u.otp = null;
        return issue(u, r.p("device_id"), "Email verified successfully.");
    }

    private JSONObject resetPassword(Req r, String role) {
        User u = s.userByEmail(r.p("email"));
        if (u == null || !u.role.equals(role)) return fail("We can't find a user with that email address.");
        String pw = s.randomPassword();
        s.setPassword(u, pw);
        u.mailedPassword = pw;
        s.mail(u.email, "Your new Midaria password is " + pw);
        return ok("A new password has been sent to your email address.");
    }

    private JSONObject changePassword(Req r, User u) {
        String uid = r.p("user_id"), cur = r.p("password"), nw = r.p("new_password");
        if (!uid.isEmpty() && !uid.equals(String.valueOf(u.id))) return fail("Invalid user.");
        if (!s.checkPassword(u, cur)) return fail("Current password is incorrect.");
        if (nw.equals(cur)) return fail("New Password should be different from Current Password.");
        if (!validPassword(nw)) return fail("Password must be 6 to 15 characters with at least one letter and one digit.");
        s.setPassword(u, nw);
        u.updatedAt = s.now();
        s.alert(u.id, "Password Successfully Updated.", "2", null, null, null);
        return ok("Password Successfully Updated.");
    }

    private JSONObject registrationCheck(Req r, User u) {
        String type = r.p("user_type");
        if (!type.isEmpty() && !type.equals(u.role)) return fail("Please login again.");
        if (!u.verified) return fail("Please verify your email address.");
        if (!u.registrationComplete) return fail("Please complete your profile.");
        return ok("Registration complete.");
    }

    private JSONObject secondaryLogin(Req r) {
        Store.Token t = r.bearer.isEmpty() ? null : s.tokens.get(r.bearer);
        if (t == null) throw new Unauthorized("Unauthenticated.");
        return t.superseded ? fail(OTHER_DEVICE) : ok("ok");
    }

    // ---- catalogue --------------------------------------------------------------------------

    private JSONArray seed(String key) {
        JSONArray a = s.seed.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private JSONObject classes(Req r) {
        return data(ok("Class list"), new JSONArray(Store.filter(seed("classes"), "curriculum_id", r.p("curriculum_id"))));
    }

    private JSONObject classSubjects(Req r) throws JSONException {
        List<String> ids = new ArrayList<>(r.list("curriculum_class_id[]"));
        ids.addAll(r.list("curriculum_class_id"));
        JSONArray out = new JSONArray();
        for (String id : ids) {
            for (JSONObject sub : Store.filter(seed("subjects"), "curriculum_class_id", id)) out.put(subjectJson(sub));
        }
        return data(ok("Subject list"), out);
    }

    private JSONObject subjectJson(JSONObject sub) {
        return o("curriculum_class_subject_id", sub.optString("curriculum_class_subject_id"),
                "subject_name", sub.optString("subject_name"));
    }

    private JSONObject curriculumClass(String curriculumId, String classId) {
        for (JSONObject c : Store.filter(seed("classes"), "curriculum_id", curriculumId)) {
            if (c.optString("class_id").equals(classId)) return c;
        }
        return null;
    }

    private JSONObject subjects(Req r) {
        JSONObject cc = curriculumClass(r.p("curriculum_id"), r.p("class_id"));
        JSONArray out = new JSONArray();
        if (cc != null) {
            for (JSONObject sub : Store.filter(seed("subjects"), "curriculum_class_id", cc.optString("curriculum_class_id"))) {
                out.put(subjectJson(sub));
            }
        }
        return data(ok("Subject list"), out);
    }

    private JSONObject books(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject b : Store.filter(seed("books"), "curriculum_class_subject_id", r.p("curriculum_subject_id"))) {
            JSONArray chapters = new JSONArray();
            for (JSONObject c : Store.filter(seed("chapters"), "book_id", b.optString("book_id"))) {
                chapters.put(o("chapter_id", c.optString("id"), "chapter_name", c.optString("name")));
            }
            out.put(o("book_id", b.optString("book_id"), "book_name", b.optString("book_name"), "chapters", chapters));
        }
        return data(ok("Book list"), out);
    }

    private JSONObject terms(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject t : Store.filter(seed("terms"), "curriculum_id", r.p("curriculum_id"))) {
            out.put(o("id", t.optString("id"), "name", t.optString("name")));
        }
        return data(ok("Term list"), out);
    }

    private JSONObject termChapters(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : Store.filter(seed("chapters"), "book_id", r.p("book_id"))) {
            if (!c.optString("term_id").equals(r.p("term_id"))) continue;
            out.put(o("id", c.optString("id"), "name", c.optString("name"), "created_by", c.opt("created_by"),
                    "book_id", c.optString("book_id"), "term_id", c.optString("term_id"), "signature", c.opt("signature"),
                    "created_at", c.opt("created_at"), "updated_at", c.opt("updated_at")));
        }
        return data(ok("Chapter list"), out);
    }

    private JSONObject exercises(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject e : Store.filter(seed("exercises"), "book_id", r.p("book_id"))) {
            if (!e.optString("chapter_id").equals(r.p("chapter_id"))) continue;
            out.put(o("exercise_id", e.optString("exercise_id"), "exercise_name", e.optString("exercise_name")));
        }
        return data(ok("Exercise list"), out);
    }

    private JSONObject bankByExercise(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject q : Store.filter(seed("questions"), "exercise_id", r.p("exercise_id"))) {
            if (!r.p("book_id").isEmpty() && !q.optString("book_id").equals(r.p("book_id"))) continue;
            out.put(o("question_id", q.optString("question_id"), "question_content", q.optString("question_content")));
        }
        return data(ok("Question list"), out);
    }

    /** Every word of the search text must occur in the question's keywords or text. */
    private JSONObject keywordSearch(Req r) {
        String text = r.p("metadata").trim().toLowerCase();
        JSONArray out = new JSONArray();
        if (!text.isEmpty()) {
            JSONArray all = seed("questions");
            for (int i = 0; i < all.length(); i++) {
                JSONObject q = all.optJSONObject(i);
                String hay = (q.optString("keywords") + " " + q.optString("question_content").replaceAll("<[^>]*>", " ")).toLowerCase();
                boolean match = true;
                for (String w : text.split("\\s+")) match &= hay.contains(w);
                if (match) out.put(o("question_id", q.optString("question_id"), "question_content", q.optString("question_content")));
            }
        }
        return data(ok(out.length() == 0 ? "No record found." : "Question list"), out);
    }

    private String curriculumName(String id) {
        JSONObject c = Store.find(seed("curricula"), "id", id);
        if (c == null) c = Store.find(seed("state_curricula"), "id", id);
        return c == null ? "" : c.optString("name");
    }

    private JSONObject subject(String subjectId) {
        return Store.find(seed("subjects"), "curriculum_class_subject_id", subjectId);
    }

    private String subjectName(String subjectId) {
        JSONObject sub = subject(subjectId);
        return sub == null ? "" : sub.optString("subject_name");
    }

    private JSONObject bankQuestion(String id) {
        return Store.find(seed("questions"), "question_id", id);
    }

    private String bankSubjectId(JSONObject q) {
        JSONObject b = Store.find(seed("books"), "book_id", q.optString("book_id"));
        return b == null ? "" : b.optString("curriculum_class_subject_id");
    }

    // ---- student ----------------------------------------------------------------------------

    private JSONObject userJson(User u) {
        return o("id", u.id, "name", u.name, "last_name", u.lastName, "mobile_no", u.mobile, "address", u.address,
                "email", u.email, "profile_pic", u.profilePic, "news_letter", "0", "deleted_at", null,
                "created_at", stamp(u.createdAt), "updated_at", stamp(u.updatedAt));
    }

    private JSONObject pkg(String packageId) {
        return Store.find(seed("packages"), "id", packageId);
    }

    private int perDay(JSONObject allPackages) {
        return allPackages.optInt("questions_per_day", s.rule("daily_limit", 10));
    }

    /** Credits the student can still use today: the daily allowance, bounded by what the package has left. */
    private int remainCredit(User u) {
        StudentPackage sp = s.currentPackage(u.id);
        if (!s.active(sp)) return 0;
        JSONObject ap = pkg(sp.packageId).optJSONObject("all_packages");
        int daily = Math.max(0, perDay(ap) - s.spentToday(u.id));
        int left = Math.max(0, ap.optInt("ask_question") - sp.asked) + Math.max(0, ap.optInt("view_answer") - sp.viewed);
        return Math.min(daily, left);
    }

    /** Null when the student may spend a credit (ask or view), otherwise why not. */
    private String gate(User u, boolean ask) {
        StudentPackage sp = s.currentPackage(u.id);
        if (sp == null) return "You have no active package. Please subscribe to a plan.";
        JSONObject p = pkg(sp.packageId);
        if (!s.active(sp)) return "Your " + p.optString("name") + " plan has expired. Please upgrade your plan.";
        JSONObject ap = p.optJSONObject("all_packages");
        if (ask && sp.asked >= ap.optInt("ask_question")) return "You have asked all the questions of your plan. Please upgrade your plan.";
        if (!ask && sp.viewed >= ap.optInt("view_answer")) return "You have viewed all the answers of your plan. Please upgrade your plan.";
        if (s.spentToday(u.id) >= perDay(ap)) return LIMIT;
        return null;
    }

    private boolean viewed(User u, String questionId) {
        for (Store.View v : s.views) if (v.studentId == u.id && v.questionId.equals(questionId)) return true;
        return false;
    }

    private JSONObject userDetail(User u) {
        JSONArray cc = new JSONArray();
        if (!u.curriculumId.isEmpty()) cc.put(o("curriculum_id", u.curriculumId, "class_id", u.classId));
        int asked = 0;
        for (CustomQuestion q : s.questions.values()) if (q.studentId == u.id) asked++;
        return put(ok("User detail"), "data", o("leftQuestion", remainCredit(u), "askedQuestion", asked,
                "user", userJson(u), "user-Curriclum-Class", cc));
    }

    private JSONObject myAccount(User u) {
        JSONObject school = Store.find(s.schools, "id", u.schoolId);
        JSONObject cc = curriculumClass(u.curriculumId, u.classId);
        return put(ok("My account"), "data", o(
                "user", o("mobile_no", u.mobile, "email", u.email, "name", u.name),
                "user-Curriclum-Class", o("school_name", school == null ? "" : school.optString("name"),
                        "city_name", u.cityName, "curriculum_name", curriculumName(u.curriculumId),
                        "curriculum_id", u.curriculumId, "class_name", cc == null ? "" : cc.optString("name"),
                        "school_id", u.schoolId, "class_id", u.classId)));
    }

    private JSONObject schoolClasses(User u) {
        JSONArray out = new JSONArray();
        for (JSONObject c : Store.filter(seed("classes"), "curriculum_id", u.curriculumId)) {
            out.put(o("class_id", c.optString("class_id"),
                    "get_classes", o("id", c.optString("class_id"), "name", c.optString("name"))));
        }
        return data(ok("Class list"), out);
    }

    private String savePic(Req r) {
        List<Upload> pics = r.fileList("profile_pic");
        return pics.isEmpty() || pics.get(0).data.length == 0 ? null : s.saveUpload(pics.get(0));
    }

    private JSONObject userEdit(Req r, User u) {
        String name = r.p("name").trim(), classId = r.p("class_id");
        if (name.isEmpty()) return fail("First name field is required.");
        if (!classId.isEmpty() && curriculumClass(u.curriculumId, classId) == null) return fail("Invalid class.");
        u.name = name;
        u.lastName = r.p("last_name");
        if (!classId.isEmpty()) u.classId = classId;
        String pic = savePic(r);
        if (pic != null) u.profilePic = pic;
        u.updatedAt = s.now();
        s.alert(u.id, "Profile Updated Successfully", "2", null, null, null);
        return put(ok("Profile Updated Successfully."), "data", userJson(u));
    }

    private JSONObject studentRegisterSecond(Req r, User u) {
        if (!u.verified) return fail("Please verify your email address first.");
        String curriculumId = r.p("curriculum_id"), classId = r.p("curriculum_class_id");
        if (Store.find(seed("curricula"), "id", curriculumId) == null) return fail("Curriculum field is required.");
        if (curriculumClass(curriculumId, classId) == null) return fail("Class field is required.");
        u.curriculumId = curriculumId;
        u.classId = classId;
        u.registrationComplete = true;
        u.updatedAt = s.now();
        return ok("Your curriculum and class have been saved.");
    }

    private JSONObject studentProfileSetting(Req r, User u) {
        String school = r.p("school_name").trim(), city = r.p("city_name").trim();
        List<Upload> pics = r.fileList("profile_pic");
        if (pics.isEmpty() && (school.isEmpty() || city.isEmpty())) {
            return fail("City Name is Mandatory With Either Profile Image or School Name");
        }
        if (!school.isEmpty()) {
            JSONObject found = null;
            for (int i = 0; i < s.schools.length(); i++) {
                JSONObject sc = s.schools.optJSONObject(i);
                if (sc.optString("name").equalsIgnoreCase(school)) found = sc;
            }
            if (found == null) {
                found = o("id", String.valueOf(s.nextSchool++), "name", school, "city_name", city, "ref_code", "",
                        "discount", "0", "curriculum_id", u.curriculumId);
                s.schools.put(found);
            }
            u.schoolId = found.optString("id");
        }
        if (!city.isEmpty()) u.cityName = city;
        u.referenceCode = r.p("reference_code").trim();
        String pic = savePic(r);
        if (pic != null) u.profilePic = pic;
        u.updatedAt = s.now();
        return ok("Your personal details have been saved.");
    }

    private JSONObject questionStatus(Req r, User u) {
        String qid = r.p("question_id");
        if (bankQuestion(qid) == null) return redeem(fail("Question not found."), 0, false, false);
        if (viewed(u, qid)) return redeem(ok("You have already viewed this answer."), 1, false, false);
        String why = gate(u, false);
        if (why == null) return redeem(ok("1 credit will be used to view this answer."), 1, true, false);
        if (why.equals(LIMIT)) return redeem(ok(LIMIT), 1, true, true);
        return redeem(ok(why), 0, true, false);
    }

    private JSONObject redeem(JSONObject j, int resultData, boolean reedem, boolean limit) {
        put(j, "result_data", resultData);
        put(j, "reedemStatus", reedem);
        return put(j, "LimitExceed", limit);
    }

    private JSONObject bankAnswer(Req r, User u) {
        String qid = r.p("question_id");
        JSONObject q = bankQuestion(qid);
        if (q == null) return data(fail("Question not found."), new JSONArray());
        if (!viewed(u, qid)) {
            String why = gate(u, false);
            if (why != null) return data(fail(why), new JSONArray());
            Store.View v = new Store.View();
            v.studentId = u.id;
            v.questionId = qid;
            v.at = s.now();
            s.views.add(v);
            s.currentPackage(u.id).viewed++;
            s.spendCredit(u.id);
        }
        return data(ok("Answer"), arr(o("answer_content", q.optString("answer_content"), "answer_id", q.optString("answer_id"))));
    }

    private JSONObject customQuestion(Req r, User u) {
        String subjectId = r.p("subject_id"), text = r.p("contents");
        List<Upload> files = r.fileList("file");
        if (subject(subjectId) == null) return fail("Subject field is required.");
        if (text.trim().isEmpty() && (files.isEmpty() || files.get(0).data.length == 0)) return fail("Question field is required.");
        String why = gate(u, true);
        if (why != null) return r.multipart ? fail(why) : put(ok(why), "result_data", 0);
        CustomQuestion q = new CustomQuestion();
        q.id = s.nextQuestion++;
        q.studentId = u.id;
        q.curriculumId = r.p("curriculum_id").isEmpty() ? u.curriculumId : r.p("curriculum_id");
        q.classId = r.p("class_id").isEmpty() ? u.classId : r.p("class_id");
        q.subjectId = subjectId;
        q.text = text;
        if (!files.isEmpty() && files.get(0).data.length > 0) q.imageUrl = s.saveUpload(files.get(0));
        q.createdAt = s.now();
        s.questions.put(q.id, q);
        s.currentPackage(u.id).asked++;
        s.spendCredit(u.id);
        s.alert(u.id, "You Asked a Custom Question", "0", q.id, null, null);
        for (User t : s.users.values()) {
            if (t.role.equals("teacher") && t.subjectIds.contains(subjectId)) {
                s.alert(t.id, "Custom Question Asked by Student", "0", q.id, null, null);
            }
        }
        return put(ok("Your question has been submitted successfully."), "result_data", 1);
    }

    private CustomQuestion customById(String id) {
        try {
            return s.questions.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject studentCustomAnswer(Req r, User u) {
        CustomQuestion q = customById(r.p("custom_question_id"));
        if (q == null || q.studentId != u.id) return data(fail("Question not found."), new JSONArray());
        if (q.answerId == null) return data(fail("Your question has not been answered yet."), new JSONArray());
        Answer a = s.answers.get(q.answerId);
        return data(ok("Answer"), arr(o("answer_content", a.html, "answer_id", a.id)));
    }

    /** A student sees the answer to an own question, a teacher the own answers, each with its points. */
    private JSONObject customAnswer(Req r, User u) {
        CustomQuestion q = customById(r.p("custom_question_id"));
        boolean teacher = u.role.equals("teacher");
        if (q == null || (!teacher && q.studentId != u.id)) return data(fail("Question not found."), new JSONArray());
        JSONArray out = new JSONArray();
        for (Answer a : s.answers.values()) {
            if (a.questionId == q.id && (!teacher || a.teacherId == u.id)) {
                out.put(o("answer_id", a.id, "answer_content", a.html, "points", a.points));
            }
        }
        return data(ok("Answer"), out);
    }

    private JSONObject history(Req r, User u) {
        String type = r.p("type").isEmpty() ? "2" : r.p("type");
        List<Object[]> rows = new ArrayList<>();   // {time, json}
        if (!type.equals("1")) {
            for (Store.View v : s.views) {
                if (v.studentId != u.id) continue;
                JSONObject q = bankQuestion(v.questionId);
                String sid = bankSubjectId(q);
                rows.add(new Object[]{v.at, o("text", Jsoup.parse(q.optString("question_content")).text(), "path", new JSONArray(),
                        "date", stamp(v.at), "question_id", v.questionId, "type", 0,
                        "subject_name", subjectName(sid), "subject_id", sid)});
            }
        }
        if (!type.equals("0")) {
            for (CustomQuestion q : s.questions.values()) {
                if (q.studentId != u.id) continue;
                JSONArray path = q.imageUrl.isEmpty() ? new JSONArray() : arr(o("path", q.imageUrl));
                rows.add(new Object[]{q.createdAt, o("text", q.text, "path", path, "date", stamp(q.createdAt),
                        "question_id", q.id, "type", 1, "subject_name", subjectName(q.subjectId), "subject_id", q.subjectId)});
            }
        }
        rows.sort(Comparator.comparing((Object[] a) -> (LocalDateTime) a[0]).reversed());
        JSONArray out = new JSONArray();
        for (Object[] row : page(rows, r)) out.put(row[1]);
        return data(ok("History"), out);
    }

    private JSONObject alerts(Req r, User u) {
        List<Store.Alert> mine = new ArrayList<>();
        for (Store.Alert a : s.alerts) if (a.userId == u.id) mine.add(0, a);
        JSONArray out = new JSONArray();
        for (Store.Alert a : page(mine, r)) {
            out.put(o("id", a.id, "message", a.message, "question_id", a.questionId, "answer_id", a.answerId,
                    "teacher_id", a.teacherId, "user_id", a.userId, "msg_type", a.msgType, "read_status", a.read ? "1" : "0",
                    "created_at", stamp(a.createdAt), "updated_at", stamp(a.createdAt)));
            a.read = true;
        }
        return data(ok("Alert list"), out);
    }

    private JSONObject packageDetail(User u) {
        StudentPackage sp = s.currentPackage(u.id);
        String today = s.now().format(Store.DAY);
        if (sp == null) {
            // The full shape, so that the screens can still parse it.
            return put(fail("No package found."), "data", o("askedQuestion", 0, "viewQuestion", 0,
                    "questionViewedAsked", 0, "remainCredit", 0, "current_date", today,
                    "totalAskOrView", o("ask_question", 0, "view_answer", 0),
                    "packageUserDetail", o("student_id", u.id, "package_id", 0, "time", today, "payment_request_id", "",
                            "created_at", today, "package", o("name", "No package", "days", "0"))));
        }
        JSONObject p = pkg(sp.packageId);
        JSONObject ap = p.optJSONObject("all_packages");
        return put(ok("Package detail"), "data", o("askedQuestion", sp.asked, "viewQuestion", sp.viewed,
                "questionViewedAsked", s.spentToday(u.id), "remainCredit", remainCredit(u), "current_date", today,
                "totalAskOrView", o("ask_question", ap.optInt("ask_question"), "view_answer", ap.optInt("view_answer")),
                "packageUserDetail", o("student_id", u.id, "package_id", Integer.parseInt(sp.packageId),
                        "time", stamp(sp.end), "payment_request_id", sp.paymentRequestId, "created_at", stamp(sp.start),
                        "package", o("name", p.optString("name"), "days", p.optString("days")))));
    }

    /** The billing stand-in: a payment page of this server that never takes a payment. */
    private JSONObject instaMojo(Req r, User u) {
        String packageId = r.p("package_id");
        if (pkg(packageId) == null) return put(put(fail("Package not found."), "data", ""), "payment_request_id", "");
        Store.PaymentRequest pr = new Store.PaymentRequest();
        pr.id = s.randomHex(10);
        pr.studentId = u.id;
        pr.packageId = packageId;
        s.payments.put(pr.id, pr);
        return put(put(ok("Payment request created."), "data", s.root + "pay/" + pr.id), "payment_request_id", pr.id);
    }

    /** Always unpaid: nothing here takes a payment. */
    private JSONObject checkPayment(Req r, User u) {
        Store.PaymentRequest pr = s.payments.get(r.p("payment_request_id"));
        if (pr == null || pr.studentId != u.id) return put(ok("Payment request not found."), "payment_status", "Failed");
        return put(ok("Payment not received."), "payment_status", "Pending");
    }

    // ---- teacher ----------------------------------------------------------------------------

    private JSONObject teacherDetail(User u) {
        return put(ok("Teacher detail"), "data", o("userDetail", userJson(u), "point", u.point));
    }

    private JSONObject teacherMyAccount(User u) {
        JSONArray classes = new JSONArray(), subjects = new JSONArray(), curricula = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (String ccId : u.classIds) {
            JSONObject c = Store.find(seed("classes"), "curriculum_class_id", ccId);
            if (c == null) continue;
            classes.put(o("teacher_class", c.optString("class_id"), "class_name", c.optString("name"), "curriculum_class_id", ccId));
            if (!seen.contains(c.optString("curriculum_id"))) {
                seen.add(c.optString("curriculum_id"));
                curricula.put(o("curriculum_name", curriculumName(c.optString("curriculum_id"))));
            }
        }
        for (String sid : u.subjectIds) subjects.put(o("teacher_subjects", sid, "subject_name", subjectName(sid)));
        return put(ok("My account"), "data", o("user", userJson(u), "Teacher-Curriclum-Class-Subject",
                o("TeacherClass", classes, "TeacherSubject", subjects, "TeacherCurriculums", curricula)));
    }

    /** Null when every subject exists and belongs to one of the classes, with 1 to 3 subjects. */
    private String checkSubjects(List<String> subjectIds, List<String> classIds) {
        if (subjectIds.isEmpty()) return "Select atleast 1 subject.";
        if (subjectIds.size() > 3) return "Maximum 3 subject can select.";
        for (String sid : subjectIds) {
            JSONObject sub = subject(sid);
            if (sub == null || !classIds.contains(sub.optString("curriculum_class_id"))) return "Invalid subject.";
        }
        return null;
    }

    private JSONObject teacherEdit(Req r, User u) {
        String name = r.p("name").trim();
        List<String> subjects = r.list("subject[]");
        if (name.isEmpty()) return fail("Name field is required.");
        if (!subjects.isEmpty()) {
            String bad = checkSubjects(subjects, u.classIds);
            if (bad != null) return fail(bad);
            u.subjectIds = new ArrayList<>(subjects);
        }
        u.name = name;
        u.address = r.p("address").trim();
        u.lastName = r.p("last_name");
        String pic = savePic(r);
        if (pic != null) u.profilePic = pic;
        u.updatedAt = s.now();
        s.alert(u.id, "Profile Updated Successfully", "2", null, null, null);
        return put(ok("Profile Updated Successfully."), "data", userJson(u));
    }

    private JSONObject teacherProfileSetting(Req r, User u) {
        String address = r.p("address").trim();
        if (address.isEmpty()) return fail("Address field is required.");
        u.address = address;
        String pic = savePic(r);
        if (pic != null) u.profilePic = pic;
        u.updatedAt = s.now();
        return ok("Your profile has been saved.");
    }

    private JSONObject teacherRegisterSecond(Req r, User u) {
        if (!u.verified) return fail("Please verify your email address first.");
        List<String> classes = new ArrayList<>(r.list("curriculum_class_id[]"));
        List<String> subjects = new ArrayList<>(r.list("curriculum_class_subject[]"));
        if (Store.find(seed("curricula"), "id", r.p("curriculum_id")) == null) return fail("Curriculum field is required.");
        if (classes.isEmpty()) return fail("Class field is required.");
        if (classes.size() > 2) return fail("Maximum 2 Class can be selected.");
        for (String c : classes) {
            if (Store.find(seed("classes"), "curriculum_class_id", c) == null) return fail("Invalid class.");
        }
        String bad = checkSubjects(subjects, classes);
        if (bad != null) return fail(bad);
        u.teacherCurriculumId = r.p("curriculum_id");
        u.classIds = classes;
        u.subjectIds = subjects;
        u.deviceToken = r.p("device_token");
        u.registrationComplete = true;
        u.updatedAt = s.now();
        return ok("Your classes and subjects have been saved.");
    }

    private String teacherGate(User u) {
        if (!u.verified) return "Please verify your email address.";
        if (!u.registrationComplete) return "Please complete your profile.";
        return null;
    }

    private List<CustomQuestion> pending(User u, String subjectId) {
        List<CustomQuestion> out = new ArrayList<>();
        if (!u.subjectIds.contains(subjectId)) return out;
        for (CustomQuestion q : s.questions.values()) if (q.answerId == null && q.subjectId.equals(subjectId)) out.add(q);
        return out;
    }

    private static String content(CustomQuestion q) {
        return q.text + (q.imageUrl.isEmpty() ? "" : (q.text.isEmpty() ? "" : "<br/>") + "<img src=\"" + q.imageUrl + "\"/>");
    }

    private JSONObject teacherQuestions(Req r, User u) {
        String bad = teacherGate(u);
        if (bad != null) return fail(bad);
        String sid = r.p("subject_id");
        if ((sid.isEmpty() || sid.equals("0")) && !u.subjectIds.isEmpty()) sid = u.subjectIds.get(0);
        JSONArray data = new JSONArray(), info = new JSONArray();
        for (CustomQuestion q : page(pending(u, sid), r)) data.put(o("question_id", q.id, "question_content", content(q)));
        for (String id : u.subjectIds) {
            info.put(o("subject_name", subjectName(id), "count", pending(u, id).size(), "subject_id", id));
        }
        return put(data(ok("Question list"), data), "subject_info", info);
    }

    /** Submit (or preview) an answer: contents[] and file[] taken in the order given by order[] ("T"/"I"). */
    private JSONObject teacherAnswer(Req r, User u, boolean preview) {
        String bad = teacherGate(u);
        if (bad != null) return fail(bad);
        CustomQuestion q = customById(r.p("question_id"));
        if (q == null || !u.subjectIds.contains(q.subjectId)) return fail("Question not found.");
        if (q.answerId != null) return fail("This question has already been answered.");
        List<String> texts = r.list("contents[]"), order = new ArrayList<>(r.list("order[]"));
        List<Upload> files = r.fileList("file[]");
        if (order.isEmpty()) {
            for (String t : texts) order.add("T");
            for (Upload f : files) order.add("I");
        }
        if (order.size() > s.rule("max_answer_blocks", 5)) return fail("Maximum 5 fields allowed.");
        int ti = 0, fi = 0;
        boolean any = false;
        for (String kind : order) {
            if (kind.equals("T") && ti < texts.size()) any |= !texts.get(ti++).trim().isEmpty();
            else if (kind.equals("I") && fi < files.size()) any |= files.get(fi++).data.length > 0;
            else return fail("Invalid answer.");
        }
        if (!any) return fail("Please answer this question.");
        StringBuilder html = new StringBuilder();
        ti = 0;
        fi = 0;
        for (String kind : order) {
            if (kind.equals("T")) {
                String t = texts.get(ti++);
                if (!t.trim().isEmpty()) html.append("<p>").append(esc(t).replace("\n", "<br/>")).append("</p>");
            } else {
                Upload f = files.get(fi++);
                if (f.data.length > 0) html.append("<p><img src=\"").append(s.saveUpload(f)).append("\"/></p>");
            }
        }
        if (preview) {
            s.drafts.put(u.id + ":" + q.id, html.toString());
            return put(ok("Preview"), "answer_content", html.toString());
        }
        return publish(u, q, html.toString());
    }

    private JSONObject publish(User u, CustomQuestion q, String html) {
        Answer a = new Answer();
        a.id = s.nextAnswer++;
        a.questionId = q.id;
        a.teacherId = u.id;
        a.html = html;
        a.points = s.rule("points_per_answer", 5);
        a.createdAt = s.now();
        s.answers.put(a.id, a);
        q.answerId = a.id;
        u.point += a.points;
        s.drafts.remove(u.id + ":" + q.id);
        s.alert(q.studentId, "Your Question has been Answered by a Teacher", "1", q.id, a.id, u.id);
        s.alert(u.id, "Answer given by You", "1", q.id, a.id, u.id);
        s.alert(u.id, "Answer Rewarded By Point", "3", q.id, a.id, u.id);
        return ok("Your answer has been submitted successfully.");
    }

    private JSONObject previewSubmit(Req r, User u) {
        CustomQuestion q = customById(r.p("custom_question_id"));
        String draft = q == null ? null : s.drafts.get(u.id + ":" + q.id);
        if (draft == null) return fail("No preview to submit.");
        if (q.answerId != null) return fail("This question has already been answered.");
        return publish(u, q, draft);
    }

    private JSONObject previewCancel(Req r, User u) {
        CustomQuestion q = customById(r.p("custom_question_id"));
        if (q == null || s.drafts.remove(u.id + ":" + q.id) == null) return fail("No preview to cancel.");
        return ok("Preview cancelled.");
    }

    private JSONObject teacherHistory(Req r, User u, boolean pointsOnly) {
        List<Answer> mine = new ArrayList<>();
        for (Answer a : s.answers.values()) if (a.teacherId == u.id && (!pointsOnly || a.points > 0)) mine.add(0, a);
        JSONArray out = new JSONArray();
        for (Answer a : page(mine, r)) {
            CustomQuestion q = s.questions.get(a.questionId);
            out.put(o("text", content(q), "date", stamp(a.createdAt), "answer_id", a.id, "question_id", q.id,
                    "subject_name", subjectName(q.subjectId), "subject_id", q.subjectId));
        }
        return data(ok("History"), out);
    }

    // ---- JSON helpers -----------------------------------------------------------------------

    static JSONObject ok(String msg) {
        return o("status", 1, "msg", msg, "message", msg);
    }

    static JSONObject fail(String msg) {
        return o("status", 0, "msg", msg, "message", msg);
    }

    /** A JSON object from key/value pairs; a Java null becomes JSON null. */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONObject put(JSONObject j, String key, Object value) {
        try {
            return j.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject data(JSONObject j, JSONArray data) {
        return put(j, "data", data == null ? new JSONArray() : data);
    }

    private static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object x : items) a.put(x);
        return a;
    }

    /** One page: "paginate" items per page (default 10), "paged" from 1. */
    private static <T> List<T> page(List<T> all, Req r) {
        int size = toInt(r.p("paginate"), 10), page = toInt(r.p("paged"), 1);
        if (size <= 0) size = 10;
        if (page <= 0) page = 1;
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int toInt(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String stamp(LocalDateTime t) {
        return t == null ? "" : t.format(Store.STAMP);
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
