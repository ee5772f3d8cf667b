/*
 * Renders channel history entries as rows that show nickname plus contents and a relative time
 * label. It copies the given list once at construction and reuses row views through a ViewHolder
 * stored in each view's tag.
 */
package com.ti2.okitoki.ui.channel.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.data.ChannelHistoryObject;
import com.ti2.realtalk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChannelHistoryListAdapter extends BaseAdapter {
    public Context context;
    public List<ChannelHistoryObject> historyList;

    public LayoutInflater inflater = null;

    public ChannelHistoryListAdapter(Context context, List<ChannelHistoryObject> historyList) {
        this.context = context;

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Copying into a private list means later changes to the caller's list do not change the
        // rows.
        this.historyList = new ArrayList<ChannelHistoryObject>();
        this.historyList.addAll(historyList);
    }

    @Override
    public int getCount() {
        return historyList != null ? historyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (historyList != null)
            return historyList.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter provides no stable ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.channel_history_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.history_msg = (TextView)convertView.findViewById(R.id.ch_history_msg);
            viewHolder.history_time = (TextView)convertView.findViewById(R.id.ch_history_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChannelHistoryObject history = historyList.get(position);
        viewHolder.history_msg.setText(history.getNickName() + " " + history.getContents());

		// The label depends on the integer from PTTUtil: 0 shows the clock time, 1 shows
		// yesterday, other values below 7 show that number, 7–29 show whole weeks (20 gives 20/7 =
		// 2), and 30 or more show whole months (45 gives 45/30 = 1).
		int ago = PTTUtil.getCurrentTimeToSetTime(history.getTimestamp());
		Log.v("histdbg", "ago : "+ago);
        if(ago == 0) {
            // hh is the 12-hour clock field, so 14:05 prints as 02:05 with no AM/PM marker.
            SimpleDateFormat simpeDateFormat = new SimpleDateFormat("hh:mm");
            String time = simpeDateFormat.format(new Date(history.getTimestamp()));
            viewHolder.history_time.setText(time);
        }else if(ago == 1) {
            viewHolder.history_time.setText(R.string.yesterday);
        }else if(ago < 7) {
            String time = context.getResources().getString(R.string.min_date, ago);
            viewHolder.history_time.setText(time);
        }else if(ago < 30) {
            String time = context.getResources().getString(R.string.min_weeks, ago/7);
            viewHolder.history_time.setText(time);
        }else {
            String time = context.getResources().getString(R.string.min_months, ago/30);
            viewHolder.history_time.setText(time);
        }

        return convertView;
    }

    /**
     * Caches the two text views of a row so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public TextView history_msg;
        public TextView history_time;
    }
}
