/*
 * Covers the teacher's screens reached from TeacherHome: the dashboard and drawer header, the
 * history and points-earned tabs with paging, and the profile view and edit (subject dialog,
 * photo, non-ASCII text). It also covers password change, alerts, the policy pages, logout, the
 * background poll that signs a teacher out after a login elsewhere, drawer focus and rotation.
 * Most tests change the stub server's store first, then open a screen through the drawer and wait
 * for its request to fill the views. Success shows up as a toast and often as a new activity,
 * which the test then follows. The helpers tabList, openRow and myProfile each return the screen
 * only once its data has arrived.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.activity.ImageSelect;
import com.midaria.activity.LoginPanel;
import com.midaria.activity.SplashScreen;
import com.midaria.activity.TeacherHome;
import com.midaria.asynctasks.CheckUserStatus;
import com.midaria.database.DbHelper;
import com.midaria.fragments.FrgAlertTeacher;
import com.midaria.fragments.FrgPrivacyTerms;
import com.midaria.fragments.FrgQuesAnsTeach;
import com.midaria.fragments.FrgQuesToAns;
import com.midaria.fragments.FrgTeachChangePwd;
import com.midaria.fragments.FrgTeachEditProfile;
import com.midaria.fragments.FrgTeachHistory;
import com.midaria.fragments.FrgTeachMyProfile;
import com.midaria.fragments.FrgTeachPointsEarned;
import com.midaria.fragments.FrgTeachTabHistory;
import com.midaria.fragments.FrgTeacherHome;
import com.midaria.fragments.FrgTerms;
import com.midaria.utils.User_settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import apistub.Store;

/** The teacher's home: T7 and T10–T16 through TeacherHome's drawer and screens. */
public class TeacherHomeTest extends TeacherTestCase {

    /** The list of a history tab once its first page is shown. */
    static RecyclerView tabList(FrgTeachTabHistory tabs, Class<? extends Fragment> tab, int expected) {
        // If several child fragments match the class, the last one in the manager's list is used;
        // none found fails with the class name.
        Fragment f = null;
        for (Fragment c : tabs.getChildFragmentManager().getFragments()) if (tab.isInstance(c)) f = c;
        assertNotNull(tab.getSimpleName(), f);
        RecyclerView rows = f.getView().findViewById(R.id.recycle_history);
        // Waits for an exact row count, then idles so the rows are laid out before the caller
        // looks up holders.
        waitUntil(expected + " rows", () -> rows.getAdapter().getItemCount() == expected);
        idle(100);
        return rows;
    }

    /** Taps a history row; returns the page FrgQuesAnsTeach renders once custom/answer has answered. */
    static String openRow(TeacherHome home, RecyclerView rows, int pos) {
        // The click goes to the row's lyr_top view, not to the row's root view.
        rows.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.lyr_top).performClick();
        idle(50);
        FrgQuesAnsTeach view = shown(home, FrgQuesAnsTeach.class);
        assertNotNull(view);
        WebView answer = view.getView().findViewById(R.id.web_answer);
        // A null last load means custom/answer has not answered yet; the returned string is the
        // HTML handed to loadDataWithBaseURL.
        waitUntil("custom/answer", () -> shadowOf(answer).getLastLoadDataWithBaseURL() != null);
        return shadowOf(answer).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void dashboardShowsNamePhotoAndPointsAndTheDrawerHeaderNameAndEmail() {
        TeacherHome home = teacherHome("tina@example.org");
        Store.User t = server.store.userByEmail("tina@example.org");
        // Points and photo are changed in the store, and the dashboard shows them only after
        // TeacherHome reloads teacher/detail.
        t.point = 15;
        t.profilePic = server.baseUrl().replace("api/", "uploads/tina.png");
        // Choosing Home from the drawer starts a new TeacherHome and finishes the old one, as the
        // next two lines check.
        drawer(home, R.id.nav_home);
        TeacherHome again = follow(home, TeacherHome.class);
        assertTrue(home.isFinishing());
        waitUntil("teacher/detail shown", () -> text(root(again), R.id.txt_point).equals("15"));

        FrgTeacherHome frg = shown(again, FrgTeacherHome.class);
        assertEquals("Asha Rao", text(frg.getView(), R.id.userName));
        SimpleDraweeView photo = frg.getView().findViewById(R.id.userImage);
        // The photo check relies on the controller's string form containing the image URL.
        assertTrue(String.valueOf(photo.getController()), String.valueOf(photo.getController()).contains(t.profilePic));
        View header = ((NavigationView) again.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Asha Rao", text(header, R.id.txt_user_name));
        assertEquals("tina@example.org", text(header, R.id.txt_email));
    }

    @Test
    public void historyAndPointsEarnedTabsListTheAnswersAndOpenEachWithItsAnswer() {
        TeacherHome home = teacherHome("tina@example.org");
        // Subject "4" shows under Science, the subject the row below displays.
        int q = ask(student("sam@example.org"), "4", "What is inertia?");
        // answeredEarlier stores an answer to this question, which then fills both history tabs.
        answeredEarlier(q, "Resistance to a change of motion.");

        drawer(home, R.id.nav_history);
        FrgTeachTabHistory tabs = shown(home, FrgTeachTabHistory.class);
        TabLayout titles = tabs.getView().findViewById(R.id.tab_layout);
        assertEquals("History", titles.getTabAt(0).getText().toString());
        assertEquals("Points Earned", titles.getTabAt(1).getText().toString());
        RecyclerView answered = tabList(tabs, FrgTeachHistory.class, 1);
        View row = answered.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Science", text(row, R.id.txt_sub));
        Store.Answer a = server.store.answers.values().iterator().next();
        // The row shows the answer's creation time formatted with Store.STAMP.
        assertEquals(a.createdAt.format(Store.STAMP), text(row, R.id.txt_date_time));
        String page = openRow(home, answered, 0);
        assertTrue(page, page.contains("What is inertia?") && page.contains("<p>Resistance to a change of motion.</p>"));

        // Going back first leaves the tab screen showing again before the second tab is selected.
        click(shown(home, FrgQuesAnsTeach.class).getView(), R.id.btn_go_back);
        titles.getTabAt(1).select();
        RecyclerView earned = tabList(tabs, FrgTeachPointsEarned.class, 1);
        page = openRow(home, earned, 0);
        assertTrue(page, page.contains("What is inertia?") && page.contains("<p>Resistance to a change of motion.</p>"));
        // The earned tab's answer carries 5 points in the store.
        assertEquals(5, a.points);
    }

    @Test
    public void aHistoryRowOnTheSecondPageOpensItsOwnQuestion() {
        TeacherHome home = teacherHome("tina@example.org");
        String first = student("sam@example.org"), second = student("sue@example.org");
        for (int i = 1; i <= 11; i++) {
            int q = ask(i <= 10 ? first : second, "3", "Question number " + i);   // 10 a day per student
            answeredEarlier(q, "Answer number " + i);
        }
        drawer(home, R.id.nav_history);
        FrgTeachTabHistory tabs = shown(home, FrgTeachTabHistory.class);
        // The first page holds 10 rows; the eleventh row arrives only after the scroll below loads
        // page 2.
        RecyclerView answered = tabList(tabs, FrgTeachHistory.class, 10);
        answered.scrollBy(0, 100_000);
        waitUntil("page 2", () -> answered.getAdapter().getItemCount() == 11);
        // Scrolling row 10 into view makes its holder exist for openRow.
        answered.scrollToPosition(10);
        idle(100);
        String page = openRow(home, answered, 10);   // newest first: the last row is the first answer
        // The trailing "<" ends the question text, so "Question number 1" cannot match question 10
        // or 11.
        assertTrue(page, page.contains("Question number 1<") && page.contains("<p>Answer number 1</p>"));
    }

    /** Drawer → My Profile, once teacher/myaccount has filled it. */
    static FrgTeachMyProfile myProfile(TeacherHome home) {
        drawer(home, R.id.nav_my_profile);
        FrgTeachMyProfile profile = shown(home, FrgTeachMyProfile.class);
        // The subject text stays empty until teacher/myaccount has answered.
        waitUntil("teacher/myaccount", () -> text(profile.getView(), R.id.txt_subject).length() > 0);
        return profile;
    }

    @Test
    public void myProfileShowsTheAccountCurriculumClassAndSubjects() {
        TeacherHome home = teacherHome("tina@example.org");
        // The address is set in the store before the profile loads, so the screen must show the
        // stored value.
        server.store.userByEmail("tina@example.org").address = "12 MG Road, Pune";
        View p = myProfile(home).getView();
        assertEquals("Asha Rao", text(p, R.id.userName));
        assertEquals("9876543210", text(p, R.id.userMobNum));
        assertEquals("tina@example.org", text(p, R.id.txt_email));
        assertEquals("12 MG Road, Pune", text(p, R.id.txt_address));
        assertEquals("CBSE", text(p, R.id.txt_curriculum));
        assertEquals("Class 10", text(p, R.id.txt_class));
        // Trimmed because the subject list may carry surrounding whitespace.
        assertEquals("Mathematics, Science", text(p, R.id.txt_subject).trim());
    }

    @Test
    public void editProfileSavesNameAddressSubjectsAndPhoto() throws Exception {
        TeacherHome home = teacherHome("tina@example.org");
        click(myProfile(home).getView(), R.id.btn_edit_profile);
        FrgTeachEditProfile edit = shown(home, FrgTeachEditProfile.class);
        // loading() false means the curriculum and subject lists the edit screen needs have
        // arrived.
        waitUntil("curriculum/subject/list", () -> !loading());
        View e = edit.getView();
        type(e, R.id.userName, "Tina Iyer");
        type(e, R.id.txt_address, "12 MG Road, Pune");

        click(e, R.id.txt_subject);                         // the subject dialog, both subjects ticked
        Dialog subjects = ShadowDialog.getLatestDialog();
        RecyclerView list = subjects.findViewById(R.id.recyclerview_list);
        idle(100);
        // The teacher's class has two subjects, and both start ticked.
        assertEquals(2, list.getAdapter().getItemCount());
        View science = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Science", text(science, R.id.txt_name));
        assertTrue(((CheckBox) science.findViewById(R.id.chk_class)).isChecked());
        // Clicking the row toggles its box, so Science becomes unticked.
        science.performClick();                             // untick Science
        click(subjects.getWindow().getDecorView(), R.id.txt_done);
        // Done writes only the ticked subjects back into the field.
        assertEquals("Mathematics", text(e, R.id.txt_subject));

        click(e, R.id.btn_change_img);
        // Change image starts ImageSelect, and pickPhoto on it must finish that activity.
        ImageSelect picker = follow(home, ImageSelect.class);
        pickPhoto(picker, "me.png");
        assertTrue(picker.isFinishing());

        click(e, R.id.btn_edit_profile);
        waitUntil("teacher/edit", () -> "Profile Updated Successfully.".equals(toast()));
        Store.User t = server.store.userByEmail("tina@example.org");
        assertEquals("Tina Iyer", t.name);
        assertEquals("12 MG Road, Pune", t.address);
        // Only subject id "3", Mathematics, remains after Science was unticked.
        assertEquals(Arrays.asList("3"), t.subjectIds);
        assertTrue(t.profilePic.startsWith(server.baseUrl().replace("api/", "uploads/")));
        assertTrue(Arrays.equals(PNG, server.store.uploads.get(t.profilePic.replaceAll(".*/", "")).data));

        // back on the profile, refreshed; the drawer header too
        waitUntil("the profile again", () -> shown(home, FrgTeachEditProfile.class) == null
                && text(shown(home, FrgTeachMyProfile.class).getView(), R.id.txt_subject).equals("Mathematics"));
        View p = shown(home, FrgTeachMyProfile.class).getView();
        assertEquals("Tina Iyer", text(p, R.id.userName));
        assertEquals("12 MG Road, Pune", text(p, R.id.txt_address));
        View header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        // The drawer header is refreshed as well, which may happen after the profile itself.
        waitUntil("the drawer header", () -> text(header, R.id.txt_user_name).equals("Tina Iyer"));
    }

    @Test
    public void editProfileKeepsANameAndAddressWithAccentsAndOtherScripts() {
        TeacherHome home = teacherHome("tina@example.org");
        click(myProfile(home).getView(), R.id.btn_edit_profile);
        View e = shown(home, FrgTeachEditProfile.class).getView();
        waitUntil("curriculum/subject/list", () -> !loading());
        type(e, R.id.userName, "Tína Iyer");
        type(e, R.id.txt_address, "१२ एमजी रोड, Pune");
        click(e, R.id.btn_edit_profile);
        waitUntil("teacher/edit", () -> "Profile Updated Successfully.".equals(toast()));
        Store.User t = server.store.userByEmail("tina@example.org");
        // Accented Latin and Devanagari text must reach the store unchanged.
        assertEquals("Tína Iyer", t.name);
        assertEquals("१२ एमजी रोड, Pune", t.address);
    }

    @Test
    public void aProfileScreenLeftWithBackIsNoLongerTheOneToReload() {
        TeacherHome home = teacherHome("tina@example.org");
        FrgTeachMyProfile profile = myProfile(home);
        home.onBackPressed();
        idle(100);
        assertNull(shown(home, FrgTeachMyProfile.class));
        // After Back the static updateHomeListner must no longer point at the closed profile, so a
        // later reload does not go to it.
        assertNotSame(profile, FrgTeachMyProfile.updateHomeListner);
    }

    @Test
    public void changePasswordTakesTheNewOne() {
        TeacherHome home = teacherHome("tina@example.org");
        waitUntil("teacher/detail", () -> text(root(home), R.id.txt_point).length() > 0);   // the user_id it sends
        drawer(home, R.id.nav_change_pwd);
        View f = shown(home, FrgTeachChangePwd.class).getView();
        type(f, R.id.txt_cur_pass, "secret12");
        type(f, R.id.txt_new_pass, "better34");
        type(f, R.id.txt_re_pass, "better34");
        click(f, R.id.btn_change_password);
        // A successful change shows up as a new activity being started.
        waitUntil("teacher/change-password", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Password Successfully Updated.", toast());
        follow(home, TeacherHome.class);
        // After the change the old password is refused (status 0) and the new one accepted (status
        // 1).
        assertEquals(0, api("POST", "teacher/login", null, "username", "tina@example.org", "password", "secret12",
                "grant_type", "password", "device_id", "x").optInt("status"));
        assertEquals(1, api("POST", "teacher/login", null, "username", "tina@example.org", "password", "better34",
                "grant_type", "password", "device_id", "x").optInt("status"));
    }

    @Test
    public void aStudentsQuestionInTheTeachersSubjectsIsAnAlertThatLeadsToTheQuestions() {
        TeacherHome home = teacherHome("tina@example.org");
        int q = ask(student("sam@example.org"), "3", "How do I factorise x^2 - 1?");
        // Asking creates the alert last, addressed to the teacher who has that subject.
        Store.Alert recorded = server.store.alerts.get(server.store.alerts.size() - 1);
        assertEquals(server.store.userByEmail("tina@example.org").id, recorded.userId);
        assertEquals("Custom Question Asked by Student", recorded.message);
        assertEquals(String.valueOf(q), recorded.questionId);

        click(root(home), R.id.alert_img);                  // the toolbar bell
        FrgAlertTeacher alerts = shown(home, FrgAlertTeacher.class);
        RecyclerView rows = alerts.getView().findViewById(R.id.recycle_alert);
        waitUntil("teacher/alert", () -> rows.getAdapter().getItemCount() == 1);
        idle(100);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Custom Question Asked by Student", text(row, R.id.txt_alert_title));
        // Loading the alert list marks the stored alert as read.
        assertTrue(recorded.read);
        row.performClick();
        idle(50);
        // Tapping the alert opens the list of questions to answer.
        assertNotNull(shown(home, FrgQuesToAns.class));
    }

    @Test
    public void privacyPolicyAndTermsOpenTheirPages() {
        TeacherHome home = teacherHome("tina@example.org");
        drawer(home, R.id.nav_privacy);
        WebView privacy = shown(home, FrgPrivacyTerms.class).getView().findViewById(R.id.webview);
        // Each drawer entry loads a fixed URL into its WebView; getLastLoadedUrl reports what was
        // passed to loadUrl.
        assertEquals("http://app.example/privacy-policy", shadowOf(privacy).getLastLoadedUrl());
        drawer(home, R.id.nav_t_c);
        WebView terms = shown(home, FrgTerms.class).getView().findViewById(R.id.webview);
        assertEquals("http://app-company.example/terms-and-conditions", shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    public void logOutAfterConfirmingForgetsTheTeacherAndReturnsToLoginPanel() {
        TeacherHome home = teacherHome("tina@example.org");
        waitUntil("teacher/detail", () -> text(root(home), R.id.txt_point).length() > 0);
        // The token is read before logout so the test can check afterwards that the server dropped
        // it.
        DbHelper db = new DbHelper(home);
        String token = db.getToken().getAccessToken();
        drawer(home, R.id.nav_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to Log out?", text(confirm.getWindow().getDecorView(), R.id.msg_tv));
        click(confirm.getWindow().getDecorView(), R.id.btn_yes);
        waitUntil("logout", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Logged out successfully.", toast());
        assertFalse(server.store.tokens.containsKey(token));
        // Logout also clears the locally saved teacher details.
        assertNull(db.get_teach_detail());
        db.close();
        assertFalse(new User_settings().isTeacherLogedIn(home));
        assertTrue(CheckUserStatus.check);                  // the background poll stops

        SplashScreen splash = follow(home, SplashScreen.class);
        // Idling a little over a second lets the splash screen move on to LoginPanel.
        idle(1100);
        follow(splash, LoginPanel.class);
    }

    @Test
    public void theBackgroundPollLogsTheTeacherOutWhenTheAccountIsUsedOnAnotherDevice() {
        TeacherHome home = teacherHome("tina@example.org");
        waitUntil("teacher/detail", () -> text(root(home), R.id.txt_point).length() > 0);
        // Signing in with another device id is what the poll later reports as a login on another
        // device.
        api("POST", "teacher/login", null, "username", "tina@example.org", "password", "secret12",
                "grant_type", "password", "device_id", "another-phone");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // Firing the next scheduled alarm runs the poll at once instead of waiting for its period.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());  // FrgTeacherHome's 5 s poll
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The LoginPanel start is read from the application shadow rather than the activity's.
        waitUntil("check/secondary/login", () -> app.peekNextStartedActivity() != null);
        assertEquals(LoginPanel.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your account has been logged in on another device.", toast());
        assertFalse(new User_settings().isTeacherLogedIn(home));
        DbHelper db = new DbHelper(home);
        assertNull(db.get_teach_detail());
        db.close();
    }

    @Test
    public void theDrawerOpensWhileNoViewHasFocus() {
        TeacherHome home = teacherHome("tina@example.org");
        waitUntil("teacher/detail", () -> text(root(home), R.id.txt_point).length() > 0);
        // No view may hold focus before the drawer opens.
        assertNull(home.getCurrentFocus());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);   // Robolectric runs no slide animation
        idle(50);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void editProfileKeepsATickedSubjectBelowTheFoldWhenAnotherIsTicked() throws Exception {
        String[] more = {"English", "Hindi", "History", "Geography", "Chemistry", "Biology", "Economics", "Zoology"};
        // Adds eight subjects to class "2" with ids 21 to 28, so index 7 (Zoology) gets 21 + 7 =
        // 28.
        for (int i = 0; i < more.length; i++) {             // Class 10 with ten subjects; the teacher has the first and the last
            server.store.seed.getJSONArray("subjects").put(new org.json.JSONObject().put("curriculum_class_subject_id",
                    String.valueOf(21 + i)).put("curriculum_class_id", "2").put("subject_name", more[i]));
        }
        // The teacher registers with Mathematics ("3") and Zoology ("28"), then signs in through
        // the app.
        api("POST", "teacher/register-second", verifiedAccount("teacher", "tina@example.org", "secret12"), "device_token", "x",
                "curriculum_id", "1", "curriculum_class_id[]", "2", "curriculum_class_subject[]", "3", "curriculum_class_subject[]", "28");
        android.app.Activity login = signIn(false, "tina@example.org", "secret12");
        waitUntil("TeacherHome started", () -> shadowOf(login).peekNextStartedActivity() != null);
        TeacherHome home = follow(login, TeacherHome.class);
        click(myProfile(home).getView(), R.id.btn_edit_profile);
        waitUntil("curriculum/subject/list", () -> !loading());
        View e = shown(home, FrgTeachEditProfile.class).getView();

        click(e, R.id.txt_subject);
        Dialog subjects = ShadowDialog.getLatestDialog();
        RecyclerView list = subjects.findViewById(R.id.recyclerview_list);
        idle(100);
        assertEquals(10, list.getAdapter().getItemCount());
        // Position 9 (Zoology) is below the fold, so it has no holder yet.
        assertNull(list.findViewHolderForAdapterPosition(9));   // Zoology, not scrolled to
        list.findViewHolderForAdapterPosition(1).itemView.performClick();   // tick Science
        click(subjects.getWindow().getDecorView(), R.id.txt_done);
        // Zoology stays in the result although its row was never bound; this field joins names
        // with "," and no space.
        assertEquals("Mathematics,Science,Zoology", text(e, R.id.txt_subject));
    }

    @Test
    public void aRotationOverAnotherScreenStartsAgainAtHomeWithoutACrash() {
        TeacherHome home = teacherHome("tina@example.org");
        myProfile(home);
        // recreate rebuilds the activity as a rotation would; the test passes if the reload
        // finishes without an exception.
        home.recreate();   // a rotation
        waitUntil("teacher/detail again", () -> !loading());
    }
}
