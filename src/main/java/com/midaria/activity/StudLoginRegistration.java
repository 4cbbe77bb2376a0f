/*
 * Hosts the student sign-in flow as fragments swapped inside one container, among them login,
 * registration, OTP entry and profile completion. updateScreen either returns to a screen already
 * on the back stack or adds the new one with slide animations; each back stack entry is named
 * after the fragment's class. The toolbar title and back arrow depend on the fragment shown, and
 * onBackPressed adjusts them before popping. When only one entry remains, Back leaves for the role
 * chooser.
 */
package com.midaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.midaria.R;
import com.midaria.fragments.FrgCompleteProfile;
import com.midaria.fragments.FrgStudLogin;
import com.midaria.fragments.FrgStudOtp;
import com.midaria.fragments.FrgStudRegistration;

public class StudLoginRegistration extends AppCompatActivity {

    Context mContext;
    Toolbar toolbar;
    /**
     * Static so other classes can reach the running instance; it holds the last created one until
     * that one is destroyed.
     */
    public static Activity mActivity;
    /**
     * Value passed to setBackButton to hide the navigation icon; any other value shows the back
     * arrow.
     */
    int closeMenu = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stud_login_registration);
        mContext = getApplicationContext();
        toolbar = findViewById(R.id.toolbar);

        mActivity = this;
        setSupportActionBar(toolbar);
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An unverified user resumes at OTP entry instead of the login form. A re-created
        // activity keeps the screens restored with its back stack.
        if (savedInstanceState == null) {
            if ("0".equals(s.getString("is_user_verified", ""))) {
                updateScreen(new FrgStudOtp(), "");
            } else {
                updateScreen(new FrgStudLogin(), getResources().getString(R.string.tit_login));
            }
        }
    }
    /**
     * Only FrgStudRegistration gets the back arrow, and the title is set even when no new fragment
     * is shown. popBackStackImmediate with the class name and flag 0 pops every entry above the
     * newest entry of that name, leaving it on top; the passed instance is then discarded and
     * nothing is committed. Example: with the stack Login, Registration, updateScreen(new
     * FrgStudLogin(), t) pops Registration and shows the existing Login.
     */
    public void updateScreen(Fragment fragment, String title){
        final FragmentManager manager = getSupportFragmentManager();

        if(fragment instanceof FrgStudRegistration){
            setBackButton(1,title);
        }else{
            setBackButton(0,title);
        }

        FragmentTransaction ft = manager.beginTransaction();
        String backStateName = fragment.getClass().getName();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped){
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            ft.replace(R.id.frg_container, fragment);
            // The entry name is the same class name looked up above, so a later call for this
            // class can pop back to it.
            ft.addToBackStack(backStateName);
            ft.commit();
        }

    }
    @Override
    public void onBackPressed() {
        final FragmentManager manager = getSupportFragmentManager();
        Log.d("count",""+manager.getBackStackEntryCount());
        // Popping the last entry would leave the container empty, so the activity instead starts
        // the launcher home and then LoginPanel with the reverse slide.
        if(manager.getBackStackEntryCount() == 1){

            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
            Intent i = new Intent(StudLoginRegistration.this,LoginPanel.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }else{
            // The title and back arrow set here are picked by the fragment shown before the pop;
            // registration is left for the login form below it.
            Fragment currFrag = manager.findFragmentById(R.id.frg_container);
            if(currFrag instanceof FrgStudRegistration){
                setBackButton(0,getResources().getString(R.string.tit_login));
            }else if (currFrag instanceof FrgStudLogin){
                setBackButton(0,getResources().getString(R.string.tit_login));
            }else if (currFrag instanceof FrgStudOtp){
                // Backing out of OTP entry closes the activity; super.onBackPressed still runs
                // after this.
                finish();
            }else if (currFrag instanceof FrgCompleteProfile){
                // The int overload of popBackStackImmediate takes a back stack entry id, not a
                // count; super.onBackPressed then pops once more.
                manager.popBackStackImmediate(2, 0);
            }else{
                // Any other fragment gets the forgot-password title and no arrow.
                setBackButton(0,getResources().getString(R.string.tit_forgot));
            }
            super.onBackPressed();
        }
    }
    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's reference when an older instance is
        // destroyed later.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }
    void setBackButton(int i, String title){
        // getSupportActionBar is set from the toolbar in onCreate, so this must not run before
        // that.
        getSupportActionBar().setTitle(title);
        if(i == closeMenu) {
            toolbar.setNavigationIcon(null);
        }
        else {
            // Tapping the arrow goes through onBackPressed, so it follows the same title and pop
            // rules as the Back key.
            if (toolbar != null) {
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
    /**
     * Pops from the first entry inclusive, which empties the back stack, and runs the pop at once.
     * At least one entry must exist, because getBackStackEntryAt(0) fails on an empty stack.
     */
    public void clearBackstack(){
        FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(0);
        getSupportFragmentManager().popBackStack(entry.getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().executePendingTransactions();
    }
}
