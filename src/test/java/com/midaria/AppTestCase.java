package com.midaria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midaria.activity.LoginPanel;
import com.midaria.activity.SplashScreen;
import com.midaria.activity.WelcomeActivity;
import com.midaria.activity.StudentHome;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.activity.TeachLoginRegistration;
import com.midaria.activity.TeacherHome;
import com.midaria.utils.AppConstants;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import apistub.Store;

/**
 * Common ground of the app's tests: the API stand-in in-process on a free port, and the steps a user takes.
 * Real graphics: in the legacy mode every frame adds to a canvas description that is never cleared, so a screen
 * that keeps redrawing (a focused field's cursor, a long list) grows slower frame by frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected ApiServer server;

    /** A 1x1 PNG image, for the photos the user picks. */
    protected static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        // a run may point the app at a stand-in started by hand (README's start command)
        AppConstants.BASE_URL = System.getProperty("midaria.base_url", server.baseUrl());
    }

    @After
    public void stopServer() {
        settle();   // no answer of this test may reach the next one,
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();   // nor a loader left showing (the app's loader dialog is static)
        }
        WindowManagerGlobal.getInstance().closeAll(null, null, null);   // nor a late redraw of its windows
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper (and lets the app's HTTP threads answer) until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the given time, then until the requests that started meanwhile are answered and handled. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Runs the main looper until no request of the app is running or waiting (AsyncController and CheckUserStatus use AsyncTask's pool). */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil("the app's requests to be answered", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("not clickable: " + v, v.performClick());
        idle(50);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast: the app's custom alert (Utility.showCustomAlert), or a plain toast. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        View v = t.getView() == null ? null : t.getView().findViewById(R.id.txt_message);
        return v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A drawer item tapped, on StudentHome or TeacherHome. */
    protected static void drawer(Activity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        idle(50);
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The fragment shown last in the activity's container. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isVisible()) return (T) all.get(i);
        }
        return null;
    }

    /** Starts, as Android would, the activity that the given one asked for last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but got " + next,
                next != null && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    // ---- fixtures: accounts made through the stand-in's own API, as another device would ----

    /** A form POST (or GET) to the stand-in, as a plain HTTP client; returns the JSON answer. */
    protected JSONObject api(String method, String path, String token, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            boolean get = method.equals("GET");
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path
                    + (get && form.length() > 0 ? "?" + form : "")).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers and verifies an account of the role ("student" or "teacher"); returns its access token. */
    protected String verifiedAccount(String role, String email, String password) {
        JSONObject reg = api("POST", role + "/register", null, "name", "Asha Rao", "email", email,
                "mobile_no", "9876543210", "password", password, "device_token", "other-device");
        String id = reg.optJSONObject("data").optString("id");
        api("POST", "resend/email-otp", null, "user_id", id);
        JSONObject login = api("POST", role + "/verify/email-otp", null, "email_otp",
                server.store.otpFor(email), "password", password, "user_id", id, "username", email,
                "grant_type", "password", "os_type", "35", "device_id", "");
        return login.optString("access_token");
    }

    /** A student with curriculum 1 (CBSE) and class 10 chosen: registration complete, no package yet. */
    protected Store.User completeStudent(String email, String password) {
        String token = verifiedAccount("student", email, password);
        api("POST", "student/register-second", token, "curriculum_id", "1", "curriculum_class_id", "10");
        return server.store.userByEmail(email);
    }

    /** Test code alone marks the student's package paid: the billing stand-in never does. */
    protected void markPaid(Store.User student, String packageId) {
        Store.StudentPackage sp = new Store.StudentPackage();
        sp.studentId = student.id;
        sp.packageId = packageId;
        sp.paymentRequestId = "";
        sp.start = server.store.now();
        sp.end = sp.start.plusDays(30);
        server.store.studentPackages.add(sp);
    }

    /** A teacher of CBSE class 10 (curriculum_class_id 2) with Mathematics (3) and Science (4). */
    protected Store.User completeTeacher(String email, String password) {
        String token = verifiedAccount("teacher", email, password);
        api("POST", "teacher/register-second", token, "device_token", "x", "curriculum_id", "1",
                "curriculum_class_id[]", "2", "curriculum_class_subject[]", "3", "curriculum_class_subject[]", "4");
        return server.store.userByEmail(email);
    }

    /** The app launched from its launcher activity on a fresh device, through the intro, to LoginPanel. */
    protected static LoginPanel launchToLoginPanel() {
        WelcomeActivity welcome = follow(relaunch(), WelcomeActivity.class);
        click(root(welcome), R.id.btn_get_started);
        return follow(welcome, LoginPanel.class);
    }

    /** The app launched from its launcher activity, earlier screens closed; returns SplashScreen once it has asked for the next screen. */
    protected static SplashScreen relaunch() {
        WindowManagerGlobal.getInstance().closeAll(null, null, null);   // left open, they are redrawn on every frame
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(1100);   // the splash delay
        waitUntil("the next screen asked for", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** Launch → LoginPanel → Student or Teacher → the login screen, signed in as the user types it. */
    protected static Activity signIn(boolean student, String email, String password) {
        LoginPanel panel = launchToLoginPanel();
        click(root(panel), student ? R.id.btn_student_login : R.id.btn_teacher_login);
        Activity login = student ? follow(panel, StudLoginRegistration.class) : follow(panel, TeachLoginRegistration.class);
        type(root(login), R.id.txt_email, email);
        type(root(login), R.id.txt_password, password);
        click(root(login), R.id.btn_signIn);
        return login;
    }

    /** A paid, complete student signed in through the app's login screen, on StudentHome. */
    protected StudentHome studentHome(String email) {
        markPaid(completeStudent(email, "secret12"), "2");
        Activity login = signIn(true, email, "secret12");
        waitUntil("StudentHome started", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, StudentHome.class);
    }

    /** A complete teacher signed in through the app's login screen, on TeacherHome. */
    protected TeacherHome teacherHome(String email) {
        completeTeacher(email, "secret12");
        Activity login = signIn(false, email, "secret12");
        waitUntil("TeacherHome started", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, TeacherHome.class);
    }
}
