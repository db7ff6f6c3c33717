/*
 * Shows a fixed detail layout with a back button and two handlers that open the attendance and
 * discipline screens; no intent extras are read here or passed on.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.jingyingba.R;

/**
 * 我的学员详情
 *
 */
public class Activity_EduEMystudent_Detail extends Activity_Base {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_emystudent__detail);
    }

    @Override
    public void clickBack(View view) {
        finish();
    }

    /**
     * Starts the attendance screen with a bare intent, so it receives no student id.
     */
    public void clickWorkAtten(View view){
        Intent intent = new Intent(this, Activity_EduSAttendance.class);
        startActivity(intent);
    }

    public void clickDiscip(View view){
        Intent intent = new Intent(this, Activity_EduSDiscipline.class);
        startActivity(intent);
    }
}
