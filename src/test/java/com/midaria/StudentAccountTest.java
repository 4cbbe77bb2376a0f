/*
 * Drives the student account jobs end to end through the app's real activities and fragments under
 * Robolectric, with the server side held in `server.store`. Each test sets up accounts on the
 * server directly or through the API, then clicks and types through the screens. It then checks
 * two things: what the app shows (the current fragment, the latest toast, the toolbar title) and
 * what the server recorded. Screen changes land asynchronously, so every navigation is followed by
 * `await` or `waitUntil` before the next step reads a view. `throughCompleteProfile` chains
 * sign-in and the complete-profile screen so that S5 and both S6 tests start on the
 * personal-details screen.
 */
package com.midaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midaria.activity.ImageSelect;
import com.midaria.activity.LoginPanel;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.activity.StudentHome;
import com.midaria.database.DbHelper;
import com.midaria.fragments.FrgCompleteProfile;
import com.midaria.fragments.FrgPaymentLogin;
import com.midaria.fragments.FrgPersonalDetail;
import com.midaria.fragments.FrgStudForgot;
import com.midaria.fragments.FrgStudLogin;
import com.midaria.fragments.FrgStudOtp;
import com.midaria.fragments.FrgStudRegistration;
import com.midaria.fragments.FrgSubscriptionListLogin;
import com.midaria.fragments.FrgTerms;
import com.midaria.utils.User_settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import apistub.Store;
import droidninja.filepicker.FilePickerActivity;

/** The student's account jobs S1–S7 and the relaunch C1, through the app's own screens against the API stand-in. */
public class StudentAccountTest extends AppTestCase {

    // ---- steps shared with StudentAccountRulesTest ----

    /** Launch → LoginPanel → Student: the student login screen. */
    static StudLoginRegistration openStudentLogin() {
        LoginPanel panel = launchToLoginPanel();
        click(root(panel), R.id.btn_student_login);
        StudLoginRegistration host = follow(panel, StudLoginRegistration.class);
        // The host must open on the login form, because callers read `current(host).getView()`
        // straight away as the login fields.
        assertTrue(current(host) instanceof FrgStudLogin);
        return host;
    }

    /** The fragment in the host's container. */
    static Fragment current(FragmentActivity host) {
        // `findFragmentById` gives null while no fragment is attached, and its answer changes
        // whenever the host replaces the fragment, so callers re-read it after each step rather
        // than holding it.
        return host.getSupportFragmentManager().findFragmentById(R.id.frg_container);
    }

    /** Waits for the host to show a fragment of the type, and returns it. */
    static <T extends Fragment> T await(FragmentActivity host, Class<T> type) {
        // Both checks are needed: a fragment can already be in the container before its view is
        // attached and shown, and `getView()` could be read too early. The simple name in the
        // label makes a timeout name the screen that never came.
        waitUntil(type.getSimpleName() + " shown", () -> type.isInstance(current(host)) && current(host).isVisible());
        // The wait ends only once the instance check holds, so this cast cannot fail.
        return type.cast(current(host));
    }

    static void waitForToast(String text) {
        // The label is built once, before waiting, so it records the toast that was showing when
        // the wait began. Only an exact text match ends the wait.
        waitUntil("toast \"" + text + "\" (latest: " + toast() + ")", () -> text.equals(toast()));
    }

    /** An account registered on another device that never entered its e-mail OTP. */
    static Store.User unverifiedAccount(AppTestCase t, String email, String password) {
        // Registers through the API with a different `device_token`, so this device holds no
        // session for the account, and no OTP is ever submitted, so it stays unverified.
        t.api("POST", "student/register", null, "name", "Asha Rao", "email", email, "mobile_no", "9876543210",
                "password", password, "device_token", "other-device");
        return t.server.store.userByEmail(email);
    }

    /** On the complete-profile screen: picks the curriculum and class at these spinner positions (0 = none). */
    static void pickCurriculumAndClass(FrgCompleteProfile screen, int curriculum, int klass) {
        Spinner curricula = screen.getView().findViewById(R.id.sp_curriculam);
        Spinner classes = screen.getView().findViewById(R.id.sp_class);
        // The first entry is the "none" prompt, so a count of one means the curricula have not
        // arrived yet.
        waitUntil("curricula listed", () -> curricula.getAdapter().getCount() > 1);
        // Position 0 returns once the list is loaded, leaving both spinners on their prompts.
        if (curriculum == 0) return;
        curricula.setSelection(curriculum);
        // Lets the curriculum's selection listener run; it is what loads that curriculum's
        // classes.
        idle(50);
        // The classes depend on the chosen curriculum, so they can only be awaited after the
        // selection. For example, `throughCompleteProfile` passes (1, 2), which S5 expects the
        // server to store as curriculum "1" and class "10".
        waitUntil("classes listed", () -> classes.getAdapter().getCount() > 1);
        classes.setSelection(klass);
        idle(50);
    }

    /** The upload button's steps: ImageSelect, the gallery permission allowed, the photo picked. */
    static void pickPhoto(StudLoginRegistration host, File photo) {
        // The same permission and picker steps as the first S6 test, without its checks, for tests
        // that only need a photo chosen.
        ImageSelect select = follow(host, ImageSelect.class);
        // Granted before the callback is delivered, so that any permission check ImageSelect makes
        // while handling the result also sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reuses the request code of ImageSelect's own last request so its callback matches the
        // request it made.
        select.onRequestPermissionsResult(shadowOf(select).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        // The chosen path goes back as a one-element list under "SELECTED_PHOTOS", the extra the
        // picker result carries.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
    }

    /** S5's steps: sign in as a verified student without curriculum, choose CBSE, Class 10, Next. */
    FrgPersonalDetail throughCompleteProfile(String email) {
        // The account is verified but has no curriculum, so sign-in lands on the complete-profile
        // screen.
        verifiedAccount("student", email, "secret12");
        StudLoginRegistration host = (StudLoginRegistration) signIn(true, email, "secret12");
        FrgCompleteProfile complete = await(host, FrgCompleteProfile.class);
        pickCurriculumAndClass(complete, 1, 2);
        click(complete.getView(), R.id.btn_next);
        return await(host, FrgPersonalDetail.class);
    }

    // ---- the jobs ----

    @Test
    public void s1RegisterFromLoginShowsTermsThenCreatesAnUnverifiedStudentAndOpensTheOtpScreen() {
        StudLoginRegistration host = openStudentLogin();
        // "New user" on the login form swaps in the registration form inside the same host.
        click(current(host).getView(), R.id.txt_new_user);
        FrgStudRegistration form = await(host, FrgStudRegistration.class);
        assertEquals(host.getString(R.string.tit_register), host.getSupportActionBar().getTitle());

        // The terms link replaces the form with the terms page; back must then restore the form.
        click(form.getView(), R.id.txt_terms_sec);
        FrgTerms terms = await(host, FrgTerms.class);
        WebView page = terms.getView().findViewById(R.id.webview);
        assertEquals("http://app-company.example/terms-and-conditions", shadowOf(page).getLastLoadedUrl());
        host.onBackPressed();
        // Re-read rather than reusing the earlier reference, since back navigation can restore a
        // different fragment instance and the old view would be stale.
        form = await(host, FrgStudRegistration.class);

        View v = form.getView();
        type(v, R.id.txt_name, "Asha Rao");
        type(v, R.id.txt_email, "asha@example.org");
        type(v, R.id.txt_mobile, "9876543210");
        type(v, R.id.txt_password, "secret12");
        ((CheckBox) v.findViewById(R.id.chk_terms)).setChecked(true);
        click(v, R.id.btn_signUp);

        await(host, FrgStudOtp.class);
        assertEquals("Registration successful. Please verify your email address.", toast());
        // No value in the default shared preferences may equal the password string.
        assertFalse("the password is kept", PreferenceManager.getDefaultSharedPreferences(host).getAll().containsValue("secret12"));
        // The server record shows the account as a student that is still unverified and has not
        // completed registration.
        Store.User u = server.store.userByEmail("asha@example.org");
        assertEquals("student", u.role);
        assertEquals("Asha Rao", u.name);
        assertEquals("9876543210", u.mobile);
        assertFalse(u.verified);
        assertFalse(u.registrationComplete);
        // The OTP mail can go out after the OTP screen is shown, hence a wait rather than a plain
        // check.
        waitUntil("the OTP mailed", () -> server.store.otpFor("asha@example.org") != null);
    }

    @Test
    public void s2SignInUnverifiedOpensOtpScreenAndTheMailedCodeVerifiesTheAccount() {
        Store.User u = unverifiedAccount(this, "ravi@example.org", "secret12");
        StudLoginRegistration host = (StudLoginRegistration) signIn(true, "ravi@example.org", "secret12");
        FrgStudOtp otp = await(host, FrgStudOtp.class);
        waitUntil("the OTP mailed", () -> server.store.otpFor("ravi@example.org") != null);

        // Types the code the server generated for this account, as the student would copy it from
        // the mail.
        type(otp.getView(), R.id.txt_otp, server.store.otpFor("ravi@example.org"));
        click(otp.getView(), R.id.btn_signIn);

        await(host, FrgCompleteProfile.class);
        assertTrue(u.verified);
        // A successful verification clears the stored OTP, so the same code cannot be used twice.
        assertNull(u.otp);
        // The access token saved in the app's local database must map on the server to this user,
        // and the customer id kept in settings must be the user's id.
        DbHelper db = new DbHelper(host);
        String token = db.getToken().getAccessToken();
        db.close();
        assertEquals(u.id, server.store.tokens.get(token).userId);
        assertEquals(String.valueOf(u.id), new User_settings().getCusId(host));

        // A later launch takes the verified student on through the registration check, not back to the OTP.
        host.finish();
        // A fresh launch of the app after the host is finished.
        StudLoginRegistration again = follow(relaunch(), StudLoginRegistration.class);
        // The relaunch must land on the login form with the complete-profile prompt, not on the
        // OTP screen.
        assertTrue(current(again) instanceof FrgStudLogin);
        assertEquals("Please complete your profile.", toast());
    }

    @Test
    public void s2ThePasswordIsNotKeptSoTheOtpScreenOpenedAtARelaunchAsksForIt() {
        Store.User u = unverifiedAccount(this, "tara@example.org", "secret12");
        StudLoginRegistration first = (StudLoginRegistration) signIn(true, "tara@example.org", "secret12");
        await(first, FrgStudOtp.class);
        // The check is made before the relaunch, because the relaunch test depends on the password
        // not being kept.
        assertFalse("the password is kept", PreferenceManager.getDefaultSharedPreferences(first).getAll().containsValue("secret12"));

        first.finish();
        StudLoginRegistration host = follow(relaunch(), StudLoginRegistration.class);
        View otp = await(host, FrgStudOtp.class).getView();
        settle();   // the code mailed again as the screen opened
        // Read after `settle()` so the newer code, mailed as the screen reopened, is typed rather
        // than the one from the first sign-in.
        type(otp, R.id.txt_otp, u.otp);
        // Because the password was not kept, the reopened OTP screen needs it typed again to sign
        // in.
        type(otp, R.id.txt_password, "secret12");
        click(otp, R.id.btn_signIn);
        await(host, FrgCompleteProfile.class);
        assertTrue(u.verified);
    }

    @Test
    public void s3CompletePaidStudentSignsInToStudentHome() {
        Store.User u = completeStudent("meera@example.org", "secret12");
        markPaid(u, "2");
        Activity login = signIn(true, "meera@example.org", "secret12");
        // The login activity starts StudentHome asynchronously after the API answers, so the test
        // waits for the start before following it.
        waitUntil("StudentHome started", () -> shadowOf(login).peekNextStartedActivity() != null);
        StudentHome home = follow(login, StudentHome.class);
        // The login activity finishes itself on the way to StudentHome.
        assertTrue(login.isFinishing());

        DbHelper db = new DbHelper(home);
        String token = db.getToken().getAccessToken();
        // The local database records subscription status "1" for a paid student, alongside the
        // token and customer id checks below.
        assertEquals("1", db.getSubStatus());
        db.close();
        assertEquals(u.id, server.store.tokens.get(token).userId);
        assertEquals(String.valueOf(u.id), new User_settings().getCusId(home));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(home).getString("is_user_verified", ""));
    }

    @Test
    public void s4ForgotPasswordMailsANewPasswordThatThenSignsIn() {
        verifiedAccount("student", "kiran@example.org", "secret12");
        Store.User u = server.store.userByEmail("kiran@example.org");
        StudLoginRegistration host = openStudentLogin();
        // The e-mail is typed on the login form first to check that it is carried over to the
        // forgot-password form.
        type(current(host).getView(), R.id.txt_email, "kiran@example.org");
        click(current(host).getView(), R.id.txt_forgot_password);
        FrgStudForgot forgot = await(host, FrgStudForgot.class);
        assertEquals("kiran@example.org", ((EditText) forgot.getView().findViewById(R.id.txt_email)).getText().toString());

        click(forgot.getView(), R.id.btn_reset_pass);
        // A successful reset sends the student back to the login form.
        FrgStudLogin login = await(host, FrgStudLogin.class);
        assertEquals("A new password has been sent to your email address.", toast());
        // The server keeps the password it mailed, so the test can sign in with it next.
        assertNotNull(u.mailedPassword);

        type(login.getView(), R.id.txt_email, "kiran@example.org");
        type(login.getView(), R.id.txt_password, u.mailedPassword);
        click(login.getView(), R.id.btn_signIn);
        // This account has no curriculum yet, so signing in with the mailed password ends on
        // complete-profile.
        await(host, FrgCompleteProfile.class);
    }

    @Test
    public void s5CompleteProfileSavesCurriculumAndClass() {
        FrgPersonalDetail next = throughCompleteProfile("neha@example.org");
        // The title switch shows the host moved on to the personal-details step.
        assertEquals("Personal Details", ((StudLoginRegistration) next.getActivity()).getSupportActionBar().getTitle());
        assertEquals("Your curriculum and class have been saved.", toast());
        Store.User u = server.store.userByEmail("neha@example.org");
        // Spinner positions (1, 2) chosen in `throughCompleteProfile` arrive as curriculum id "1"
        // and class id "10". Saving them marks the registration complete.
        assertEquals("1", u.curriculumId);
        assertEquals("10", u.classId);
        assertTrue(u.registrationComplete);
    }

    @Test
    public void s6PersonalDetailsWithAPickedPhotoAreSavedAndLeadToThePackages() throws Exception {
        FrgPersonalDetail details = throughCompleteProfile("arjun@example.org");
        StudLoginRegistration host = (StudLoginRegistration) details.getActivity();
        View v = details.getView();
        type(v, R.id.txt_school, "Green Valley High School");
        AutoCompleteTextView city = v.findViewById(R.id.txt_city);
        city.getViewRootImpl().windowFocusChanged(true);   // the shown window has the focus, as on a device
        city.requestFocus();
        type(v, R.id.txt_city, "pu");   // the bundled cities table offers Pune
        // Exactly one suggestion must be in the popup before it is tapped, so that position 0 is
        // the intended city.
        waitUntil("Pune offered", () -> city.isPopupShowing() && city.getAdapter().getCount() == 1);
        // `performItemClick` returns true only when the popup handled the click, that is, when the
        // suggestion was taken.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0));   // tapped
        type(v, R.id.txt_reference_code, "GVHS10");

        // a real photo on the device
        File photo = new File(host.getExternalFilesDir(null), "me.png");
        // A 40×40 RGB image written as a real PNG file, so the upload carries decodable image
        // bytes.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);

        click(v, R.id.btn_upload_image);
        ImageSelect select = follow(host, ImageSelect.class);
        // the system asks for the gallery permission; the user allows it
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(select).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        select.onRequestPermissionsResult(shadowOf(select).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        // ImageSelect hands the choice to the droidninja file picker, which is started for a
        // result.
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        // Once the photo is handed back, ImageSelect finishes and returns to the personal-details
        // screen.
        assertTrue(select.isFinishing());

        // Next uploads the photo and saves the details; the package list follows.
        click(v, R.id.btn_next);
        await(host, FrgSubscriptionListLogin.class);
        Store.User u = server.store.userByEmail("arjun@example.org");
        assertEquals("1", u.schoolId);   // the seeded school of that name
        assertEquals("Pune", u.cityName);
        assertEquals("GVHS10", u.referenceCode);
        // The stored picture address is the server base URL with "api/" replaced by "uploads/".
        assertTrue(u.profilePic.startsWith(server.baseUrl().replace("api/", "uploads/")));
        // The part after "/uploads/" is the key of the stored upload; its bytes must equal the
        // file's bytes exactly.
        Store.Upload up = server.store.uploads.get(u.profilePic.replaceAll(".*/uploads/", ""));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), up.data);
    }

    @Test
    public void s6AnOversizedPhotoIsNotKeptAndNamesWithNonAsciiLettersArriveIntact() throws Exception {
        FrgPersonalDetail details = throughCompleteProfile("leela@example.org");
        StudLoginRegistration host = (StudLoginRegistration) details.getActivity();
        View v = details.getView();
        File photo = new File(host.getExternalFilesDir(null), "big.png");
        // 3 × 1024 × 1024 = 3,145,728 bytes, a file large enough that the app does not keep it as
        // the profile photo.
        Files.write(photo.toPath(), new byte[3 * 1024 * 1024]);
        click(v, R.id.btn_upload_image);
        pickPhoto(host, photo);
        // A city name mixing ASCII and Kannada letters, to check non-ASCII text survives the
        // request.
        type(v, R.id.txt_city, "Mysuru ಮೈಸೂರು");
        click(v, R.id.btn_next);
        // With the photo not kept and no school given, the city alone does not satisfy the rule,
        // so Next is refused and the screen stays.
        assertEquals("City Name is Mandatory With Either Profile Image or School Name", toast());
        assertTrue(current(host) instanceof FrgPersonalDetail);

        // Adding a school, itself with a non-ASCII letter, satisfies the rule.
        type(v, R.id.txt_school, "Vidyā Niketan");
        click(v, R.id.btn_next);
        await(host, FrgSubscriptionListLogin.class);
        Store.User u = server.store.userByEmail("leela@example.org");
        // The refused photo leaves no picture address stored, while the city arrives byte-for-byte
        // as typed.
        assertEquals("", u.profilePic);
        assertEquals("Mysuru ಮೈಸೂರು", u.cityName);
    }

    @Test
    public void s7FreePackageAtFirstLoginGoesToTheBillingStandInWhichLeavesTheStudentOnThePackages() throws Exception {
        Store.User u = completeStudent("divya@example.org", "secret12");
        StudLoginRegistration host = (StudLoginRegistration) signIn(true, "divya@example.org", "secret12");
        FrgSubscriptionListLogin list = await(host, FrgSubscriptionListLogin.class);
        RecyclerView packages = list.getView().findViewById(R.id.recycle_package);
        // Three packages are expected in the list.
        waitUntil("packages listed", () -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 3);
        // Lets the list lay out its rows; `findViewHolderForAdapterPosition` gives null for
        // positions not yet bound.
        idle(50);
        RecyclerView.ViewHolder freeTrial = packages.findViewHolderForAdapterPosition(0);
        assertEquals("Free Trial", ((TextView) freeTrial.itemView.findViewById(R.id.txt_package_name)).getText().toString());

        // a paid plan is refused at first login
        packages.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(50);
        click(list.getView(), R.id.btn_continue);
        assertEquals("Due to some technical reason package is not selected. Please select fres Package.", toast());
        // The very same fragment instance stays shown, so the refused plan caused no navigation.
        assertTrue(current(host) == list);

        packages.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(50);
        click(list.getView(), R.id.btn_continue);
        FrgPaymentLogin payment = await(host, FrgPaymentLogin.class);
        WebView page = payment.getView().findViewById(R.id.webview);
        // Runs the WebView client's page-load callbacks as if the page had finished loading.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        waitUntil("the payment page loaded", () -> shadowOf(page).getLastLoadedUrl() != null);
        // Takes the first payment request on the server; the test creates only the one for the
        // free trial.
        Store.PaymentRequest request = server.store.payments.values().iterator().next();
        assertEquals("1", request.packageId);
        assertEquals(u.id, request.studentId);
        // The page shown is the server base URL with "api/" replaced by "pay/", followed by the
        // request id.
        assertEquals(server.baseUrl().replace("api/", "pay/") + request.id, shadowOf(page).getLastLoadedUrl());

        // the page's only way on is its "Return to the app" link, which the WebView follows
        String html;
        // Robolectric's WebView renders nothing, so the page is fetched over HTTP from the test
        // server. The "\\A" delimiter makes the scanner return the whole stream as one token.
        try (Scanner in = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        // The first `href` in the page is the return link.
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(back.find());
        // Hands the link to the app's own WebViewClient, as a tap inside the page would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back.group(1));

        waitForToast("Payment unsucessful,please try again later");
        // After the failure toast the student is back on the package list, with no package
        // recorded and no subscription in settings.
        await(host, FrgSubscriptionListLogin.class);
        assertNull(server.store.currentPackage(u.id));
        assertFalse(new User_settings().getSubscriptionStatus(host));
    }

    @Test
    public void c1RelaunchOfASignedInCompletePaidStudentGoesThroughTheRegistrationCheckToStudentHome() {
        // The `studentHome` helper leaves a signed-in, complete, paid student on StudentHome;
        // finishing it before relaunch makes the splash start afresh.
        StudentHome first = studentHome("sara@example.org");
        first.finish();
        Activity splash = relaunch();
        follow(splash, StudentHome.class);
        // The splash hands over to StudentHome and finishes itself.
        assertTrue(splash.isFinishing());
        assertTrue(server.store.userByEmail("sara@example.org").registrationComplete);
    }

    @Test
    public void s1BackFromRegistrationShowsTheLoginFormUnderItsOwnTitle() {
        StudLoginRegistration host = openStudentLogin();
        click(current(host).getView(), R.id.txt_new_user);
        await(host, FrgStudRegistration.class);
        // Back from registration swaps the login form back in.
        host.onBackPressed();
        await(host, FrgStudLogin.class);
        assertEquals(host.getString(R.string.tit_login), host.getSupportActionBar().getTitle());
        // The login form shows no toolbar navigation icon.
        assertNull(((Toolbar) host.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    @Test
    public void s1RegistrationFormStaysWhenTheScreenIsRecreated() {
        LoginPanel panel = launchToLoginPanel();
        click(root(panel), R.id.btn_student_login);
        // Built through a controller instead of `follow` so the test can call `recreate()`, which
        // tears the activity down and rebuilds it as a configuration change does.
        ActivityController<StudLoginRegistration> screen = Robolectric.buildActivity(StudLoginRegistration.class,
                shadowOf(panel).getNextStartedActivity()).setup();
        click(current(screen.get()).getView(), R.id.txt_new_user);
        await(screen.get(), FrgStudRegistration.class);
        screen.recreate();
        // Lets the rebuilt activity restore its fragments before the check that the registration
        // form is still the one shown.
        idle(50);
        await(screen.get(), FrgStudRegistration.class);
    }
}
