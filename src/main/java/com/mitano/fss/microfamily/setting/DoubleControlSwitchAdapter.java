/*
 * Feeds DoubleControlHead rows into the switch list. Each row shows a name and a checkbox whose
 * checked state mirrors the row's select flag and whose enabled state mirrors isEnable. Row views
 * are recycled through a ViewHolder stored in the view's tag, so getView rebinds every field on
 * each call.
 */
package com.mitano.fss.microfamily.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

import java.util.List;

public class DoubleControlSwitchAdapter extends BaseAdapter
{
    private Context mContext = null;

    private LayoutInflater mInflater = null;

    /**
     * Same list object the activity owns. Items are read live on every getCount and getView call,
     * so changes show after a refresh.
     */
    private List<DoubleControlHead> mListData = null;

    public static final int TYPE_CHECKBOX = 0;

    public DoubleControlSwitchAdapter(Context context, List<DoubleControlHead> listData)
    {
        this.mContext = context;
        this.mListData = listData;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return mListData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflating with a null parent ignores the list's layout params for the item's root.
            convertView = mInflater.inflate(R.layout.double_control_switch_item_layout, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.id_double_control_switch_name);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.id_double_control_list_check);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        DoubleControlHead doubleSwitch = mListData.get(position);
        holder.nameView.setText(doubleSwitch.getName());
        holder.checkBox.setChecked(doubleSwitch.getSelectFlag());
        holder.checkBox.setEnabled(doubleSwitch.isEnable());

        return convertView;
    }

    /**
     * Swaps in a new list reference before refreshing. Passing the list already held just
     * refreshes.
     */
    public void notifyDataSetChanged(List<DoubleControlHead> mList)
    {
        this.mListData = mList;
        this.notifyDataSetChanged();

    }

    class ViewHolder
    {
        TextView nameView;

        CheckBox checkBox;
    }
}
