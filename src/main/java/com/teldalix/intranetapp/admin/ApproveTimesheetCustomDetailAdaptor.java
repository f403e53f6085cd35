/*
 * Renders each weekly timesheet row as up to seven day cells, each showing its day of month and a
 * round badge with the day's hours, coloured by the first matching state of that day. A row's
 * selection lives on its bean's isSelected flag. The row checkbox and onItemClick both flip that
 * flag and call notifyDataSetChanged, so getView redraws the row's check state and background
 * highlight from the bean. Tapping a day cell shows that day's activity text in a toast.
 * ViewHolder caches each row's views so recycled rows skip the view lookups.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.ApproveTimesheetDetailBean;
import com.teldalix.intranetapp.bean.ApproveTimesheetDetailComponentBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements the item click listener so the hosting list can register this same adapter to toggle
 * a row's selection on tap.
 */
public class ApproveTimesheetCustomDetailAdaptor extends ArrayAdapter<ApproveTimesheetDetailBean> implements AdapterView.OnItemClickListener {

	Context context;
	/**
	 * Reassigned on every getView call to the current row's holder; the click listeners set below
	 * do not read it.
	 */
	ViewHolder holder;
	List<ApproveTimesheetDetailBean> approveTimesheetDetailList = null;
	LayoutInflater inflater;
	/**
	 * Holds the bean of the row rendered last and is overwritten on each getView call.
	 */
	ApproveTimesheetDetailBean approveTimesheetDetailBean = null;
	
	/**
	 * One slot per day column, in the same order as the id arrays in getView; it is stored as the
	 * row view's tag.
	 */
	private class ViewHolder{
		TextView textViewList[] = new TextView[7];
		ImageView imageViewList[] = new ImageView[7];
		LinearLayout linearLayout[] = new LinearLayout[7];
		CheckBox isSelected;
	}

	/**
	 * The same list object is passed to the superclass and kept here, so flags set through this
	 * field are what getView and the adapter count read.
	 */
	public ApproveTimesheetCustomDetailAdaptor(Context context, int textViewResourceId,
												 List<ApproveTimesheetDetailBean> approveTimesheetDetailList) {
		super(context, textViewResourceId, approveTimesheetDetailList);
		
		this.context  = context;
		this.approveTimesheetDetailList = approveTimesheetDetailList;
		inflater = LayoutInflater.from(context);
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final View view;
		// The three id arrays are in column order, so index i pairs the layout, date text and hour
		// badge of one day.
		Integer[] allLinearView = new Integer[]{R.id.ATDLayout1, R.id.ATDLayout2, R.id.ATDLayout3, R.id.ATDLayout4,
				R.id.ATDLayout5, R.id.ATDLayout6, R.id.ATDLayout7};
		
		Integer[] allDateView = new Integer[]{R.id.ATDDateV1, R.id.ATDDateV2, R.id.ATDDateV3, R.id.ATDDateV4,
				R.id.ATDDateV5, R.id.ATDDateV6, R.id.ATDDateV7};
		
		Integer[] allImageView = new Integer[]{R.id.ATDHourV1, R.id.ATDHourV2, R.id.ATDHourV3, R.id.ATDHourV4,
								R.id.ATDHourV5, R.id.ATDHourV6, R.id.ATDHourV7};

		// A row is inflated and its views looked up only when the list has no recycled view;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listlayout_approvetimesheet_detail, null);
			view = convertView;
			
			for(int i=0; i<7; i++){
				holder.textViewList[i] = (TextView) view.findViewById(allDateView[i]);
				holder.imageViewList[i] = (ImageView) view.findViewById(allImageView[i]);
				holder.linearLayout[i] = (LinearLayout) view.findViewById(allLinearView[i]);
			}
			
			holder.isSelected = (CheckBox) view.findViewById(R.id.ATDSelect);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		// Each component fills the column with its own index, so a week must hold no more than
		// seven components to fit the seven-slot holder arrays.
		approveTimesheetDetailBean = approveTimesheetDetailList.get(position);
		TextDrawable drawable = null;
		
		//-- Displaying each week details to view
		for(int i=0; i<approveTimesheetDetailBean.getApproveTimesheetDetailComponentList().size(); i++){
			ApproveTimesheetDetailComponentBean approveTimesheetDetailComponentBean = 
					approveTimesheetDetailBean.getApproveTimesheetDetailComponentList().get(i);
			
			// The checks form a priority chain and only the first true one picks the badge colour:
			// blocked day, leave requested, leave approved, holiday, hours filled, weekend, then
			// no hours.
			if ((approveTimesheetDetailComponentBean.getActivity().contentEquals("Inaccessible Month")) ||
				(approveTimesheetDetailComponentBean.getActivity().contentEquals("Future Date"))){
				
				drawable = TextDrawable.builder()
						.beginConfig()
						 .withBorder(2)
						 .textColor(view.getResources().getColor(R.color.baloon_text))
						 .bold()
						 .endConfig()
						 .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
								 view.getResources().getColor(R.color.inaccessible_month));
				
			}else if(approveTimesheetDetailComponentBean.getIsFullDayLeaveRequested().contentEquals("true")){
				drawable = TextDrawable.builder()
						    .beginConfig()
						    .withBorder(2)
						    .textColor(view.getResources().getColor(R.color.baloon_text))
						    .bold()
						    .endConfig()
						     .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
						    		 view.getResources().getColor(R.color.leave_requested));
			}
			
			else if(approveTimesheetDetailComponentBean.getIsHalfDayLeaveRequested().contentEquals("true")){
				drawable = TextDrawable.builder()
						    .beginConfig()
						    .withBorder(2)
						    .textColor(view.getResources().getColor(R.color.baloon_text))
						    .bold()
						    .endConfig()
						     .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
						    		 view.getResources().getColor(R.color.leave_requested));
				
			}else if (approveTimesheetDetailComponentBean.getIsFullDayLeaveApproved().contentEquals("true")){
				
				drawable = TextDrawable.builder()
						.beginConfig()
						 .withBorder(2)
						 .textColor(view.getResources().getColor(R.color.baloon_text))
						 .bold()
						 .endConfig()
						 .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
								 view.getResources().getColor(R.color.fullday_approved));
				
			}else if (approveTimesheetDetailComponentBean.getIsHalfDayLeaveApproved().contentEquals("true")){
				
				drawable = TextDrawable.builder()
						.beginConfig()
						 .withBorder(2)
						 .textColor(view.getResources().getColor(R.color.baloon_text))
						 .bold()
						 .endConfig()
						 .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
								 view.getResources().getColor(R.color.halfday_approved));
				
			}
			else if (approveTimesheetDetailComponentBean.getIsHoliday().contentEquals("true")){
				
				drawable = TextDrawable.builder()
						.beginConfig()
						 .withBorder(2)
						 .textColor(view.getResources().getColor(R.color.baloon_text))
						 .bold()
						 .endConfig()
						 .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
								 view.getResources().getColor(R.color.holiday));
				
			}else if (Integer.valueOf(approveTimesheetDetailComponentBean.getHours().toString()) >0){
				
				drawable = TextDrawable.builder()
						.beginConfig()
						 .withBorder(2)
						 .textColor(view.getResources().getColor(R.color.baloon_text))
						 .bold()
						 .endConfig()
						 .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
								 view.getResources().getColor(R.color.hours_filled));
				
			}
			else if ((approveTimesheetDetailComponentBean.getDayOfWeek().contentEquals("Sunday"))||
					(approveTimesheetDetailComponentBean.getDayOfWeek().contentEquals("Saturday"))){
				
				drawable = TextDrawable.builder()
						.beginConfig()
						 .withBorder(2)
						 .textColor(view.getResources().getColor(R.color.baloon_text))
						 .bold()
						 .endConfig()
						 .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
								 view.getResources().getColor(R.color.weekend));
				
			}
			else if (Integer.valueOf(approveTimesheetDetailComponentBean.getHours().toString()) ==0){
				
				drawable = TextDrawable.builder()
						.beginConfig()
						 .withBorder(2)
						 .textColor(view.getResources().getColor(R.color.baloon_text))
						 .bold()
						 .endConfig()
						 .buildRound(approveTimesheetDetailComponentBean.getHours().toString(),
								 view.getResources().getColor(R.color.hours_empty));
				
			}

			/* Setting Date Text to View */
			
			SimpleDateFormat oldDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			// The day text arrives as dd/MM/yyyy and only its two-digit day of month is shown, so
			// month and year are dropped.
			SimpleDateFormat newDateFormat = new SimpleDateFormat("dd");
            Date date;
			try {
				date = oldDateFormat.parse(approveTimesheetDetailComponentBean.getDateOfDay());
				holder.textViewList[i].setText(newDateFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			/* Setting Image view to weekly hours */
			
			holder.imageViewList[i].setImageDrawable(drawable);
			
		}
		// The check state is restored from the bean before the listener is attached, so the box
		// shows the row's own flag after recycling.
		holder.isSelected.setChecked(approveTimesheetDetailBean.getIsSelected());
		holder.isSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The listener captures this call's position and is replaced on every bind, so a
				// recycled checkbox updates the bean of the row it now shows.
				if (((CheckBox)v).isChecked() == true){
					approveTimesheetDetailList.get(position).setIsSelected(true);
				}else{
					approveTimesheetDetailList.get(position).setIsSelected(false);
				}
				// Redrawing makes the background colour below follow the new flag.
				notifyDataSetChanged();

			}
		});

		// The background is set in both branches, so a recycled row never keeps the highlight of
		// the row it showed before.
		if(approveTimesheetDetailList.get(position).getIsSelected()){
			view.setBackgroundColor(view.getResources().getColor(R.color.list_select_color));
		}else{
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Onclick to each date layout- Displays the comment on clicking the layout for that particular day
		
		holder.linearLayout[0].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String comments = "Comment: "+approveTimesheetDetailList.get(position).getApproveTimesheetDetailComponentList().get(0).getActivity();
				Toast.makeText(getContext(),comments, Toast.LENGTH_LONG).show();
				
			}
		});
		
		holder.linearLayout[1].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String comments = "Comment: "+approveTimesheetDetailList.get(position).getApproveTimesheetDetailComponentList().get(1).getActivity();
				Toast.makeText(getContext(),comments, Toast.LENGTH_SHORT).show();
				
			}
		});
		
		holder.linearLayout[2].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String comments = "Comment: "+approveTimesheetDetailList.get(position).getApproveTimesheetDetailComponentList().get(2).getActivity();
				Toast.makeText(getContext(),comments, Toast.LENGTH_SHORT).show();
				
			}
		});
		
		holder.linearLayout[3].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String comments = "Comment: "+approveTimesheetDetailList.get(position).getApproveTimesheetDetailComponentList().get(3).getActivity();
				Toast.makeText(getContext(),comments, Toast.LENGTH_SHORT).show();
				
			}
		});
		
		holder.linearLayout[4].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String comments = "Comment: "+approveTimesheetDetailList.get(position).getApproveTimesheetDetailComponentList().get(4).getActivity();
				Toast.makeText(getContext(),comments, Toast.LENGTH_SHORT).show();
				
			}
		});
		
		holder.linearLayout[5].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String comments = "Comment: "+approveTimesheetDetailList.get(position).getApproveTimesheetDetailComponentList().get(5).getActivity();
				Toast.makeText(getContext(),comments, Toast.LENGTH_SHORT).show();
				
			}
		});
		
		holder.linearLayout[6].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String comments = "Comment: "+approveTimesheetDetailList.get(position).getApproveTimesheetDetailComponentList().get(6).getActivity();
				Toast.makeText(getContext(),comments, Toast.LENGTH_SHORT).show();
				
			}
		});

		return view;
	}

	/**
	 * Flips the tapped row's flag, the same effect as clicking its checkbox, then redraws so the
	 * checkbox and highlight match.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition,
			long itemId) {
		if(approveTimesheetDetailList.get(itemPosition).getIsSelected() == true){
			approveTimesheetDetailList.get(itemPosition).setIsSelected(false);
		}else{
			approveTimesheetDetailList.get(itemPosition).setIsSelected(true);
		}
		notifyDataSetChanged();
		
	}
}
