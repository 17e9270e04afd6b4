/*
 * Butter Knife binder for PropertyCostDetailAct: bind finds six required text views by id and
 * assigns them to the activity's package-private fields, and unbind sets the same six fields back
 * to null.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talrarel.kalman.R;

public class PropertyCostDetailAct$$ViewBinder<T extends PropertyCostDetailAct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each pair of lines finds the view, which throws with the quoted description if the id is
        // absent, then casts it to the TextView field type.
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
        target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
        view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
        target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
        view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tvRemark, "field 'tvRemark'");
        target.tvRemark = finder.castView(view, R.id.tvRemark, "field 'tvRemark'");
    }

    @Override
    public void unbind(T target) {
        target.tvName = null;
        target.tvMoney = null;
        target.tvAddress = null;
        target.tvNum = null;
        target.tvTime = null;
        target.tvRemark = null;
    }
}
