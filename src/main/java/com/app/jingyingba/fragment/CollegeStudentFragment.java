/*
 * Shows an institution's students in a list, under a header with a label and a head count. Once
 * the view is built, it reads the saved school title and sends a request keyed by the id and type
 * given at construction. The reply comes back on the handler, which rebuilds the rows and installs
 * a new adapter whose click callbacks open a student's details or score screen. It then refreshes
 * the count. A progress dialog is shown before the request and closed when a reply message
 * arrives, tracked by a counter shared by all instances.
 */
package com.app.jingyingba.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_EduEStudentDetails;
import com.app.jingyingba.activity.Activity_Eduscore_Detail;
import com.app.jingyingba.adapter.Adapter_CollegeStudent;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Agency_Son;
import com.app.jingyingba.util.JSONDecomposition;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.util.UtilJSON;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CollegeStudentFragment extends Fragment {

    TextView textView;
    TextView son;
    /**
     * Institution id from the argument constructor; it is sent with the request and passed on as
     * institutions_id when a row is clicked. The empty constructor leaves it null.
     */
    String ID;
    ListView listView;

    Adapter_CollegeStudent lv_adapter;
    SharedPreferences sp;
    /**
     * Set by the argument constructor: styp goes into the request and name into the header text,
     * both empty strings with the empty constructor.
     */
    String styp = "";
    String name = "";
    TextView GongSiName;

    /**
     * Static, so all instances share it: the dialog shows only on the step from 0 to 1 and is
     * dismissed only when the count falls back to 0.
     */
    private static int pgbNum = 0;
    /**
     * Backs the adapter; the reply handler clears and refills this same list, and both click
     * callbacks index into it.
     */
    List<StudentDetail> list = new ArrayList<StudentDetail>();

    public CollegeStudentFragment() {
    }

    public CollegeStudentFragment(String id, String name, String styp) {
        ID = id;
        this.styp = styp;
        this.name = name;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collegestudent, null);
        sp = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
        listView = (ListView) view.findViewById(R.id.listview);
        View HeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.tou_student_college, null);
        textView = (TextView) HeaderView.findViewById(R.id.type);
        textView.setText("当前" + name + "总人数：");
        son = (TextView) HeaderView.findViewById(R.id.num);
        // The header holds the label and the count view that getNumText writes to, and it sits
        // above the rows.
        listView.addHeaderView(HeaderView);
        // sp must be assigned first, because getData reads the token from it; the school title
        // falls back to an empty string when none is saved.
        getData(sp.getString("school_title", ""));
        return view;
    }

    public void getData() {

        // Appends ten rows built from the id and the index, so an id of "7" gives text "7:0" to
        // "7:9" and IDs "0" to "9". Existing rows are kept, and a new adapter is set over all of
        // them.
        for (int i = 0; i < 10; i++) {
            StudentDetail studentDetail = new StudentDetail();
            studentDetail.setNum(ID + ":" + i);
            studentDetail.setName(ID + ":" + i);
            studentDetail.setID(i + "");
            studentDetail.setScore(ID + ":" + i);
            studentDetail.setHear_image(ID + ":" + i);
            list.add(studentDetail);
        }
        lv_adapter = new Adapter_CollegeStudent(getActivity(), list);
        listView.setAdapter(lv_adapter);
        getNumText();
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // The counter is decremented before the detached check, so a reply arriving after the
            // fragment has left its activity still balances the show made for its request.
            closeProgressBar();
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // 机构学生列表返回
                case EntityHeader.app_institutions_students_status:
                    UtilJSON.setJSON(getActivity(), (JSONObject) msg.obj, new JSONDecomposition() {
                        @Override
                        public void setDecomposition(JSONObject object) {
                            // A reply replaces the rows, also when a recreated view asks again.
                            list.clear();
                            for (int i = 0; i < object.getJSONArray("list").size(); i++) {
                                StudentDetail studentDetail = new StudentDetail();
                                // Num is the 1-based position in the reply, so the first student
                                // shows "1"; the other fields come from the matching keys of each
                                // entry.
                                studentDetail.setNum(i + 1 + "");
                                studentDetail.setName(object.getJSONArray("list").getJSONObject(i).getString("student_name"));
                                studentDetail.setID(object.getJSONArray("list").getJSONObject(i).getString("student_id"));
                                studentDetail.setScore(object.getJSONArray("list").getJSONObject(i).getString("student_score"));
                                studentDetail.setHear_image(object.getJSONArray("list").getJSONObject(i).getString("student_head_image"));
                                list.add(studentDetail);
                            }

                            // A new adapter is made for each reply, and the click callbacks are
                            // attached to it before it is set on the list.
                            lv_adapter = new Adapter_CollegeStudent(getActivity(), list);
                            lv_adapter.setStudentDetails(new Adapter_CollegeStudent.onStudentDetails() {
                                @Override
                                public void onStudentClick(int position) {
                                    Intent intent = new Intent(getActivity(), Activity_EduEStudentDetails.class);
                                    // Both callbacks take the row at the given position and pass
                                    // on the student id, the role "GX" and this fragment's
                                    // institution id.
                                    intent.putExtra("student_id", list.get(position).getID());
                                    intent.putExtra("role", "GX");
                                    intent.putExtra("institutions_id", ID);
                                    startActivity(intent);
                                }

                                @Override
                                public void onScoreClick(int position) {
                                    Intent intent = new Intent(getActivity(), Activity_Eduscore_Detail.class);
                                    intent.putExtra("student_id", list.get(position).getID());
                                    intent.putExtra("role", "GX");
                                    intent.putExtra("institutions_id", ID);
                                    startActivity(intent);
                                }
                            });
                            listView.setAdapter(lv_adapter);
                            getNumText();

                        }

                        @Override
                        public String failedToast(String RECODE, String ERROR) {
                            return ERROR;
                        }
                    });
                    break;
            }
        }

        ;
    };

    /**
     * Shows the dialog, then sends the device IMEI, the saved token, the id, the school title and
     * the type, with handler receiving the reply.
     */
    private void getData(String school_title) {
        showProgressBar("数据加载中...");
        Entity_Agency_Son entity_agency_son = new Entity_Agency_Son();
        entity_agency_son.AgencyStudent(Tool.getImei(getActivity()),
                sp.getString("token", ""),
                ID, school_title, styp, handler);
    }

    /**
     * Row holder read by the adapter; every field is a string, including the position number and
     * the score.
     */
    public static class StudentDetail {
        private String ID;
        private String name;
        private String hear_image;
        private String num;
        private String Score;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHear_image() {
            return hear_image;
        }

        public void setHear_image(String hear_image) {
            this.hear_image = hear_image;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getScore() {
            return Score;
        }

        public void setScore(String score) {
            Score = score;
        }
    }


    public void getNumText() {
        // Counts every row held, which are those of the last reply.
        son.setText(list.size() + "");
    }

    public void showProgressBar(String msg) {
        if (pgbNum == 0) {
            MyProgressDialog.getIntance(getActivity()).displayProgressDialog(msg);
        }
        pgbNum++;
    }

    public void closeProgressBar() {
        pgbNum--;
        if (pgbNum == 0) {
            MyProgressDialog.getIntance(getActivity()).dismissProgressDialog();
        }
    }
}
