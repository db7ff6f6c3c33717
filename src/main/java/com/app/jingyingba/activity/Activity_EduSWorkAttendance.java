/*
 * Shows a student's attendance and discipline scores, read from the launching intent's
 * "attendance_score" and "discipline_score" extras. It opens Activity_EduSAttendance with role "S"
 * from either click handler, which differ only in the "type" extra: "K" from clickWorkAttendance
 * and "J" from clickDiscipline.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Activity_EduSWorkAttendance extends Activity_Base{
    private TextView kaoqin;
    private TextView jilv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edus_work_attendance);
        kaoqin = (TextView) findViewById(R.id.textView_workattengance);
        jilv = (TextView) findViewById(R.id.textView_discipline);
        // A missing extra makes getStringExtra return null, and setText(null) leaves the view
        // empty.
        kaoqin.setText(getIntent().getStringExtra("attendance_score"));
        jilv.setText(getIntent().getStringExtra("discipline_score"));
    }

    public void clickWorkAttendance(View view) {
        Intent intent = new Intent(this, Activity_EduSAttendance.class);
        intent.putExtra("type", "K");
        intent.putExtra("role", "S");
        startActivity(intent);
    }

    public void clickDiscipline(View view) {
        Intent intent = new Intent(this, Activity_EduSAttendance.class);
        intent.putExtra("type", "J");
        intent.putExtra("role", "S");
        startActivity(intent);
    }

    @Override
    public void clickBack(View view) {
        saveContent();
    }

    private void saveContent(){
        finish();
    }
}
