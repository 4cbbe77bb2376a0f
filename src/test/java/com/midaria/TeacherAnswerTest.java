/*
 * Runs the teacher's answer flow end to end under Robolectric. A student asks a question through
 * the API stub, and the teacher's TeacherHome opens the pending list, picks a subject and opens
 * the editor. There the teacher builds text and image blocks, then previews, cancels or submits.
 * Each test then checks the stub server's store (answers, uploads, drafts, points, alerts) and
 * what the student and teacher see next. The static helpers work on whatever fragment or dialog
 * the previous step left on screen, so they must be called in order: questionsToAnswer, then
 * openFirstQuestion, then add, addText or addImage. Toasts and the latest dialog are shared
 * Robolectric state, so the tests read them right after the action that produced them.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.midaria.activity.TeacherHome;
import com.midaria.fragments.FrgPreviewAns;
import com.midaria.fragments.FrgQuesToAns;
import com.midaria.fragments.FrgTeachPostAnsText;
import com.midaria.fragments.FrgTeacherHome;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import apistub.Store;

/** T8 and T9: a teacher answers a student's own question in text and image blocks, with and without a preview. */
public class TeacherAnswerTest extends TeacherTestCase {

    /** Home → "Questions to answer", once teacher/detail has arrived (the list reads its point). */
    static FrgQuesToAns questionsToAnswer(TeacherHome home) {
        // An empty point text means teacher/detail has not answered yet; any non-empty value,
        // including "0", ends the wait.
        waitUntil("teacher/detail", () -> text(root(home), R.id.txt_point).length() > 0);
        click(shown(home, FrgTeacherHome.class).getView(), R.id.btn_ques_to_ans);
        // The fragment returned here is dereferenced at once, so the click must already have put
        // FrgQuesToAns on screen.
        FrgQuesToAns list = shown(home, FrgQuesToAns.class);
        Spinner subjects = list.getView().findViewById(R.id.sp_curriculam);
        // the spinner's first selection asks again for its subject: wait for that answer too
        waitUntil("subjects", () -> subjects.getAdapter() != null && subjects.getSelectedView() != null && !loading());
        return list;
    }

    /**
     * Inflates a fresh adapter view for pos instead of reading the selected one, so any row can be
     * read without changing the selection. The name and count texts are joined by one space, which
     * is the form the tests compare, such as "Science (1)".
     */
    static String subject(Spinner subjects, int pos) {
        View v = subjects.getAdapter().getView(pos, null, subjects);
        return text(v, R.id.txtname) + " " + text(v, R.id.txt_count);
    }

    /** Picks the subject in the spinner, waits for its questions, taps row 0: the answer editor. */
    static FrgTeachPostAnsText openFirstQuestion(TeacherHome home, FrgQuesToAns list, int subjectPos, int expected) {
        Spinner subjects = list.getView().findViewById(R.id.sp_curriculam);
        RecyclerView rows = list.getView().findViewById(R.id.recycle_question);
        // Changing the selection starts the load of that subject's questions.
        subjects.setSelection(subjectPos);
        idle(100);
        // Requiring both the exact count and loading() false keeps the wait from ending on the
        // previous subject's rows while the new request is still in flight.
        waitUntil(expected + " questions", () -> rows.getAdapter().getItemCount() == expected && !loading());
        idle(100);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // idle before it gives the list time to bind row 0.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(50);
        FrgTeachPostAnsText editor = shown(home, FrgTeachPostAnsText.class);
        assertNotNull(editor);
        return editor;
    }

    /** "Add" → ReplyDialog "You Want to Add:" → Yes (a text block) or No (the photo picker). */
    static Dialog add(FrgTeachPostAnsText editor) {
        click(editor.getView(), R.id.btn_add_text);
        Dialog d = ShadowDialog.getLatestDialog();
        // Checking the message fails the step early if some other dialog is the latest one.
        assertEquals("You Want to Add:", text(d.getWindow().getDecorView(), R.id.msg_tv));
        return d;
    }

    static void addText(FrgTeachPostAnsText editor, String text) {
        click(add(editor).getWindow().getDecorView(), R.id.btn_yes);
        RecyclerView blocks = editor.getView().findViewById(R.id.recycle_add_image);
        idle(100);
        // A new text block is appended at the end, so after the first Yes the count is 1 and the
        // block to fill is index 0.
        int last = blocks.getAdapter().getItemCount() - 1;
        // This assumes the last block is laid out;
        // tallTextBlocksKeepTheirOwnTextWhenTheListScrolls scrolls to each block itself instead of
        // calling this.
        EditText et = blocks.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.et_write_ans);
        et.setText(text);
    }

    /** No → the photo picker; its answer comes back through TeacherHome.onActivityResult(233). */
    static void addImage(TeacherHome home, FrgTeachPostAnsText editor, String name) throws Exception {
        // No leads to the photo picker, and pickPhoto supplies the chosen file by name.
        click(add(editor).getWindow().getDecorView(), R.id.btn_no);
        pickPhoto(home, name);
    }

    @Test
    public void answerInTextAndImageBlocksReachesTheStudentLeavesThePendingListAndEarnsPoints() throws Exception {
        TeacherHome home = teacherHome("tara@example.org");
        String studentToken = student("sam@example.org");
        // The question goes to subject "4", which the list then counts under Science at spinner
        // position 1.
        int qid = ask(studentToken, "4", "Why is the sky blue?");

        FrgQuesToAns list = questionsToAnswer(home);
        Spinner subjects = list.getView().findViewById(R.id.sp_curriculam);
        // Mathematics shows a count of 0 because the only question was asked in Science.
        assertEquals("Mathematics (0)", subject(subjects, 0));
        assertEquals("Science (1)", subject(subjects, 1));
        // Spinner position 1 (Science), expecting exactly the one question just asked.
        FrgTeachPostAnsText editor = openFirstQuestion(home, list, 1, 1);

        addText(editor, "Air scatters blue light most.");
        addImage(home, editor, "rayleigh.png");
        click(editor.getView(), R.id.btn_submit);
        // A successful post shows up as TeacherHome starting a new activity, so the wait watches
        // for that start.
        waitUntil("the answer posted", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Your answer has been submitted successfully.", toast());
        // The answer screen is left by starting a fresh TeacherHome and finishing the old one;
        // later checks use the new instance.
        TeacherHome after = follow(home, TeacherHome.class);
        assertTrue(home.isFinishing());

        // the server: the answer in the order given, the image kept as sent, points, alerts
        Store.CustomQuestion q = server.store.questions.get(qid);
        assertNotNull(q.answerId);
        Store.Answer a = server.store.answers.get(q.answerId);
        // Only one image was uploaded in this test, so the first upload is it.
        Store.Upload img = server.store.uploads.values().iterator().next();
        // Each block becomes one paragraph, in the order added: the text block first, then the
        // image. The image's src is the server base URL with "api/" replaced by "uploads/",
        // followed by the stored upload name.
        assertEquals("<p>Air scatters blue light most.</p><p><img src=\"" + server.baseUrl().replace("api/", "uploads/")
                + img.name + "\"/></p>", a.html);
        assertTrue(Arrays.equals(PNG, img.data));
        // One accepted answer earns the teacher 5 points.
        assertEquals(5, server.store.userByEmail("tara@example.org").point);

        // the student: the answer to the own question, and the alert
        JSONObject answer = api("POST", "student/custom/answer", studentToken, "custom_question_id", String.valueOf(qid));
        assertEquals(a.html, answer.getJSONArray("data").getJSONObject(0).getString("answer_content"));
        JSONObject alerts = api("POST", "alert", studentToken, "paginate", "10", "paged", "1");
        assertEquals("Your Question has been Answered by a Teacher", alerts.getJSONArray("data").getJSONObject(0).getString("message"));

        // the teacher again: 5 points on the dashboard, the question gone from the pending list
        waitUntil("points", () -> text(root(after), R.id.txt_point).equals("5"));
        FrgQuesToAns again = questionsToAnswer(after);
        // Science at position 1 now counts 0, since the answered question has left the pending
        // list.
        assertEquals("Science (0)", subject(again.getView().findViewById(R.id.sp_curriculam), 1));
    }

    @Test
    public void theQuestionListPagesThroughASubjectAndOpensTheQuestionTapped() {
        TeacherHome home = teacherHome("tara@example.org");
        String first = student("sam@example.org"), second = student("sue@example.org");
        // Loop index 11 is the one question from the second student, so both students stay within
        // their daily limit.
        for (int i = 1; i <= 11; i++) ask(i <= 10 ? first : second, "4", "Science question " + i);   // 10 a day each

        FrgQuesToAns list = questionsToAnswer(home);
        Spinner subjects = list.getView().findViewById(R.id.sp_curriculam);
        assertEquals("Science (11)", subject(subjects, 1));
        RecyclerView rows = list.getView().findViewById(R.id.recycle_question);
        subjects.setSelection(1);
        idle(100);
        // The first page holds 10 rows; the eleventh can only arrive with page 2.
        waitUntil("page 1", () -> rows.getAdapter().getItemCount() == 10 && !loading());
        // A scroll far past the end reaches the bottom of the list, which makes the list load page
        // 2.
        rows.scrollBy(0, 100_000);
        waitUntil("page 2", () -> rows.getAdapter().getItemCount() == 11 && !loading());
        // Scrolling row 10 into view makes its holder exist for the lookup below.
        rows.scrollToPosition(10);
        idle(100);
        View last = rows.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("11", text(last, R.id.text_ques_num).trim());
        last.performClick();
        idle(50);
        FrgTeachPostAnsText editor = shown(home, FrgTeachPostAnsText.class);
        // The editor renders the question in a WebView that is the first child of wb_lyr.
        WebView question = (WebView) ((ViewGroup) editor.getView().findViewById(R.id.wb_lyr)).getChildAt(0);
        String page = shadowOf(question).getLastLoadDataWithBaseURL().data;
        // The trailing "<" marks where the question text ends, so only question 11 matches and not
        // a longer text that begins the same way.
        assertTrue(page, page.contains("Question: Science question 11<"));
    }

    @Test
    public void previewShowsTheAnswerCancelDiscardsTheDraftSubmitPublishesIt() {
        TeacherHome home = teacherHome("tara@example.org");
        String studentToken = student("sam@example.org");
        int qid = ask(studentToken, "3", "What is a prime number?");
        // Position 0 is Mathematics, where subject "3" questions are listed.
        FrgTeachPostAnsText editor = openFirstQuestion(home, questionsToAnswer(home), 0, 1);
        addText(editor, "A number > 1 with no divisors but 1 and itself.");

        click(editor.getView(), R.id.btn_preview);
        waitUntil("the preview", () -> shown(home, FrgPreviewAns.class) != null);
        FrgPreviewAns preview = shown(home, FrgPreviewAns.class);
        // The ">" typed in the block comes back HTML-escaped as "&gt;" in the stored and shown
        // draft.
        String draft = "<p>A number &gt; 1 with no divisors but 1 and itself.</p>";
        WebView shownAnswer = preview.getView().findViewById(R.id.web_answer);
        String page = shadowOf(shownAnswer).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("What is a prime number?") && page.contains(draft));
        // Drafts are keyed as teacher id, a colon, then question id.
        assertEquals(draft, server.store.drafts.get(server.store.userByEmail("tara@example.org").id + ":" + qid));

        // Cancel must both close the preview and delete the server draft, as the next checks show.
        click(preview.getView(), R.id.btn_go_back);   // "Cancel"
        waitUntil("back in the editor", () -> shown(home, FrgPreviewAns.class) == null);
        assertNotNull(shown(home, FrgTeachPostAnsText.class));
        assertTrue(server.store.drafts.isEmpty());
        // Cancelling publishes nothing: the question still has no answer.
        assertNull(server.store.questions.get(qid).answerId);

        // A second preview posts the draft again, and Submit is then pressed on the preview screen
        // rather than in the editor.
        click(editor.getView(), R.id.btn_preview);
        waitUntil("the preview again", () -> shown(home, FrgPreviewAns.class) != null);
        click(shown(home, FrgPreviewAns.class).getView(), R.id.btn_Submit);
        waitUntil("published", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Your answer has been submitted successfully.", toast());
        follow(home, TeacherHome.class);
        Store.Answer a = server.store.answers.get(server.store.questions.get(qid).answerId);
        // The published HTML is exactly the draft that was previewed.
        assertEquals(draft, a.html);
        // Publishing removes the draft, so the store holds none afterwards.
        assertTrue(server.store.drafts.isEmpty());
        assertEquals(5, server.store.userByEmail("tara@example.org").point);
    }

    @Test
    public void emptyAnswersAndASixthBlockAreRefused() {
        TeacherHome home = teacherHome("tara@example.org");
        int qid = ask(student("sam@example.org"), "3", "Define a rational number.");
        FrgTeachPostAnsText editor = openFirstQuestion(home, questionsToAnswer(home), 0, 1);

        // With no blocks the refusal is immediate, so no wait is needed before reading the toast.
        click(editor.getView(), R.id.btn_submit);          // no block at all
        assertEquals("Please answer this question.", toast());
        addText(editor, "");
        // An empty text block blocks the preview with the same message.
        click(editor.getView(), R.id.btn_preview);         // an empty text block
        assertEquals("Please answer this question.", toast());
        RecyclerView blocks = editor.getView().findViewById(R.id.recycle_add_image);
        ((EditText) blocks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_write_ans)).setText("   ");
        // Resetting drops the earlier toast with the same text, so the wait below can only end on
        // the toast from this submit.
        ShadowToast.reset();
        click(editor.getView(), R.id.btn_submit);          // blanks only: the server refuses it
        waitUntil("refused", () -> "Please answer this question.".equals(toast()));
        // No new activity means the refused submit did not leave the editor.
        assertNull(shadowOf(home).peekNextStartedActivity());

        // Block 1 already exists, so i from 2 to 5 brings the total to five.
        for (int i = 2; i <= 5; i++) addText(editor, "part " + i);
        // The last Yes dialog is kept so the next step can prove that no new dialog opened.
        Dialog fifth = ShadowDialog.getLatestDialog();
        click(editor.getView(), R.id.btn_add_text);        // a sixth block
        assertEquals("Maximum 5 fields allowed.", toast());
        // The sixth Add gives only a toast: the latest dialog is still the fifth one, now
        // dismissed.
        assertTrue(ShadowDialog.getLatestDialog() == fifth && !fifth.isShowing());
        assertEquals(5, blocks.getAdapter().getItemCount());

        // None of the refused attempts stored an answer, a draft or points.
        assertNull(server.store.questions.get(qid).answerId);
        assertTrue(server.store.answers.isEmpty() && server.store.drafts.isEmpty());
        assertEquals(0, server.store.userByEmail("tara@example.org").point);
    }

    @Test
    public void aQuestionAnsweredMeanwhileByAnotherTeacherEarnsNoSecondPoints() {
        TeacherHome home = teacherHome("tara@example.org");
        String studentToken = student("sam@example.org");
        int qid = ask(studentToken, "4", "What is photosynthesis?");
        FrgTeachPostAnsText editor = openFirstQuestion(home, questionsToAnswer(home), 1, 1);
        addText(editor, "Plants make sugar from light.");

        // A second teacher with Science is created and signed in through the API, apart from the
        // app under test.
        completeTeacher("omar@example.org", "secret12");   // another Science teacher, on his own phone
        String other = api("POST", "teacher/login", null, "username", "omar@example.org", "password", "secret12",
                "grant_type", "password", "os_type", "35", "device_id", "omar-phone").optString("access_token");
        // The other teacher's answer, with one text content and order "T", is accepted with status
        // 1 before the app submits.
        assertEquals(1, api("POST", "teacher/question/answer", other, "question_id", String.valueOf(qid),
                "contents[]", "Light to sugar.", "order[]", "T").optInt("status"));

        click(editor.getView(), R.id.btn_submit);
        // The app's submit is refused, so the wait ends on this toast rather than on a new
        // activity.
        waitUntil("refused", () -> "This question has already been answered.".equals(toast()));
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertEquals(0, server.store.userByEmail("tara@example.org").point);
        // Only the first answer earns points: 5 for the other teacher and 0 for this one.
        assertEquals(5, server.store.userByEmail("omar@example.org").point);
        assertEquals(1, server.store.answers.size());
        int answeredAlerts = 0;
        // Counts the answered alerts in the store; exactly one proves the refused submit sent the
        // student no second alert.
        for (Store.Alert al : server.store.alerts) {
            if (al.message.equals("Your Question has been Answered by a Teacher")) answeredAlerts++;
        }
        assertEquals(1, answeredAlerts);
    }

    @Test
    public void tallTextBlocksKeepTheirOwnTextWhenTheListScrolls() {
        TeacherHome home = teacherHome("tara@example.org");
        int qid = ask(student("sam@example.org"), "3", "Name five prime numbers.");
        FrgTeachPostAnsText editor = openFirstQuestion(home, questionsToAnswer(home), 0, 1);
        RecyclerView blocks = editor.getView().findViewById(R.id.recycle_add_image);
        StringBuilder html = new StringBuilder();
        for (int i = 1; i <= 5; i++) {                     // five blocks, each taller than the list
            // The Yes button is clicked directly, not through addText, because each block is
            // taller than the list and must be scrolled to before its holder exists.
            click(add(editor).getWindow().getDecorView(), R.id.btn_yes);
            blocks.scrollToPosition(i - 1);
            idle(100);
            // Each text is one first line plus 24 more lines, so it is taller than the visible
            // list.
            String text = "Part " + i + " of the answer" + "\nand one more line".repeat(24);
            ((EditText) blocks.findViewHolderForAdapterPosition(i - 1).itemView.findViewById(R.id.et_write_ans)).setText(text);
            // The expected HTML turns each newline into "<br/>" and wraps each block in its own
            // paragraph, in order.
            html.append("<p>").append(text.replace("\n", "<br/>")).append("</p>");
        }
        // Thirty steps of 100 px each way scroll blocks off screen and back, so their views are
        // recycled and rebound between blocks.
        for (int step : new int[] {-100, 100, -100}) {   // up to the first block, down, up again
            for (int i = 0; i < 30; i++) blocks.scrollBy(0, step);
            idle(50);
        }
        click(editor.getView(), R.id.btn_submit);
        waitUntil("the answer posted", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The stored HTML matches only if every block kept its own text through the recycling.
        assertEquals(html.toString(), server.store.answers.get(server.store.questions.get(qid).answerId).html);
    }

    /** Pull to refresh: the layout shows its spinner and calls its listener, as at the end of a pull. */
    static void pullToRefresh(SwipeRefreshLayout swipe) {
        // setRefreshing(true) shows the spinner the way a finished pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The wait ends only once something has called setRefreshing(false) after the reload.
        waitUntil("the refresh", () -> !swipe.isRefreshing());
        idle(200);
    }

    @Test
    public void pullingToRefreshKeepsTheChosenSubjectAndItsQuestions() {
        TeacherHome home = teacherHome("tara@example.org");
        ask(student("sam@example.org"), "4", "Why is the sky blue?");
        FrgQuesToAns list = questionsToAnswer(home);
        Spinner subjects = list.getView().findViewById(R.id.sp_curriculam);
        RecyclerView rows = list.getView().findViewById(R.id.recycle_question);
        // Science (position 1) is chosen first, so the refresh has a non-default subject to keep.
        subjects.setSelection(1);
        idle(100);
        waitUntil("Science", () -> rows.getAdapter().getItemCount() == 1 && !loading());

        pullToRefresh(list.getView().findViewById(R.id.swipe_refresh_layout));
        // After the refresh the spinner still selects Science rather than going back to position
        // 0.
        assertEquals(1, subjects.getSelectedItemPosition());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
