/*
 * Shows a centered dialog that lists the Bluetooth devices in mInfosArr, lets the user tap one and
 * confirm it, and hands the confirmed device to mCallBack. The owner fills the list through
 * refreshListViewArr. The inner adapter reads mInfosArr and mIndex directly, so any change to
 * either must be followed by notifyDataSetChanged. Confirm reads the device at mIndex and saves
 * its address before the callback runs. Other buttons open the system Bluetooth settings or
 * dismiss the dialog.
 */
package com.drararia.traveltoxinjiang.help.view;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.CacheUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;

import java.util.ArrayList;

public class SelectDeviceDialog extends Dialog {


    ListView mListView;

    /**
     * Backing list for the adapter; rows index straight into it, so its order is the on-screen
     * order.
     */
    ArrayList<BluetoothDevice> mInfosArr = new ArrayList<>();

    DeviceListAdapter mListAdapter;

    /**
     * Row index into mInfosArr of the tapped device. -1 means no listed device has been tapped, and
     * confirm then only shows an alert.
     */
    public int mIndex = -1;

    /**
     * Builds the whole view once: rounded backgrounds, button handlers, window gravity and the
     * adapter. The listeners capture context for alerts, preferences and starting the settings
     * screen.
     */
    public SelectDeviceDialog(@NonNull  final  Context context, int themeResId) {
        super(context, themeResId);

        View view = LayoutInflater.from(context).inflate(R.layout.select_group_dialog,null);

        View containerView = view.findViewById(R.id.container_view);
        CornerBorderDrawable normalDrawable = new CornerBorderDrawable();
        normalDrawable.setCornerRadius(8);
        normalDrawable.setBackgroundColor(context.getResources().getColor(R.color.white));
        normalDrawable.attachView(containerView);

        mListView = (ListView) view.findViewById(R.id.list_view);

        mConfirmView = (TextView) view.findViewById(R.id.confirm_text);
        CornerBorderDrawable confirmDrawable = new CornerBorderDrawable();
        confirmDrawable.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
        confirmDrawable.setCornerRadius(5);
        confirmDrawable.attachView(mConfirmView);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIndex < 0) {
                    Run.alert(context,"请选择北斗设备");
                    return;
                }
                // mIndex is set from a tapped row and kept on that device by refreshListViewArr.
                final BluetoothDevice selectedDevice = mInfosArr.get(mIndex);

                // The address is stored here under printed_device, while a row tap stores it under
                // selected_device, so the two keys can differ until confirm is pressed.
                CacheUtil.savePrefs(context,"printed_device",selectedDevice.getAddress());

                // The owner must assign mCallBack before a confirm with a selection, because it is
                // called here with no check.
                mCallBack.confirmSelectAction(selectedDevice);
            }
        });

        TextView addDevice = (TextView) view.findViewById(R.id.add_device);
        CornerBorderDrawable addDrawable = new CornerBorderDrawable();
        addDrawable.setBackgroundColor(context.getResources().getColor(R.color.theme_orange_color));
        addDrawable.setCornerRadius(5);
        addDrawable.attachView(addDevice);
        addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is not rescanned on return from settings; newly paired devices appear
                // once the owner passes a new list to refreshListViewArr.
                context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });

        view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDeviceDialog.this.dismiss();
            }
        });

        setContentView(view);

        WindowManager.LayoutParams attributes;
        Window dialogWindow = getWindow();
        attributes = dialogWindow.getAttributes();
        // The attributes are read and written back unchanged, so only the centering takes effect.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(attributes);

        mListAdapter = new DeviceListAdapter(context);
        mListView.setAdapter(mListAdapter);

    }
    /**
     * Adapter over a single section whose row count and row content come from the enclosing
     * dialog's mInfosArr and mIndex.
     */
    class DeviceListAdapter extends AbsListViewAdapter{


        public DeviceListAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state icon and text each time it is asked, and returns true so the
            // library's empty view is allowed.
            getEmptyImageView().setImageResource(R.drawable.empty_list);
            getEmptyTextView().setText("暂无已配对设备");
            return true;
        }

        @Override
        public View getViewForIndexPath(int row, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectDeviceDialog.this.getContext()).inflate(R.layout.select_group_item_view,parent,false);
            }

            BluetoothDevice device = mInfosArr.get(row);

            ImageView statusView = ViewHolder.get(convertView,R.id.group_select);
            Drawable drawable;
            // Only the row equal to mIndex gets the selected icon; with mIndex at -1 every row
            // shows as unselected.
            if (row == mIndex) {
                drawable = SelectDeviceDialog.this.getContext().getResources().getDrawable(R.drawable.qianse_item_status_selected);
            } else {
                drawable = SelectDeviceDialog.this.getContext().getResources().getDrawable(R.drawable.qianse_item_status_unselected);
            }
            statusView.setImageDrawable(drawable);

            TextView nameView = ViewHolder.get(convertView,R.id.group_name);

            nameView.setText(device.getName());

            return convertView;
        }

        @Override
        public void onItemClick(int row, int section) {
            // Stores the tapped row and saves that device's address under selected_device, then
            // notifies the adapter so the old and new rows redraw their icons. Example: tapping
            // row 2 after row 0 moves the selected icon from row 0 to row 2.
            mIndex = row;

            BluetoothDevice selectedDevice = mInfosArr.get(mIndex);
            CacheUtil.savePrefs(SelectDeviceDialog.this.getContext(),"selected_device",selectedDevice.getAddress());
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list contents by copying the devices into mInfosArr. mIndex follows the tapped
     * device to its row in the new list, or becomes -1 when it is no longer listed.
     */
    public void refreshListViewArr(ArrayList<BluetoothDevice> array) {
        // The device is looked up before clearing, because after the clear the old index points at
        // nothing. Example: with row 1 tapped and a new list whose row 0 equals that device,
        // indexOf, which matches by equals, sets mIndex to 0.
        BluetoothDevice tappedDevice = mIndex < 0 ? null : mInfosArr.get(mIndex);
        mInfosArr.clear();

        mInfosArr.addAll(array);
        mIndex = mInfosArr.indexOf(tappedDevice);

        mListAdapter.notifyDataSetChanged();

    }

    public ConfirmCallBack mCallBack;
    TextView mConfirmView;

    public interface ConfirmCallBack{
        void confirmSelectAction(BluetoothDevice device);
    }
}
