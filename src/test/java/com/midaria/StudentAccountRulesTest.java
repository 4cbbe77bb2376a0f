/*
 * Drives the student login, registration, OTP and profile screens against the in-process API
 * server and checks each refusal. It checks three things: the message shown as a toast, the
 * fragment left on screen, and the server's store left unchanged. Helpers from StudentAccountTest
 * find the current fragment, wait for a given fragment or toast, and create accounts. tokensOf
 * counts a user's tokens by scanning the store. Each test builds its own accounts, because
 * AppTestCase starts a new server before every test.
 */
package com.midaria;

import static com.midaria.StudentAccountTest.await;
import static com.midaria.StudentAccountTest.current;
import static com.midaria.StudentAccountTest.openStudentLogin;
import static com.midaria.StudentAccountTest.pickCurriculumAndClass;
import static com.midaria.StudentAccountTest.unverifiedAccount;
import static com.midaria.StudentAccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.midaria.activity.SplashScreen;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.fragments.FrgCompleteProfile;
import com.midaria.fragments.FrgPersonalDetail;
import com.midaria.fragments.FrgStudForgot;
import com.midaria.fragments.FrgStudLogin;
import com.midaria.fragments.FrgStudOtp;
import com.midaria.fragments.FrgStudRegistration;
import com.midaria.fragments.FrgSubscriptionListLogin;
import com.midaria.utils.User_settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apistub.Store;

/** The rules the student's account jobs rest on: what the screens refuse, and what the server refuses. */
public class StudentAccountRulesTest extends AppTestCase {

    private int tokensOf(Store.User u) {
        int n = 0;
        // Counts every token in the store whose user id matches, whichever device it was issued
        // for.
        for (Store.Token t : server.store.tokens.values()) if (t.userId == u.id) n++;
        return n;
    }

    @Test
    public void registrationChecksTheFormFirstAndTheServerRefusesATakenEmail() {
        Store.User existing = unverifiedAccount(this, "asha@example.org", "secret12");
        StudLoginRegistration host = openStudentLogin();
        click(current(host).getView(), R.id.txt_new_user);
        View form = await(host, FrgStudRegistration.class).getView();

        // With every field empty, the name check fails first, and its message appears before any
        // request is made.
        click(form, R.id.btn_signUp);
        assertEquals("Name field is required.", toast());

        type(form, R.id.txt_name, "Asha Rao");
        // This email differs from the existing account's only in letter case, and the refusal
        // below shows the server treats the two as the same address.
        type(form, R.id.txt_email, "ASHA@example.org");
        type(form, R.id.txt_mobile, "9123456789");
        type(form, R.id.txt_password, "other123");
        click(form, R.id.btn_signUp);
        // The terms box is checked only after the fields pass. The user count still at 1 shows
        // that no account was created.
        assertEquals(" Accept terms & condition.", toast());
        assertEquals(1, server.store.users.size());

        ((CheckBox) form.findViewById(R.id.chk_terms)).setChecked(true);
        click(form, R.id.btn_signUp);
        waitForToast("The email has already been taken.");
        assertTrue(current(host) instanceof FrgStudRegistration);
        assertEquals(1, server.store.users.size());
        // The existing account keeps its own mobile number, so the refused sign-up overwrote
        // nothing.
        assertEquals("9876543210", existing.mobile);
    }

    @Test
    public void signInRefusesAnEmptyEmailAndAWrongPasswordAndResetRefusesAnUnknownEmail() {
        verifiedAccount("student", "ravi@example.org", "secret12");
        Store.User u = server.store.userByEmail("ravi@example.org");
        StudLoginRegistration host = openStudentLogin();
        View login = current(host).getView();

        click(login, R.id.btn_signIn);
        assertEquals("Email field is required.", toast());

        type(login, R.id.txt_email, "ravi@example.org");
        type(login, R.id.txt_password, "wrong123");
        click(login, R.id.btn_signIn);
        waitForToast("These credentials do not match our records.");
        assertTrue(current(host) instanceof FrgStudLogin);
        assertEquals(1, tokensOf(u));   // only the one from verifying on the other device
        // An empty customer id shows that the failed sign-in stored no user in the app's settings.
        assertEquals("", new User_settings().getCusId(host));

        // The unknown address is typed on the login form before the forgot screen opens, and the
        // reset button is then pressed without typing anything there.
        type(login, R.id.txt_email, "nobody@example.org");
        click(login, R.id.txt_forgot_password);
        View forgot = await(host, FrgStudForgot.class).getView();
        click(forgot, R.id.btn_reset_pass);
        waitForToast("Oops ! Couldn't recognize your email address.");
        assertTrue(current(host) instanceof FrgStudForgot);
        assertEquals(null, u.mailedPassword);
    }

    @Test
    public void aWrongOtpIsRefusedAndClearedThenResendMailsACodeThatVerifies() {
        Store.User u = unverifiedAccount(this, "neha@example.org", "secret12");
        StudLoginRegistration host = (StudLoginRegistration) signIn(true, "neha@example.org", "secret12");
        View otp = await(host, FrgStudOtp.class).getView();
        waitUntil("the OTP mailed", () -> u.otp != null);
        // Picks a code that cannot match the mailed one: if the OTP happens to be 000000, the
        // guess is 111111.
        String wrong = u.otp.equals("000000") ? "111111" : "000000";

        type(otp, R.id.txt_otp, wrong);
        click(otp, R.id.btn_signIn);
        waitForToast("Invalid OTP.");
        // After a refusal, the field is emptied and the resend link takes the place of the
        // countdown.
        assertEquals("", text(otp, R.id.txt_otp));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.txt_resend).getVisibility());
        assertEquals(View.GONE, otp.findViewById(R.id.txt_time).getVisibility());
        assertFalse(u.verified);

        click(otp, R.id.txt_resend);
        // Tapping resend swaps the two back at once, before the request is answered.
        assertEquals(View.GONE, otp.findViewById(R.id.txt_resend).getVisibility());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.txt_time).getVisibility());
        // The loader dialog shown for the resend is kept, so the wait can end once it is
        // dismissed.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitUntil("the resend answered", () -> !loader.isShowing());
        assertEquals("Invalid OTP.", toast());   // the resend itself reported no failure
        assertNotNull(u.otp);

        type(otp, R.id.txt_otp, u.otp);
        click(otp, R.id.btn_signIn);
        await(host, FrgCompleteProfile.class);
        assertTrue(u.verified);
    }

    @Test
    public void signUpStepsRefuseAMissingCurriculumClassOrCityAndSkipSavesNothing() {
        verifiedAccount("student", "kiran@example.org", "secret12");
        Store.User u = server.store.userByEmail("kiran@example.org");
        StudLoginRegistration host = (StudLoginRegistration) signIn(true, "kiran@example.org", "secret12");
        FrgCompleteProfile complete = await(host, FrgCompleteProfile.class);

        // Position 0 in each spinner counts as no choice. So (0,0) fails on the curriculum, (1,0)
        // fails on the class, and (1,2) passes both.
        pickCurriculumAndClass(complete, 0, 0);
        click(complete.getView(), R.id.btn_next);
        assertEquals("Curriculum field is required.", toast());
        pickCurriculumAndClass(complete, 1, 0);
        click(complete.getView(), R.id.btn_next);
        assertEquals("Class field is required.", toast());
        assertFalse(u.registrationComplete);

        pickCurriculumAndClass(complete, 1, 2);
        click(complete.getView(), R.id.btn_next);
        View details = await(host, FrgPersonalDetail.class).getView();
        type(details, R.id.txt_school, "Green Valley High School");
        click(details, R.id.btn_next);
        // A school name alone is not enough, because the city is still required.
        assertEquals("City Name is Mandatory With Either Profile Image or School Name", toast());
        assertTrue(current(host) instanceof FrgPersonalDetail);

        // Skip moves on to the subscription list without sending the school, city or picture, so
        // all three stay empty strings on the server.
        click(details, R.id.btn_skip);
        await(host, FrgSubscriptionListLogin.class);
        assertEquals("", u.schoolId);
        assertEquals("", u.cityName);
        assertEquals("", u.profilePic);
    }

    @Test
    public void aRelaunchBeforeTheProfileIsCompleteReturnsToTheStudentScreensWithTheServerReason() {
        verifiedAccount("student", "sara@example.org", "secret12");
        StudLoginRegistration first = (StudLoginRegistration) signIn(true, "sara@example.org", "secret12");
        await(first, FrgCompleteProfile.class);
        // Finishing the first activity without logging out, then building a new SplashScreen,
        // reproduces a relaunch in the middle of registration.
        first.finish();

        Activity splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(1100);   // the splash delay
        waitUntil("the registration check answered", () -> shadowOf(splash).peekNextStartedActivity() != null);
        StudLoginRegistration again = follow(splash, StudLoginRegistration.class);
        // The server's reason for the incomplete registration appears as the toast, and the app
        // returns to the student login fragment rather than a home screen.
        assertEquals("Please complete your profile.", toast());
        assertTrue(current(again) instanceof FrgStudLogin);
        assertFalse(server.store.userByEmail("sara@example.org").registrationComplete);
    }
}
