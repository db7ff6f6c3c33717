/*
 * Builds the work screen's entry buttons from the "user" SharedPreferences and opens the matching
 * activity when one is tapped. onCreateView picks the buttons: only the education button for
 * school administrators, all four when an institution id is stored, and none otherwise.
 * setAllWorkButton lays them out three per row and passes each tap's list index to clickWork,
 * whose switch maps the index to an activity. For teachers, getEduRole sends a request through
 * Entity_Work, and handler saves the returned role in edu_role and in preferences.
 */
package com.app.jingyingba.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_Agency_student;
import com.app.jingyingba.activity.Activity_EduEIndex;
import com.app.jingyingba.activity.Activity_EducationStudent;
import com.app.jingyingba.activity.Activity_FeedBack;
import com.app.jingyingba.activity.Activity_Main_new;
import com.app.jingyingba.activity.Activity_OA;
import com.app.jingyingba.activity.FgActivity_AttendanceRecord;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Work;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Work extends Fragment {
    String edu_role = "";
public static final int FRAGMENT_WORK = 3;
    List<ButType> butList;
    SharedPreferences sp;
    clickWork clickWork;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_work, null);
        LinearLayout yinyong = (LinearLayout) view.findViewById(R.id.work_yingyong);
        sp = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);

        butList = new ArrayList<>();

        // The icon and label arrays run in parallel: index i of each forms button i, and that
        // index is also the case number in clickWork, so reordering them means reordering the
        // switch.
        int[] id = {R.mipmap.jiaowu, R.mipmap.jinoa, R.mipmap.kaoqin, R.mipmap.yijian};
        String[] data = {"教务管理", "进入OA", "我的考勤", "意见反馈"};
        if ("".equals(sp.getString("institutions_id", ""))) {

        }
        /*
        学校管理员只显示教务管理
         */
        if ("1".equals(sp.getString("school_administrators", ""))) {
            ButType but = new ButType();
            but.id = R.mipmap.jiaowu;
            but.data = "教务管理";
            butList.add(but);
        }

        /*
        无机构时不显示按钮
         */
        else {
            if ("".equals(sp.getString("institutions_id", ""))) {
                // Returning here skips clickWork, setAllWorkButton and the role request, so the
                // inflated layout is shown with no buttons.
                return view;
            }
            getDData(id, data);
        }
        // The tap listeners read this field when a tap happens, not when they are created, so it
        // only has to be set before the first tap.
        clickWork = new clickWork() {
            @Override
            public void onClick(View v, int num) {
                switch (num) {
                    case 0:
                        Intent intent = new Intent();
                        // The role check runs before the administrator check, so a teacher or
                        // student who is also an administrator opens the role screen. If none
                        // match, the Intent has no class set and nothing opens.
                        if ("T".equals(sp.getString("role", ""))) {
                            intent.setClass(getActivity(), Activity_EduEIndex.class);
                            // edu_role stays empty until handler processes the role reply, so a
                            // tap before the reply arrives passes an empty string.
                            intent.putExtra("edu_role", edu_role);
                        } else if ("S".equals(sp.getString("role", ""))) {
                            intent.setClass(getActivity(), Activity_EducationStudent.class);
                        } else if (sp.getString("school_administrators", "").equals("1")) {
                            intent.setClass(getActivity(), Activity_Agency_student.class);
                        }
                        if (intent.getComponent() != null) {
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        Intent intent1 = new Intent();
                        intent1.setClass(getActivity(), Activity_OA.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent();
                        intent2.setClass(getActivity(), FgActivity_AttendanceRecord.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent();
                        intent3.setClass(getActivity(), Activity_FeedBack.class);
                        startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        };
        setAllWorkButton(yinyong, butList);

        // Only teachers request their education role; the reply arrives as message app_edu_role on handler.
        if ("T".equals(sp.getString("role", ""))) {
            getEduRole();
        }
        return view;
    }

    /**
     * Receives the tapped view and the button's index in butList.
     */
    interface clickWork {
        void onClick(View v, int num);
    }


    /**
     * The cast requires the host activity to be Activity_Main_new. handler closes the progress bar
     * when any reply arrives.
     */
    public void getEduRole() {
        ((Activity_Main_new) getActivity()).showProgressBar("数据加载中...");
        Entity_Work work = new Entity_Work();
        work.eduRole(Tool.getImei(getActivity()), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), handler);
    }

    /**
     * 初始化按钮的图标和文字
     */
    private void getDData(int[] id, String[] data) {
        // Relies on data being at least as long as id: extra labels are ignored, and a shorter
        // array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < id.length; i++) {
            ButType but = new ButType();
            but.id = id[i];
            but.data = data[i];
            butList.add(but);
        }
    }

    /**
     * 设置按钮
     */
    public LinearLayout setWorkButton(LinearLayout v, int r_id, String data) {
        // v must be inflated from work_button_item, which holds these two view ids.
        ImageView image = (ImageView) v.findViewById(R.id.work_but_img);
        image.setImageResource(r_id);
        TextView textView = (TextView) v.findViewById(R.id.work_but_text);
        textView.setText(data);
        return v;
    }


    /**
     * 设置全部按钮，每行三个
     */
    public LinearLayout setAllWorkButton(LinearLayout v, List<ButType> listIcon) {
        Log.e("YK", getActivity().getWindowManager().getDefaultDisplay().getWidth() + "*" + getActivity().getWindowManager().getDefaultDisplay().getHeight());
        // With no buttons, nothing is added to v and null is returned; onCreateView ignores the
        // return value.
        if (listIcon.size() == 0) {
            v = null;
            return v;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, Tool.dipToPx(getActivity(), 89));
        // Each button gets a third of the display width, so three of them fill a row.
        LinearLayout.LayoutParams paramswork = new LinearLayout.LayoutParams(
                (getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3), (LinearLayout.LayoutParams.MATCH_PARENT));

        // Adds size/3 + 1 rows, and the last row gets size%3 buttons. With 4 buttons, row 0 takes
        // indices 0–2 and row 1 takes index 3. With 3 buttons, row 1 gets 0 buttons but is still
        // added as an empty 89dp row.
        for (int i = 0; i <= listIcon.size() / 3; i++) {
            LinearLayout lin = new LinearLayout(getActivity());
            lin.setOrientation(LinearLayout.HORIZONTAL);
            lin.setGravity(Gravity.CENTER_VERTICAL);
            for (int x = 0; x < (listIcon.size() / 3 == i ? listIcon.size() % 3 : 3); x++) {
                final LinearLayout work = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.work_button_item, null);
                lin.addView(setWorkButton(work, listIcon.get(i * 3 + x).id, listIcon.get(i * 3 + x).data), paramswork);
                // Copied into a final local so each listener keeps its own button's index, i*3+x.
                final int num = i * 3 + x;
                work.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickWork.onClick(view, num);
                    }
                });
            }
            v.addView(lin, params);
        }
        return v;
    }


    /**
     * 接受 handler消息的处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply can arrive after the fragment is detached. Without this check, the cast
            // and closeProgressBar would be called on a null activity.
            if (getActivity() == null) {
                return;
            }
            ((Activity_Main_new) getActivity()).closeProgressBar();
            switch (msg.what) {
                case EntityHeader.app_edu_role:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(getActivity(), "获取数据失败", null);
                        return;
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    Log.e("YK", "教务身份请求得到数据：" + json.toString());
                    // On status "1010" the role is kept in the field for the next tap and stored
                    // under key "edu_role" in preferences.
                    if (("1010").equals(json.getString("status"))) {
                        edu_role = json.getString("role");
                        sp.edit().putString("edu_role", edu_role).commit();
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        Message message = new Message();
                        message.obj = json;
                        message.what = Activity_Main_new.EXITLOGIN;
                        Activity_Main_new.exit.sendMessage(message);
                        getActivity().getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json.getString("info"));
                    } else {
                        ToastUtil.showMessage(getActivity(), "提交失败", json.getString("info"));
                    }
                    break;
                // Handles replies in the same way as the role branch, but this class itself sends
                // only the role request.
                case EntityHeader.app_work_permissions:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(getActivity(), "获取数据失败", null);
                        return;
                    }
                    JSONObject json2 = (JSONObject) msg.obj;
                    Log.e("YK", "工作权限请求得到数据：" + json2.toString());
                    // A success status for message app_work_permissions triggers no action here.
                    if (("1010").equals(json2.getString("status"))) {

                    } else if (EntityHeader.REPEAT.equals(json2.getString("status"))) {
                        Message message = new Message();
                        message.obj = json2;
                        message.what = Activity_Main_new.EXITLOGIN;
                        Activity_Main_new.exit.sendMessage(message);
                        getActivity().getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                    } else if (EntityHeader.ERROR.equals(json2.getString("status"))) {
                        ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json2.getString("info"));
                    } else {
                        ToastUtil.showMessage(getActivity(), "提交失败", json2.getString("info"));
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 按钮的类
     */
    class ButType {
        int id;
        String data;
    }

}
