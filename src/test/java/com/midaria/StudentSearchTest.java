/*
 * Tests the search screen opened from the student home. The syllabus search walks the subject,
 * book, term, chapter and exercise spinners down to a list of questions, and the keyword search
 * lists questions that match a word. A tap on a question row leads to one of three outcomes: a
 * confirmation that spends a credit, the answer shown directly for a question already viewed
 * today, or nothing once the day's credits are gone. The tests check each path against the views
 * and spentToday in server.store. Helpers open the screen, make the spinner choices in order and
 * read the page the answer WebView was given.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midaria.activity.LoginPanel;
import com.midaria.activity.SplashScreen;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.activity.StudentHome;
import com.midaria.fragments.FrgQuesAnswer;
import com.midaria.fragments.FrgSearchKeyword;
import com.midaria.fragments.FrgSearchQuestion;
import com.midaria.fragments.FrgSearchResult;
import com.midaria.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apistub.Store;

/** S9 (the syllabus search) and S10 (the keyword search), with the credit rules of viewing an answer. */
public class StudentSearchTest extends StudentJobTestCase {

    private static Spinner spinner(View root, int id) {
        return root.findViewById(id);
    }

    /** Home → Search Question, waited until the student's own curriculum and class are picked and the subjects in. */
    private static View searchScreen(StudentHome home) {
        // The curriculum and class come preselected from the student's account. Subjects arrive in
        // a later answer, and a count above 1 is taken as that list having been filled.
        click(root(home), R.id.btn_search_ques);
        View v = shown(home, FrgSearchQuestion.class).getView();
        waitUntil("own class picked, subjects in", () -> spinner(v, R.id.sp_class).getSelectedItemPosition() > 0
                && spinner(v, R.id.sp_subject).getCount() > 1);
        return v;
    }

    /** Subject 1 → book 1 → chapter 1 → exercise 1 (CBSE: Mathematics, book 3, chapter 4, exercise 5), then Find. */
    private static RecyclerView findFirstExercise(StudentHome home, View search) {
        // Each choice waits for its spinner to fill, which follows the choice above it, so the
        // order subject, book, chapter, exercise matters.
        choose(search, R.id.sp_subject, 1);
        choose(search, R.id.sp_book, 1);
        choose(search, R.id.sp_chapter, 1);
        choose(search, R.id.sp_exercise, 1);
        click(search, R.id.btn_find);
        RecyclerView list = shown(home, FrgSearchResult.class).getView().findViewById(R.id.recycle_question);
        // The adapter is set once the question list arrives; callers then check its item count.
        waitUntil("questions listed", () -> list.getAdapter() != null);
        return list;
    }

    /** The answer screen shown, waited until its WebView has the answer page. */
    private static String answerPage(StudentHome home) {
        waitUntil("answer screen", () -> shown(home, FrgQuesAnswer.class) != null);
        WebView web = shown(home, FrgQuesAnswer.class).getView().findViewById(R.id.web_answer);
        // The answer is loaded with loadDataWithBaseURL, so the page is read from what Robolectric
        // recorded for that call rather than from a rendering.
        waitUntil("answer loaded", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static void goBack(StudentHome home) {
        click(shown(home, FrgQuesAnswer.class).getView(), R.id.btn_go_back);
    }

    /**
     * Credits this student has spent today, as the server counts them.
     */
    private int spent(String email) {
        return server.store.spentToday(server.store.userByEmail(email).id);
    }

    @Test
    public void findBySyllabusThenViewingAnAnswerCostsOneCreditOncePerQuestion() {
        String email = "find@example.com";
        StudentHome home = home(email);
        View search = searchScreen(home);
        // The student's own curriculum and class are locked, and the terms row is hidden because
        // this curriculum has no terms.
        assertFalse(spinner(search, R.id.sp_curriculam).isEnabled());   // own curriculum, locked
        assertFalse(spinner(search, R.id.sp_class).isEnabled());
        assertEquals(View.GONE, search.findViewById(R.id.lyr_spinner).getVisibility());   // CBSE has no terms
        RecyclerView list = findFirstExercise(home, search);
        View result = shown(home, FrgSearchResult.class).getView();
        assertEquals("NCERT Mathematics Class 10", text(result, R.id.txt_book));
        assertEquals("Real Numbers", text(result, R.id.txt_chapter));
        assertEquals("Exercise 1.1", text(result, R.id.txt_exercise));
        assertEquals(2, list.getAdapter().getItemCount());   // questions 6 and 7

        tapRow(list, 0);
        // An answer not yet viewed first asks for confirmation; Yes spends one credit and opens
        // the answer.
        waitUntil("credit confirmation", () -> AppConstants.msgrReedem.equals(dialogText()));
        dialogButton(R.id.btn_yes);
        assertTrue(answerPage(home).contains("HCF = 2<sup>2</sup> = 4"));
        assertEquals(1, spent(email));
        // The dashboard's view counter, 10 for a new account, drops to 9 after one credit.
        waitUntil("dashboard counter refreshed", () -> counter(home, R.id.txt_ques_view_rem).equals("9"));

        // The same question again: no confirmation, no credit.
        goBack(home);
        // Already viewed today: the answer opens with no dialog and no credit.
        tapRow(list, 0);
        assertTrue(answerPage(home).contains("HCF = 2<sup>2</sup> = 4"));
        assertNull(dialogText());
        assertEquals(1, spent(email));

        // Another question asks again; declining costs nothing.
        goBack(home);
        tapRow(list, 1);
        waitUntil("credit confirmation", () -> AppConstants.msgrReedem.equals(dialogText()));
        // No closes the dialog without opening the answer or recording a view, so the store still
        // holds only the first view.
        dialogButton(R.id.btn_no);
        assertTrue(shown(home, FrgQuesAnswer.class) == null);
        assertEquals(1, spent(email));
        assertEquals(1, server.store.views.size());
    }

    /** A student of ICSE (curriculum 2, with terms), class 10, package paid, on StudentHome. */
    private StudentHome icseHome(String email) {
        // Set up through the API instead of home(): it registers curriculum 2 and class 10, marks
        // the account paid and signs in, then follows the activity the login screen starts.
        String token = verifiedAccount("student", email, "secret12");
        api("POST", "student/register-second", token, "curriculum_id", "2", "curriculum_class_id", "10");
        markPaid(server.store.userByEmail(email), "2");
        Activity login = signIn(true, email, "secret12");
        waitUntil("StudentHome started", () -> shadowOf(login).peekNextStartedActivity() != null);
        return dashboardLoaded(follow(login, StudentHome.class), email);
    }

    @Test
    public void aCurriculumWithTermsTakesTheChaptersFromTheChosenTerm() {
        StudentHome home = icseHome("icse@example.com");
        View search = searchScreen(home);
        // This curriculum has terms, so the terms row is visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.lyr_spinner).getVisibility());
        choose(search, R.id.sp_subject, 1);   // Mathematics (6)
        choose(search, R.id.sp_book, 1);      // book 4
        choose(search, R.id.sp_terms, 1);     // term 1: chapters 7 and 8
        // Choosing a term refills the chapters with that term's two chapters plus the first entry,
        // a count of 3; position 2 below is the term's second chapter.
        waitUntil("term chapters", () -> spinner(search, R.id.sp_chapter).getCount() == 3);
        choose(search, R.id.sp_chapter, 2);   // chapter 8
        choose(search, R.id.sp_exercise, 1);  // exercise 10
        click(search, R.id.btn_find);
        View result = shown(home, FrgSearchResult.class).getView();
        RecyclerView list = result.findViewById(R.id.recycle_question);
        waitUntil("questions listed", () -> list.getAdapter() != null);
        // The result header names the chosen term and chapter.
        assertEquals("Term 1", text(result, R.id.txt_term));
        assertEquals("Quadratic Equations", text(result, R.id.txt_chapter));
        assertEquals(1, list.getAdapter().getItemCount());   // question 12
        tapRow(list, 0);
        waitUntil("credit confirmation", () -> AppConstants.msgrReedem.equals(dialogText()));
        dialogButton(R.id.btn_yes);
        assertTrue(answerPage(home).contains("x = 4 or x = 6"));
    }

    @Test
    public void afterTenCreditsTodayANewAnswerIsRefusedButAViewedOneStillOpens() {
        String email = "limit@example.com";
        StudentHome home = home(email);
        String token = appToken(email);
        // Ten answers viewed through the API, skipping question 6, use up the daily allowance and
        // leave question 7 viewed today.
        for (String q : new String[]{"1", "2", "3", "4", "5", "7", "8", "9", "10", "11"}) {
            api("GET", "questions/answer", token, "question_id", q);
        }
        assertEquals(10, spent(email));

        RecyclerView list = findFirstExercise(home, searchScreen(home));
        // The limit is reported as soon as the result list opens; the message, leading space
        // included, is matched exactly.
        waitUntil("daily-limit dialog", () -> " You have reached the daily limit of your plan. Please re-try tomorrow."
                .equals(dialogText()));
        dialogButton(R.id.btn_no);

        tapRow(list, 0);   // question 6, not viewed yet: LimitExceed, the tap does nothing
        // The tap asks the server for the question's status behind a loader dialog. Once that
        // dialog closes, the answer screen must still be absent and no credit or view recorded.
        waitUntil("status answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(home, FrgQuesAnswer.class) == null);
        assertEquals(10, spent(email));
        assertEquals(10, server.store.views.size());

        // A question viewed today still opens at the limit, and the spent count stays at 10.
        tapRow(list, 1);   // question 7, viewed today: free
        assertTrue(answerPage(home).contains("&radic;5 is irrational"));
        assertEquals(10, spent(email));
    }

    @Test
    public void keywordSearchListsMatchesAndOpensTheAnswerForOneCredit() {
        String email = "keyword@example.com";
        StudentHome home = home(email);
        View search = searchScreen(home);
        // Spaces around the word do not stop the match; the single result is question 7.
        type(search, R.id.txt_question, "  irrational ");
        click(search, R.id.btn_search);
        View found = shown(home, FrgSearchKeyword.class).getView();
        RecyclerView list = found.findViewById(R.id.recycle_question);
        waitUntil("matches listed", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());   // question 7
        tapRow(list, 0);
        waitUntil("credit confirmation", () -> AppConstants.msgrReedem.equals(dialogText()));
        dialogButton(R.id.btn_yes);
        assertTrue(answerPage(home).contains("&radic;5 is irrational"));
        assertEquals(1, spent(email));
        // The one recorded view names question 7, the question opened from the keyword list.
        Store.View v = server.store.views.get(0);
        assertEquals("7", v.questionId);
    }

    @Test
    public void theSearchScreenCatchesMissingInputAndAnUnknownWordShowsNoRecord() {
        StudentHome home = home("empty@example.com");
        View search = searchScreen(home);
        // Whitespace alone counts as no question, so the keyword screen does not open.
        type(search, R.id.txt_question, "   ");
        click(search, R.id.btn_search);
        assertEquals("Question field is required.", toast());
        assertTrue(shown(home, FrgSearchKeyword.class) == null);

        // Find with no subject is refused first. After subject, book and chapter are chosen with
        // the exercise left at position 0, it is refused for the exercise.
        click(search, R.id.btn_find);
        assertEquals("Subject field is required.", toast());
        choose(search, R.id.sp_subject, 1);
        choose(search, R.id.sp_book, 1);
        choose(search, R.id.sp_chapter, 1);
        // Waiting for the exercises makes the refusal below concern an unchosen exercise, not an
        // empty list.
        waitUntil("exercises", () -> spinner(search, R.id.sp_exercise).getCount() > 1);
        click(search, R.id.btn_find);
        assertEquals("Exercise field is required.", toast());
        assertTrue(shown(home, FrgSearchResult.class) == null);

        type(search, R.id.txt_question, "photosynthesis");
        click(search, R.id.btn_search);
        View found = shown(home, FrgSearchKeyword.class).getView();
        // An unknown word still opens the keyword screen, which shows its no-record panel.
        waitUntil("no-record panel", () -> found.findViewById(R.id.lyr_norecord).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTermChosenInAnEarlierSearchIsNotPassedOnForACurriculumWithoutTerms() {
        StudentHome icse = icseHome("terms@example.com");
        View search = searchScreen(icse);
        choose(search, R.id.sp_subject, 1);
        choose(search, R.id.sp_book, 1);
        // A term is chosen by the student whose curriculum has terms, then left behind by logging
        // out.
        choose(search, R.id.sp_terms, 1);   // Term 1

        // The ICSE student logs out; a CBSE student (no terms) signs in on the same device.
        markPaid(completeStudent("cbse@example.com", "secret12"), "2");
        // Logout is confirmed with Yes and returns to SplashScreen; the whole sign-in path is then
        // walked through on the same device.
        drawer(icse, R.id.nav_logout);
        dialogButton(R.id.btn_yes);
        waitUntil("SplashScreen started", () -> shadowOf(icse).peekNextStartedActivity() != null);
        SplashScreen splash = follow(icse, SplashScreen.class);
        // Waits past the splash delay so that SplashScreen starts LoginPanel.
        idle(1100);   // the splash delay
        LoginPanel panel = follow(splash, LoginPanel.class);
        click(root(panel), R.id.btn_student_login);
        Activity login = follow(panel, StudLoginRegistration.class);
        type(root(login), R.id.txt_email, "cbse@example.com");
        type(root(login), R.id.txt_password, "secret12");
        click(root(login), R.id.btn_signIn);
        waitUntil("StudentHome started", () -> shadowOf(login).peekNextStartedActivity() != null);
        StudentHome home = dashboardLoaded(follow(login, StudentHome.class), "cbse@example.com");

        findFirstExercise(home, searchScreen(home));
        View result = shown(home, FrgSearchResult.class).getView();
        // The result's terms header is hidden, so no term from the earlier search was carried into
        // this one.
        assertEquals(View.GONE, result.findViewById(R.id.lyr_terms).getVisibility());
    }
}
