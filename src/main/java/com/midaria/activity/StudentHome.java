/*
 * Hosts the student's main screen: a toolbar, a navigation drawer whose header shows the cached
 * user's name, email and picture, and one container, ly_container, into which content fragments
 * are swapped. onCreate picks the first fragment from an optional "message" extra. initView then
 * fills the header from the local DbHelper, and viewDetails refreshes that cache from the
 * userdetail endpoint. titleList follows the fragment back stack: showFirstScreen, replaceScreen
 * and updateScreen push a title, onBackPressed pops one, and updateTitle shows the last. Logout
 * runs through a confirm dialog and the logout endpoint, then clears local user data and restarts
 * at SplashScreen.
 */
package com.midaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.asynctasks.AsyncController;
import com.midaria.asynctasks.CheckUserStatus;
import com.midaria.database.DbHelper;
import com.midaria.dialog.ConfirmDialog;
import com.midaria.fragments.FrgAlert;
import com.midaria.fragments.FrgAskQuestion;
import com.midaria.fragments.FrgHistory;
import com.midaria.fragments.FrgMyProfile;
import com.midaria.fragments.FrgPrivacyTerms;
import com.midaria.fragments.FrgSearchQuestion;
import com.midaria.fragments.FrgStudentHome;
import com.midaria.fragments.FrgTerms;
import com.midaria.fragments.FrgUploadQues;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.DetailEntity;
import com.midaria.model.MyAccountEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.User_settings;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentHome extends AppCompatActivity  {
    TextView Txt_user_name, Txt_user_email;
    /**
     * Armed by the first back press at the root of the back stack and cleared by a 3-second timer;
     * a second press while it is true leaves the app.
     */
    private Boolean exit = false;
    private DrawerLayout mDrawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Static, so it refers to the alert icon of whichever StudentHome instance last ran onCreate.
     */
    public static ImageView alert_img;
    /**
     * Stack of action bar titles, one per pushed screen; the last element is the visible title,
     * and updateTitle fails with an index error if this list is empty.
     */
    public List<String> titleList = new ArrayList<String>();
    Utility utility;
    Context mContext;
    String username = "", user_emailid = "";
    Activity activity;
    DbHelper db;
    SimpleDraweeView user_profile_image;
    /**
     * Set only when the home fragment is the first screen. A successful user detail fetch calls
     * its updateStatus; it stays null on the other start paths.
     */
    FrgStudentHome FrgHome;
    String message;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);
        mContext = this;
        activity = this;
        db = new DbHelper(activity);
        utility = new Utility();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon is a back arrow that goes through onBackPressed, so it
        // follows the same drawer, pop and exit rules as the hardware back key.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_action_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });
        }
        // Placeholder title; showFirstScreen replaces it from titleList a few lines later.
        getSupportActionBar().setTitle(R.string.app_name);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        alert_img = findViewById(R.id.alert_img);
        // The alert icon opens FrgAlert through updateScreen, so tapping it while an alert
        // fragment is already on top adds nothing.
        alert_img.setVisibility(View.VISIBLE);
        alert_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateScreen(new FrgAlert(),
                        getResources().getString(R.string.alert));
            }
        });

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {

            // On close, every menu item is unchecked so no entry stays highlighted. updateData
            // re-reads the header from the database once per menu item, because the call sits
            // inside the loop.
            public void onDrawerClosed(View view) {
                int size = navigationView.getMenu().size();
                for (int i = 0; i < size; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                    updateData();
                }

            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                // Opening and sliding both hide the soft keyboard and clear focus, so an edited
                // field loses focus as soon as the drawer starts to move.
                utility.hideSoftKeyboard(activity);
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerSlide(View mDrawer, float slideOffset) {
                utility.hideSoftKeyboard(activity);
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                super.onDrawerSlide(mDrawer, slideOffset);
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // Registering the toggle routes drawer events to the overridden callbacks above and drives
        // the toolbar indicator.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        navigationView.getMenu().getItem(0).setChecked(false);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The drawer is closed before any screen change, so the new fragment is not hidden
                // behind it.
                mDrawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        // Home restarts this activity instead of popping fragments. The old
                        // instance finishes, and its back stack and titleList go with it.
                        startActivity(new Intent(StudentHome.this,StudentHome.class));
                        StudentHome.this.finish();
                        break;

                    case R.id.nav_search_ques:
                        updateScreen(new FrgSearchQuestion(),
                                getResources().getString(R.string.search_question));
                        break;

                    case R.id.nav_ask_ques:
                        updateScreen(new FrgAskQuestion(),
                                getResources().getString(R.string.ask_question));
                        break;

                    case R.id.nav_history:
                        updateScreen(new FrgHistory(),
                                getResources().getString(R.string.history));
                        break;

                    case R.id.nav_alert:
                        updateScreen(new FrgAlert(),
                                getResources().getString(R.string.alert));
                        break;

                    case R.id.nav_privacy:
                        updateScreen(new FrgPrivacyTerms(),
                                getResources().getString(R.string.privacy_policy));
                        break;

                    case R.id.nav_t_c:
                        updateScreen(new FrgTerms(),
                                getResources().getString(R.string.t_c));
                        break;

                    case R.id.nav_my_profile:
                        updateScreen(new FrgMyProfile(),
                                getResources().getString(R.string.my_profile));

                        break;
                    case R.id.nav_logout:
                        // Logout runs only when the user confirms; cancelling the dialog leaves
                        // everything as it was.
                        new ConfirmDialog(mContext, new AppConstants().logOutMsg, true, new DialogResponseListener() {
                            @Override
                            public void onDialogResponse(boolean isResponseOk, Object response) {
                                if (isResponseOk) {
                                    logOut();
                                }
                            }
                        }).show();
                        break;
                }
                // Returning true marks the selection as handled for NavigationView.
                return true;
            }
        });
        // The extra chooses the first screen. For example, "profile updated successfully." matches
        // case-insensitively and opens FrgMyProfile titled with R.string.profile. A null or
        // unrecognised message falls through to the home fragment.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            message = extras.getString("message");
            if (message != null && message.equalsIgnoreCase("Your Question is Answered by Teacher")) {
                showFirstScreen(new FrgHistory(),
                        getResources().getString(R.string.history));
                // initView runs after the first fragment is shown. It binds the header views,
                // fills them from the cache and starts a userdetail request.
                initView();
                setFonts();
            } else if (message != null && message.equalsIgnoreCase("Password Successfully Updated.")) {
                showFirstScreen(new FrgMyProfile(),
                        getResources().getString(R.string.profile));
                initView();
                setFonts();
            } else if (message != null && message.equalsIgnoreCase("Profile Updated Successfully.")) {
                showFirstScreen(new FrgMyProfile(),
                        getResources().getString(R.string.profile));
                initView();
                setFonts();
            } else {
                FrgHome = new FrgStudentHome();
                showFirstScreen(FrgHome, getResources().getString(R.string.home));

                initView();
                setFonts();
                // viewDetails runs here a second time, after the call inside initView, so this
                // branch starts two userdetail requests.
                viewDetails();
            }
        } else {
            // With no extras at all, home is shown as in the fallback branch above, but with one
            // userdetail request, from initView.
            FrgHome = new FrgStudentHome();
            showFirstScreen(FrgHome, getResources().getString(R.string.home));

            initView();
            setFonts();
        }
    }

    /**
     * The header views must be bound before updateData, which writes to them without null checks.
     */
    private void initView() {
        View header = navigationView.getHeaderView(0);
        Txt_user_name = header.findViewById(R.id.txt_user_name);
        Txt_user_email = header.findViewById(R.id.txt_email);
        user_profile_image = header.findViewById(R.id.user_profile_image);
        updateData();
        viewDetails();
    }


    /**
     * Only the two header text views get custom fonts; the profile image is untouched.
     */
    private void setFonts() {
        View headerLayout = navigationView.getHeaderView(0);
        Utility utility = new Utility();
        utility.FontOSansSemiBold(mContext, (TextView) headerLayout.findViewById(R.id.txt_user_name));
        utility.FontOSansRegular(mContext, (TextView) headerLayout.findViewById(R.id.txt_email));
    }

    /**
     * Fetches the current user's details with a GET request with headers enabled. On a true status
     * it parses them into a DetailEntity, stores it, then refreshes the drawer header and, if
     * shown first, the home fragment. Other statuses show the server's message.
     */
    public void viewDetails() {
        boolean staus = false;
        DetailEntity entity = db.get_user_detail();
        // show progress only when no cached user detail exists
        if (entity == null) {
            staus = true;
        }
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.userdetail)
                .setMethodType(appConstants.Method_Get)
                .setHeaderStatus(true)
                .setProgressVisibility(staus, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {

                            // Status is read through Utility.GetStatus before any parsing, so a
                            // false status never reaches the field lookups below.
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {

                                JSONObject rootObject = new JSONObject(response.toString());
                                DetailEntity entity = new DetailEntity();

                                JSONObject data = rootObject.getJSONObject("data");
                                // getString throws JSONException for any missing key. The catch
                                // below then only prints it, so a partial response stores nothing
                                // and leaves the header unchanged.
                                entity.setLeft_question(data.getString("leftQuestion"));
                                entity.setAsked_question(data.getString("askedQuestion"));

                                JSONObject userData = data.getJSONObject("user");
                                entity.setUserId(userData.getString("id"));
                                entity.setName(userData.getString("name"));
                                entity.setLast_name(userData.getString("last_name"));
                                entity.setMobile_no(userData.getString("mobile_no"));
                                entity.setAddress(userData.getString("address"));
                                entity.setEmail(userData.getString("email"));
                                entity.setCreated_at(userData.getString("created_at"));
                                entity.setUpdate_at(userData.getString("updated_at"));
                                entity.setProfile_image(userData.getString("profile_pic"));

                                // Each curriculum/class pair overwrites the previous ids, so only
                                // the last array element is kept. For three entries, the ids of
                                // index 2 are stored; an empty array leaves them unset.
                                JSONArray user_curriculum_detail = data.getJSONArray("user-Curriclum-Class");
                                if (user_curriculum_detail.length() > 0) {
                                    for (int i = 0; i < user_curriculum_detail.length(); i++) {
                                        JSONObject cObject = user_curriculum_detail.getJSONObject(i);
                                        entity.setUser_curriculum_id(cObject.getString("curriculum_id"));
                                        entity.setUser_classes_id(cObject.getString("class_id"));
                                    }
                                }
                                // The entity is written first so that updateData, which reads from
                                // the database rather than from this object, shows the new values.
                                db.insertUserDetail(entity);
                                updateData();
                                if (FrgHome != null) {
                                    FrgHome.updateStatus();
                                }
                            } else {
                                Utility.showMessageFromJson(mContext, response.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithoutParameter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's restored open or closed state once the
        // activity's views are set up.
        mDrawerToggle.syncState();
    }

    /**
     * The title is pushed before the pop check, so it is added even when an existing entry is
     * reused. An entry named by the fragment's class name is popped back to, flag 0 keeping it on
     * top; otherwise the fragment replaces the container content and is recorded under that name.
     */
    public void showFirstScreen(Fragment fragment, String title) {
        titleList.add(title);
        updateTitle();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        final String backStateName = fragment.getClass().getName();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) { //fragment not in back stack, create it.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                    R.anim.exit_to_right);
            ft.replace(R.id.ly_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Unlike showFirstScreen, a title is only pushed for a new entry. After a pop, titles beyond the
     * back-stack depth are dropped. For example, with 4 titles and a depth of 2 after popping,
     * indices 3 and 2 are removed, leaving 2.
     */
    public void replaceScreen(Fragment fragment, String title) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        final String backStateName = fragment.getClass().getName();
        // Flag 0 pops every entry above the one named after this class but keeps that entry
        // itself, so the existing instance comes back rather than the new one.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) {
            //fragment not in back stack, create it.
            titleList.add(title);
            updateTitle();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                    R.anim.exit_to_right);
            ft.replace(R.id.ly_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        } else {
            int count = manager.getBackStackEntryCount();
            // Runs from the end of titleList down to the new back-stack depth, so the title
            // indices stay aligned with back-stack positions.
            for (int x = titleList.size() - 1; x >= count; x--) {
                titleList.remove(x);
            }
            updateTitle();
        }
    }

    /**
     * Pushes a fragment on top of the current one with add rather than replace, so the previous
     * fragment stays underneath. The back-stack entry is named by the title, not the class.
     * Nothing happens when the top fragment already has the same class. A fragment must already be
     * in ly_container, because currFrag is dereferenced without a check, so onCreate's
     * showFirstScreen has to run before any menu or alert click.
     */
    @SuppressLint("NewApi")
    public void updateScreen(Fragment fragment, String title) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment currFrag = manager.findFragmentById(R.id.ly_container);
        String currFragName = currFrag.getClass().getName();
        String newFragName = fragment.getClass().getName();
        // Only the class of the topmost fragment counts. An instance of the same class lower in
        // the stack does not stop a new one being added.
        if (!currFragName.equals(newFragName)) {
            titleList.add(title);
            updateTitle();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ly_container, fragment, title).addToBackStack(title).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    void updateTitle() {
        // Shows the last pushed title; every push and pop in this class calls this after changing
        // titleList.
        getSupportActionBar().setTitle(titleList.get(titleList.size() - 1));
    }

    private void closeDrawer() {
        // Only the start-side drawer is closed, matching the isDrawerOpen check in onBackPressed.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Checks run in order: an open drawer is closed first, then fragments are popped while
        // more than one entry remains, and only at the root does the double-press exit apply.
        utility.hideSoftKeyboard(activity);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {

            FragmentManager manager = getSupportFragmentManager();
            int count = manager.getBackStackEntryCount();
            // The first screen's entry is never popped here. Example: entries [home, history] give
            // count 2, so history is popped and titles [Home, History] become [Home]. popBackStack
            // is asynchronous, while the title changes immediately.
            if (count > 1) {
                manager.popBackStack();
                titleList.remove(titleList.size() - 1);
                // The alert icon is made visible again on every pop.
                alert_img.setVisibility(View.VISIBLE);

                updateTitle();
            } else {

                // A second press within the window sends the user to the home screen, finishes
                // this activity and ends the process with System.exit(0).
                if (exit) {
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    finish();
                    System.exit(0);

                } else {
                    Utility.showToast(this,
                            "Press Back again to Exit.");
                    exit = true;
                    // After 3000 ms exit is reset, so a later single press only shows the toast
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 3 * 1000);
                }

            }
        }
    }

    /**
     * Does nothing when no user detail is cached. Otherwise it copies name and email into the
     * fields and header and loads the profile picture from the stored string, parsed as a Uri.
     */
    void updateData() {
        DetailEntity entity = db.get_user_detail();
        if (entity != null) {
            username = entity.getName();
            user_emailid = entity.getEmail();
            Txt_user_name.setText(username);
            Txt_user_email.setText(user_emailid);
            Uri uri = Uri.parse(entity.getProfile_image());
            user_profile_image.setImageURI(uri);
        }
    }

    /**
     * Posts device_id, read from the "firebase" key of the default shared preferences or as an
     * empty string if absent, to the logout endpoint with a progress dialog. On a true status it
     * clears the saved login, local profile rows and FrgMyProfile's static entity, then moves to
     * SplashScreen.
     */
    void sendLogout() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String deviceid = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("firebase", "");
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceid));
        new AsyncController(activity)
                .setUrl(AppConstants.logout)
                .setMethodType(new AppConstants().Method_Post)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        Utility utility = new Utility();
                        try {
                            // The body is parsed before the status check so "msg" can be shown on
                            // failure; a non-JSON body throws here and the exception is only
                            // printed.
                            JSONObject rootObject = new JSONObject(response.toString());

                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                User_settings user_settings = new User_settings();
                                user_settings.LogoutUser(activity);
                                db.deleteUserProfile();
                                // The static entity is swapped for an empty one, so a later
                                // FrgMyProfile does not show the old user's data.
                                if (FrgMyProfile.entity != null) {
                                    FrgMyProfile.entity = new MyAccountEntity();
                                }
                                startActivity(new Intent(StudentHome.this, SplashScreen.class));
                                activity.finish();
                            } else {
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();
    }

    void logOut() {
        // The static flag is set before the request starts and stays set whether or not the logout
        // succeeds.
        CheckUserStatus.check = true;
        sendLogout();

    }

    Fragment getCurrentFragment() {
        // Because updateScreen uses add, this returns the fragment added most recently to
        // ly_container, the one on top.
        return getSupportFragmentManager().findFragmentById(R.id.ly_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {


            case 233:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> photoPaths = new ArrayList<>();
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    String imagepath;
                    // An empty list forwards nothing, and with any other fragment on top the path
                    // is dropped.
                    if (photoPaths.size() >= 1) {
                        imagepath = photoPaths.get(0);
                        if (getCurrentFragment() instanceof FrgAskQuestion) {
                            FrgAskQuestion.onFileSelect.onImageSelect(imagepath);
                        } else if (getCurrentFragment() instanceof FrgUploadQues) {
                            FrgUploadQues.onFileSelect.onImageSelect(imagepath);
                        }
                    }
                }
                break;

        }
    }
}
