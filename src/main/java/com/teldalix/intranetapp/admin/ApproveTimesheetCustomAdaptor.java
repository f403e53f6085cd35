/*
 * Draws one list row per employee: the id, the name and up to five round badges showing weekly
 * hours, coloured by whether each week is "Approved". It also handles row clicks: it stores the
 * chosen bean in the static MainActivity.approveTimesheetBean and replaces flContent with an
 * ApproveTimesheetDetail fragment. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.teldalix.intranetapp.admin;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.ApproveTimesheetBean;
import com.teldalix.intranetapp.bean.ApproveTimesheetDetailBean;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.DateSortComparator;

import java.util.Collections;
import java.util.List;

public class ApproveTimesheetCustomAdaptor extends ArrayAdapter<ApproveTimesheetBean> implements AdapterView.OnItemClickListener
{

	private class ViewHolder
	{
		TextView empId;
		TextView empName;
		/**
		 * Seven slots are allocated, but getView fills and uses only the first five.
		 */
		ImageView whoursList[] = new ImageView[7];
	}

	Context context;
	List<ApproveTimesheetBean> approveTimesheetList;
	LayoutInflater inflater;
	/**
	 * One holder field is shared by all calls; each getView sets it again before use.
	 */
	ViewHolder holder;
	ApproveTimesheetBean approveTimesheetBean = null;
	Fragment fr = null;

	public ApproveTimesheetCustomAdaptor(Context context, int resourceId, List<ApproveTimesheetBean> items, Fragment fr)
	{
		super(context, resourceId, items);
		this.context = context;
		this.approveTimesheetList = items;
		this.fr = fr;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The order of these ids is the badge order, left to right.
		Integer hoursListId[] = {R.id.ALLWHourV1, R.id.ALLWHourV2, R.id.ALLWHourV3, R.id.ALLWHourV4, R.id.ALLWHourV5};
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listlayout_approvetimesheet, null);
			holder.empId = (TextView) convertView.findViewById(R.id.ALLEmpId);
			holder.empName = (TextView) convertView.findViewById(R.id.ALLEmpName);

			for (int i = 0; i < 5; i++)
				holder.whoursList[i] = (ImageView) convertView.findViewById(hoursListId[i]);

			// Storing the holder lets reused rows skip the findViewById lookups.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		try
		{
			approveTimesheetBean = approveTimesheetList.get(position);
			TextDrawable drawable;
			holder.empId.setText(approveTimesheetBean.getEmpId());
			holder.empName.setText(approveTimesheetBean.getEmpName());
			if (approveTimesheetList.get(position).getApproveTimesheetBeanDetailList().size() > 0)
			{
				// Sorts the bean's own list in place, so the sorted order also holds when the bean
				// is passed on to the detail screen.
				Collections.sort(approveTimesheetBean.getApproveTimesheetBeanDetailList(),new DateSortComparator());
				for (int i = 0; i < 5; i++)
				{
					// Positions with no week show a grey "0". Weeks past the fifth are not drawn.
					if (approveTimesheetList.get(position).getApproveTimesheetBeanDetailList().size() > i)
					{
						// Only an exact "Approved" status gets the filled colour; any other status
						// gets the empty colour.
						if (approveTimesheetBean.getApproveTimesheetBeanDetailList().get(i).getWeekStatus().contentEquals("Approved"))
							drawable = TextDrawable.builder().buildRound((approveTimesheetBean.getApproveTimesheetBeanDetailList().get(i).getWeekTotalHours()).toString(), convertView.getResources().getColor(R.color.hours_filled));
						else
							drawable = TextDrawable.builder().buildRound((approveTimesheetBean.getApproveTimesheetBeanDetailList().get(i).getWeekTotalHours()).toString(), convertView.getResources().getColor(R.color.hours_empty));
					}
					else
						drawable = TextDrawable.builder().buildRound(0+"", convertView.getResources().getColor(R.color.hours_empty));
					holder.whoursList[i].setImageDrawable(drawable);
				}
			}
			else
			{
				// With no weeks, all five badges show a grey "0".
				for (int i = 0; i < 5; i++)
				{
					drawable = TextDrawable.builder().buildRound(0+"", convertView.getResources().getColor(R.color.hours_empty));
					holder.whoursList[i].setImageDrawable(drawable);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception while binding the row shows this toast and returns the row as far as
			// it was filled.
			Toast.makeText(convertView.getContext(), "Sever Error,More Week data than Expected", Toast.LENGTH_LONG).show();
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A null or empty week list shows a toast instead of opening the detail screen.
		if (approveTimesheetList.get(position).getApproveTimesheetBeanDetailList() == null || approveTimesheetList.get(position).getApproveTimesheetBeanDetailList().size() <= 0)
		{
			Toast.makeText(view.getContext(), "Employee Timesheet Empty", Toast.LENGTH_LONG).show();
		}
		else
		{
			// The detail screen reads the chosen employee from this static field, so it is set
			// before the transaction.
			MainActivity.approveTimesheetBean = approveTimesheetList.get(position);
			Fragment fragment = new ApproveTimesheetDetail();
			FragmentTransaction ft = fr.getFragmentManager().beginTransaction();
			ft.replace(R.id.flContent, fragment);
			// The transaction is not added to the back stack.
			ft.commit();
		}
	}
}
