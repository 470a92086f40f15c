/*
 * Feeds an expandable list from two arrays read once in the constructor: getGroup and getGroupView
 * use questions, while getChild and getChildView use answers at the same group index. Both view
 * methods reuse the passed view or inflate a platform layout.
 */
package com.valrezo.iSyncr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * One group per question, each with its answer as the single child. Both come from string
 * arrays of the same length and order.
 */
class FaqAdapter extends BaseExpandableListAdapter {
    final FAQ activity;
    final String[] questions;
    final String[] answers;

    FaqAdapter(FAQ activity) {
        this.activity = activity;
        questions = activity.getResources().getStringArray(ResArrays.faqQuestions);
        // answers needs at least as many entries as questions, or expanding a later group throws
        // an index error.
        answers = activity.getResources().getStringArray(ResArrays.faqAnswers);
    }

    @Override
    public int getGroupCount() {
        return questions.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, since each group has exactly one child.
        return answers[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0, so child ids repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions in arrays that never change after construction, so they stay stable.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The cast assumes recycled views are TextViews from these same layouts.
        TextView v = (TextView) convertView;
        if (v == null)
            v = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        v.setText(questions[groupPosition]);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView v = (TextView) convertView;
        if (v == null)
            v = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        v.setText(answers[groupPosition]);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
