/*
 * Opens the student home for a new account and checks the two dashboard counters and the drawer
 * header's name and email. It then changes the account on the server through direct API calls: a
 * photo, a question and an answer view. Finally it checks that choosing Home in the drawer shows
 * the new counters and the new photo.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.activity.StudentHome;

import org.junit.Test;

/** S8: the dashboard's counters and the drawer header, fresh from user/detail. */
public class StudentDashboardTest extends StudentJobTestCase {

    @Test
    public void dashboardShowsCountersAndHeaderAndHomeRefreshesThem() {
        String email = "dash@example.com";
        StudentHome home = home(email);
        // A new account starts with nothing asked and ten answer views left.
        assertEquals("0", counter(home, R.id.txt_ques_ask_rem));
        assertEquals("10", counter(home, R.id.txt_ques_view_rem));
        View header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals(email, ((TextView) header.findViewById(R.id.txt_email)).getText().toString());

        // Elsewhere the student adds a photo, asks a question and views an answer; drawer Home shows it all.
        String token = appToken(email);
        apiUpload("student/profile-setting", token, "profile_pic", "me.png", PNG);
        api("POST", "custom/question", token, "curriculum_id", "1", "class_id", "10", "subject_id", "3",
                "contents", "What is a prime number?");
        api("GET", "questions/answer", token, "question_id", "6");
        drawer(home, R.id.nav_home);
        // Home in the drawer starts StudentHome again, and follow takes that newly started
        // activity.
        StudentHome again = follow(home, StudentHome.class);
        // The asked count rises from 0 to 1 and the view count falls by two, from 10 to 8: the
        // question and the viewed answer each take one of the day's credits.
        waitUntil("counters refreshed", () -> counter(again, R.id.txt_ques_ask_rem).equals("1")
                && counter(again, R.id.txt_ques_view_rem).equals("8"));
        String photo = server.store.userByEmail(email).profilePic;
        // The server keeps the upload under its base address without the api/ path part.
        assertTrue(photo.startsWith(server.baseUrl().replace("api/", "")));
        SimpleDraweeView pic = ((NavigationView) again.findViewById(R.id.navigation_view)).getHeaderView(0)
                .findViewById(R.id.user_profile_image);
        // The drawee's controller names the image request it was given.
        assertTrue(String.valueOf(pic.getController()), String.valueOf(pic.getController()).contains(photo));
    }
}
