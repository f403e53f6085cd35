/*
 * Binds each ApproveLeaveBean of one page to a recycled row, showing its text fields, ticking its
 * check box and tinting the row when it is selected. Selection lives on the beans, not the views:
 * the row's check box and a tap on the row through onItemClick, which the fragment registers, both
 * flip the bean's flag and call notifyDataSetChanged, so every visible row redraws from the flags.
 */
package com.teldalix.intranetapp.admin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.ApproveLeaveBean;

import java.util.List;

public class ApproveLeaveCustomAdaptor extends ArrayAdapter<ApproveLeaveBean> implements AdapterView.OnItemClickListener {

    Context context;
    List<ApproveLeaveBean> approveLeaveList = null;
    LayoutInflater inflater = null;
    /**
     * Scratch holder shared across getView calls; each call reassigns it before use.
     */
    ViewHolder holder = null;

    public ApproveLeaveCustomAdaptor(Context context, int textViewResourceId,
                                     List<ApproveLeaveBean> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.approveLeaveList = objects;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; the looked-up children are cached in the
        // tag so reused rows skip findViewById.
        if (convertView == null)
         {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listlayout_approveleave,null);
            holder.empName = (TextView) convertView.findViewById(R.id.ELAEmployeeName);
            holder.leaveType = (TextView) convertView.findViewById(R.id.ELALeaveType);
            holder.leaveDayType = (TextView) convertView.findViewById(R.id.ELALeaveDayType);
            holder.dateofleave = (TextView) convertView.findViewById(R.id.ELADateofLeave);
            holder.totalDays = (TextView) convertView.findViewById(R.id.ELATotalDays);
            holder.comment = (TextView) convertView.findViewById(R.id.ELAComment);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.empName.setText(approveLeaveList.get(position).getEmpName());
        holder.leaveType.setText(approveLeaveList.get(position).getLeaveType());
        holder.leaveDayType.setText(approveLeaveList.get(position).getLeaveDayType());
        holder.dateofleave.setText(approveLeaveList.get(position).getDateofleave());
        holder.totalDays.setText(approveLeaveList.get(position).getTotalDays());
        holder.comment.setText(approveLeaveList.get(position).getComment());
        holder.checkBox.setChecked(approveLeaveList.get(position).getSelected());

        // A new listener on every bind, because a recycled box may now stand for another position;
        // setChecked above fires no click.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((CheckBox) v).isChecked()) {
                    approveLeaveList.get(position).setSelected(true);
                } else {
                    approveLeaveList.get(position).setSelected(false);
                }
                // Redraws so the row background follows the new state.
                notifyDataSetChanged();
            }
        });

        // The unselected branch sets transparent explicitly, since a recycled view may still carry
        // the highlight of a previous row.
        if (approveLeaveList.get(position).getSelected())
        {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.list_select_color));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;

    }

    private class ViewHolder
    {
        TextView empName, leaveType, leaveDayType, dateofleave, totalDays,
                comment;
        CheckBox checkBox;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Toggles the same flag the check box sets, so both inputs stay in agreement.
        if (approveLeaveList.get(position).getSelected()) {
            approveLeaveList.get(position).setSelected(false);
        } else {
            approveLeaveList.get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }
}
