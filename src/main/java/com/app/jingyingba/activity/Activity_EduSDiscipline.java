/*
 * Generates sample discipline records and shows them in a list through
 * ListViewAdapter_EduSDiscipline. onCreate sets the layout and calls setLists to build the public
 * lists field. It then wraps that list in the adapter, and the back button only finishes the
 * activity.
 */
package com.app.jingyingba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.jingyingba.adapter.ListViewAdapter_EduSDiscipline;
import com.app.jingyingba.entity.Entity_EduSWorkAttendance;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Activity_EduSDiscipline extends Activity_Base{

    private ListView listView = null;
    private ListViewAdapter_EduSDiscipline lv_advpter;

    public List<Entity_EduSWorkAttendance> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_sattendance);
        listView = (ListView) findViewById(R.id.listwork);
        // setLists must run before the adapter is built, because it replaces lists with the new
        // ArrayList that the adapter is given.
        setLists();
        // 构建适配器
        lv_advpter = new ListViewAdapter_EduSDiscipline(this,lists);
        listView.setAdapter(lv_advpter);
    }

    /**
     * Builds 50 records, ten for each of the five dates. Each record's title is picked by a random
     * number mod 3, its time and content are fixed, and its count is "+" followed by 0..99; for
     * example, nextInt(100) giving 42 yields "+42".
     */
    public void setLists(){
        Random random = new Random();
        String[] date_list = {"04-05","04-06","04-09","04-12","06-12"};
        lists = new ArrayList<>();
        for(int i=0;i<date_list.length;i++)
        {
            for(int j=0;j<10;j++)
            {
                Entity_EduSWorkAttendance ess= new Entity_EduSWorkAttendance();
                ess.setDate(date_list[i]);
                String title;
                switch ((random.nextInt(1000) % 1001 + 0) % 3){
                    case 0 : title = "旷课"; break;
                    case 1 : title = "考勤"; break;
                    case 2 : title = "早退"; break;
                    default : title = "退学";
                }
                ess.setTitle(title);
                ess.setTime("18:35");
                ess.setContent("分扣光被开除");
                int ran1 = random.nextInt(100) % 101 + 0;
                ess.setCounts("+"+ran1);
                lists.add(ess);
            }
        }

    }

    @Override
    public void clickBack(View view) {
        saveContent();
    }

    private void saveContent(){
        finish();
    }


}
