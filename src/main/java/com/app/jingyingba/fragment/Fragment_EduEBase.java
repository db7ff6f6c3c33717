/*
 * Base list fragment for assessment records: it shows a list of Entity_EduMyevluation rows, or an
 * empty layout in its place, and opens the details screen for a tapped row. Callers fill it
 * through setListView, which needs lv from onCreateView, so it only works once the view exists.
 * The detain and disDetain callbacks are passed to each new adapter, and the type and stuOrEmpl
 * fields are kept only for other code to read.
 */
package com.app.jingyingba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.jingyingba.R;
import com.app.jingyingba.activity.ActivityAssessmentDetails;
import com.app.jingyingba.adapter.ListViewAdapter_EduMyevlation;
import com.app.jingyingba.entity.Entity_EduMyevluation;

import java.util.ArrayList;
import java.util.List;

public class Fragment_EduEBase extends Fragment {
    private LinearLayout ll_Empty;

    /**
     * Callback handed to the adapter and given a row position and view.
     */
    public interface OnListItemIsDetainClick {
        void getIsDetain(int position, View view);
    }

    public String getType() {
        return type;
    }

    public String getStuOrEmpl() {
        return stuOrEmpl;
    }

    /**
     * Set up by setListView, so it is null until the first call. Subclasses use it and lists to
     * refresh in place.
     */
    public ListViewAdapter_EduMyevlation adapter;
    public OnListItemIsDetainClick disDetain;
    public OnListItemIsDetainClick detain;
    public List<Entity_EduMyevluation> lists = new ArrayList<>();
    public ListView lv;
    private String stuOrEmpl;
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public void setStuOrEmpl(String stuOrEmpl) {
        this.stuOrEmpl = stuOrEmpl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myevluation, container, false);
        this.ll_Empty = ((LinearLayout) v.findViewById(R.id.line));
        this.lv = ((ListView) v.findViewById(R.id.listView));
        this.lv.setDividerHeight(0);
        // Reads lists directly at the clicked position with no offset, so lists must be the same
        // list the adapter shows.
        this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), ActivityAssessmentDetails.class);
                intent.putExtra("assessment_id",lists.get(position).getAssessment_id());
                startActivity(intent);
            }
        });
        return v;
    }

    /**
     * Replaces lists with the caller's list, not a copy, and builds a new adapter on it. Callbacks
     * set after this call do not reach that adapter.
     */
    public void setListView(List<Entity_EduMyevluation> list) {
        this.lists = list;
        this.adapter = new ListViewAdapter_EduMyevlation(getActivity(), this.lists);
        this.adapter.setClick(this.detain, this.disDetain);
        this.lv.setAdapter(this.adapter);
        this.showEmpty();
    }

    /**
     * Decides from the adapter's row count, so it must run after any change to the data. Zero rows
     * hides the list and shows ll_Empty; otherwise the reverse.
     */
    public void showEmpty() {
        if (this.lv.getCount() <= 0) {
            this.lv.setVisibility(View.GONE);
            this.ll_Empty.setVisibility(View.VISIBLE);
        } else {
            this.lv.setVisibility(View.VISIBLE);
            this.ll_Empty.setVisibility(View.GONE);
        }
    }
}
