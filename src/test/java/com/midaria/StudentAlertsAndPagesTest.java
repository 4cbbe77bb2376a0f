/*
 * Checks two student jobs from StudentHome. In S18 the bell opens the alert list, and a teacher's
 * answer made through the API shows up as the newest alert. In S20 the drawer opens the privacy
 * policy and terms pages in a WebView. The question and its answer are made through direct API
 * calls rather than screens, so only the student's side of the app is driven.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midaria.activity.StudentHome;
import com.midaria.fragments.FrgAlert;
import com.midaria.fragments.FrgHistory;
import com.midaria.fragments.FrgPrivacyTerms;
import com.midaria.fragments.FrgTerms;

import org.junit.Test;

import apistub.Store;

/** S18 the student's alerts (one written when a teacher answers), S20 the privacy policy and terms pages. */
public class StudentAlertsAndPagesTest extends StudentJobTestCase {

    /**
     * Reads a row's title from its bound view holder; the list must be laid out first, or the
     * holder lookup gives null.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.txt_alert_title)).getText().toString();
    }

    @Test
    public void theBellListsTheAlertsNewestFirstAndTheAnswerAlertOpensHistory() {
        StudentHome home = home("eva@example.org");
        // The question is asked through the API with the app's own token, which writes the
        // student's first alert.
        api("POST", "custom/question", appToken("eva@example.org"), "curriculum_id", "1", "class_id", "10",
                "subject_id", "3", "contents", "Why is the sky blue?");
        Store.User student = server.store.userByEmail("eva@example.org");
        Store.CustomQuestion question = server.store.questions.values().iterator().next();
        completeTeacher("tom@example.org", "secret12");
        // The teacher signs in through the API, and the returned access token authorizes the
        // answer call that follows.
        String teacher = api("POST", "teacher/login", null, "username", "tom@example.org", "password", "secret12",
                "grant_type", "password", "os_type", "35", "device_id", "teacher-phone").optString("access_token");
        assertEquals(1, api("POST", "teacher/question/answer", teacher, "question_id", String.valueOf(question.id),
                "contents[]", "Blue light is scattered most.", "order[]", "T").optInt("status"));

        click(root(home), R.id.alert_img);
        RecyclerView list = shown(home, FrgAlert.class).getView().findViewById(R.id.recycle_alert);
        // Two alerts in all: one for asking and one for the teacher's answer.
        waitUntil("two alerts listed", () -> list.getAdapter().getItemCount() == 2);
        idle(50);
        // Newest first: the answer alert, written last, is in row 0.
        assertEquals("Your Question has been Answered by a Teacher", rowText(list, 0));
        assertEquals("You Asked a Custom Question", rowText(list, 1));
        // Opening the list must mark every one of this student's alerts as read on the server.
        for (Store.Alert a : server.store.alerts) {
            if (a.userId == student.id) assertTrue("alert read: " + a.message, a.read);
        }

        // Tapping the answer alert opens the history screen.
        tapRow(list, 0);
        assertNotNull(shown(home, FrgHistory.class));
    }

    @Test
    public void privacyPolicyAndTermsOpenTheirPagesInAWebView() {
        StudentHome home = home("liv@example.org");
        drawer(home, R.id.nav_privacy);
        View privacy = shown(home, FrgPrivacyTerms.class).getView();
        assertEquals("http://app.example/privacy-policy",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        // Each page also sets its own toolbar title.
        assertEquals(home.getString(R.string.privacy_policy), home.getSupportActionBar().getTitle());

        drawer(home, R.id.nav_t_c);
        View terms = shown(home, FrgTerms.class).getView();
        assertEquals("http://app-company.example/terms-and-conditions",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(home.getString(R.string.t_c), home.getSupportActionBar().getTitle());
    }
}
