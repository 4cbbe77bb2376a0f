/*
 * Covers asking a custom question from StudentHome, by typed text (S11) and by a photo from the
 * gallery (S12), plus the input and daily-limit checks. Both paths share one sequence: pick a
 * subject on the ask screen, fill the write or upload screen, confirm spending a credit in a
 * dialog, then wait for StudentHome to restart itself. The server store is then checked for
 * exactly one question. The test also checks that one credit was spent today and, for text, that
 * the subject's teacher got an alert.
 */
package com.midaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.midaria.activity.StudentHome;
import com.midaria.fragments.FrgAskQuestion;
import com.midaria.fragments.FrgUploadQues;
import com.midaria.fragments.FrgWriteQues;
import com.midaria.model.SubjectEntity;
import com.midaria.utils.AppConstants;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import apistub.Store;

/** S11 (ask by text) and S12 (ask by photo): each question costs a credit and reaches the subject's teachers. */
public class StudentAskTest extends StudentJobTestCase {

    /** Home → Ask Question, waited until the student's curriculum and class are picked and the subjects in. */
    private static View askScreen(StudentHome home) {
        click(root(home), R.id.btn_ask_ques);
        View v = shown(home, FrgAskQuestion.class).getView();
        Spinner subjects = v.findViewById(R.id.sp_subject);
        // Ready only when the class spinner has moved past its prompt to the student's own class,
        // and the subject list holds real subjects. The "Select" test on entry 1 rules out a
        // placeholder left in the list before the subjects arrive.
        waitUntil("own class picked, subjects in", () -> ((Spinner) v.findViewById(R.id.sp_class)).getSelectedItemPosition() > 0
                && subjects.getCount() > 1 && !((SubjectEntity) subjects.getItemAtPosition(1)).getSubjectName().startsWith("Select"));
        return v;
    }

    private static void confirmAndWaitForRestart(StudentHome home) {
        // Submitting only asks for confirmation; nothing is sent until the yes button is pressed.
        waitUntil("credit confirmation", () -> AppConstants.askQuestionReedem.equals(dialogText()));
        dialogButton(R.id.btn_yes);
        // After the question is accepted, StudentHome starts a new StudentHome, which is what the
        // test waits for before checking the toast.
        waitUntil("StudentHome restarted", () -> shadowOf(home).peekNextStartedActivity() != null
                && shadowOf(home).peekNextStartedActivity().getComponent().getClassName().equals(StudentHome.class.getName()));
    }

    private Store.CustomQuestion onlyQuestion() {
        // Exactly one question must exist; each test asks at most one.
        assertEquals(1, server.store.questions.size());
        return server.store.questions.values().iterator().next();
    }

    private boolean teacherAlerted(Store.User teacher) {
        for (Store.Alert a : server.store.alerts) {
            // Only a "Custom Question Asked by Student" alert addressed to this teacher counts.
            if (a.userId == teacher.id && a.message.equals("Custom Question Asked by Student")) return true;
        }
        return false;
    }

    @Test
    public void askingByTextSpendsACreditAndReachesTheSubjectsTeacher() {
        String email = "ask@example.com";
        StudentHome home = home(email);
        Store.User teacher = completeTeacher("maths.teacher@example.com", "secret12");   // Mathematics (3)
        View ask = askScreen(home);
        choose(ask, R.id.sp_subject, 1);   // Mathematics
        click(ask, R.id.btn_write_ques);
        View write = shown(home, FrgWriteQues.class).getView();
        // The write screen carries over the student's curriculum and class and the chosen subject.
        assertEquals("CBSE", text(write, R.id.txt_curriculum));
        assertEquals("Class 10", text(write, R.id.txt_class));
        assertEquals("Mathematics", text(write, R.id.txt_subject));
        type(write, R.id.et_write_ques, "How do I find the LCM of 12 and 18?");
        click(write, R.id.btn_submit);
        confirmAndWaitForRestart(home);
        assertEquals("Your question has been submitted successfully.", toast());

        Store.CustomQuestion q = onlyQuestion();
        assertEquals("How do I find the LCM of 12 and 18?", q.text);
        // Curriculum, class and subject ids as stored, joined with "/": CBSE is 1, Class 10 is 10,
        // Mathematics is 3.
        assertEquals("1/10/3", q.curriculumId + "/" + q.classId + "/" + q.subjectId);
        // One question spends one credit today.
        assertEquals(1, server.store.spentToday(q.studentId));
        assertTrue(teacherAlerted(teacher));
        // The restarted StudentHome is a new instance, so its counters are read from it rather
        // than from the old screen.
        StudentHome again = follow(home, StudentHome.class);
        waitUntil("counters", () -> counter(again, R.id.txt_ques_ask_rem).equals("1")
                && counter(again, R.id.txt_ques_view_rem).equals("9"));
    }

    @Test
    public void askingByPhotoUploadsThePickedImage() throws Exception {
        String email = "photo@example.com";
        StudentHome home = home(email);
        // The device: the photo is in the gallery, and storage and camera were allowed before.
        byte[] image = PNG;
        File photo = new File(home.getExternalFilesDir(null), "homework.png");
        Files.write(photo.toPath(), image);
        // A one-row MediaStore cursor, so a gallery query finds an image.
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        gallery.setResults(new Object[][]{{1L}});
        shadowOf(home.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery);
        // Storage and camera permissions are already granted, so the upload starts the picker
        // without asking.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        View ask = askScreen(home);
        choose(ask, R.id.sp_subject, 2);   // Science
        click(ask, R.id.btn_upload_image);
        // Picking a subject and tapping upload starts the droidninja file picker for a result, and
        // the test checks its request code.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("droidninja.filepicker.FilePickerActivity", picker.intent.getComponent().getClassName());
        assertEquals(233, picker.requestCode);
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()));
        // The result goes back with the same intent and the chosen path under "SELECTED_PHOTOS",
        // as the picker returns it.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        idle(50);

        View upload = shown(home, FrgUploadQues.class).getView();
        // The upload screen shows only the file's name, not its full path.
        assertEquals("homework.png", text(upload, R.id.image_path));
        assertEquals("Science", text(upload, R.id.txt_subject));
        click(upload, R.id.btn_submit);
        confirmAndWaitForRestart(home);
        assertEquals("Your question has been submitted successfully.", toast());

        Store.CustomQuestion q = onlyQuestion();
        // Science, at spinner position 2, is stored as subject id "4".
        assertEquals("4", q.subjectId);
        // The part after the last '/' of the image address is the key of the stored upload, whose
        // bytes must equal the picked file's.
        String name = q.imageUrl.substring(q.imageUrl.lastIndexOf('/') + 1);
        assertArrayEquals(image, server.store.uploads.get(name).data);
        assertEquals(1, server.store.spentToday(q.studentId));
    }

    @Test
    public void theAskScreensCatchMissingInputAndTheDailyLimitStopsTheQuestion() {
        String email = "ask.rules@example.com";
        StudentHome home = home(email);
        View ask = askScreen(home);
        click(ask, R.id.btn_write_ques);
        assertEquals("Subject field is required.", toast());
        click(ask, R.id.btn_upload_image);
        assertEquals("Subject field is required.", toast());
        // Without a subject the upload button starts no activity, so no picker opens.
        assertNull(shadowOf(home).getNextStartedActivity());   // no picker without a subject

        choose(ask, R.id.sp_subject, 1);
        click(ask, R.id.btn_write_ques);
        View write = shown(home, FrgWriteQues.class).getView();
        // Only spaces count as an empty question.
        type(write, R.id.et_write_ques, "  ");
        click(write, R.id.btn_submit);
        assertEquals("Question field is required.", toast());
        // An empty question is refused before the credit confirmation appears.
        assertNull(dialogText());

        // Ten credits used today elsewhere: the server refuses, the app shows why and offers the plans.
        String token = appToken(email);
        for (String q : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}) {
            // Each answer view through the API spends one credit, so ten calls use up the ten for
            // today.
            api("GET", "questions/answer", token, "question_id", q);
        }
        type(write, R.id.et_write_ques, "Is 1 a prime number?");
        click(write, R.id.btn_submit);
        waitUntil("credit confirmation", () -> AppConstants.askQuestionReedem.equals(dialogText()));
        dialogButton(R.id.btn_yes);
        // The server refuses, and the app shows the limit message in a dialog.
        waitUntil("refusal shown", () -> AppConstants.msgLimitExceed.equals(dialogText()));
        assertEquals(0, server.store.questions.size());
        // No question was stored and no further credit was spent, so today's count stays at ten.
        assertEquals(10, server.store.spentToday(server.store.userByEmail(email).id));
    }
}
