/*
 * Checks the validation rules behind the teacher's registration, login, OTP and profile steps,
 * reusing the static screen helpers of TeacherAccountTest. Each test sets up an account through
 * the server's store or the API first. It then drives the screens and asserts the toast shown, and
 * where a rule refuses input, that the store was left unchanged. The class dialog accepts one or
 * two rows and the subject dialog one to three; over the limit the dialog stays open with a toast
 * until a row is unticked.
 */
package com.midaria;

import static com.midaria.TeacherAccountTest.PW;
import static com.midaria.TeacherAccountTest.answered;
import static com.midaria.TeacherAccountTest.choose;
import static com.midaria.TeacherAccountTest.done;
import static com.midaria.TeacherAccountTest.pickCbse;
import static com.midaria.TeacherAccountTest.screen;
import static com.midaria.TeacherAccountTest.tap;
import static com.midaria.TeacherAccountTest.teacherLogin;
import static com.midaria.TeacherAccountTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.midaria.activity.TeachLoginRegistration;
import com.midaria.fragments.FrgTeachCompleteProfile;
import com.midaria.fragments.FrgTeachRegistration;
import com.midaria.fragments.FrgTeacherLogin;
import com.midaria.fragments.FrgTeacherOtp;

import org.junit.Test;

/** The rules under the teacher's account jobs: passwords, the OTP, the class and subject limits. */
public class TeacherAccountRulesTest extends AppTestCase {

    @Test
    public void mismatchedPasswordsStopRegistrationAndAWrongPasswordStopsLogin() {
        // A complete teacher gives the login half of the test an account to fail against.
        completeTeacher("known@school.in", PW);
        // The token count before both attempts; neither refusal may add a login.
        int tokens = server.store.tokens.size();
        TeachLoginRegistration host = teacherLogin();
        click(screen(host, FrgTeacherLogin.class), R.id.txt_new_user);
        View reg = screen(host, FrgTeachRegistration.class);
        type(reg, R.id.txt_email, "ravi@school.in");
        type(reg, R.id.txt_pwd, PW);
        // Only the confirm field differs from the password, so the mismatch is the one rule that
        // fails.
        type(reg, R.id.txt_confirm_pwd, "secret13");
        type(reg, R.id.txt_name, "Ravi Kumar");
        type(reg, R.id.txt_mobile, "9123456780");
        ((CheckBox) reg.findViewById(R.id.chk_terms)).setChecked(true);
        click(reg, R.id.btn_signUp);
        // A short idle lets the toast appear.
        idle(200);
        assertEquals("Password and Confirm Password doesn’t match.", toast());
        assertTrue(shown(host, FrgTeachRegistration.class) != null);
        // The refused registration leaves no user for that email in the store.
        assertNull(server.store.userByEmail("ravi@school.in"));

        // Back returns from the registration form to the login form.
        host.onBackPressed();
        View login = screen(host, FrgTeacherLogin.class);
        type(login, R.id.txt_email, "known@school.in");
        type(login, R.id.txt_password, "secret99");
        click(login, R.id.btn_signIn);
        // The wrong-password login does go to the server, so the test waits for its loader to
        // close before reading the toast.
        answered();
        assertEquals("These credentials do not match our records.", toast());
        assertTrue(shown(host, FrgTeacherLogin.class) != null);
        assertTrue(shadowOf(host).peekNextStartedActivity() == null);
        assertEquals(tokens, server.store.tokens.size());
    }

    @Test
    public void aWrongOtpIsRefusedAndResendMailsANewOne() {
        // Registering through the API leaves an unverified teacher, so signing in lands on the OTP
        // screen.
        api("POST", "teacher/register", null, "name", "Ravi Kumar", "email", "ravi@school.in",
                "mobile_no", "9123456780", "password", PW);
        TeachLoginRegistration host = (TeachLoginRegistration) signIn(false, "ravi@school.in", PW);
        View otp = screen(host, FrgTeacherOtp.class);
        waitUntil("the OTP mailed", () -> server.store.otpFor("ravi@school.in") != null);
        answered();
        String mailed = server.store.otpFor("ravi@school.in");
        // The wrong code always differs from the mailed one: 111111, or 222222 when 111111 was
        // mailed.
        String wrong = mailed.equals("111111") ? "222222" : "111111";

        type(otp, R.id.txt_otp, wrong);
        click(otp, R.id.btn_signIn);
        answered();
        assertEquals("Invalid OTP.", toast());
        // A refused code clears the field and shows the resend link, and the account stays
        // unverified.
        assertEquals("", text(otp, R.id.txt_otp));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.txt_resend).getVisibility());
        assertTrue(shown(host, FrgTeacherOtp.class) != null);
        assertFalse(server.store.userByEmail("ravi@school.in").verified);

        click(otp, R.id.txt_resend);
        // Resend starts a countdown shown in the timer field.
        assertEquals(View.VISIBLE, otp.findViewById(R.id.txt_timer).getVisibility());
        // Waiting for the store's OTP to change shows a new mail went out rather than the old code
        // being reused.
        waitUntil("a new OTP mailed", () -> !mailed.equals(server.store.otpFor("ravi@school.in")));
    }

    @Test
    public void theClassDialogTakesOneOrTwoClassesAfterACurriculum() {
        verifiedAccount("teacher", "ravi@school.in", PW);
        TeachLoginRegistration host = (TeachLoginRegistration) signIn(false, "ravi@school.in", PW);
        View profile = screen(host, FrgTeachCompleteProfile.class);
        answered();
        // Tapping the class field before a curriculum is picked is refused.
        click(profile, R.id.txt_class);
        assertEquals("Curriculum field is required.", toast());

        choose(profile, R.id.sp_teach_curriculum, 4, 1);            // CBSE: Class 9, 10, 11
        answered();
        // Next with a curriculum but no class fails on the class rule.
        click(profile, R.id.btn_next);
        assertEquals("Class field is required.", toast());

        Dialog classes = tick(profile, R.id.txt_class);
        // Done with no row ticked is refused.
        done(classes);
        assertEquals("Select at least 1 Class.", toast());
        tap(classes, 0);
        tap(classes, 1);
        tap(classes, 2);
        done(classes);
        // Three rows exceed the two-class limit, and the dialog stays open so a tick can be
        // undone.
        assertEquals("Maximum 2 Class can be selected.", toast());
        assertTrue(classes.isShowing());
        // Tapping row 2 again unticks it, leaving rows 0 and 1.
        tap(classes, 2);
        done(classes);
        assertFalse(classes.isShowing());
        // The field joins the chosen class names with commas in row order.
        assertEquals("Class 9,Class 10", text(profile, R.id.txt_class));
        // Picking classes alone completes nothing on the server.
        assertFalse(server.store.userByEmail("ravi@school.in").registrationComplete);
    }

    @Test
    public void theSubjectDialogTakesOneToThreeSubjects() {
        verifiedAccount("teacher", "ravi@school.in", PW);
        TeachLoginRegistration host = (TeachLoginRegistration) signIn(false, "ravi@school.in", PW);
        View profile = screen(host, FrgTeachCompleteProfile.class);
        answered();
        pickCbse(profile, new int[]{0, 1});                           // Class 9 and 10: four subjects
        answered();

        // tick with no rows only opens the dialog.
        Dialog subjects = tick(profile, R.id.txt_subject);
        done(subjects);
        assertEquals("Select atleast 1 subject.", toast());
        // All four rows exceed the three-subject limit.
        for (int row = 0; row < 4; row++) tap(subjects, row);
        done(subjects);
        assertEquals("Maximum 3 subject can select.", toast());
        assertTrue(subjects.isShowing());
        // Unticking row 3 leaves rows 0 to 2.
        tap(subjects, 3);
        done(subjects);
        assertFalse(subjects.isShowing());
        // The same subject name can appear once for each of the two classes, so Mathematics shows
        // twice.
        assertEquals("Mathematics,Science,Mathematics", text(profile, R.id.txt_subject));
        // The dialog alone sends no subjects to the server.
        assertTrue(server.store.userByEmail("ravi@school.in").subjectIds.isEmpty());
    }
}
