/*
 * Lets the user choose a talk-request setting from a single-choice list. PTTUtil supplies the
 * labels and converts between list position and stored setting in both directions. onResume loads
 * the current position and each row click writes the new one back at once. It uses the same list
 * layout and row layout as the sound picker, with the title set to the talk-request string.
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

public class TalkRequestSelectActivity extends BaseActivity {

    public static final String TAG = TalkRequestSelectActivity.class.getSimpleName();

    public Context context;

    public ListView listView;
    public ArrayAdapter<String> adapter;

    public RelativeLayout leftBtnLayout;
    public ImageView leftBtn;
    public TextView titleView;
    public RelativeLayout rightBtnLayout;
    public ImageView rightBtn;

    /**
     * Row drawn with the selected radio image; read from settings in onResume, before the list is
     * first laid out, and changed by row clicks.
     */
    public int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notice);
        this.context = this;
        getIntent();
        initActionBar();
        initList();
    }

    @Override
    public void onResume() {
        super.onResume();

        selectedPosition = PTTUtil.talkRequestSettings2Position(context);
    }

    /**
     * Recycles rows through the ViewHolder tag and rebinds the click listener on every call, so
     * the captured position matches the row shown.
     */
    public class ItemAdapter extends ArrayAdapter<String> {

        public Context context;
        public int layoutRes;
        public List<String> items;

        public ItemAdapter(Context context, int layoutRes, List<String> strings) {
            super(context, layoutRes, strings);
            this.context = context;
            this.layoutRes = layoutRes;
            this.items = strings;
        }

        public ViewHolder holder = null;

        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater li = LayoutInflater.from(context);
                v = li.inflate(layoutRes, null);

                holder = new ViewHolder();
                holder.label = (TextView) v.findViewById(R.id.list_item_textview);
                holder.radioButton = v.findViewById(R.id.list_item_radiobutton);

                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    Log.d(TAG, "getView/onFocusChange() - view: " + v.hashCode() + ", b: " + b);
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "onClick() - position: " + selectedPosition + " --> " + position);
                    // The choice is saved as soon as a row is tapped, with no confirm step.
                    // notifyDataSetChanged then redraws every row so that only the new position
                    // shows radio_btn_s.
                    selectedPosition = position;

                    PTTUtil.talkRequestPosition2Settings(context, selectedPosition);

                    adapter.notifyDataSetChanged();
                }
            });

            // Both radio images are set on each bind, since recycled rows keep the background from
            // their previous position.
            holder.label.setText(items.get(position));
            if (position == selectedPosition) {
                holder.radioButton.setBackgroundResource(R.drawable.radio_btn_s);
            } else {
                holder.radioButton.setBackgroundResource(R.drawable.radio_btn_n);
            }

            return v;
        }

        public class ViewHolder {
            public TextView label;
            public View radioButton;
        }
    }

    public final void initList() {
        listView = (ListView) findViewById(R.id.notice_list_view);

        // Positions passed to talkRequestPosition2Settings are indexes into this list, so its
        // order must match PTTUtil's position mapping.
        List<String> strings = PTTUtil.getTalkRequestStringArray(context);

        adapter = new ItemAdapter(context, R.layout.sound_radiobutton_list_item, strings);

        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
    }

    /**
     * Only the left button acts, finishing the activity; the right action-bar button is hidden.
     */
    public final void initActionBar() {
        leftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        leftBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        leftBtnLayout.setFocusable(true);
        leftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
        leftBtn.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.action_bar_title);
        titleView.setText(getString(R.string.talk_request_manager));

        rightBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);

        rightBtn = (ImageView) findViewById(R.id.action_bar_right_btn);
        rightBtn.setVisibility(View.GONE);
    }
}
