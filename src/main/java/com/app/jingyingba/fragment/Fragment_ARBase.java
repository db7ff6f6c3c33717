/*
 * Shows daily records, each with a date, a weekday and a first and last time, for the year and
 * month set on the fragment. The view creates the list and its adapter, but nothing is fetched
 * until getData runs, either called directly or from the refresh button. getData clears the rows
 * and sends the request. The handler then fills the same list from a successful reply, or shows a
 * toast, or on a repeat login clears the saved user data and returns to login. Last, it switches
 * between the list and the empty view.
 */
package com.app.jingyingba.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_Login;
import com.app.jingyingba.activity.FgActivity_Base;
import com.app.jingyingba.adapter.ListViewAdapter;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Work;
import com.app.jingyingba.entity.History;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class Fragment_ARBase extends Fragment {

    private LinearLayout ll_Empty;
    public ListView lv;

    private Button btn_Fresh;
    public ListViewAdapter lvAdapter;
    public List<History> lists = new ArrayList<>();

    /**
     * Year and month default to 0 and are sent as decimal strings, so an unset month goes out as
     * "0".
     */
    private int year;

    private int month;

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return this.year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return this.month;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ll_Empty = (LinearLayout) view.findViewById(R.id.empty);
        lv = (ListView) view.findViewById(R.id.listview);

        btn_Fresh = (Button) view.findViewById(R.id.fresh);
        btn_Fresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getData();

            }
        });
        // The adapter gets lists once here; the handler later adds to that same list object and
        // then calls notifyDataSetChanged.
        lvAdapter = new ListViewAdapter(getActivity(), lists);
        lv.setAdapter(lvAdapter);
        return view;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyProgressDialog.getIntance(getActivity()).dismissProgressDialog();
            // A null reply object gets a toast, and the empty check at the end still runs.
            if (msg.obj == null) {

                ToastUtil.showMessage(getActivity(), "服务器返回失败", null);
            } else {
                JSONObject obj = (JSONObject) msg.obj;
                Log.e("YK", "Fragment_ARBase:" + obj.toString());
                // Status "1010" is success: each entry of "history" becomes one History row
                // appended to lists, which getData cleared before sending.
                if ("1010".equals(obj.getString("status"))) {       //记录成功

                    JSONArray jsonObjs = null;
                    // If reading "history" throws, the handler shows a toast and returns early, so
                    // showEmpty is skipped for that reply.
                    try {
                        jsonObjs = obj.getJSONArray("history");
                    } catch (Exception e) {
                        ToastUtil.showMessage(getActivity(),"返回格式错误",null);
                        return;
                    }

                    for (int i = 0; i < jsonObjs.size(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonObjs.get(i);
                        History history = new History();
                        history.setDate(jsonObject.getString("day"));
                        history.setWeek(jsonObject.getString("week"));
                        history.setFirstTime(getTime(jsonObject.getString("first")));
                        history.setLastTime(getTime(jsonObject.getString("last")));
                        lists.add(history);
                    }
                    lvAdapter.notifyDataSetChanged();
                } else if (EntityHeader.REPEAT.equals(obj.getString("status"))) {    //账号重复登录
                    ToastUtil.showMessage(getActivity(), EntityHeader.REPEAT_INFO, obj.getString("info"));
                    Intent i = new Intent(getActivity(), Activity_Login.class);
                    startActivity(i);
                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.commit();
                    ((FgActivity_Base) getActivity()).myExit();
                    Intent intent = new Intent(Constant.EXIT_APP_ACTION);
                    getActivity().getApplicationContext().sendBroadcast(intent);
                } else if (EntityHeader.ERROR.equals(obj.getString("status"))) {      //网络请求返回错误
                    ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, obj.getString("info"));
                } else {
                    ToastUtil.showMessage(getActivity(), "获取失败", obj.getString("info"));
                }
            }
            showEmpty();
        }
    };

    public void getData() {
        MyProgressDialog.getIntance(getActivity()).displayProgressDialog("数据请求中......");

        // Rows are cleared before the request goes out, so a reply never appends to rows left from
        // an earlier load.
        if (lists != null) {
            lists.clear();
        }
        SharedPreferences sp = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
        Entity_Work entity_work = new Entity_Work();
        // Token, institution id and role come from the "user" preferences, each empty if missing,
        // followed by an empty argument and then the year and month as strings.
        entity_work.history(Tool.getImei(getActivity()), sp.getString("token", ""),
                sp.getString("institutions_id", ""), sp.getString("role", ""),"",year+"",month+"", handler);

    }

    /**
     * 判断时间是否为空
     */
    private String getTime(String str) {
        // Null and the empty string both become an empty string, and any other value is returned
        // unchanged, so a missing "first" or "last" is stored as "" rather than null.
        String res = "";
        if ("".equals(str) || str == null) {
            return res;
        } else {
            return str;
        }
    }


    public void showEmpty() {
        // The empty view shows only when the list reports no items at all; one row is enough to
        // show the list instead.
        if (lv.getCount() <= 0) {
            lv.setVisibility(View.GONE);
            ll_Empty.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            ll_Empty.setVisibility(View.GONE);
        }
    }

}
