/*
 * Shows the employee's assessment history: on creation it requests the records, and the handler
 * flattens the reply into one row per detail entry. It then hands the rows to the base class's
 * list, or refreshes the existing list in place after upDate. The static evluHistory field gives
 * other code this instance, so it can call upDate. Each request opens a progress dialog that the
 * handler closes on the next message it receives.
 */
package com.app.jingyingba.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.activity.Activity_Login;
import com.app.jingyingba.activity.FgActivity_Base;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_EduMyevluation;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工--我的考评--历史考评
 *
 */
public class Fragment_EvluHistory extends Fragment_EduEBase {
    /**
     * Holds only the rows of the latest reply, built fresh for each one.
     */
    List<Entity_EduMyevluation> list;
    /**
     * Set in onCreate and replaced by each newer instance.
     */
    public static  Fragment_EvluHistory evluHistory;
    private SharedPreferences sp;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Closed for every message, whatever its code, before the reply is checked.
            closeProgressBar();
            switch (msg.what) {
                default:
                    return;
                case EntityHeader.app_my_assessment:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(getActivity(), "获取数据失败", null);
                        return;
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    Log.e("YK","得到减分历史考评：" + json.toString());
                    // On status "1010", the "list" array is a set of groups, each with a "date"
                    // and a "details_list". Every detail entry becomes one row stamped with its
                    // group's date, and every row is marked "yes". For example, two groups with 3
                    // and 1 details give 4 rows, the first three with the first date.
                    if ("1010".equals(json.getString("status"))) {
                        list = new ArrayList<Entity_EduMyevluation>();
                        for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                            for (int l = 0; l < json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").size(); l++) {
                                Entity_EduMyevluation Myevluation = new Entity_EduMyevluation();
                                Myevluation.setTitle(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(l).getString("title"));
                                Myevluation.setContent(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(l).getString("cause"));
                                Myevluation.setTime(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(l).getString("time"));
                                Myevluation.setCounts(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(l).getString("score"));
                                Myevluation.setAssessment_id(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(l).getString("assessment_id"));
                                Myevluation.setState(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(l).getString("state"));
                                Myevluation.setDate(json.getJSONArray("list").getJSONObject(i).getString("date"));
                                Myevluation.setIsNoRoYes("yes");
                                list.add(Myevluation);
                            }
                        }
                        // On a refresh the existing adapter is reused by replacing the contents of
                        // lists in place; until setListView has run once there is none, and the
                        // list is set as on a first load.
                        if (isUp && adapter != null) {
                            lists.clear();
                            lists.addAll(list);
                            adapter.notifyDataSetChanged();
                            showEmpty();
                            return;
                        }
                        setListView(list);
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        ToastUtil.showMessage(getActivity(), EntityHeader.REPEAT_INFO, json.getString("info"));
                        Intent intent = new Intent(getActivity(), Activity_Login.class);
                        startActivity(intent);
                        sp.edit().clear().commit();
                        ((FgActivity_Base) getActivity()).myExit();
                        return;
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json.getString("info"));
                        return;
                    } else {
                        ToastUtil.showMessage(getActivity(), "请求失败", json.getString("info"));
                        return;
                    }
                    break;
            }

        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Once upDate has set this, it is never reset, so every later reply takes the in-place refresh
     * path as long as an adapter exists.
     */
    boolean isUp=false;
    public  void upDate(){
        isUp=true;
        getAssessmentData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // sp is set before the request because getAssessmentData reads token, institutions_id and
        // role from it. The fetch starts here, before onCreateView has built the list view.
        sp=getActivity().getSharedPreferences("user",getActivity().MODE_PRIVATE);
        evluHistory=this;
        getAssessmentData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取减分历史考评
     */
    public void getAssessmentData() {
        showProgressBar("数据加载中...");
        // The "2" argument picks this tab's record type for myCheck. Its reply comes back to
        // handler as app_my_assessment.
        Entity_Staff_Work work = new Entity_Staff_Work();
        // The "2" argument picks the record type for this history tab; replies come back as
        // message app_my_assessment.
        work.myCheck(Tool.getImei(getActivity()), sp.getString("token", ""), sp.getString("institutions_id", ""),sp.getString("role",""), "2", handler);
    }

    /**
     * 显示进度条
     */
    public void showProgressBar(String paramString) {
        // Both progress methods go through the MyProgressDialog instance for the current activity,
        // so each show is matched by the close at the top of the handler.
        MyProgressDialog.getIntance(getActivity()).displayProgressDialog(paramString);
    }

    /**
     * 关闭进度条
     */
    public void closeProgressBar() {
        MyProgressDialog.getIntance(getActivity()).dismissProgressDialog();
    }
}
