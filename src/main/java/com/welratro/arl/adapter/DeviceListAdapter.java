/*
 * Feeds a list view with Bluetooth devices, one row per list entry, each showing the device name
 * and address. getCount and getView both read the current devices list, so a list passed to
 * setDevices is what the next layout pass draws. Rows are inflated once and then recycled through
 * a ViewHolder kept in the view tag.
 */
package com.welratro.arl.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.arl.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private Context context;
    List<BluetoothDevice> devices;

    public DeviceListAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setDevices(List<BluetoothDevice> devices) {
        // Only swaps the reference; the list view redraws from it after notifyDataSetChanged is
        // called on this adapter.
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list throws here, so pass a non-null list to the constructor and to setDevices.
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_device_item_layout, null);
            holder = new ViewHolder();
            holder.deviceName = convertView.findViewById(R.id.tv_device_name);
            // Keeping the holder in the tag lets the recycled branch skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row reads as the name, a colon, a line break, then the address; a null name is
        // printed as the text null.
        holder.deviceName.setText(devices.get(position).getName()+":\n"+devices.get(position).getAddress());

        return convertView;

    }

    class ViewHolder{

        TextView deviceName;
    }
}
