/*
 * Shows the education home screen and hides or shows its entries according to the "edu_role"
 * string in the launching intent. Each click method opens another activity, and only the
 * evaluation screen is handed the role.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class Activity_EduEIndex extends Activity_Base {


    LinearLayout add_fen;
    LinearLayout my_student;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edue_index);

        add_fen = (LinearLayout) findViewById(R.id.add_fen);
        my_student = (LinearLayout) findViewById(R.id.my_student);

        Intent intent = getIntent();
        Log.e("YK","Activity_EduEIndex: intent.getStringExtra():"+intent.getStringExtra("edu_role"));
        // When the role extra is absent, both role-dependent entries are hidden.
        if (intent != null && intent.getStringExtra("edu_role") != null) {

            // Roles are tested by substring, so a role string containing "T" shows the add-points
            // entry.
            if (intent.getStringExtra("edu_role").contains("T")) {
                add_fen.setVisibility(View.VISIBLE);
            } else {
                add_fen.setVisibility(View.GONE);
            }

            // The student entry shows for "P" or "T"; "PT" shows it, and so does plain "T".
            if (intent.getStringExtra("edu_role").contains("P") || intent.getStringExtra("edu_role").contains("T")) {
                my_student.setVisibility(View.VISIBLE);
            } else {
                my_student.setVisibility(View.GONE);
            }

        } else {
            add_fen.setVisibility(View.GONE);
            my_student.setVisibility(View.GONE);
        }

    }

    /**
     * 点击我的评价
     */
    public void click_myevaluation(View v) {

        Intent intent = new Intent(this, FgActivity_MyEvluation.class);
        // The role is read again from the intent that started this screen and is passed on
        // unchanged.
        intent.putExtra("edu_role", getIntent().getStringExtra("edu_role"));
        startActivity(intent);
    }

    /**
     * 点击教育版-加分
     */
    public void clickEdueAddScore(View v) {

        Intent intent = new Intent(this, Activity_EduEAddScore.class);
        startActivity(intent);

    }

    /**
     * 点击教育版-减分
     */
    public void clickEdueSubdScore(View v) {

        Intent intent = new Intent(this, Activity_EduESubScore.class);
        startActivity(intent);

    }

    /**
     * 点击教育版-我的学员
     */
    public void click_mystudent(View v) {

        Intent intent = new Intent(this, Activity_EduEMystudent.class);
        startActivity(intent);

    }

    @Override
    public void clickBack(View view) {
        saveContent();
    }

    private void saveContent() {
        finish();
    }
}
