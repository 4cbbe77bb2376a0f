/*
 * Exercises a student's session end to end under Robolectric: logging out through the drawer's
 * confirmation dialog, the Firebase push token sent as the login's device id, the alarm-driven
 * poll that ends a session taken over by a login elsewhere, a notification message that routes the
 * splash to history, and clearing the plan flag at logout. Each test opens a signed-in
 * StudentHome, acts on it, then checks both the app and the server's store. This keeps token
 * removal and supersession verified on the server side as well as in the UI. The tests read the
 * static CheckUserStatus.check as the poll being stopped: it is false for a fresh home and true
 * once the session ends.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.google.firebase.iid.FirebaseInstanceId;
import com.midaria.activity.LoginPanel;
import com.midaria.activity.SplashScreen;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.CheckUserStatus;
import com.midaria.database.DbHelper;
import com.midaria.fragments.FrgHistory;
import com.midaria.services.MyFirebaseInstanceIDService;
import com.midaria.utils.User_settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import apistub.Store;

/** S21 log out, B1 the push token sent as device_id, B2 the background poll that ends a session taken over. */
public class StudentSessionTest extends StudentJobTestCase {

    @Test
    public void logoutAsksFirstThenRevokesTheTokenStopsThePollAndReturnsToLoginPanel() {
        StudentHome home = home("lena@example.org");
        String token = appToken("lena@example.org");
        // A fresh session starts with the poll running, so the flag is still false before any
        // logout.
        assertFalse(CheckUserStatus.check);

        drawer(home, R.id.nav_logout);
        assertEquals("Do you really want to Log out?", dialogText());
        // Answering no must change nothing: the flag stays false, the server still knows the token
        // and the home stays open.
        dialogButton(R.id.btn_no);
        assertFalse(CheckUserStatus.check);
        assertTrue(server.store.tokens.containsKey(token));
        assertFalse(home.isFinishing());

        // The drawer item is tapped again to get a new dialog for the yes path.
        drawer(home, R.id.nav_logout);
        dialogButton(R.id.btn_yes);
        assertTrue(CheckUserStatus.check);
        // The next activity is not started at once after the tap, so the test polls for it before
        // following.
        waitUntil("SplashScreen started", () -> shadowOf(home).peekNextStartedActivity() != null);
        SplashScreen splash = follow(home, SplashScreen.class);
        assertTrue(home.isFinishing());
        // Logout both removes the token on the server and clears the local signed-in flag.
        assertFalse(server.store.tokens.containsKey(token));
        assertFalse(new User_settings().isUserLogedIn(home));

        idle(1100);   // the splash delay
        // With no signed-in user left, the splash routes to LoginPanel.
        follow(splash, LoginPanel.class);
    }

    @Test
    public void pushTokenFromFirebaseIsStoredAndSentAsTheLoginsDeviceId() {
        // At the app's first start the Firebase library asked for its service with the new token; Android runs it.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The intent must carry the token-refresh action and name the app's own service as its
        // target.
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", start.getAction());
        assertEquals(MyFirebaseInstanceIDService.class.getName(), start.getComponent().getClassName());
        // Creating the service and running onStartCommand by hand plays Android delivering that
        // intent.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, start).create().startCommand(0, 1);
        // The token is read back from the library, so the test compares against whatever value it
        // issued rather than a fixed string.
        String pushToken = FirebaseInstanceId.getInstance().getToken();

        StudentHome home = home("omar@example.org");
        // The service saved the token under the "firebase" key of the default preferences.
        assertEquals(pushToken, PreferenceManager.getDefaultSharedPreferences(home).getString("firebase", null));
        Store.Token login = server.store.tokens.get(appToken("omar@example.org"));
        // The server's login record carries that same token as its device id and belongs to the
        // signed-in user.
        assertEquals(pushToken, login.deviceId);
        assertEquals(server.store.userByEmail("omar@example.org").id, login.userId);
    }

    @Test
    public void pollLogsTheStudentOutWhenTheAccountSignsInOnAnotherDevice() {
        StudentHome home = home("ines@example.org");
        String token = appToken("ines@example.org");
        // The alarm shadow records what StudentHome scheduled, so one poll tick can be fired by
        // hand instead of waited for.
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("the home arms the poll", alarm);

        // A second password login of the same account from another device id makes the server mark
        // the app's token superseded.
        api("POST", "user/login", null, "username", "ines@example.org", "password", "secret12",
                "grant_type", "password", "os_type", "35", "device_id", "tablet-2");
        assertTrue(server.store.tokens.get(token).superseded);

        // Firing the recorded alarm runs one poll tick, which finds the superseded token and ends
        // the session.
        alarms.fireAlarm(alarm);
        waitUntil("LoginPanel started", () -> shadowOf(home).peekNextStartedActivity() != null);
        follow(home, LoginPanel.class);
        // Ending the session sets the stop flag, shows the takeover toast, clears the signed-in
        // flag and leaves no stored user row.
        assertTrue(CheckUserStatus.check);
        assertEquals("Your account has been logged in on another device.", toast());
        assertFalse(new User_settings().isUserLogedIn(home));
        assertNull(new DbHelper(home).get_user_detail());

        // The tick re-armed the alarm; the next one finds the poll stopped.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // A short idle gives the second tick time to act; no new activity start shows the stopped
        // poll did nothing.
        idle(100);
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void aTeachersAnswerNotificationOpensHistoryAndTheDrawerShowsTheStudent() {
        // Signing in once and finishing that home leaves the account signed in for the splash
        // below.
        home("nora@example.org").finish();
        // Closing every window the first home left keeps its views and dialogs out of the checks
        // that follow.
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        // The splash gets the notification's text as its message extra; with that text it opens
        // StudentHome showing the history fragment.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                        .putExtra("message", "Your Question is Answered by Teacher")).setup().get();
        idle(1100);   // the splash delay
        StudentHome home = follow(splash, StudentHome.class);
        // Pending work is let finish so the fragment transaction has run before the lookup.
        settle();
        assertNotNull(shown(home, FrgHistory.class));

        // The header fields are read only after the drawer has been opened and closed once.
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);   // Robolectric runs no slide animation
        idle(50);
        drawer.closeDrawer(GravityCompat.START, false);
        idle(50);
        View header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        // The header shows the signed-in student's name and email.
        assertEquals("Asha Rao", text(header, R.id.txt_user_name));
        assertEquals("nora@example.org", text(header, R.id.txt_email));
    }

    @Test
    public void logoutForgetsThePlanOfTheStudentWhoLeft() {
        StudentHome home = home("tara@example.org");
        // The student starts with an active plan flag; logout must reset it so the next account on
        // the device does not inherit the plan.
        assertTrue(new User_settings().getSubscriptionStatus(home));
        drawer(home, R.id.nav_logout);
        dialogButton(R.id.btn_yes);
        waitUntil("SplashScreen started", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertFalse(new User_settings().getSubscriptionStatus(home));
    }
}
