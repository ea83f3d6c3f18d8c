/*
 * Shows every ProfilesSwitch as a row with an icon, a name, an on/off switch and an optional
 * settings button. User actions go to OnSwitchShowAllListListener through setParam with a type
 * code and the row position. Switch changes go out as CHANGE_STATE. The settings button sends
 * CHANGE_LED for task type 2, or one of the CHANGE_REMOTE codes for task type 3, picked by remote
 * type. The shared ignoreChange flag keeps the switch quiet while getView sets it from the item's
 * data.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ProfilesUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class ProfilesModifySwitchShowAllListAdapter extends BaseAdapter{
	private List<ProfilesSwitch> 				switchAllListData 		= null;
	private Context 							context		 			= null;
	private OnSwitchShowAllListListener 		listener 				= null;
	/**
	 * Type codes 0x0B to 0x12 are all distinct, so a listener can branch on the type alone.
	 */
	public static final int CHANGE_LED = 0x0B;
	public static final int CHANGE_STATE = 0x0C;
	public static final int CHANGE_REMOTE_AIR = 0x0D;
	public static final int CHANGE_REMOTE_TV = 0x0E;
	public static final int CHANGE_REMOTE_FANS = 0x0F;
	public static final int CHANGE_REMOTE_DVD = 0x010;
	public static final int CHANGE_REMOTE_PJT = 0x011;
	public static final int CHANGE_REMOTE_STB = 0x012;

	private boolean ignoreChange = true;

	public ProfilesModifySwitchShowAllListAdapter(Context context,
			List<ProfilesSwitch> switchAllListData,
			OnSwitchShowAllListListener listener) {
		super();
		this.context = context;
		this.switchAllListData = switchAllListData;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return switchAllListData.size();
	}

	@Override
	public ProfilesSwitch getItem(int position) {
		return switchAllListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.profiles_modify_list_item_device,	null);
			// The ViewHolder constructor stores itself as the tag, which the getTag below relies
			// on.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		ProfilesSwitch item = getItem(position);

		if(item.getTaskType()==3){
			holder.iv_icon.setImageResource(ProfilesUtil.getTypeImage(item.getRemoteType(), item.getOnline(),item.getState()));
		}else{
			holder.iv_icon.setImageResource(ProfilesUtil.getTypeImage(item.getDeviceType(), item.getOnline(),item.getState()));
		}
		holder.tv_name.setText(item.getName());

        // The flag is raised before setChecked because a recycled view still holds the listener
        // from its previous bind, with that bind's position. It is lowered before the new listener
        // is attached. The off rule matches the dialog adapter: data1 of 6 for device type 515,
        // and data1 of 0 for any other type.
        ignoreChange = true;
        if(item.getDeviceType() == 515){
        	if (item.getData1() == 6){
        		holder.stateButton.setChecked(false);
        	}else{
        		holder.stateButton.setChecked(true);
        	}
           
        }else{
            if (item.getData1() == 0)
            {
            	holder.stateButton.setChecked(false);
            }
            else
            {
            	holder.stateButton.setChecked(true);
            }
        }
        ignoreChange = false;
        holder.stateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (false==ignoreChange)
                {
                    if (isChecked)
                    {
                    	listener.setParam(CHANGE_STATE, position, true);
                    }
                    else
                    {
                    	listener.setParam(CHANGE_STATE, position, false);
                    }
                }
            }
        });
        
        // Each branch sets the button's visibility because a recycled row may still show the
        // button from an earlier bind.
        if (item.getTaskType()==3){
			holder.setting_btn.setVisibility(View.GONE);
			holder.setting_btn.setImageResource(R.drawable.profiles_link_remote_setting);
			// Only remote type 49152 turns the button visible. For the other listed types it stays
			// hidden from the line above, though a listener for their CHANGE_REMOTE code is still
			// attached.
			switch (item.getRemoteType()) {
				case 32768:
					holder.setting_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.setParam(CHANGE_REMOTE_FANS, position, true);
						}
					});
					break;
				case 8192:
					holder.setting_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.setParam(CHANGE_REMOTE_TV, position, true);
						}
					});
					break;
				case 49152:
					holder.setting_btn.setVisibility(View.VISIBLE);
					holder.setting_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.setParam(CHANGE_REMOTE_AIR, position, true);
						}
					});
					break;
				case 16384:
					holder.setting_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.setParam(CHANGE_REMOTE_STB, position, true);
						}
					});
					break;
				case 24576:
					holder.setting_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.setParam(CHANGE_REMOTE_DVD, position, true);
						}
					});
					break;
				case 40960:
					holder.setting_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.setParam(CHANGE_REMOTE_PJT, position, true);
						}
					});
					break;
				default:
					break;
			}
		}else if (item.getTaskType()==2){
			// Task type 2 always shows the LED image and sends CHANGE_LED with true, so the state
			// argument carries no choice for this code.
			holder.setting_btn.setVisibility(View.VISIBLE);
			holder.setting_btn.setImageResource(R.drawable.profiles_link_switch_led);
			holder.setting_btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.setParam(CHANGE_LED, position, true);
				}
			});
		}else{
			// Other task types hide the button; its old listener stays set, but a gone view takes
			// no clicks.
			holder.setting_btn.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	static class ViewHolder {
		ImageView 				iv_icon;
		TextView 				tv_name;
		SwitchButton 			stateButton;
		ImageView 			    setting_btn;

		/**
		 * Looks up the row's views once and tags the view with this holder so later binds reuse
		 * them.
		 */
		public ViewHolder(View view) {
			this.iv_icon = (ImageView) view.findViewById(R.id.device_icon);
			this.tv_name = (TextView) view.findViewById(R.id.device_name);
			this.stateButton = (SwitchButton) view.findViewById(R.id.id_status_set_btn);
			this.setting_btn = (ImageView) view.findViewById(R.id.setting_btn);

			view.setTag(this);
		}
		
	}
	public interface OnSwitchShowAllListListener {
		void setParam(int type, int position, boolean state);
	}
}
