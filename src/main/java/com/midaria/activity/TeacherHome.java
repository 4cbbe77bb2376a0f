/*
 * Runs the teacher's main screen: a toolbar, a navigation drawer and one container whose screens
 * are stacked as fragments on the support back stack. titleList is kept in step with that back
 * stack, and updateTitle shows its last entry in the action bar. In onCreate, an optional
 * "message" extra picks the first screen. In the home case, the drawer header is filled from the
 * local database, then viewDetails fetches the teacher's details, stores them, refreshes the
 * header and calls updateStatus on the home fragment. Logout asks for confirmation, posts the
 * device id, clears the local session and profile, and returns to the splash screen.
 */
package com.midaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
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
import com.midaria.fragments.FrgAlertTeacher;
import com.midaria.fragments.FrgPrivacyTerms;
import com.midaria.fragments.FrgQuesToAns;
import com.midaria.fragments.FrgTeachChangePwd;
import com.midaria.fragments.FrgTeachMyProfile;
import com.midaria.fragments.FrgTeachPostAnsText;
import com.midaria.fragments.FrgTeachTabHistory;
import com.midaria.fragments.FrgTeacherHome;
import com.midaria.fragments.FrgTerms;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.DetailEntity;
import com.midaria.model.PointEntityTeacher;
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

public class TeacherHome extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    NavigationView navigationView;
    /**
     * Set to true for three seconds after a back press on the last remaining screen; a second
     * press inside that window leaves the app.
     */
    private Boolean exit = false;
    ImageView alert_img;
    DbHelper db;
    /**
     * Static and written only by getTeacherPoints, which replaces it with a fresh entity on each
     * response before parsing.
     */
    public static PointEntityTeacher pointEntity;
    String message;
    /**
     * One title per screen pushed by the methods below; updateTitle reads the element at size() -
     * 1, so the list must not be empty when it runs.
     */
    public List<String> titleList = new ArrayList<String>();
    /**
     * Assigned only in the home branches of onCreate; viewDetails' callback calls updateStatus on
     * it, and viewDetails is called only from those same branches.
     */
    FrgTeacherHome FrgHome;
    TextView Txt_user_name, Txt_user_email;
    /**
     * Start empty and are overwritten by updateData only when a stored teacher record exists.
     */
    String username = "", user_emailid = "";
    SimpleDraweeView user_profile_image;
    Bundle arg = new Bundle();
    Context mContext;
    Activity activity;
    Toolbar toolbar;

    Utility utility = new Utility();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);

        // Null when the activity is started without extras, as the nav_home item does, which leads
        // to the default home branch at the end of onCreate.
        Bundle extras = getIntent().getExtras();

        mContext = this;
        activity = this;
        db = new DbHelper(activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_action_back);
            // The toolbar's navigation icon goes through onBackPressed, so it follows the same
            // drawer and back-stack rules as the hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar()
                .setBackgroundDrawable(
                        new ColorDrawable(Color
                                .parseColor("#204653")));

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Initializing NavigationView...
        navigationView = findViewById(R.id.navigation_view);
        alert_img = findViewById(R.id.alert_img);
        // Opens the alert screen through updateScreen, which leaves things unchanged if the alert
        // screen is already on top.
        alert_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateScreen(new FrgAlertTeacher(), getResources().getString(R.string.alert));
            }
        });

        // This will display an Icon indicating Drawer Toggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Unchecks every menu item when the drawer closes, so the highlight set by
                // returning true from onNavigationItemSelected does not persist.
                int size = navigationView.getMenu().size();
                for (int i = 0; i < size; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
            }

            // Both opening and sliding hide the soft keyboard and clear focus, so a text field in
            // the screen behind does not keep the keyboard over the drawer.
            public void onDrawerOpened(View drawerView) {
                // Closes the inputKeyBoard
                utility.hideSoftKeyboard(activity);
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                // Code here will execute once drawer is opened
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // Closes the inputKeyBoard
                utility.hideSoftKeyboard(activity);
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                // Code here will execute once drawer is opening
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Starts with the first menu item unchecked, matching the state onDrawerClosed restores.
        navigationView.getMenu().getItem(0).setChecked(false);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Closing drawer on item click
                mDrawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        // Home starts a new TeacherHome without extras and finishes this one, so
                        // the back stack and titleList start again from a single home screen
                        // instead of being popped.
                        startActivity(new Intent(TeacherHome.this, TeacherHome.class));
                        finish();
                        break;
                    case R.id.nav_history:

                        updateScreen(new FrgTeachTabHistory(),
                                getResources().getString(R.string.history));
                        break;
                    case R.id.nav_alert:

                        updateScreen(new FrgAlertTeacher(),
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
                        updateScreen(new FrgTeachMyProfile(), getResources()
                                .getString(R.string.profile));
                        break;
                    case R.id.nav_logout:
                        // Logout runs only after the dialog returns a positive response; a
                        // dismissal leaves the session as it is.
                        new ConfirmDialog(mContext, new AppConstants().logOutMsg, true, new DialogResponseListener() {
                            @Override
                            public void onDialogResponse(boolean isResponseOk, Object response) {
                                if (isResponseOk) {
                                    logOut();
                                }
                            }
                        }).show();

                        break;
                    case R.id.nav_change_pwd:
                        updateScreen(new FrgTeachChangePwd(), getResources()
                                .getString(R.string.change_pwd));
                        break;
                    default:
                        break;
                }
                // Returning true tells NavigationView the selection was handled and lets it show
                // the item as checked.
                return true;
            }
        });

        // Messages are matched whole and case-insensitively. The profile and password messages
        // open the profile screen, and the student-question message opens the questions screen.
        // Only the home branches call initView, setFonts and viewDetails, so the other branches
        // leave the drawer header unfilled and FrgHome null.
        if (extras != null) {
            message = extras.getString("message");
            if (message.equalsIgnoreCase("Profile Updated Successfully")) {
                showFirstScreen(new FrgTeachMyProfile(), getResources()
                        .getString(R.string.profile));
            } else if (message.equalsIgnoreCase("Custom Question Asked by Student")) {
                showFirstScreen(new FrgQuesToAns(), getResources()
                        .getString(R.string.ques_to_ans));
            } else if (message.equalsIgnoreCase("Password Successfully Updated.")) {
                showFirstScreen(new FrgTeachMyProfile(), getResources()
                        .getString(R.string.profile));
            } else if (message.equalsIgnoreCase("Answer Rewarded By Point")) {
                FrgHome = new FrgTeacherHome();
                showFirstScreen(FrgHome, getResources()
                        .getString(R.string.home));
                // initView must run before viewDetails, because viewDetails' callback calls
                // updateData, which writes to the header views that initView looks up.
                initView();
                setFonts();
                viewDetails();
            } else {
                FrgHome = new FrgTeacherHome();
                showFirstScreen(FrgHome, getResources()
                        .getString(R.string.home));
                initView();
                setFonts();
                viewDetails();
            }
        } else {
            FrgHome = new FrgTeacherHome();
            showFirstScreen(FrgHome, getResources()
                    .getString(R.string.home));
            initView();
            setFonts();
            viewDetails();
        }
    }

    private void initView() {
        // Index 0 is the navigation view's only inflated header.
        View header = navigationView.getHeaderView(0);
        Txt_user_name = header.findViewById(R.id.txt_user_name);
        Txt_user_email = header.findViewById(R.id.txt_email);
        user_profile_image = header.findViewById(R.id.user_profile_image);
        // Fills the header at once from the stored record, before viewDetails' network response
        // arrives.
        updateData();
    }

    private void setFonts() {
        View headerLayout =
                navigationView.getHeaderView(0); // 0-index header
        // A local Utility shadows the field of the same name; either instance works for setting
        // fonts.
        Utility utility = new Utility();
        utility.FontOSansSemiBold(mContext, (TextView) headerLayout.findViewById(R.id.txt_user_name));
        utility.FontOSansRegular(mContext, (TextView) headerLayout.findViewById(R.id.txt_email));
    }

    /**
     * Saves no screens, as StudentHome does: a re-created activity starts again at home, where
     * onCreate's showFirstScreen would otherwise pop the restored back stack to a home screen other
     * than the new FrgHome that viewDetails updates.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Adds the title before trying the pop, so it is added even when an existing entry is reused.
     * On the first call the back stack is empty, so the pop returns false. The fragment then
     * replaces the container content and is pushed under its class name, leaving one entry and one
     * title.
     */
    public void showFirstScreen(Fragment fragment, String title) {
        titleList.add(title);
        updateTitle();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        String backStateName = fragment.getClass().getName();
        // Flag 0 pops only the entries above the most recent entry with this name, keeps that
        // entry on top, and returns whether one was found.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            ft.replace(R.id.ly_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Unlike showFirstScreen, this adds a title only when it pushes a new entry; when an existing
     * entry is found, titleList is trimmed to the remaining entry count.
     */
    public void replaceScreen(Fragment fragment, String title) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        String backStateName = fragment.getClass().getName();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped) {
            titleList.add(title);
            updateTitle();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            ft.replace(R.id.ly_container, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        } else {
            // Read after the immediate pop, so it counts the entries left. Example: titles [Home,
            // History, Profile] with 3 entries; popping down to Home's entry leaves count 1, and
            // the loop removes indexes 2 and 1, leaving [Home].
            int count = manager.getBackStackEntryCount();
            for (int x = titleList.size() - 1; x >= count; x--) {
                titleList.remove(x);
            }
            updateTitle();
        }
    }

    /**
     * Opens a screen on top of the current one unless the current fragment has the same class, in
     * which case nothing changes. A fragment must already be in ly_container, which onCreate
     * always provides through showFirstScreen.
     */
    public void updateScreen(Fragment fragment, String title) {
        FragmentManager manager = getSupportFragmentManager();
        // Returns the fragment most recently added to the container, which is the visible screen
        // when updateScreen has stacked fragments with add.
        Fragment currFrag = manager.findFragmentById(R.id.ly_container);
        String currFragName = currFrag.getClass().getName();
        String newFragName = fragment.getClass().getName();
        if (!currFragName.equals(newFragName)) {
            titleList.add(title);
            updateTitle();
            // add keeps the previous fragment beneath the new one. The back stack entry is named
            // by the title, not the class, so showFirstScreen and replaceScreen will not find it by
            // class name.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ly_container, fragment, title).addToBackStack(title).commit();
        }
    }

    /**
     * Shows the title of the top screen; it relies on each push adding one title and each pop
     * removing one.
     */
    void updateTitle() {
        getSupportActionBar().setTitle(titleList.get(titleList.size() - 1));
    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it and leaves the screens alone.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            FragmentManager manager = getSupportFragmentManager();
            int count = manager.getBackStackEntryCount();
            // The first screen's entry is never popped here. popBackStack is queued rather than
            // immediate, so the removed title is the one for the entry being popped.
            if (count > 1) {
                manager.popBackStack();
                Fragment currFrag = manager.findFragmentById(R.id.ly_container);
                currFrag.getClass().getName();
                titleList.remove(titleList.size() - 1);
                updateTitle();
            } else if (exit) {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
                System.exit(0);
            } else {
                Utility.showToast(this, "Press Back again to Exit.");
                exit = true;
                // Clears the flag after 3 * 1000 = 3000 ms, so the next press shows the toast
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

    void updateData() {
        // When no record comes back, the header keeps whatever text it already shows.
        DetailEntity entity = db.get_teach_detail();
        if (entity != null) {
            username = entity.getName();
            user_emailid = entity.getEmail();
            Txt_user_name.setText(username);
            Txt_user_email.setText(user_emailid);
            // The stored profile_pic string is parsed as a Uri and loaded by the Fresco view; a
            // null value leaves the current image.
            if (entity.getProfile_image() != null) {
                Uri uri = Uri.parse(entity.getProfile_image());
                user_profile_image.setImageURI(uri);
            }
        }
    }

    /**
     * The device id is read from default shared preferences under "firebase" and falls back to ""
     * when missing. It is posted with the request header enabled and a progress message shown.
     */
    void sendLogout() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String deviceid = PreferenceManager
                .getDefaultSharedPreferences(mContext).getString("firebase", "");
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceid));
        new AsyncController(activity)
                .setUrl(AppConstants.logout)
                .setMethodType(new AppConstants().Method_Post)
                .setParameters(nameValuePairs).setHeaderStatus(true)
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {

                    @Override
                    public void onAsyncResponseListener(Object result) {
                        Utility utility = new Utility();
                        JSONObject rootObject;
                        try {
                            rootObject = new JSONObject(result.toString());
                            // Success is decided by GetStatus compared case-insensitively with
                            // statusTrue. Local data is cleared only in this branch; otherwise the
                            // server's msg is shown and the session stays.
                            if (new Utility()
                                    .GetStatus(activity,
                                            result.toString())
                                    .equalsIgnoreCase(new Utility().statusTrue)) {

                                utility.showCustomAlert_yes(mContext,
                                        rootObject.getString("msg"));
                                User_settings user_settings = new User_settings();
                                user_settings.LogoutUser(activity);

                                db.deleteTeacherProfile();

                                // Resets the profile screen's static list to empty so the
                                // logged-out teacher's rows are not reused.
                                if (FrgTeachMyProfile.entity != null) {
                                    FrgTeachMyProfile.entity = new ArrayList<>();
                                }
                                // The splash screen starts before this activity finishes, so the
                                // task is never left without a screen.
                                startActivity(new Intent(TeacherHome.this, SplashScreen.class));
                                activity.finish();
                            } else {
                                utility.showCustomAlert(mContext,
                                        rootObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();
    }

    void logOut() {
        // The flag is set before the request is sent, whatever the server answers.
        CheckUserStatus.check = true;
        sendLogout();
    }


    /**
     * Takes a colour string such as "#204653", the value onCreate uses; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void setActionBarColour(String colour) {
        getSupportActionBar()
                .setBackgroundDrawable(
                        new ColorDrawable(Color
                                .parseColor(colour)));
    }

    /**
     * Reads "points" from the first element of the data array. For example,
     * {"data":[{"points":"12"}]} gives "12", and an empty array gives "0".
     */
    void getTeacherPoints() {
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.teachPoint)
                .setMethodType(appConstants.Method_Get)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {

                    @Override
                    public void onAsyncResponseListener(Object result) {
                        JSONObject rootObject;
                        try {
                            pointEntity = new PointEntityTeacher();
                            rootObject = new JSONObject(result.toString());
                            JSONArray array = rootObject.getJSONArray("data");
                            if (array.length() > 0) {
                                JSONObject pointRow = array.getJSONObject(0);
                                pointEntity.setPoints(pointRow
                                        .getString("points"));
                            } else {
                                pointEntity.setPoints("0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithoutParameter();
    }

    /**
     * The local DbHelper shadows the field, and this instance is closed after the insert.
     * updateData then reads back through the field's instance, so the header shows the record just
     * stored.
     */
    public void viewDetails() {
        DbHelper db = new DbHelper(activity);
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.teachDetail)
                .setMethodType(appConstants.Method_Get)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {

                    @Override
                    public void onAsyncResponseListener(Object result) {
                        JSONObject rootObject;
                        try {
                            // Every key is read with getString, so a missing key throws
                            // JSONException before the insert, and nothing is stored or refreshed.
                            if (new Utility()
                                    .GetStatus(activity,
                                            result.toString())
                                    .equalsIgnoreCase(new Utility().statusTrue)) {
                                rootObject = new JSONObject(result.toString());
                                JSONObject data = rootObject
                                        .getJSONObject("data");
                                JSONObject userDetail = data
                                        .getJSONObject("userDetail");
                                DetailEntity entity = new DetailEntity();
                                entity.setUserId(userDetail.getString("id"));
                                entity.setName(userDetail.getString("name"));
                                entity.setLast_name(userDetail.getString("last_name"));
                                entity.setMobile_no(userDetail.getString("mobile_no"));
                                entity.setAddress(userDetail.getString("address"));
                                entity.setEmail(userDetail.getString("email"));
                                entity.setProfile_image(userDetail.getString("profile_pic"));
                                entity.setDeleted_at(userDetail.getString("deleted_at"));
                                entity.setCreated_at(userDetail.getString("created_at"));
                                entity.setUpdate_at(userDetail.getString("updated_at"));
                                // The point value comes from data, one level above userDetail.
                                entity.setPoint(data.getString("point"));
                                db.insertTeachDetail(entity);
                                db.close();
                                updateData();
                                FrgHome.updateStatus();

                            } else {
                                Utility.showMessageFromJson(mContext, result.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }).executeTaskWithoutParameter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 233 is this screen's request code for the photo picker; any other code is ignored.
        switch (requestCode) {
            // photo picker result
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> photoPaths = new ArrayList<>();
                    // Only the first selected path is passed on, through the static onFileSelect
                    // listener held by FrgTeachPostAnsText.
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    if (photoPaths.size() >= 1) {
                        FrgTeachPostAnsText.onFileSelect.onImageSelect(photoPaths.get(0));
                    }
                }
                break;
            default:
                break;
        }
    }
}
