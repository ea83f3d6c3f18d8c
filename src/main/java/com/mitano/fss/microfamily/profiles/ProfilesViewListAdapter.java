/*
 * Binds a list of ProfilesSwitch items to rows that each hold a checkbox, a name and a
 * SwitchButton, and reports clicks to the OnSetParamListener without changing the list itself. Row
 * views are recycled through a ViewHolder stored as the row's tag. The listener receives a type
 * code, the row position and an on/off value, and it owns any update to the data and the refresh
 * that follows.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * 情景模式中开关列表的适配器，每一项包含选择框、名称和状态开关，
 * 选择框和开关的点击通过OnSetParamListener回传
 *
 */

public class ProfilesViewListAdapter extends BaseAdapter{
	
	/**
	 * Passed as the first argument of setParam to tell which control in the row was clicked.
	 */
	public final static int TYPE_CHECKBOX = 0;
	public final static int TYPE_BUTTON = 1;
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<ProfilesSwitch> mListData = null;
	private OnSetParamListener mListener = null;
	
	public ProfilesViewListAdapter(Context context,List<ProfilesSwitch> list,OnSetParamListener listener){
		this.mContext = context;
		this.mListData = list;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return this.mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; a recycled row reuses the
		// holder saved in its tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.profiles_view_item_layout, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.id_profiles_view_list_check);
			holder.nameView = (TextView)convertView.findViewById(R.id.id_profiles_view_list_name);
			holder.stateButton = (SwitchButton)convertView.findViewById(R.id.id_profiles_view_list_state);    
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ProfilesSwitch profilesSwitch = mListData.get(position);
		holder.nameView.setText(profilesSwitch.getName());
		holder.checkBox.setChecked(profilesSwitch.getSelectFlag());
		// Listeners are set again on every bind, so a recycled row reports its current position
		// rather than the one it first showed; the checkbox's new state is passed on, and the
		// item's flag is left for the listener to change.
		holder.checkBox.setOnClickListener(new View.OnClickListener(){        //选择和未选择这个按键

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				if(cb.isChecked()){
					mListener.setParam(TYPE_CHECKBOX, position, true);
					
				}else{
					mListener.setParam(TYPE_CHECKBOX, position, false);
				}
				
			}
		});
	
		
       // A data1 value of zero or less shows the switch off, and any positive value shows it on.
       if(profilesSwitch.getData1()<=0)   
       {
    	   holder.stateButton.setChecked(false);   
       }
       else
       {
    	   holder.stateButton.setChecked(true);  
       }
      
       
     
       
       holder.stateButton.setOnClickListener(new View.OnClickListener(){   //按钮选中和不选中
   		
   			@Override
   			public void onClick(View v) {
 				// For the switch, isOn is always true; its new checked state is not passed, so the
 				// listener must work out the change from the item's data.
 				mListener.setParam(TYPE_BUTTON, position, true);
 				
   				
   			}
   		});
		
		
			
			
		
		return convertView;
	}
	
	class ViewHolder{
		CheckBox checkBox;
		TextView nameView;
		SwitchButton stateButton;
	}
	
	/**
	 * The only channel from a row back to its owner, called with the type code, the row position
	 * and a checked value.
	 */
	public interface OnSetParamListener {
		void setParam(int type, int position,boolean isOn);
	}

}
