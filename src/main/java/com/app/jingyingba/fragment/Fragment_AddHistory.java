/*
 * Fetches the user's score-addition assessment history and hands it to the list code inherited
 * from Fragment_EduEBase. The request goes out from onCreate using the saved "user" preferences,
 * and upDate sends it again with isUp set. The handler flattens the reply's dated groups into one
 * row per detail. On the first load the rows go to setListView; after upDate they replace the
 * inherited rows in place and the adapter is notified. A repeat-login status clears the saved data
 * and exits through the activity.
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

public class Fragment_AddHistory extends Fragment_EduEBase {

    private SharedPreferences sp;


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets isUp before fetching, so the reply refreshes the existing list rather than setting it
     * up again; the flag then stays set for every later reply.
     */
    public void upDate() {
        isUp = true;
        getAssessmentData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // sp is assigned before the first request because getAssessmentData reads the token,
        // institution id and role from it; the request goes out before super.onCreate runs.
        sp = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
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
     * Rows from the latest successful reply; a new list is created for each.
     */
    List<Entity_EduMyevluation> list;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, whatever its code or content.
            closeProgressBar();
            switch (msg.what) {
                // 加分历史考评返回
                case EntityHeader.app_my_assessment:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(getActivity(), "获取数据失败", null);
                    } else {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        Log.e("YK", "得到加分历史考评：" + jsonObject.toString());
                        if ("1010".equals(jsonObject.getString("status"))) {
                            list = new ArrayList<Entity_EduMyevluation>();
                            // Each entry of "list" has a "date" and a "details_list", and one row
                            // is made per detail carrying its group's date. For example, groups
                            // with 3 and 1 details give 4 rows, and the first three share the
                            // first date.
                            for (int i = 0; i < jsonObject.getJSONArray("list").size(); i++) {
                                for (int x = 0; x < jsonObject.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").size(); x++) {
                                    Entity_EduMyevluation entity_my_evaluation = new Entity_EduMyevluation();
                                    entity_my_evaluation.setTitle(jsonObject.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("title"));
                                    entity_my_evaluation.setContent(jsonObject.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("cause"));
                                    entity_my_evaluation.setTime(jsonObject.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("time"));
                                    entity_my_evaluation.setCounts(jsonObject.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("score"));
                                    entity_my_evaluation.setAssessment_id(jsonObject.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("assessment_id"));
                                    entity_my_evaluation.setState(jsonObject.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("state"));
                                    entity_my_evaluation.setDate(jsonObject.getJSONArray("list").getJSONObject(i).getString("date"));
                                    // Every row from this reply is marked "yes".
                                    entity_my_evaluation.setIsNoRoYes("yes");
                                    list.add(entity_my_evaluation);
                                }
                            }

                            // Once upDate has run, the inherited rows are replaced in place and
                            // the adapter is notified; on the first load the new list goes to
                            // setListView.
                            if (isUp){
                                lists.clear();
                                lists.addAll(list);
                                adapter.notifyDataSetChanged();
                                showEmpty();
                            }else {
                                setListView(list);
                            }


                        } else if (EntityHeader.REPEAT.equals(jsonObject.getString("status"))) {    //账号重复登录
                            ToastUtil.showMessage(getActivity(), EntityHeader.REPEAT_INFO, jsonObject.getString("info"));
                            Intent i = new Intent(getActivity(), Activity_Login.class);
                            startActivity(i);
                            // Removes every saved key in "user", the token included, before the
                            // activity's myExit is called.
                            sp.edit().clear().commit();
                            ((FgActivity_Base) getActivity()).myExit();


                        } else if (EntityHeader.ERROR.equals(jsonObject.getString("status"))) {      //网络请求返回错误
                            ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, jsonObject.getString("info"));
                        } else {
                            ToastUtil.showMessage(getActivity(), "请求失败", jsonObject.getString("info"));
                        }
                    }
                    break;
            }
        }

        ;
    };

    /**
     * False until upDate is called; the handler reads it to choose how the rows are shown.
     */
    boolean isUp = false;

    public void getAssessmentData() {
        showProgressBar("数据加载中...");
        Entity_Staff_Work entity_staff_work = new Entity_Staff_Work();
        // Sends the device IMEI, the saved token, institution id and role, and the fixed code "3",
        // with handler receiving the reply.
        entity_staff_work.myCheck(
                Tool.getImei(getActivity()),
                sp.getString("token", ""),
                sp.getString("institutions_id", ""),
                sp.getString("role", ""),
                "3", handler);
    }

    /**
     * Shows or dismisses the dialog from MyProgressDialog.getIntance directly, with no count, so
     * one reply closes it even while other requests are still pending.
     */
    public void showProgressBar(String msg) {
        MyProgressDialog.getIntance(getActivity()).displayProgressDialog(msg);
    }

    public void closeProgressBar() {
        MyProgressDialog.getIntance(getActivity()).dismissProgressDialog();
    }

}
