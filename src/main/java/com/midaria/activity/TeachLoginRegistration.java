/*
 * Hosts the teacher sign-in screens in one container and keeps the toolbar matched to whichever
 * screen is shown. updateScreen shows a fragment, and the back button or toolbar arrow steps back
 * through the screens. Each screen goes on the back stack under its class name, so asking for a
 * screen already on the stack returns to it instead of stacking a copy. Toolbar state comes from
 * setBackButton, which needs the toolbar found in onCreate.
 */
package com.midaria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.midaria.R;
import com.midaria.fragments.FrgTeachForgot;
import com.midaria.fragments.FrgTeachRegistration;
import com.midaria.fragments.FrgTeacherLogin;
import com.midaria.fragments.FrgTeacherOtp;

/**
 * Teacher counterpart of StudLoginRegistration: hosts the teacher login, registration, OTP,
 * forgot-password, complete-profile and profile-image fragments, and keeps the toolbar title and
 * back arrow matched to the fragment shown.
 */
public class TeachLoginRegistration extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * setBackButton compares its first argument with this: 0 hides the navigation icon, and any
     * other value shows the back arrow.
     */
    int closeMenu = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.toolbar and R.id.frg_container.
        setContentView(R.layout.activity_stud_login_registration);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An unverified teacher resumes at OTP entry instead of the login form. A re-created
        // activity keeps the screens restored with its back stack.
        if (savedInstanceState == null) {
            // A missing key reads as "", so only a stored "0" opens OTP entry; "1" or nothing
            // opens the login form.
            if ("0".equals(s.getString("is_user_verified", ""))) {
                updateScreen(new FrgTeacherOtp(), "");
            } else {
                updateScreen(new FrgTeacherLogin(), getResources().getString(R.string.tit_login));
            }
        }
    }

    /**
     * The title and icon are set before the pop check, so they change even when an existing screen
     * is returned to.
     */
    public void updateScreen(Fragment fragment, String title) {
        final FragmentManager manager = getSupportFragmentManager();

        if (fragment instanceof FrgTeachRegistration) {
            setBackButton(1, title);
        } else {
            setBackButton(0, title);
        }

        FragmentTransaction ft = manager.beginTransaction();
        String backStateName = fragment.getClass().getName();
        // Pops everything above the newest entry named backStateName, leaving it shown and
        // discarding the new instance. For example, login then forgot then login again pops
        // forgot, so the back stack holds one entry.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            ft.replace(R.id.frg_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        final FragmentManager manager = getSupportFragmentManager();
        // One entry means the first screen is shown, so back returns to LoginPanel.
        if (manager.getBackStackEntryCount() <= 1) {
            startActivity(new Intent(TeachLoginRegistration.this, LoginPanel.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        } else if (manager.findFragmentById(R.id.frg_container) instanceof FrgTeacherOtp) {
            finish();
        } else {
            // The pop is immediate so that findFragmentById returns the screen now shown; screens
            // not listed below keep the previous title.
            manager.popBackStackImmediate();
            // Title and back arrow for the fragment now shown.
            Fragment currFrag = manager.findFragmentById(R.id.frg_container);
            if (currFrag instanceof FrgTeachRegistration) {
                setBackButton(1, getResources().getString(R.string.tit_register));
            } else if (currFrag instanceof FrgTeacherLogin) {
                setBackButton(0, getResources().getString(R.string.tit_login));
            } else if (currFrag instanceof FrgTeachForgot) {
                setBackButton(0, getResources().getString(R.string.tit_forgot));
            }
        }
    }

    void setBackButton(int i, String title) {
        getSupportActionBar().setTitle(title);
        // Clearing the icon removes the arrow, so the click listener can no longer fire.
        if (i == closeMenu) {
            toolbar.setNavigationIcon(null);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_action_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
