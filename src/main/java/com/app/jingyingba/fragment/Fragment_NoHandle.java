/*
 * Lists pending evaluation items and lets the user mark each one as deducted or not deducted.
 * onCreate installs the two click callbacks and starts the first load. The server reply arrives on
 * handler, which flattens the nested JSON into list and hands it to the base class. A choice sends
 * the row's assessment id with "1" or "-1", and a success reply triggers a full reload. On the
 * second and later loads, that reload also refreshes the base list, its adapter, the empty state
 * and the history fragment. Credentials come from the "user" preferences, and a rejected session
 * clears them and returns to login.
 */
package com.app.jingyingba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.activity.Activity_Login;
import com.app.jingyingba.activity.FgActivity_Base;
import com.app.jingyingba.activity.FgActivity_MyEvluation;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_EduMyevluation;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class Fragment_NoHandle extends Fragment_EduEBase {

    /**
     * Flattened rows in server order. The position p from a click indexes into this list, so it
     * must stay aligned with the rows shown. It is null until the first successful load.
     */
    List<Entity_EduMyevluation> list;
    /**
     * Copied once from FgActivity_MyEvluation.edu_role in onCreate, so a later change there is not
     * seen. It decides the isNoRoYes value of every row.
     */
    String edu_role;
    /**
     * User preferences, assigned in onCreate before anything reads them.
     */
    private SharedPreferences sp;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first because getAssessmentData below reads it. Moving the load above this line
        // would use a null sp.
        sp = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        edu_role = FgActivity_MyEvluation.edu_role;

        //点击扣分按钮接口
        detain = new OnListItemIsDetainClick() {
            @Override
            public void getIsDetain(int p, View view) {
                Log.i("YK", "\u6263\u5206\uff1a" + p);
                // The toast says the operation is done before the server has replied; the real
                // result arrives later as message app_appraisal_operation.
                ToastUtil.showMessages(getActivity(), "\u5df2\u5b8c\u6210\u6263\u5206\u64cd\u4f5c");
                getOperation(p, "1");
            }
        };
        //点击不扣分按钮接口
        disDetain = new OnListItemIsDetainClick() {
            @Override
            public void getIsDetain(int p, View view) {
                Log.i("YK", "\u4e0d\u6263\u5206\uff1a" + p);
                ToastUtil.showMessages(getActivity(), "\u5df2\u5b8c\u6210\u4e0d\u6263\u5206\u64cd\u4f5c");
                getOperation(p, "-1");
            }
        };

        //根据身份获取待处理考评
        getAssessmentData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwards to the base class, so becoming visible does not start a load here.
        super.setUserVisibleHint(isVisibleToUser);
    }

    //获取待处理考评数据
    public void getAssessmentData() {
        // The dialog is closed at the top of handler for every reply, including replies with an
        // unknown message code.
        showProgressBar("\u6570\u636e\u52a0\u8f7d\u4e2d...");
        Entity_Staff_Work entity_staff_work = new Entity_Staff_Work();
        // "1" is a fixed argument to myCheck. The reply comes back to handler with what == app_my_assessment.
        entity_staff_work.myCheck(Tool.getImei(getActivity()), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), "1", handler);
    }

    //手动扣分不扣分操作
    public void getOperation(int p, String assessment_operation) {
        // Precondition: list is non-null and p is a valid index into it. The row's assessment_id
        // tells the server which item to update.
        showProgressBar("\u6570\u636e\u52a0\u8f7d\u4e2d...");
        Entity_Staff_Work entity_staff_work = new Entity_Staff_Work();
        entity_staff_work.checkDispose(Tool.getImei(getActivity()), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), list.get(p).getAssessment_id(), assessment_operation, handler);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressBar();
            JSONObject json;
            Intent intent;
            switch (msg.what) {
                //扣分/不扣分操作结果
                case EntityHeader.app_appraisal_operation:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(getActivity(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25", null);
                    } else {
                        json = (JSONObject) msg.obj;
                        Log.e("YK", "\u5f97\u5230\u5f85\u5904\u7406\u8003\u8bc4\uff1a" + json.toString());
                        // On success the whole pending list is fetched again instead of removing
                        // the row locally, so the server decides which rows remain.
                        if ("1010".equals(json.getString("status"))) {
                            getAssessmentData();
                        } else if (EntityHeader.REPEAT.equals((json.getString("status")))) {
                            ToastUtil.showMessage(getActivity(), EntityHeader.REPEAT_INFO, json.getString("info"));
                            intent = new Intent(getActivity(), Activity_Login.class);
                            startActivity(intent);
                            // Unlike case app_my_assessment, this session-expiry branch clears prefs but does not
                            // call myExit.
                            sp.edit().clear().commit();
                        } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                            ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(getActivity(), "\u63d0\u4ea4\u5931\u8d25", json.getString("info"));
                        }
                    }
                    break;
                //根据身份获取待处理考评
                case EntityHeader.app_my_assessment:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(getActivity(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25", null);
                    } else {
                        json = (JSONObject) msg.obj;
                        Log.e("YK", "\u5f97\u5230\u5f85\u5904\u7406\u8003\u8bc4\uff1a" + json.toString());
                        Log.e("YK", "edu_role:" + edu_role);
                        if ("1010".equals(json.getString("status"))) {
                            // The first load hands a new list to setListView. Later loads take the
                            // else branch and refresh the base class's lists in place.
                            if (list == null) {
                                list = new ArrayList<Entity_EduMyevluation>();
                                // Each entry of "list" is one date holding a details_list, and
                                // every detail becomes one row that carries its parent's date. For
                                // example, two dates with 3 and 1 details give 4 rows, indexes 0
                                // to 3.
                                for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                                    for (int x = 0; x < json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").size(); x++) {
                                        Entity_EduMyevluation eduMyevluation = new Entity_EduMyevluation();
                                        eduMyevluation.setTitle(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("title"));
                                        eduMyevluation.setContent(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("cause"));
                                        eduMyevluation.setTime(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("time"));
                                        eduMyevluation.setCounts(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("score"));
                                        eduMyevluation.setAssessment_id(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("assessment_id"));
                                        eduMyevluation.setState(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("state"));
                                        eduMyevluation.setDate(json.getJSONArray("list").getJSONObject(i).getString("date"));
                                        // Roles containing "P" give every row "no", and all other
                                        // roles give "gone".
                                        if (edu_role.contains("P")) {
                                            eduMyevluation.setIsNoRoYes("no");
                                        } else {
                                            eduMyevluation.setIsNoRoYes("gone");
                                        }
                                        list.add(eduMyevluation);
                                    }
                                }
                                setListView(list);
                            } else {
                                // Rebuilt the same way as on the first load. The rows are then
                                // copied into the base class's lists, and the adapter is notified.
                                list = new ArrayList<Entity_EduMyevluation>();
                                for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                                    for (int x = 0; x < json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").size(); x++) {
                                        Entity_EduMyevluation eduMyevluation = new Entity_EduMyevluation();
                                        eduMyevluation.setTitle(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("title"));
                                        eduMyevluation.setContent(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("cause"));
                                        eduMyevluation.setTime(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("time"));
                                        eduMyevluation.setCounts(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("score"));
                                        eduMyevluation.setAssessment_id(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("assessment_id"));
                                        eduMyevluation.setState(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("state"));
                                        eduMyevluation.setDate(json.getJSONArray("list").getJSONObject(i).getString("date"));
                                        if (edu_role.contains("P")) {
                                            eduMyevluation.setIsNoRoYes("no");
                                        } else {
                                            eduMyevluation.setIsNoRoYes("gone");
                                        }
                                        list.add(eduMyevluation);
                                    }
                                }
                                // Static reference to the history fragment, which is told through
                                // upDate to refresh after this list changes.
                                Fragment_EvluHistory evluHistory = Fragment_EvluHistory.evluHistory;
                                lists.clear();
                                lists.addAll(list);
                                adapter.notifyDataSetChanged();
                                showEmpty();
                                evluHistory.upDate();
                            }
                        } else if (EntityHeader.REPEAT.equals((json.getString("status")))) {
                            ToastUtil.showMessage(getActivity(), EntityHeader.REPEAT_INFO, json.getString("info"));
                            intent = new Intent(getActivity(), Activity_Login.class);
                            startActivity(intent);
                            sp.edit().clear().commit();
                            ((FgActivity_Base)getActivity()).myExit();//关闭所有activity
                        } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                            ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(getActivity(), "\u8bf7\u6c42\u5931\u8d25", json.getString("info"));
                        }
                    }
                    break;
                // Any other message code does nothing beyond closing the dialog above.
                default:
                    break;
            }

        }
    };

    /**
     * Both helpers use the MyProgressDialog instance for the current activity. Each request opens
     * the dialog and its reply closes it.
     */
    public void showProgressBar(String msg) {
        MyProgressDialog.getIntance(getActivity()).displayProgressDialog(msg);
    }

    public void closeProgressBar() {
        MyProgressDialog.getIntance(getActivity()).dismissProgressDialog();
    }
}
