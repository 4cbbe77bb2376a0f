package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.midaria.activity.StudentHome;
import com.midaria.fragments.FrgAllHistory;
import com.midaria.fragments.FrgCustomAns;
import com.midaria.fragments.FrgCustomHistory;
import com.midaria.fragments.FrgGenericHistory;
import com.midaria.fragments.FrgHistory;
import com.midaria.fragments.FrgQuesAnswer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowView;

import java.time.Clock;
import java.time.Duration;

/** S13: the history tabs, their paging and pull to refresh, and the answers opened from a row. */
public class StudentHistoryTest extends StudentJobTestCase {

    @After
    public void defaultViewAnimations() {
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** Drawer → History → the given tab; returns its list. */
    private static RecyclerView historyTab(StudentHome home, int tab, Class<? extends Fragment> page) {
        if (shown(home, FrgHistory.class) == null) drawer(home, R.id.nav_history);
        FrgHistory history = shown(home, FrgHistory.class);
        ((TabLayout) history.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle(50);
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recycle_history);
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static void rowCount(RecyclerView list, int n) {
        waitUntil(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        idle(50);
    }

    private static WebView rowText(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(50);
        return (WebView) ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wb_lyr)).getChildAt(0);
    }

    private static String rowHtml(RecyclerView list, int position) {
        return shadowOf(rowText(list, position)).getLastLoadDataWithBaseURL().data;
    }

    /** A tap on the question text of a row (its WebView). */
    private static void tapText(RecyclerView list, int position) {
        long t = SystemClock.uptimeMillis();
        rowText(list, position).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(50);
    }

    /** The answer page of the answer screen shown (FrgQuesAnswer or FrgCustomAns), then Go back. */
    private static String answerAndBack(StudentHome home, Class<? extends Fragment> screen) {
        waitUntil(screen.getSimpleName(), () -> shown(home, screen) != null);
        View v = shown(home, screen).getView();
        WebView web = v.findViewById(R.id.web_answer);
        waitUntil("answer loaded", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        click(v, R.id.btn_go_back);
        return page;
    }

    @Test
    public void theTabsListViewedAndAskedQuestionsAndOpenTheirAnswers() {
        String email = "history@example.com";
        StudentHome home = home(email);
        String token = appToken(email);
        api("GET", "questions/answer", token, "question_id", "6");
        api("POST", "custom/question", token, "curriculum_id", "1", "class_id", "10", "subject_id", "3",
                "contents", "Is 91 a prime number?");
        String asked = String.valueOf(server.store.questions.keySet().iterator().next());

        RecyclerView all = historyTab(home, 0, FrgAllHistory.class);
        rowCount(all, 2);
        assertTrue(rowHtml(all, 0).contains("Is 91 a prime number?"));   // newest first
        assertEquals("Mathematics", ((TextView) all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_sub)).getText().toString());
        // the bank question reads as plain text, not as its markup
        assertEquals("<B><pre>Find the HCF of 96 and 404 by the prime factorisation method.</pre></B>", rowHtml(all, 1));
        tapText(all, 0);   // not answered yet: no answer page opens
        assertNull(shown(home, FrgCustomAns.class));

        completeTeacher("maths.teacher@example.com", "secret12");
        String teacher = api("POST", "teacher/login", null, "username", "maths.teacher@example.com", "password", "secret12",
                "grant_type", "password", "device_id", "teacher-device").optString("access_token");
        api("POST", "teacher/question/answer", teacher, "question_id", asked, "contents[]", "No: 91 = 7 x 13.", "order[]", "T");
        tapText(all, 0);
        assertTrue(answerAndBack(home, FrgCustomAns.class).contains("No: 91 = 7 x 13."));
        tapText(all, 1);
        assertTrue(answerAndBack(home, FrgQuesAnswer.class).contains("HCF = 2<sup>2</sup> = 4"));

        RecyclerView generic = historyTab(home, 1, FrgGenericHistory.class);
        rowCount(generic, 1);
        tapRow(generic, 0);   // the row header: questions/status, already viewed, so no confirmation
        assertTrue(answerAndBack(home, FrgQuesAnswer.class).contains("HCF = 2<sup>2</sup> = 4"));

        RecyclerView custom = historyTab(home, 2, FrgCustomHistory.class);
        rowCount(custom, 1);
        assertTrue(rowHtml(custom, 0).contains("Is 91 a prime number?"));
        // Reading answers again from history cost nothing: one view, one question.
        assertEquals(2, server.store.spentToday(server.store.userByEmail(email).id));
        assertEquals(1, server.store.views.size());
    }

    /**
     * A pull down on the list, as a finger drags it. SwipeRefreshLayout calls its listener when its spinner's view
     * animation ends (View.onAnimationEnd): that needs Robolectric's real view animations, run by real drawing.
     */
    private static void pullDown(SwipeRefreshLayout swipe) {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 620, 0));
        idle(1000);
    }

    @Test
    public void aRowOnTheSecondPageOpensItsOwnQuestionAndPullToRefreshStartsOver() {
        String email = "paging@example.com";
        StudentHome home = home(email);
        String token = appToken(email);
        // Ten answers viewed today, two more tomorrow: twelve rows, newest first (12, 11, 10 … 1).
        for (int q = 1; q <= 10; q++) api("GET", "questions/answer", token, "question_id", String.valueOf(q));
        server.store.clock = Clock.offset(server.store.clock, Duration.ofDays(1));
        for (int q = 11; q <= 12; q++) api("GET", "questions/answer", token, "question_id", String.valueOf(q));

        RecyclerView generic = historyTab(home, 1, FrgGenericHistory.class);
        rowCount(generic, 10);
        generic.scrollBy(0, 100_000);   // to the end: the next page
        rowCount(generic, 12);
        tapRow(generic, 11);
        assertTrue(answerAndBack(home, FrgQuesAnswer.class).contains("Zero can be written as 0/1"));   // question 1
        tapRow(generic, 0);
        assertTrue(answerAndBack(home, FrgQuesAnswer.class).contains("x = 4 or x = 6"));   // question 12

        // Another answer viewed elsewhere; a pull starts the list over from page 1, with it on top.
        api("GET", "questions/answer", token, "question_id", "13");
        generic.scrollToPosition(0);
        idle(50);
        pullDown((SwipeRefreshLayout) ((View) generic.getParent()));
        waitUntil("list started over", () -> generic.getAdapter().getItemCount() == 10 && rowHtml(generic, 0).contains("fourth proportional"));
    }
}
