/*
 * Drives the student's profile screens through the UI on top of a signed-in home. My Profile and
 * My Account show what the server holds, and Edit Profile sends a new name and a photo picked
 * through ImageSelect and the file picker. Change Password either replaces the password or refuses
 * it. Server state is set up or checked directly through api calls and server.store, so each test
 * can compare what the screens send or show with what the server keeps. myProfile is the usual way
 * in and waits for the account to load before any field is read.
 */
package com.midaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.midaria.activity.ImageSelect;
import com.midaria.activity.StudentHome;
import com.midaria.fragments.FrgChangePassword;
import com.midaria.fragments.FrgEditProfile;
import com.midaria.fragments.FrgMyAccount;
import com.midaria.fragments.FrgMyProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import apistub.Store;

/** S14 my profile and account, S15 edit profile with a photo, S16 change password, and its rules. */
public class StudentProfileTest extends StudentJobTestCase {

    /**
     * Whatever fragment currently fills ly_container; an instanceof check on it tells which screen
     * is on top.
     */
    private static Fragment top(StudentHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.ly_container);
    }

    /** Drawer → My Profile, once the account (FrgMyProfile.entity) has arrived. */
    private View myProfile(StudentHome home, String email) {
        drawer(home, R.id.nav_my_profile);
        View profile = shown(home, FrgMyProfile.class).getView();
        // FrgMyProfile.entity is static, so the wait is on this student's email, not just on any
        // loaded account.
        waitUntil("account loaded", () -> email.equals(FrgMyProfile.entity.getEmail()));
        return profile;
    }

    /**
     * A fresh password sign-in under another device id; it is true only when the server answers
     * status 1.
     */
    private boolean canSignIn(String email, String password) {
        return api("POST", "user/login", null, "username", email, "password", password, "grant_type", "password",
                "os_type", "35", "device_id", "another-phone").optInt("status") == 1;
    }

    @Test
    public void myProfileShowsNameAndMobileAndMyAccountTheAccountDetails() {
        StudentHome home = home("mia@example.org");
        // Set on the server before My Profile opens, so the account the screen loads already
        // carries the school and city.
        api("POST", "student/profile-setting", appToken("mia@example.org"),
                "school_name", "Green Valley High School", "city_name", "Pune");

        View profile = myProfile(home, "mia@example.org");
        assertEquals("Asha Rao", text(profile, R.id.userName));
        assertEquals("9876543210", text(profile, R.id.userMobNum));

        // My Account shows fields My Profile does not; email, mobile and city are compared with
        // the stored user rather than with fixed strings.
        click(profile, R.id.lyr_my_account);
        View account = shown(home, FrgMyAccount.class).getView();
        Store.User u = server.store.userByEmail("mia@example.org");
        assertEquals(u.email, text(account, R.id.txt_email));
        assertEquals(u.mobile, text(account, R.id.txt_mobile));
        assertEquals("Green Valley High School", text(account, R.id.txt_school_name));
        assertEquals(u.cityName, text(account, R.id.txt_city));
        // Curriculum and class appear as names, not as ids.
        assertEquals("CBSE", text(account, R.id.txt_curriculum));
        assertEquals("Class 10", text(account, R.id.txt_class));
    }

    @Test
    public void editProfileSendsTheNewNameAndThePickedPhoto() throws Exception {
        StudentHome home = home("noah@example.org");
        click(myProfile(home, "noah@example.org"), R.id.btn_edit_profile);
        View form = shown(home, FrgEditProfile.class).getView();
        waitUntil("class preselected", () -> ((Spinner) form.findViewById(R.id.sp_edit_class))
                .getSelectedItemPosition() > 0);
        assertTrue("the class cannot be changed", form.findViewById(R.id.sp_edit_class).isEnabled());

        click(form, R.id.btn_change_img);
        ImageSelect select = follow(home, ImageSelect.class);
        // The system's permission dialog, answered "Allow".
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(select).getLastRequestedPermission().requestedPermissions[0]);
        // Granting alone is not enough: the result callback is called by hand with ImageSelect's
        // own request code, as the system would do after Allow.
        shadowOf(select.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        select.onRequestPermissionsResult(shadowOf(select).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, ImageSelect starts the file picker for a result; the
        // picker's intent is reused below to deliver its answer.
        ShadowActivity.IntentForResult picker = shadowOf(select).getNextStartedActivityForResult();
        assertEquals("droidninja.filepicker.FilePickerActivity", picker.intent.getComponent().getClassName());

        // The picked file exists on disk with known bytes, so the upload can be compared byte for
        // byte with what the server stored.
        File photo = new File(home.getExternalFilesDir(null), "me.png");
        byte[] image = PNG;
        Files.write(photo.toPath(), image);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        // The picker answers with the chosen paths in a SELECTED_PHOTOS list, and ImageSelect
        // finishes on receiving it.
        shadowOf(select).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        assertTrue(select.isFinishing());

        ((EditText) form.findViewById(R.id.userName)).setText("Asha Verma");
        click(form, R.id.btn_edit_profile);
        waitUntil("back on My Profile", () -> shown(home, FrgEditProfile.class) == null);
        assertEquals("Profile Updated Successfully.", toast());

        Store.User u = server.store.userByEmail("noah@example.org");
        assertEquals("Asha Verma", u.name);
        // The photo URL lies under uploads/ on the server's base address; its last path segment is
        // the key of the stored upload, whose bytes must equal the written PNG.
        assertTrue(u.profilePic.startsWith(server.baseUrl().replace("api/", "uploads/")));
        assertArrayEquals(image, server.store.uploads.get(u.profilePic.substring(u.profilePic.lastIndexOf('/') + 1)).data);

        View profile = shown(home, FrgMyProfile.class).getView();
        // Both My Profile and the drawer header pick up the new name, each after its own refresh.
        waitUntil("the new name shown", () -> text(profile, R.id.userName).equals("Asha Verma"));
        View header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        waitUntil("the drawer header updated", () -> text(header, R.id.txt_user_name).equals("Asha Verma"));
    }

    @Test
    public void changePasswordSendsTheNewPasswordAndReturnsToMyProfile() {
        StudentHome home = home("zoe@example.org");
        click(myProfile(home, "zoe@example.org"), R.id.lyr_change_pwd);
        View form = shown(home, FrgChangePassword.class).getView();
        type(form, R.id.txt_cur_pass, "secret12");
        type(form, R.id.txt_new_pass, "newpass34");
        type(form, R.id.txt_re_pass, "newpass34");
        click(form, R.id.btn_change_password);

        waitUntil("My Profile shown again", () -> top(home) instanceof FrgMyProfile);
        assertEquals("Password Successfully Updated.", toast());
        // Both sign-ins go through the server, so they show that the stored password itself
        // changed, not only the screen.
        assertTrue(canSignIn("zoe@example.org", "newpass34"));
        assertFalse(canSignIn("zoe@example.org", "secret12"));
    }

    @Test
    public void changePasswordRefusesTheSamePasswordAndAWrongCurrentOne() {
        StudentHome home = home("ava@example.org");
        // Kept to show at the end that neither refused attempt changed the stored password.
        String hash = server.store.userByEmail("ava@example.org").passwordHash;
        click(myProfile(home, "ava@example.org"), R.id.lyr_change_pwd);
        View form = shown(home, FrgChangePassword.class).getView();

        type(form, R.id.txt_cur_pass, "secret12");
        type(form, R.id.txt_new_pass, "secret12");
        type(form, R.id.txt_re_pass, "secret12");
        click(form, R.id.btn_change_password);
        // Refused without waiting: the toast is read right after the click. All three fields are
        // emptied, which the joined texts check in one go.
        assertEquals("New Password should be different from Current Password.", toast());
        assertEquals("", text(form, R.id.txt_cur_pass) + text(form, R.id.txt_new_pass) + text(form, R.id.txt_re_pass));

        type(form, R.id.txt_cur_pass, "wrong999");
        type(form, R.id.txt_new_pass, "newpass34");
        type(form, R.id.txt_re_pass, "newpass34");
        click(form, R.id.btn_change_password);
        // A wrong current password is refused by the server, so this toast needs a wait.
        waitUntil("the server's answer", () -> "Current password is incorrect.".equals(toast()));
        // After a refusal the form stays on top.
        assertTrue(top(home) instanceof FrgChangePassword);
        assertEquals(hash, server.store.userByEmail("ava@example.org").passwordHash);
    }
}
