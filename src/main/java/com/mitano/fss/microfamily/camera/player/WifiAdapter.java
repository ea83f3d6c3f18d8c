/*
 * Feeds a list view from a list of WifiHead rows, one row per entry in list order. Each row shows
 * the ssid and a label for the security code, and row views are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.mitano.fss.microfamily.camera.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

import java.util.List;

/**
 * Rows of the camera's Wi-Fi scan: the network name and its security, named as CameraWifiSetting
 * names the current network's authtype.
 */
public class WifiAdapter extends BaseAdapter
{
    private static final String[] SECURITY_NAMES = {"", "WEP", "WPA/AES", "WPA/TKIP", "WPA2/AES", "WPA2/TKIP"};

    private LayoutInflater mInflater = null;

    /**
     * Not copied: the caller's list is read directly, so its later changes show after
     * notifyDataSetChanged.
     */
    private List<WifiHead> mListData = null;

    public WifiAdapter(Context context, List<WifiHead> listData)
    {
        this.mListData = listData;
        mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.wifi_list_item, null);
            holder = new ViewHolder();
            holder.ssidView = (TextView) convertView.findViewById(R.id.id_wifi_item_ssid);
            holder.securityView = (TextView) convertView.findViewById(R.id.id_wifi_item_security);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        WifiHead wifi = mListData.get(position);
        holder.ssidView.setText(wifi.getSsid());
        int security = wifi.getSecurity();
        // Code 0 shows the no-password string, so index 0 of SECURITY_NAMES is never shown.
        if (security == 0)
        {
            holder.securityView.setText(R.string.str_no_password);
        }
        else if (security > 0 && security < SECURITY_NAMES.length)
        {
            holder.securityView.setText(SECURITY_NAMES[security]);
        }
        else
        {
            // Codes outside 0..5, such as 7 or -1, clear the text so a recycled row drops its
            // previous label.
            holder.securityView.setText("");
        }
        return convertView;
    }

    private static class ViewHolder
    {
        TextView ssidView;
        TextView securityView;
    }
}
