/*
 * Shows a paged list of help entries fetched from the provisioning server, loading more as the
 * user scrolls. onViewCreated attaches an adapter to each of the two lists and requests the first
 * page of up to pageSize entries. Each response is sorted by descending id and posted to the main
 * thread, where showHelpItems appends it to the shared items list and refreshes the adapter.
 * McsHelpAdapter asks for the next page when its last row is drawn, guarded by isRequesting and
 * isLastPage. The first response also raises the stored highest help id, which onPause copies into
 * the last-read id sent with later requests.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssServiceHelpListRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsHelpAllListRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsHelpItems;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaqFragment extends Fragment {
    String tag = FaqFragment.class.getSimpleName();

    Context mContext = null;

    McsHelpAdapter mcsAdapter = null;
    BssHelpAdapter bssAdapter = null;
    ListView mListView_enterprise;
    ListView mListView;

    PTTSettings mSettings;
    ProvisionManager mProvisionManager;
    BSSManager mBssManager;

    JSMcsHelpAllListRes helpAllListRes;

    /**
     * Start value for the first request only; later pages get their start from the adapter.
     */
    int startIndex = 0;
    final int pageIndex = 0;
    /**
     * Maximum number of entries asked for in each request.
     */
    final int pageSize = 20;

    Handler mHandler;
    /**
     * Backing list for mcsAdapter, held by reference, so appending here and calling
     * notifyDataSetChanged is enough to show new rows; being created as an ArrayList is what makes
     * the cast in onViewCreated valid.
     */
    List<JSMcsHelpItems> items = new ArrayList<JSMcsHelpItems>();
    List<JSBssServiceHelpListRes.Item> BssServiceHelpListItems = new ArrayList<>();
    /**
     * Compared with each item's isNew value: 1 shows the new icon beside the title, 0 clears it.
     */
    int notNewFlag = 0;
    int newFlag = 1;
    int size = 0;
    /**
     * Set once a response reports isEnd == 1, after which the adapter stops asking for more pages.
     */
    boolean isLastPage = false;
    /**
     * True from when the adapter starts a page request until that page is shown or the request
     * fails, so rows drawn meanwhile do not start a second request.
     */
    boolean isRequesting = false;

    public static FaqFragment newInstance() {
        FaqFragment fragment = new FaqFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.setting_notice, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks everything up to the highest help id seen as read when the fragment leaves the
        // foreground; later requests send this value as their last-read id.
        mSettings.setLastReadHelpId(mSettings.getLastHelpId());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();

        // Created on the thread running onViewCreated, so Runnables posted from the response
        // listeners run on the thread that owns the views and adapter data.
        mHandler = new Handler();

        mSettings = PTTSettings.getInstance(mContext);
        mProvisionManager = ProvisionManager.getInstance(mContext);
        mBssManager = BSSManager.getInstance(mContext);

        View mNoticeActionBarLayout = getView().findViewById(R.id.notice_actionbar);
        // The action bar inside the setting_notice layout is hidden for this screen.
        mNoticeActionBarLayout.setVisibility(View.GONE);

        mListView = (ListView) getView().findViewById(R.id.notice_list_view);
        mListView.setItemsCanFocus(true);

        mListView_enterprise = (ListView) getView().findViewById(R.id.enterprise_notice_list_view);
        mListView_enterprise.setItemsCanFocus(true);

        mcsAdapter = new McsHelpAdapter(getContext(), (ArrayList<JSMcsHelpItems>)items);
        bssAdapter = new BssHelpAdapter(getContext(), (ArrayList<JSBssServiceHelpListRes.Item>) BssServiceHelpListItems);

        mListView.setAdapter(mcsAdapter);
        mListView_enterprise.setAdapter(bssAdapter);

        // First page: start 0, the stored last-read id and the page size.
        mProvisionManager.getHelpAllList(startIndex, mSettings.getLastReadHelpId(), pageSize, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse res) {
                Log.d(tag, "doFaqAllReq(), httpSequence: " + res);
                // Responses that are not OK are dropped and the list stays as it is.
                if (!res.isEOK()) {
                    return;
                }
                if (res.getCode() == HttpURLConnection.HTTP_OK && res.getObject() instanceof JSMcsHelpAllListRes) {
                    helpAllListRes = (JSMcsHelpAllListRes) res.getObject();
                    Log.i(tag, "mJSMcsNoticeInfoRes ::" + helpAllListRes.getItems());

                    final List<JSMcsHelpItems> items = helpAllListRes.getItems();
                    // Sorted newest first so the last row holds the smallest id, which the adapter
                    // uses to work out where the next page starts.
                    Collections.sort(items, helpIdComparator);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showHelpItems(items);
                        }
                    });

                    // remember the highest help id seen so far
                    List<JSMcsHelpItems> list = items;
                    for (JSMcsHelpItems item : list) {
                        int helpId = item.getHid();

                        // Compared with the stored value on each pass, so it ends as the larger of
                        // the old value and the page maximum; e.g. stored 40 and page ids 50 down
                        // to 31 store 50 on the first item, and no later item replaces it.
                        if (helpId > mSettings.getLastHelpId()) {
                            mSettings.setLastHelpId(helpId);
                        }
                    }

                    // isEnd == 1 means the server has no entries beyond this page.
                    if (helpAllListRes.getIsEnd() == 1) {
                        isLastPage = true;
                    }
                }
            }
        });
    }

    /**
     * Fetches one further page starting at startIndex. Every outcome clears isRequesting: straight
     * away on a failed or unexpected response, or on the main thread once the page is appended, so
     * a later draw of the new last row can trigger the next page.
     */
    private void requestHelpList(final int startIndex) {
        mProvisionManager.getHelpAllList(startIndex, mSettings.getLastReadHelpId(), pageSize, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse res) {
                Log.d(tag, "doFaqAllReq(), httpSequence: " + res);
                if (!res.isEOK()) {
                    isRequesting = false;
                    return;
                }
                if (res.getCode() == HttpURLConnection.HTTP_OK && res.getObject() instanceof JSMcsHelpAllListRes) {
                    helpAllListRes = (JSMcsHelpAllListRes) res.getObject();
                    Log.i(tag, "mJSMcsNoticeInfoRes ::" + helpAllListRes.getItems());

                    final List<JSMcsHelpItems> itemsList = helpAllListRes.getItems();
                    Collections.sort(itemsList, helpIdComparator);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showHelpItems(itemsList);
                            // Cleared only after the items are appended, so a redraw caused by the
                            // refresh sees the new count before another request is allowed.
                            isRequesting = false;
                        }
                    });

                    if (helpAllListRes.getIsEnd() == 1) {
                        isLastPage = true;
                    }
                } else {
                    isRequesting = false;
                }
            }
        });
    }

    // sorts help items by descending help id
    Comparator helpIdComparator = new Comparator() {
        Collator collator = Collator.getInstance();

        @Override
        public int compare(Object object1, Object object2) {
            // Objects that are not help items, and equal ids, compare as 0; Collections.sort is
            // stable, so such items keep their server order.
            if (object1 instanceof JSMcsHelpItems && object2 instanceof JSMcsHelpItems) {
                int hid1 = ((JSMcsHelpItems) object1).getHid();
                int hid2 = ((JSMcsHelpItems) object2).getHid();

                // E.g. ids 50 and 31 give -1, placing 50 first.
                if (hid1 > hid2)
                    return -1;
                else if (hid2 > hid1)
                    return 1;
            }

            return 0;
        }
    };

    /**
     * Must run on the main thread because it changes adapter data and view visibility. A null or
     * empty page adds nothing but still refreshes the list and makes the help list the one shown.
     */
    private void showHelpItems(List<JSMcsHelpItems> list) {
        if (list != null && list.size() > 0) {
            Log.i(tag, "list!=null && list.size() > 0");
            items.addAll(list);
        }

        if (mcsAdapter != null) {
            Log.i(tag, "mAdapter!=null");
            mcsAdapter.notifyDataSetChanged();
        }

        mListView.setVisibility(View.VISIBLE);
        mListView_enterprise.setVisibility(View.GONE);
    }

    /**
     * Reads the fragment's items list directly, so getCount reflects every page appended so far.
     */
    private class McsHelpAdapter extends BaseAdapter {
        private ArrayList<JSMcsHelpItems> items;
        private LayoutInflater inflater;

        public McsHelpAdapter(Context context, ArrayList <JSMcsHelpItems> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public JSMcsHelpItems getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            McsViewHolder holder = null;
            // A new row is inflated only when there is none to reuse; its child views are cached
            // in the tag so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_row, parent, false);
                holder = new McsViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.notice_item_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.notice_item_date);
                holder.layoutView = (LinearLayout) convertView.findViewById(R.id.notice_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (McsViewHolder) convertView.getTag();
            }

            // Set on every bind because rows are reused across positions.
            holder.layoutView.setOnFocusChangeListener(FocusUtil.mDummyFocusChangeListener);

            final JSMcsHelpItems item = getItem(position);
            // An empty title is written as "" so a recycled row does not keep the previous item's
            // title.
            if (!item.getTitle().isEmpty()) {
                holder.titleView.setText(item.getTitle());
            } else {
                holder.titleView.setText("");
            }
            if (!item.getDate().isEmpty()) {
                holder.dateView.setText(item.getDate());
            }

            // The date is filled in above but the date view is always hidden in this list.
            holder.dateView.setVisibility(View.GONE);
            // A null isNew is treated like 0, so no icon is shown.
            if (item.getIsNew() == null) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (item.getIsNew() == notNewFlag) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (item.getIsNew() == newFlag) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.icon_new), null);
            }
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Null is checked first because isNew is unboxed for the comparison.
                    if(item.getIsNew() != null && item.getIsNew() == newFlag) {
                        item.setIsNew(notNewFlag);
                    }
                    // Redraws so the new icon disappears before the detail screen opens.
                    notifyDataSetChanged();

                    Intent noticeIntent = new Intent(getContext(), NoticeDetailView.class);
                    // The help id is passed to NoticeDetailView under the request_faq_detail
                    // extra.
                    noticeIntent.putExtra("request_faq_detail", item.getHid().intValue());
                    startActivity(noticeIntent);

                }
            });

            // load the next page when the last row is shown
            if(! (isLastPage) && !isRequesting && position == getCount()-1){
                // Set before the request so further draws of the last row are ignored until the
                // response clears it. The next page starts one below the last row's id: with rows
                // sorted down to 31, the request starts at 30.
                isRequesting = true;
                requestHelpList(item.getHid() - 1);
            }

            return convertView;
        }


        private class McsViewHolder {
            TextView titleView;
            TextView dateView;
            LinearLayout layoutView;
        }
    }

    /**
     * Same row layout as McsHelpAdapter, backed by BssServiceHelpListItems and attached to the
     * enterprise list.
     */
    private class BssHelpAdapter extends BaseAdapter {
        private ArrayList<JSBssServiceHelpListRes.Item> items;
        private LayoutInflater inflater;

        public BssHelpAdapter(Context context, ArrayList <JSBssServiceHelpListRes.Item> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public JSBssServiceHelpListRes.Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BssViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_row, parent, false);
                holder = new BssViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.notice_item_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.notice_item_date);
                holder.layoutView = (LinearLayout) convertView.findViewById(R.id.notice_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (BssViewHolder) convertView.getTag();
            }

            final JSBssServiceHelpListRes.Item item = getItem(position);
            if (!item.getTitle().isEmpty()) {
                holder.titleView.setText(item.getTitle());
            }
            if (!item.getDate().isEmpty()) {
                holder.dateView.setText(item.getDate());
            }

            // isNew is compared against the same 0/1 flags; other values leave the icon as it was.
            if (item.getIsNew() == notNewFlag) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (item.getIsNew() == newFlag) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.icon_new), null);
            }
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is cleared in memory before the detail screen opens.
                    if (item.getIsNew() == newFlag) {
                        item.setIsNew(notNewFlag);
                    }

                    Intent noticeIntent = new Intent(getContext(), NoticeDetailView.class);
                    // The help id is passed through under the same extra key as the other list.
                    noticeIntent.putExtra("request_faq_detail", item.getHid());
                    startActivity(noticeIntent);

                }
            });

            return convertView;
        }

        private class BssViewHolder {
            TextView titleView;
            TextView dateView;
            LinearLayout layoutView;
        }
    }
}
