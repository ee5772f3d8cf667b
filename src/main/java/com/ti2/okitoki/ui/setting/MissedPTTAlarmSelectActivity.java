/*
 * Lets the user pick one missed-PTT alert option from a single-choice list and saves the choice
 * right away. PTTUtil supplies the option labels and maps between list positions and the stored
 * setting. SoundAdapter draws each option with a radio image, and selectedPosition is the state
 * that the activity and the adapter share. onResume loads it from the setting, and a row click
 * changes it, saves it and redraws the list. onCreate must build the adapter before onResume calls
 * notifyDataSetChanged on it.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.util.List;

public class MissedPTTAlarmSelectActivity extends BaseActivity {
    private static final String TAG = MissedPTTAlarmSelectActivity.class.getSimpleName();

    private Context context;
    private RelativeLayout leftButtonLayout;
    private RelativeLayout rightButtonLayout;

    private ImageView leftButton;
    private ImageView rightButton;

    private TextView titleView;

    /**
     * Index of the option whose row shows the selected radio image, kept in step with the stored
     * setting.
     */
    private int selectedPosition;

    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_notice);

        context = this;

        getIntent();

        initActionBar();

        initList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on each resume so the mark always matches the stored setting when the screen
        // comes back.
        selectedPosition = PTTUtil.missedPTTSettings2Position(context);
        adapter.notifyDataSetChanged();
    }

    private void initList(){
        listView = (ListView) findViewById(R.id.notice_list_view);
        List<String> missedPTTStringArray = PTTUtil.getMissedPTTStringArray(context);
        // The options are shown in the notice_list_view of the shared setting_notice layout.
        adapter = new SoundAdapter(context, R.layout.sound_radiobutton_list_item, missedPTTStringArray);
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
    }

    private void initActionBar() {
        leftButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        leftButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back just closes the screen, because each choice is already saved when its row
                // is clicked.
                finish();
            }
        });

        leftButtonLayout.setFocusable(true);
        leftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
        leftButton.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.action_bar_title);
        titleView.setText(getString(R.string.missed_ptt_alarm_or_shake));

        rightButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        rightButton = (ImageView) findViewById(R.id.action_bar_right_btn);
        rightButton.setVisibility(View.GONE);
    }

    private class SoundAdapter extends ArrayAdapter<String> {
        private Context context;
        private int layoutResId;
        private List<String> items;

        /**
         * Shared across getView calls, and each call reassigns it before using it.
         */
        private ViewHolder holder = null;

        private class ViewHolder {
            View radioButton;
            TextView textView;
        }

        public SoundAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            this.context = context;
            this.layoutResId = resource;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(context);
                convertView = li.inflate(layoutResId, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.list_item_textview);
                holder.radioButton = convertView.findViewById(R.id.list_item_radiobutton);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This focus listener only logs.
            convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    Log.d(TAG, "getView/onFocusChange() - view: " + v.hashCode() + ", b: " + b);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick() - position: " + selectedPosition + " --> " + position);
                    // E.g. with row 0 selected, tapping row 2 stores position 2 through PTTUtil
                    // and redraws every row, so row 0 loses its mark.
                    selectedPosition = position;
                    PTTUtil.missedPTTPosition2Settings(context, selectedPosition);
                    adapter.notifyDataSetChanged();
                }
            });

            holder.textView.setText(items.get(position));
            // Both branches set the image so a recycled row never keeps another row's selected
            // state.
            if(position == selectedPosition) {
                holder.radioButton.setBackgroundResource(R.drawable.radio_btn_s);
            } else {
                holder.radioButton.setBackgroundResource(R.drawable.radio_btn_n);
            }

            return convertView;
        }
    }
}
