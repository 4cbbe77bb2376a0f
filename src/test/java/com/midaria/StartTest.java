/*
 * Launches the app as the launcher does and follows each screen it asks for, printing every screen
 * reached to standard output. launch checks that the launch intent names SplashScreen, builds it,
 * runs past the 1100 ms splash delay and requires that it is finishing. The test launches twice,
 * so the second launch sees what the first left on the device and must open LoginPanel directly.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.midaria.activity.LoginPanel;
import com.midaria.activity.SplashScreen;
import com.midaria.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * C1, the start: the app launched as Android launches it (the manifest's launcher intent).
 * Also the README's start command, which prints each screen reached.
 */
public class StartTest extends AppTestCase {

    private Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        System.out.println("screen reached: " + splash.getClass().getSimpleName());
        idle(1100);   // the splash delay
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void firstLaunchShowsWelcomeThenLoginPanelLaterLaunchesGoStraightToLoginPanel() {
        WelcomeActivity welcome = follow(launch(), WelcomeActivity.class);
        System.out.println("screen reached: " + welcome.getClass().getSimpleName());
        click(root(welcome), R.id.btn_get_started);
        LoginPanel panel = follow(welcome, LoginPanel.class);
        System.out.println("screen reached: " + panel.getClass().getSimpleName() + " ["
                + ((Button) panel.findViewById(R.id.btn_student_login)).getText() + "] ["
                + ((Button) panel.findViewById(R.id.btn_teacher_login)).getText() + "]");

        panel = follow(launch(), LoginPanel.class);
        System.out.println("screen reached on a later launch: " + panel.getClass().getSimpleName());
        // getNextStartedActivity also consumes the recorded intent. Null here means LoginPanel
        // started no further screen of its own.
        assertTrue(shadowOf(panel).getNextStartedActivity() == null);
    }
}
