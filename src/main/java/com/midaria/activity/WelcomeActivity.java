/*
 * Sets up the intro screen and waits for its single button. Pressing the button records that the
 * intro has been seen, starts LoginPanel with a slide transition and finishes this screen.
 */
package com.midaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.midaria.R;
import com.midaria.utils.SessionIntro;

/**
 * First-launch intro. Its button marks the intro as seen, so SplashScreen skips it from then on,
 * and opens LoginPanel.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_get_started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        btn_get_started = findViewById(R.id.btn_get_started);
        btn_get_started.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_started:
                // The flag is saved before navigating, so it is already stored when LoginPanel
                // opens.
                new SessionIntro(this).setFirstTimeLaunch(false);
                startActivity(new Intent(WelcomeActivity.this, LoginPanel.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                // Finishing removes the intro from the back stack, so Back from LoginPanel does
                // not show it again.
                finish();
                break;
            default:
                break;
        }
    }
}
