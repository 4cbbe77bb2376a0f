/*
 * Shows a choice between student and teacher sign-in. It looks up two labels and two buttons, sets
 * their fonts through Utility, and uses itself as the click listener. A tap starts the matching
 * login and registration activity with a right-to-left slide, then finishes this screen.
 */
package com.midaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.utils.Utility;

public class LoginPanel extends AppCompatActivity implements View.OnClickListener {
    Context mContext;
    Activity mActivity;
    TextView txt_lbl_chooser_user, txt_lbl_or;
    Button btn_student_login, btn_teacher_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_panel);
        // Both fields hold this activity; initView reads mContext, so these assignments must come
        // before it.
        mContext = this;
        mActivity = this;
        initView();
    }

    private void initView() {
        txt_lbl_chooser_user = findViewById(R.id.txt_lbl_chooser_user);
        txt_lbl_or = findViewById(R.id.txt_lbl_or);
        btn_student_login = findViewById(R.id.btn_student_login);
        btn_teacher_login = findViewById(R.id.btn_teacher_login);

        // Fonts are applied from code: the two labels get one face and the two buttons another.
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_lbl_chooser_user);
        utility.FontOSansRegular(mContext, txt_lbl_or);
        utility.FontRobotoBold(mContext, btn_student_login);
        utility.FontRobotoBold(mContext, btn_teacher_login);

        // One listener serves both buttons; onClick tells them apart by view id, and any other id
        // does nothing.
        btn_student_login.setOnClickListener(this);
        btn_teacher_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_student_login:
                Intent i = new Intent(LoginPanel.this, StudLoginRegistration.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                // Finishing removes the chooser from the task; the student screen starts a fresh
                // one when Back leaves its first page.
                finish();
                break;

            case R.id.btn_teacher_login:
                Intent iTeacher = new Intent(LoginPanel.this, TeachLoginRegistration.class);
                startActivity(iTeacher);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
                break;

            default:
                break;
        }
    }
}
