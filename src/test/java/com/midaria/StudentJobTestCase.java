package com.midaria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midaria.activity.StudentHome;
import com.midaria.fragments.FrgStudentHome;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apistub.Store;

/** Steps shared by the tests of the student's home jobs (S8–S13). */
abstract class StudentJobTestCase extends AppTestCase {

    /**
     * Spinners tell their listener of a new selection after the next layout, with the selected view, as on a
     * device (by default Robolectric calls it at once with no view, and FrgAskQuestion colours that view).
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** studentHome(email), waited until the dashboard is loaded. */
    protected StudentHome home(String email) {
        return dashboardLoaded(studentHome(email), email);
    }

    /** Waits until the dashboard has its counters and this student's account (which the search and ask screens lock to). */
    protected static StudentHome dashboardLoaded(StudentHome home, String email) {
        waitUntil("dashboard loaded", () -> counter(home, R.id.txt_ques_view_rem).length() > 0
                && email.equals(FrgStudentHome.entity.getEmail()));
        return home;
    }

    protected static String counter(StudentHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The token the app holds since it signed in (the stand-in's live token of that user). */
    protected String appToken(String email) {
        Store.User u = server.store.userByEmail(email);
        String token = null;
        for (Store.Token t : server.store.tokens.values()) {
            if (t.userId == u.id && !t.superseded) token = t.accessToken;
        }
        assertNotNull("no live token for " + email, token);
        return token;
    }

    /** Waits until the spinner's list has the position, then picks it as the user would. */
    protected static void choose(View root, int spinnerId, int position) {
        Spinner sp = root.findViewById(spinnerId);
        String name = root.getResources().getResourceEntryName(spinnerId);
        // a late answer may still refill the list and reset the choice: the user picks again until it holds
        for (int tries = 0; tries < 10; tries++) {
            waitUntil("choices in " + name, () -> sp.getCount() > position);
            settle();
            if (sp.getCount() > position && sp.getSelectedItemPosition() != position) {
                sp.setSelection(position);
                idle(50);   // the listener fires on the next layout; idle waits for what it asks the server
            }
            if (sp.getCount() > position && sp.getSelectedItemPosition() == position) return;
        }
        fail("the choice in " + name + " does not hold");
    }

    /** A tap on a RecyclerView row, once the list has it. */
    protected static void tapRow(RecyclerView list, int position) {
        waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        idle(50);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", row);
        assertTrue(row.itemView.performClick());
        idle(50);
    }

    /** The message of the app's dialog shown last, or null when none is showing (or it is the loader). */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.msg_tv);
        return msg == null ? null : msg.getText().toString();
    }

    /** A button of the dialog shown last. */
    protected static void dialogButton(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        idle(50);
    }

    /** A multipart POST with one file part to the stand-in, as another device would send it. */
    protected void apiUpload(String path, String token, String fileField, String fileName, byte[] data) {
        try {
            String boundary = "----midaria-test";
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(data);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toByteArray());
            }
            assertTrue(c.getResponseCode() == 200);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
