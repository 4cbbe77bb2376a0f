/*
 * Walks the teacher's account jobs through the app under Robolectric: registration with the terms
 * page, email OTP verification, login routing for incomplete and complete profiles, a mailed
 * replacement password, saving classes and subjects, the address and photo upload, and a relaunch
 * with a stored session. The static helpers at the top wait for a fragment, a spinner's entries or
 * the request loader before acting. TeacherAccountRulesTest imports those helpers, so a change to
 * their waits affects both classes. Each test seeds accounts in the server's store or through the
 * API, drives the screens, then checks the store's user fields, tokens and uploads.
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
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midaria.activity.ImageSelect;
import com.midaria.activity.LoginPanel;
import com.midaria.activity.TeachLoginRegistration;
import com.midaria.activity.TeacherHome;
import com.midaria.fragments.FrgTeachCompleteProfile;
import com.midaria.fragments.FrgTeachForgot;
import com.midaria.fragments.FrgTeachRegistration;
import com.midaria.fragments.FrgTeachUploadProfileImage;
import com.midaria.fragments.FrgTeacherLogin;
import com.midaria.fragments.FrgTeacherOtp;
import com.midaria.fragments.FrgTerms;
import com.midaria.utils.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import apistub.Store;

/** T1–T6 and the relaunch: the teacher's account jobs, from LoginPanel → Teacher, against the API stand-in. */
public class TeacherAccountTest extends AppTestCase {

    /**
     * The password given to the seeded teachers; registration and OTP tests also check it is not
     * left in shared preferences.
     */
    static final String PW = "secret12";

    // ---- steps on the teacher's screens, shared with TeacherAccountRulesTest ----

    /** Launch → LoginPanel → Teacher: the teacher login screen. */
    static TeachLoginRegistration teacherLogin() {
        LoginPanel panel = launchToLoginPanel();
        click(root(panel), R.id.btn_teacher_login);
        TeachLoginRegistration host = follow(panel, TeachLoginRegistration.class);
        // Waiting for the login fragment makes the returned host ready for its first screen
        // lookup.
        screen(host, FrgTeacherLogin.class);
        return host;
    }

    /** The view of the fragment of this type once it is shown. */
    static View screen(TeachLoginRegistration host, Class<? extends Fragment> type) {
        // A fragment appears some time after the step that asks for it, so the lookup is retried
        // until it is shown.
        waitUntil(type.getSimpleName() + " shown", () -> shown(host, type) != null);
        return shown(host, type).getView();
    }

    /** Waits until no request's progress loader is showing. */
    static void answered() {
        // Any showing dialog holding a txt_msg view counts as a request loader; the wait ends when
        // none is left showing.
        waitUntil("the loader gone", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.txt_msg) != null) return false;
            }
            return true;
        });
    }

    /** Picks a spinner entry once the spinner holds at least count entries. */
    static void choose(View root, int spinnerId, int count, int position) {
        Spinner sp = root.findViewById(spinnerId);
        // The spinner is filled by a request, so it is used only once it holds count entries; the
        // curriculum spinner waits for 4.
        waitUntil("spinner filled", () -> sp.getAdapter() != null && sp.getAdapter().getCount() >= count);
        settle();   // a late answer would refill the list after the pick
        sp.setSelection(position, false);   // the one-argument form's shadow would fire the listener twice
        // A short idle lets the selection listener's work start.
        idle(50);
    }

    /** Opens a bottom-sheet dialog by tapping the field, ticks the rows and returns the dialog. */
    static Dialog tick(View screen, int fieldId, int... rows) {
        click(screen, fieldId);
        // The field tap makes the bottom sheet the latest dialog, which is the handle returned.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        for (int row : rows) tap(d, row);
        return d;
    }

    static void tap(Dialog d, int row) {
        // Each idle lets the list react: before finding it, after scrolling so the row's holder
        // exists, and after the click.
        idle(50);
        RecyclerView list = d.findViewById(R.id.recyclerview_list);
        list.scrollToPosition(row);
        idle(50);
        // Scrolling first matters because a row off screen has no view holder and the lookup would
        // give null.
        assertTrue(list.findViewHolderForAdapterPosition(row).itemView.performClick());
        idle(50);
    }

    static void done(Dialog d) {
        // Whether the dialog then closes depends on the app's checks, as TeacherAccountRulesTest
        // shows.
        assertTrue(d.findViewById(R.id.txt_done).performClick());
        idle(50);
    }

    /** On FrgTeachCompleteProfile: CBSE, the given classes, then the given subjects of those classes. */
    static void pickCbse(View screen, int[] classRows, int... subjectRows) {
        // Position 1 of the four curriculum entries is CBSE; answered waits out the class request
        // before the class dialog opens.
        choose(screen, R.id.sp_teach_curriculum, 4, 1);
        answered();
        done(tick(screen, R.id.txt_class, classRows));
        answered();
        // Subject rows are optional, so a caller can stop after the classes and work the subject
        // dialog itself.
        if (subjectRows.length > 0) done(tick(screen, R.id.txt_subject, subjectRows));
    }

    // ---- the jobs ----

    @Test
    public void t1RegisterShowsTheTermsAndOpensTheOtpScreen() {
        TeachLoginRegistration host = teacherLogin();
        click(screen(host, FrgTeacherLogin.class), R.id.txt_new_user);
        click(screen(host, FrgTeachRegistration.class), R.id.txt_terms_sec);
        WebView terms = screen(host, FrgTerms.class).findViewById(R.id.webview);
        // The terms page loads a URL ending in /terms-and-conditions and sets the action bar
        // title; back returns to the form.
        assertTrue(shadowOf(terms).getLastLoadedUrl().endsWith("/terms-and-conditions"));
        assertEquals("Terms & Conditions", host.getSupportActionBar().getTitle());
        host.onBackPressed();

        View reg = screen(host, FrgTeachRegistration.class);
        type(reg, R.id.txt_email, "ravi@school.in");
        type(reg, R.id.txt_pwd, PW);
        type(reg, R.id.txt_confirm_pwd, PW);
        type(reg, R.id.txt_name, "Ravi Kumar");
        type(reg, R.id.txt_mobile, "9123456780");
        ((CheckBox) reg.findViewById(R.id.chk_terms)).setChecked(true);
        click(reg, R.id.btn_signUp);

        // A successful sign-up moves to the OTP screen with the success toast.
        screen(host, FrgTeacherOtp.class);
        assertEquals("Registration successful. Please verify your email address.", toast());
        // No stored preference value may equal the password after registration.
        assertFalse("the password is kept", PreferenceManager.getDefaultSharedPreferences(host).getAll().containsValue(PW));
        // The store is polled until it holds a mailed code for the new account.
        waitUntil("the OTP mailed", () -> server.store.otpFor("ravi@school.in") != null);
        Store.User u = server.store.userByEmail("ravi@school.in");
        assertEquals("teacher", u.role);
        assertEquals("Ravi Kumar", u.name);
        assertEquals("9123456780", u.mobile);
        assertFalse(u.verified);
    }

    @Test
    public void t2AnUnverifiedTeacherVerifiesTheEmailOtpAndGoesOnToTheProfile() {
        // The id from registration is what the store must still hold after verification.
        String id = api("POST", "teacher/register", null, "name", "Ravi Kumar", "email", "ravi@school.in",
                "mobile_no", "9123456780", "password", PW).optJSONObject("data").optString("id");
        Activity login = signIn(false, "ravi@school.in", PW);
        TeachLoginRegistration host = (TeachLoginRegistration) login;
        View otp = screen(host, FrgTeacherOtp.class);
        assertFalse("the password is kept", PreferenceManager.getDefaultSharedPreferences(host).getAll().containsValue(PW));
        waitUntil("the OTP mailed", () -> server.store.otpFor("ravi@school.in") != null);
        answered();

        // The code typed is the one the store mailed, so it matches.
        type(otp, R.id.txt_otp, server.store.otpFor("ravi@school.in"));
        click(otp, R.id.btn_signIn);

        screen(host, FrgTeachCompleteProfile.class);
        Store.User u = server.store.userByEmail("ravi@school.in");
        assertEquals(id, String.valueOf(u.id));
        assertTrue(u.verified);
        // Verification clears the stored OTP, while the profile is still incomplete.
        assertNull(u.otp);
        assertFalse(u.registrationComplete);

        // A later launch takes the verified teacher on through the registration check, not back to the OTP.
        host.finish();
        TeachLoginRegistration again = follow(relaunch(), TeachLoginRegistration.class);
        screen(again, FrgTeacherLogin.class);
        // The toast, not the OTP screen, shows where the registration check sent the verified
        // teacher.
        assertEquals("Please complete your profile.", toast());
    }

    @Test
    public void t3LogInRoutesAnIncompleteTeacherToTheProfileAndACompleteOneHome() {
        // One verified teacher without a profile and one complete teacher, so both login routes
        // run in one session.
        verifiedAccount("teacher", "new@school.in", PW);
        Store.User done = completeTeacher("done@school.in", PW);

        TeachLoginRegistration host = teacherLogin();
        View login = screen(host, FrgTeacherLogin.class);
        type(login, R.id.txt_email, "new@school.in");
        type(login, R.id.txt_password, PW);
        click(login, R.id.btn_signIn);
        // The incomplete account lands on the profile form.
        screen(host, FrgTeachCompleteProfile.class);

        // Back returns to the login form for the second account.
        host.onBackPressed();
        login = screen(host, FrgTeacherLogin.class);
        type(login, R.id.txt_email, "done@school.in");
        type(login, R.id.txt_password, PW);
        click(login, R.id.btn_signIn);
        waitUntil("TeacherHome started", () -> shadowOf(host).peekNextStartedActivity() != null);
        follow(host, TeacherHome.class);
        // The complete account finishes the login host and leaves a token on the server that is
        // not superseded.
        assertTrue(host.isFinishing());
        assertTrue(server.store.tokens.values().stream().anyMatch(t -> t.userId == done.id && !t.superseded));
    }

    @Test
    public void t4AForgottenPasswordIsMailedAndLetsTheTeacherIn() {
        completeTeacher("ravi@school.in", PW);
        TeachLoginRegistration host = teacherLogin();
        View login = screen(host, FrgTeacherLogin.class);
        type(login, R.id.txt_email, "ravi@school.in");
        click(login, R.id.txt_forgot_password);

        View forgot = screen(host, FrgTeachForgot.class);
        // The email typed on the login form is carried into the forgot screen.
        assertEquals("ravi@school.in", text(forgot, R.id.txt_email));
        click(forgot, R.id.btn_reset_pass);

        login = screen(host, FrgTeacherLogin.class);
        assertEquals("A new password has been sent to your email address.", toast());
        // The store keeps the password it mailed, which the test then signs in with.
        String mailed = server.store.userByEmail("ravi@school.in").mailedPassword;
        assertNotNull(mailed);
        type(login, R.id.txt_email, "ravi@school.in");
        type(login, R.id.txt_password, mailed);
        click(login, R.id.btn_signIn);
        waitUntil("TeacherHome started", () -> shadowOf(host).peekNextStartedActivity() != null);
        follow(host, TeacherHome.class);
    }

    @Test
    public void t5CompleteTheProfileWithAStateBoardClassAndSubjectThenSkipThePhoto() {
        verifiedAccount("teacher", "ravi@school.in", PW);
        TeachLoginRegistration host = (TeachLoginRegistration) signIn(false, "ravi@school.in", PW);
        View profile = screen(host, FrgTeachCompleteProfile.class);

        choose(profile, R.id.sp_teach_curriculum, 4, 3);              // State Board (id 3)
        // Choosing State Board shows a second spinner for the state board.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lyr_spinner).getVisibility());
        choose(profile, R.id.sp_teach_curriculum_state, 3, 1);        // Maharashtra State Board
        answered();
        done(tick(profile, R.id.txt_class, 0));
        assertEquals("Class 10", text(profile, R.id.txt_class));
        answered();
        done(tick(profile, R.id.txt_subject, 0));
        assertEquals("Mathematics", text(profile, R.id.txt_subject));
        click(profile, R.id.btn_next);

        View upload = screen(host, FrgTeachUploadProfileImage.class);
        assertEquals("Your classes and subjects have been saved.", toast());
        Store.User u = server.store.userByEmail("ravi@school.in");
        assertTrue(u.registrationComplete);
        // The store keeps ids rather than names: curriculum 3, class 5 and subject 8 for the rows
        // picked.
        assertEquals("3", u.teacherCurriculumId);
        assertEquals(Arrays.asList("5"), u.classIds);
        assertEquals(Arrays.asList("8"), u.subjectIds);

        // Skipping the photo still goes home and leaves the address empty.
        click(upload, R.id.btn_skip);
        follow(host, TeacherHome.class);
        assertEquals("", u.address);
    }

    @Test
    public void t6AddressAndPhotoArePickedThroughImageSelectAndSaved() throws Exception {
        verifiedAccount("teacher", "ravi@school.in", PW);
        TeachLoginRegistration host = (TeachLoginRegistration) signIn(false, "ravi@school.in", PW);
        // CBSE, class row 1 and subject row 0 fill the profile so Next reaches the upload screen.
        pickCbse(screen(host, FrgTeachCompleteProfile.class), new int[]{1}, 0);
        click(screen(host, FrgTeachCompleteProfile.class), R.id.btn_next);
        View upload = screen(host, FrgTeachUploadProfileImage.class);

        type(upload, R.id.txt_address, "12 MG Road, Pune");
        // An address alone is refused because an image is required.
        click(upload, R.id.btn_next);
        assertEquals("Image field is required.", toast());

        // a real PNG where the picker looks, and the user picks it
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "me.png");
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        Files.write(photo.toPath(), png);
        // Reading the picked file needs the storage permission, granted through the application's
        // shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // a picture of 3 MB is refused with the size warning and not kept for the upload
        File big = new File(photo.getParentFile(), "big.png");
        // Arrays.copyOf pads the PNG with zero bytes to 3 × 1024 × 1024 = 3,145,728 bytes, a size
        // the app refuses.
        Files.write(big.toPath(), Arrays.copyOf(png, 3 * 1024 * 1024));
        click(upload, R.id.btn_upload_image);
        ImageSelect first = follow(host, ImageSelect.class);
        // The picker's result is delivered by hand, with the big file's path under
        // SELECTED_PHOTOS.
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(big.getPath()))));
        // The start that result answered is taken off the queue, so later follow calls see the
        // next activity.
        shadowOf(first).getNextStartedActivity();
        // The size warning shows and the picture is not kept, so Next still reports the missing
        // image.
        assertEquals(Utility.checkImageSize, toast());
        click(upload, R.id.btn_next);
        assertEquals("Image field is required.", toast());

        click(upload, R.id.btn_upload_image);
        ImageSelect select = follow(host, ImageSelect.class);
        ShadowActivity.IntentForResult picker = shadowOf(select).getNextStartedActivityForResult();
        // ImageSelect starts the file picker for a result with this request code; the result below
        // answers that intent.
        assertEquals("droidninja.filepicker.FilePickerActivity", picker.intent.getComponent().getClassName());
        assertEquals(233, picker.requestCode);
        Intent chosen = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath())));
        shadowOf(select).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        // ImageSelect finishes once it has passed the picked path on.
        assertTrue(select.isFinishing());
        shadowOf(select).getNextStartedActivity();   // the picker's start, answered above

        // Next uploads the photo and saves the address before TeacherHome starts.
        click(upload, R.id.btn_next);
        waitUntil("TeacherHome started", () -> shadowOf(host).peekNextStartedActivity() != null);
        follow(host, TeacherHome.class);
        Store.User u = server.store.userByEmail("ravi@school.in");
        assertEquals("12 MG Road, Pune", u.address);
        // The upload is found by the last path segment of the stored picture URL, so
        // …/files/me.png looks up me.png, and its bytes must equal the PNG written.
        String name = u.profilePic.substring(u.profilePic.lastIndexOf('/') + 1);
        assertArrayEquals(png, server.store.uploads.get(name).data);
    }

    @Test
    public void relaunchWithASignedInTeacherGoesThroughTheRegistrationCheckToTeacherHome() {
        teacherHome("ravi@school.in");
        // Counting tokens before the relaunch shows TeacherHome is reached with the stored token
        // and no new login.
        int tokens = server.store.tokens.size();
        follow(relaunch(), TeacherHome.class);
        assertEquals(tokens, server.store.tokens.size());   // the stored token was reused, no new login
    }
}
