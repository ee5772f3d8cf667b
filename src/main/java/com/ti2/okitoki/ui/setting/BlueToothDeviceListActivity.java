/*
 * Shows a read-only list of Bluetooth devices taken from the settings store. onCreate binds the
 * action bar, whose close button finishes the activity, then parses the stored JSON text into
 * JSBtInfo entries. It copies each entry into a BtDeviceItem and passes the list to setDeviceList.
 * setDeviceList creates the BtListArrayAdapter on first use and attaches it to the ListView, and
 * later calls only replace its contents. The adapter inflates rows with a ViewHolder, loads
 * thumbnails through GlideManager and reports row taps to an OnSelectListener.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.GlideManager;
import com.ti2.okitoki.proto.http.bss.json.common.JSBtInfo;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class BlueToothDeviceListActivity extends BaseActivity{
    public static final String TAG = BlueToothDeviceListActivity.class.getSimpleName();
    public Context context;

    public RelativeLayout actionBarLeftBtnLayout;
    public ImageView actionBarLeftBtn;
    public TextView actionBarTitle;
    public RelativeLayout actionBarRightBtnLayout;
    public ImageView actionBarRightBtn;

    public ListView deviceList;
    public BtListArrayAdapter adapter;
    public TextView deviceCountText;
    public List<BtDeviceItem> deviceItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_bluetooth_device_list_layout);
        context = this;

        actionBarLeftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        actionBarLeftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
        // Only the right-hand close button is shown in the action bar; the left button is hidden.
        actionBarLeftBtn.setVisibility(View.GONE);

        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(context.getResources().getString(R.string.bluetooth_exclusive_device_list_title));

        actionBarRightBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        actionBarRightBtn = (ImageView) findViewById(R.id.action_bar_right_btn);
        actionBarRightBtn.setImageResource(R.drawable.common_action_bar_close_btn_selector);
        actionBarRightBtn.setVisibility(View.VISIBLE);

        actionBarRightBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The focusable close layout, together with setItemsCanFocus, lets the button and the
        // views inside list rows take focus for key navigation.
        actionBarRightBtnLayout.setFocusable(true);

        deviceList = (ListView) findViewById(R.id.lv_content);

        deviceList.setItemsCanFocus(true);

        deviceCountText = (TextView) findViewById(R.id.tv_bluetooth_device_count);
        deviceItems = new ArrayList<BtDeviceItem>();

        // A read or parse failure is printed and leaves the list empty. A null result skips the
        // count text and the adapter, so only the layout's defaults show.
        try{
            List<JSBtInfo> deviceList = JSUtil.jsonList2Object(PTTSettings.getInstance(context).getBtInfo(), JSBtInfo[].class);
            if (deviceList != null) {
                // The count string resource is formatted with the number of parsed entries.
                deviceCountText.setText(getString(R.string.bluetooth_device_item_count, deviceList.size()));
                for (JSBtInfo info : deviceList) {
                    deviceItems.add(new BtDeviceItem(info.getModel(), info.getUrl(), info.getImgUrl(), info.getDescription()));
                }

                setDeviceList(deviceItems);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    public final void setDeviceList(List<BtDeviceItem> items) {
        if (items == null) {
            return;
        }

        final List<BtDeviceItem> itemList = new ArrayList<BtDeviceItem>(items);

        // The adapter and its listener are created only once; later calls refill the existing
        // adapter, so the ListView keeps the same adapter.
        if (adapter == null) {
            adapter = new BtListArrayAdapter(context);
            adapter.setOnSelectListener(new OnSelectListener() {
                public long lastClickTime = 0;
                @Override
                public void onSelected(BtDeviceItem item) {
                    // Ignore selections repeated within 500 ms
                    if ((System.currentTimeMillis() - lastClickTime) < 500L) {
                        return;
                    }
                }
            });
            adapter.replaceItems(items);
            deviceList.setAdapter(adapter);
        } else {
            adapter.replaceItems(items);
        }
        adapter.notifyDataSetChanged();
    }




    /**
     * Callback that receives the BtDeviceItem of a tapped row.
     */
    public interface OnSelectListener {
        void onSelected(BtDeviceItem item);
    }

    /**
     * Holds the four strings copied from one JSBtInfo entry; as an inner class each instance keeps
     * a reference to the activity.
     */
    public class BtDeviceItem {
        public String model;
        public String url;
        public String imgUrl;
        public String description;

        public BtDeviceItem(String model, String url, String imgUrl, String description) {
            this.model = model;
            this.url = url;
            this.imgUrl = imgUrl;
            this.description = description;
        }
    }

    public class BtListArrayAdapter extends ArrayAdapter<BtDeviceItem> {
        public final LayoutInflater inflater;
        public OnSelectListener listener = null;

        public BtListArrayAdapter(Context context) {
            super(context, R.layout.setting_bluetooth_device_list_item);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Clears before adding, so a null list leaves the adapter empty rather than keeping the
         * old rows.
         */
        public void replaceItems(List<BtDeviceItem> items) {
            clear();
            if (items != null) {
                addAll(items);
            }
        }




        public void setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the ListView has no recycled view; the ViewHolder stored
            // in the tag saves repeating findViewById on reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.setting_bluetooth_device_list_item, parent, false);
                holder = new ViewHolder();
                holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
                holder.iv_thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
                holder.tv_model = (TextView) view.findViewById(R.id.tv_model);
                holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final BtDeviceItem item = getItem(position);
            try {
                String url = item.imgUrl;
                // The image load is skipped for null or empty URLs; a failing load is printed and
                // the row still gets its text.
                if (!TextUtils.isEmpty(url)) {
                    GlideManager.loadImg(url, (holder.iv_thumbnail));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tv_model.setText(item.model);
            holder.tv_desc.setText(item.description);

            FocusUtil.initFocusable(holder.ll_item);
            // A new listener is attached on every bind and captures this position's item, so a
            // recycled row reports the item it currently shows.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows can be tapped before setOnSelectListener is called; such taps do
                    // nothing.
                    if (listener != null) {
                        listener.onSelected(item);
                    }
                }
            });

            return view;
        }

        public class ViewHolder {
            public LinearLayout ll_item;
            public ImageView iv_thumbnail;
            public TextView tv_model;
            public TextView tv_desc;
        }
    }

}
