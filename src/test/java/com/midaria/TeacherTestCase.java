package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midaria.activity.TeacherHome;
import com.midaria.database.DbHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import apistub.Store;

/** What the teacher tests share: students who ask, the drawer, texts and the app's toasts. */
public abstract class TeacherTestCase extends AppTestCase {

    /** The teacher has allowed the app the gallery and the camera. */
    @Before
    public void grantPhotoPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * The photo picker the activity opened (droidninja FilePickerActivity, request 233) answers as the
     * library does: the path of a real image file, here one the test writes, in "SELECTED_PHOTOS".
     */
    protected static void pickPhoto(Activity from, String name) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        assertEquals("droidninja.filepicker.FilePickerActivity", pick.intent.getComponent().getClassName());
        assertEquals(233, pick.requestCode);
        File photo = new File(from.getExternalFilesDir(null), name);
        Files.write(photo.toPath(), PNG);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        idle(100);
    }

    /** A paid student, logged in on another phone; returns the token. */
    protected String student(String email) {
        markPaid(completeStudent(email, "secret12"), "2");
        return api("POST", "user/login", null, "username", email, "password", "secret12",
                "grant_type", "password", "os_type", "35", "device_id", "student-phone").optString("access_token");
    }

    /** The student asks a text question (custom/question) in a subject; returns its id. */
    protected int ask(String studentToken, String subjectId, String text) {
        JSONObject r = api("POST", "custom/question", studentToken, "curriculum_id", "1", "class_id", "10",
                "subject_id", subjectId, "contents", text);
        assertEquals(r.toString(), 1, r.optInt("result_data"));
        int id = 0;
        for (Store.CustomQuestion q : server.store.questions.values()) if (q.text.equals(text)) id = q.id;
        return id;
    }

    /** An answer the signed-in teacher gave earlier on this device (its stored token), as one text block. */
    protected void answeredEarlier(int questionId, String text) {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        String token = db.getToken().getAccessToken();
        db.close();
        JSONObject r = api("POST", "teacher/question/answer", token, "question_id", String.valueOf(questionId),
                "contents[]", text, "order[]", "T");
        assertEquals(r.toString(), 1, r.optInt("status"));
    }

    /** The app's loader (AsyncController's progress dialog) is up: a request is on its way. */
    protected static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }
}
