/*
 * Supplies birthday pages to a ViewPager, one page per record in the list. Each page inflates
 * birthday_pager and shows the employee's name and location over a background and image taken from
 * two matching three-entry drawable arrays. instantiateItem adds the page to the container and
 * returns the view itself as the page key, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.teldalix.intranetapp.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.EmployeeBirthdaysBean;

import java.util.List;

public class BirthdaysCustomAdaptor extends PagerAdapter{
	
	/**
	 * bday_bg and bday_img are used in parallel, so entry i of each goes on the same page, and
	 * both arrays must keep the same length.
	 */
	int[] bday_bg = {R.drawable.pager_bg1,
			R.drawable.pager_bg2,
			R.drawable.pager_bg3};
	
	int[] bday_img = {R.drawable.bday_img1,
			R.drawable.bday_img2,
			R.drawable.bday_img3};
	
	Context context;
	LayoutInflater inflater;
	List<EmployeeBirthdaysBean> empBdayList;
	/**
	 * Written only for positions from 3 up; it holds the last computed index and is not read
	 * anywhere else.
	 */
	int loc = -1;
	public BirthdaysCustomAdaptor(Context context, List<EmployeeBirthdaysBean> employeeBirthdaysList){
		this.context = context;
		this.empBdayList = employeeBirthdaysList;
	}

	@Override
	public int getCount() {
		// The page count follows the list, so a null list throws here and an empty list gives no
		// pages.
		return empBdayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        container.refreshDrawableState();
    }
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.birthday_pager, container, false);
		LinearLayout pagerLayout = (LinearLayout)itemView.findViewById(R.id.viewPagerLayout);
		ImageView img = (ImageView)itemView.findViewById(R.id.viewPagerImage);
		TextView name = (TextView)itemView.findViewById(R.id.viewPagerEmpName);
		TextView loca = (TextView)itemView.findViewById(R.id.viewPagerEmpLoc);
		
		// For positions 0 to 2 this gives the same index as the modulo. For example, position 4
		// gives 4 % 3 = 1, which is pager_bg2 and bday_img2.
		if(position < bday_bg.length){
			pagerLayout.setBackgroundResource(bday_bg[position]);
			img.setImageResource(bday_img[position]);
		}else{
			// Pages may be instantiated out of order, so cycle by position
			loc = position % bday_bg.length;
			pagerLayout.setBackgroundResource(bday_bg[loc]);
			img.setImageResource(bday_img[loc]);
		}
		
		name.setText(empBdayList.get(position).getEmpName());
		loca.setText(empBdayList.get(position).getEmpLocaton());
		container.addView(itemView);
		
		return itemView;
	}
}
