/*
 * Binds a list of ProfilesSwitch entries to rows that each show an icon, a name, an on/off switch
 * and an optional settings button, and passes user actions to an OnSetParamListener. getView
 * reuses row views through a ViewHolder tag, picks the icon and settings button by task type, and
 * sets the switch from data1. Each callback carries a type code, the row position and a boolean:
 * switch toggles send TYPE_BUTTON with the new state, and settings taps send CHANGE_LED or a
 * CHANGE_REMOTE_* code with true. The shared ignoreChange flag keeps the adapter's own setChecked
 * calls from being reported as toggles.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.Context;
import android.view.LayoutInflater;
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

public class LinkSettingListAdapter  extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Held by reference and read on every getCount, getItem and getView call, so changes to the
     * caller's list appear once the view refreshes.
     */
    private List<ProfilesSwitch> mListData = null;
    private OnSetParamListener mListener = null;
    /**
     * Shared by all rows; it is true only while getView sets a switch's state from the data.
     */
    private boolean ignoreChange = true;
    /**
     * Type codes passed as the first setParam argument, so the listener can tell a switch toggle
     * from which settings button was tapped.
     */
    public static final int TYPE_BUTTON   = 1;
    public static final int CHANGE_LED    = 11;
    public static final int CHANGE_REMOTE_AIR    = 13;
    public static final int CHANGE_REMOTE_TV     = 14;
    public static final int CHANGE_REMOTE_FANS   = 15;
    public static final int CHANGE_REMOTE_DVD    = 16;
    public static final int CHANGE_REMOTE_PJT    = 17;
    public static final int CHANGE_REMOTE_STB    = 18;
    /**
     * Cached in the row view's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder
    {
        ImageView img;
        TextView nameView;
        SwitchButton stateButton;
        ImageView setImg;
    }

    public LinkSettingListAdapter(Context context, List<ProfilesSwitch> lData, OnSetParamListener listener)
    {
        mContext = context;
        mListData = lData;
        mInflater = LayoutInflater.from(mContext);
        mListener = listener;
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
        // The row position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder   holder = null;

        // 自定义视图
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.select_link_setting_item, null);

            holder = new ViewHolder();
            /* 得到各个控件的对象 */
            holder.img = (ImageView) convertView.findViewById(R.id.id_sensor_view_list_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_sensor_view_list_name);
            holder.stateButton = (SwitchButton) convertView.findViewById(R.id.id_sensor_view_list_state);
            holder.setImg   = (ImageView) convertView.findViewById(R.id.link_setting_btn);
            convertView.setTag(holder);

        } else {

            // A recycled view keeps the holder stored when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }


        //设置设备名
        final ProfilesSwitch pswitch = mListData.get(position);
        holder.nameView.setText(pswitch.getName());

        // 任务类型 3：遥控器，图标按遥控器类型取
        if (pswitch.getTaskType() == 3){
            // Remote-control tasks (type 3) take their icon from the remote type; other tasks use
            // the device type, together with online status and state.
            holder.img.setBackgroundResource(ProfilesUtil.getTypeImage(pswitch.getRemoteType(), pswitch.getOnline(), pswitch.getState()));
        }else{
            holder.img.setBackgroundResource(ProfilesUtil.getTypeImage(pswitch.getDeviceType(), pswitch.getOnline(), pswitch.getState()));
        }
        if (pswitch.getTaskType() == 3){
            // Hidden first because only the 0xC000 case below makes it visible again; the other
            // remote cases attach a click handler to a button that stays hidden.
            holder.setImg.setVisibility(View.GONE);
            holder.setImg.setImageResource(R.drawable.profiles_link_remote_setting);
                // Each remote type code is sent as its matching CHANGE_REMOTE_* code; an unknown
                // code attaches no new handler, so a recycled row may keep its old one.
                switch (pswitch.getRemoteType()) {
                    case 0x2000:
//                电视
                        holder.setImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.setParam(CHANGE_REMOTE_TV, position, true);
                            }
                        });
                        break;
                    case 0x4000:
//                机顶盒
                        holder.setImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.setParam(CHANGE_REMOTE_STB, position, true);
                            }
                        });
                        break;
                    case 0x6000:
//                蓝光
                        holder.setImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.setParam(CHANGE_REMOTE_DVD, position, true);
                            }
                        });
                        break;
                    case 0x8000:
//                风扇
                        holder.setImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.setParam(CHANGE_REMOTE_FANS, position, true);
                            }
                        });
                        break;
                    case 0xA000:
//                投影仪
                        holder.setImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.setParam(CHANGE_REMOTE_PJT, position, true);
                            }
                        });
                        break;
                    case 0xC000:
//                红外空调
                        holder.setImg.setVisibility(View.VISIBLE);
                        holder.setImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.setParam(CHANGE_REMOTE_AIR, position, true);
                            }
                        });
                        break;
                    default:
                        break;
                }
        }
        else if (pswitch.getTaskType() == 2){
            // Task type 2 always shows the LED settings button, which reports CHANGE_LED.
            holder.setImg.setVisibility(View.VISIBLE);
            holder.setImg.setImageResource(R.drawable.profiles_link_switch_led);
            holder.setImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.setParam(CHANGE_LED, position, true);
                }
            });
        }
        else {
            // Any other task type has no settings button.
            holder.setImg.setVisibility(View.GONE);
        }

        // A recycled switch still carries the listener from the row it showed before, so the flag
        // is raised around setChecked to keep that listener from reporting this programmatic
        // change.
        ignoreChange = true;
        // Only data1 values 0 and 6 show the switch as off; for example data1 = 6 gives unchecked,
        // while data1 = 1 or any other value gives checked.
        if (pswitch.getData1() == 0 || pswitch.getData1() == 6) {
            holder.stateButton.setChecked(false);
        } else {
            holder.stateButton.setChecked(true);
        }
        ignoreChange = false;

        // Attached after the state is set, replacing any listener left on a reused switch so
        // toggles report this row's position.
        holder.stateButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only changes made while the flag is down reach the listener, and the switch's
                // new state goes through as the boolean.
                if (!ignoreChange) {
                    if (isChecked) {
                        //打开
                        mListener.setParam(TYPE_BUTTON, position, true);
                    } else {
                        //关闭
                        mListener.setParam(TYPE_BUTTON, position, false);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Implemented by the owner of the list; pos is the adapter position, and value is the switch
     * state for TYPE_BUTTON and true for settings taps.
     */
    public interface OnSetParamListener {
        public void setParam(int type, int pos, boolean value);
    }
}
