/*
 * Binds a list of ProfilesSwitch entries to rows that each show an icon, a name, a checkbox and a
 * switch button. The adapter never changes the list or the entries. Each tap is only reported
 * through OnSetParamListener.setParam as a kind (TYPE_CHECKBOX or TYPE_BUTTON), the row position
 * and the requested new value. The widgets show the entry's data again at the next rebind. Rows
 * are recycled through a ViewHolder stored as the view's tag.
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

public class SelectDeviceAdapter extends BaseAdapter {
	
	/**
	 * Kind codes passed as the first argument of setParam, telling the listener which control was
	 * tapped.
	 */
	public static final int TYPE_CHECKBOX = 0;
	public static final int TYPE_BUTTON = 1;
	
	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<ProfilesSwitch> mListData = null;
	
	/**
	 * Receives every tap from both controls, and is called without a null check.
	 */
	private OnSetParamListener mListener = null;
	
	/**
	 * Caches the child views of an inflated row, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		TextView nameView;
		ImageView img;
		LinearLayout chooseBtn;
		CheckBox checkBox;
		SwitchButton stateButton;
	}

	public SelectDeviceAdapter(Context context, List<ProfilesSwitch> list, OnSetParamListener listener) {
		super();
		this.mContext = context;
		this.mListData = list;
		this.mInflater = LayoutInflater.from(mContext);
		this.mListener = listener;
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
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// is attached as the tag. Otherwise the holder stored earlier is reused.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.select_device_item_layout, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.id_select_device_list_check);
			holder.nameView = (TextView)convertView.findViewById(R.id.id_select_device_list_name);
			holder.img = (ImageView)convertView.findViewById(R.id.id_select_item_img);
			holder.chooseBtn = (LinearLayout)convertView.findViewById(R.id.add_link_device_choose_btn);
			holder.stateButton = (SwitchButton)convertView.findViewById(R.id.id_link_status_set_btn);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final ProfilesSwitch pSwitch = mListData.get(position);
		// Task type 3 takes the icon from the remote type instead of the device type. Online and
		// state feed the icon lookup in both cases.
		if(pSwitch.getTaskType() == 3){
			holder.img.setBackgroundResource(ProfilesUtil.getTypeImage(pSwitch.getRemoteType(), pSwitch.getOnline(),pSwitch.getState()));
		}
		else{
			holder.img.setBackgroundResource(ProfilesUtil.getTypeImage(pSwitch.getDeviceType(), pSwitch.getOnline(),pSwitch.getState()));
		}
		holder.nameView.setText(pSwitch.getName());
		holder.checkBox.setChecked(pSwitch.getSelectFlag());
		
		// A final copy is needed because the anonymous click listener below must capture the
		// holder.
		final ViewHolder clickHolder = holder;
		holder.chooseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the checkbox as currently shown and requests its opposite: a checked box
				// sends false, an unchecked one sends true.
				if(clickHolder.checkBox.isChecked())
				{
					mListener.setParam(TYPE_CHECKBOX, position, false);
				}
				else{
					mListener.setParam(TYPE_CHECKBOX, position, true);
				}
			}
		});
		
		// A Data1 of 0 or 6 shows the switch off. Any other value, such as 1, shows it on.
		if(pSwitch.getData1() == 0 || pSwitch.getData1() == 6){
			holder.stateButton.setChecked(false);
		}
		else{
			holder.stateButton.setChecked(true);
		}
		// The listener is set again on every bind, so a recycled row reports its current position
		// and entry, not those of the row it last showed.
		holder.stateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends false when Data1 shows on (not 0 or 6, as above) and true otherwise. Data1
				// itself is not changed here.
				if(pSwitch.getData1() != 0 && pSwitch.getData1() != 6)
				{
					mListener.setParam(TYPE_BUTTON, position, false);
				}
				else {
					mListener.setParam(TYPE_BUTTON, position, true);
				}
			}
		});
		
		return convertView;
	}
	
	public interface OnSetParamListener{
		public void setParam(int kind, int position, boolean data);
	}
}
