/*
 * Lists ProfilesSwitch entries in a dialog, each row with a checkbox for choosing the entry and a
 * switch showing its on/off data. Neither control changes the data here. A tap on the choose area
 * sends TYPE_CHECKBOX with the inverse of the checkbox state, and a tap on the switch sends
 * TYPE_BUTTON with the inverse of the stored state, both through OnSetParamListener with the row
 * position. The shown states come from getSelectFlag and getData1 on each bind, so they change
 * only after the listener updates the items and the list redraws.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ProfilesUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class ProfilesModifySwitchDialogListAdapter extends BaseAdapter {
    private Context                    					mContext 		= null;
    private LayoutInflater 								mInflater 		= null;
    private List<ProfilesSwitch>            		    mListData 		= null;
    private OnSetParamListener      				    mListener 	= null;
    
	/**
	 * Type codes passed to setParam to tell a checkbox tap from a switch tap.
	 */
	public static final int TYPE_CHECKBOX = 0;
	public static final int TYPE_BUTTON = 1;
	
	private boolean ignoreChange = true;

    public ProfilesModifySwitchDialogListAdapter(Context context, List<ProfilesSwitch> list, OnSetParamListener listener) {
        mContext = context;
        mListData = list;
        mInflater = LayoutInflater.from(mContext);
        mListener = listener;
    }

    public interface OnSetParamListener {
        void setParam( int type, int position, boolean state);
    }
    
    class ViewHolder {
		CheckBox				checkBox;
		LinearLayout            chooseBtn;
		ImageView				deviceIcon;
		TextView		        deviceName;
		SwitchButton            stateButton;
	}

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final ViewHolder holder;
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.profiles_modify_dialog_add_list_item_device, null);
        	holder = new ViewHolder();
        	holder.checkBox = (CheckBox)convertView.findViewById(R.id.device_checked_view);
        	holder.chooseBtn = (LinearLayout)convertView.findViewById(R.id.device_choose_btn);
        	holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
        	holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
        	holder.stateButton = (SwitchButton)convertView.findViewById(R.id.id_status_set_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final ProfilesSwitch profilesSwitch = mListData.get(position);
        holder.deviceName.setText(profilesSwitch.getName());
        // Task type 3 takes its icon from the remote type; any other task type uses the device
        // type.
        if(profilesSwitch.getTaskType()==3){
        	holder.deviceIcon.setImageResource(ProfilesUtil.getTypeImage(profilesSwitch.getRemoteType(),
        			profilesSwitch.getOnline(), profilesSwitch.getState()));
        }else{
        	holder.deviceIcon.setImageResource(ProfilesUtil.getTypeImage(profilesSwitch.getDeviceType(),
        			profilesSwitch.getOnline(), profilesSwitch.getState()));
        }
        holder.checkBox.setChecked(profilesSwitch.getSelectFlag());
        // The request is the opposite of what the checkbox shows now; for example, a checked row
        // asks for false.
        holder.chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.checkBox.isChecked()){
					mListener.setParam(TYPE_CHECKBOX, position, false);
				}else{
					mListener.setParam(TYPE_CHECKBOX, position, true);
				}
			}
		});
        
        ignoreChange = true;
        // Device type 515 counts as off only when data1 is 6, and every other type counts as off
        // only when data1 is 0. Example: type 515 with data1 of 0 shows on, while another type
        // with data1 of 0 shows off.
        if(profilesSwitch.getDeviceType() == 515){
        	if (profilesSwitch.getData1() == 6){
        		holder.stateButton.setChecked(false);
        	}else{
        		holder.stateButton.setChecked(true);
        	}
           
        }else{
            if (profilesSwitch.getData1() == 0)
            {
            	holder.stateButton.setChecked(false);
            }
            else
            {
            	holder.stateButton.setChecked(true);
            }
        }
        ignoreChange = false;
        // This is a click listener, not a checked-change one, and it reads data1 from the captured
        // item at click time. The request therefore follows the stored data rather than the
        // switch's drawn state.
        holder.stateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row shown as off requests on; a row shown as on requests off.
				if ((profilesSwitch.getDeviceType() == 515 && profilesSwitch.getData1() == 6)
						|| (profilesSwitch.getDeviceType() != 515 && profilesSwitch.getData1() == 0))
				{
					mListener.setParam(TYPE_BUTTON, position, true);
				}
				else
				{
					mListener.setParam(TYPE_BUTTON, position, false);
				}
			}
		});

        return convertView;
    }
    
}
