/*
 * Lists ProfilesSwitch entries in a dialog, each row showing a name, a type icon from ProfilesUtil
 * and a radio button. Tapping a row's choose area only reports TYPE_RADIOBUTTON, the row position
 * and true to the OnSensorSetParamListener. The adapter never changes a selection itself. The
 * radio state is read from getSelectFlag on each bind, so a new choice shows only after the
 * listener updates the list data and the list redraws.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.ProfilesUtil;

import java.util.List;

public class ProfilesModifyLinkageDialogListAdapter extends BaseAdapter {
    private Context                    					mContext 		= null;
    private LayoutInflater 								mInflater 		= null;
    private List<ProfilesSwitch>            		    mListData 		= null;
    private OnSensorSetParamListener     				mListener 		= null;
    
	public static final int TYPE_RADIOBUTTON = 0;

    /**
     * The activity is kept only as a Context for the inflater. The list is held by reference, so
     * changes the caller makes to it appear on the next redraw.
     */
    public ProfilesModifyLinkageDialogListAdapter(ProfilesModifyViewActivity context, List<ProfilesSwitch> list, OnSensorSetParamListener listener) {
        mContext = context;
        mListData = list;
        mInflater = LayoutInflater.from(mContext);
        mListener = listener;
    }

    public interface OnSensorSetParamListener {
        void setParam( int type, int position, boolean state);
    }
    
    class ViewHolder {
		RadioButton				radioButton;
		LinearLayout            chooseBtn;
		ImageView				sensorIcon;
		TextView		        sensorName;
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
        // Ids are positions, so they do not stay with an item if items are inserted or removed.
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final ViewHolder holder;
        if (convertView == null) {
        	// The row is inflated without a parent. The holder is stored as the view's tag so
        	// recycled rows skip the view lookups.
        	convertView = mInflater.inflate(R.layout.profiles_modify_dialog_add_list_item_linkage, null);
        	holder = new ViewHolder();
        	holder.radioButton = (RadioButton)convertView.findViewById(R.id.sensor_selected_radio);
        	holder.chooseBtn = (LinearLayout)convertView.findViewById(R.id.sensor_choose_btn);
        	holder.sensorIcon = (ImageView) convertView.findViewById(R.id.sensor_icon);
        	holder.sensorName = (TextView) convertView.findViewById(R.id.sensor_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProfilesSwitch profilesSwitch = mListData.get(position);
        holder.sensorName.setText(profilesSwitch.getName());
        holder.sensorIcon.setImageResource(ProfilesUtil.getTypeImage(profilesSwitch.getDeviceType(),
				profilesSwitch.getOnline(), profilesSwitch.getState()));
        holder.radioButton.setChecked(profilesSwitch.getSelectFlag());
        // A new listener is set on every bind so that a recycled row reports its current position,
        // not the one it was first built for.
        holder.chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.setParam(TYPE_RADIOBUTTON, position, true);
			}
		});
        return convertView;
    }
}
