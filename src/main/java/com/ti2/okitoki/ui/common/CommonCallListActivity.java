/*
 * Lets the user pick members for a voice call, a video call or an invite, taking the list from
 * contacts, invite contacts, chat room members or channel members as chosen by an intent extra.
 * onCreate reads the type and position extras and validates them with checkCallParams. setupViews
 * then binds views, picks an adapter per type, fills it through loadData and attaches the search
 * watcher. Taps on rows toggle entries in the adapter's selected-member map and update the bottom
 * button. The bottom button returns the selected iuids as the activity result. Swipe-to-refresh
 * re-syncs the organization or refreshes the channel, then reloads the list on the UI thread.
 */
package com.ti2.okitoki.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.DepartmentObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationCpInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationBody;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationUpdateRes;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.okitoki.ui.common.adapter.CommonChannelListAdapter;
import com.ti2.okitoki.ui.common.adapter.CommonContactListAdapter;
import com.ti2.okitoki.ui.common.adapter.CommonListAdapter;
import com.ti2.okitoki.ui.common.adapter.CommonRoomMemberListAdapter;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * moreType chooses the data source and adapter. moreTypePosition chooses the bottom-button label
 * and the selection cap: 0 is voice, 1 is video, and 2 uses the channel label.
 */
public class CommonCallListActivity extends BaseFragmentActivity {
	private static final String logTag = CommonCallListActivity.class.getSimpleName();
	/**
	 * Values of the MORE_TYPE extra that every switch and equals check in this class compares
	 * against.
	 */
	public static final String CALL_TYPE_CONTACT = "contact";
	public static final String CALL_TYPE_INVITE = "invite";
	public static final String CALL_TYPE_ROOM = "room";
	public static final String CALL_TYPE_CHANNEL = "channel";

	/**
	 * Intent extra key read by getTitles as the single group title for the room type.
	 */
	public static final String TITLE = "title";

	private Context activityContext;

	private RelativeLayout actionBarLeftLayout;
	private ImageView actionBarLeftButton;
	private TextView actionBarTitle;

	private TextView cancelButton;

	private ImageView searchIcon;
	private ImageView clearIcon;
	private EditText searchEditText;


	private Button bottomButton;
	private ExpandableListView listView;
	private RelativeLayout emptyLayout;
	private TextView emptyContentView;

	// adapter
	private CommonListAdapter adapter;
	/**
	 * Set by loadData for the contact and invite types and replaced by an empty list when the
	 * database returns null, so later size() calls work.
	 */
	private List<Organization> organizations;
	private List<DepartmentObject> departments;

	/**
	 * Read from the MORE_TYPE extra and must be one of the four constants, because it is switched
	 * on and compared with equals throughout.
	 */
	private String moreType;
	private int moreTypePosition;

	private SwipeRefreshLayout swipeRefreshLayout;
	protected Call call;

	/**
	 * Remembers the current watcher so setSearchWatcher can detach it before attaching another;
	 * otherwise both watchers would react to each edit.
	 */
	private TextWatcher attachedTextWatcher = null;

	/**
	 * Filled only for the channel type; departmentMembers is filled only for the room type, so
	 * each stays null for the other types.
	 */
	private List<MemberObject> channelMembers;
	private List<DepartmentMemberObject> departmentMembers;
	/**
	 * Room id from the RID extra; checkCallParams rejects -1, and queryDepartmentMembers puts it
	 * into its SQL.
	 */
	private long rid = 0;
	/**
	 * When non-null, it is released through CallManager in onDestroy.
	 */
	private Call pendingCall = null;


	public static final String RID = "rid";

	/**
	 * One listener serves the header views and the adapter rows, which receive it through
	 * adapter.setOnClickListener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View view) {
			ALog.debug(this, "onClick() view=[%s]", view);

			switch(view.getId()) {
				case R.id.action_bar_left_btn:
					finish();
					break;

				// Both just clear the search field; the search watcher then sees an empty keyword
				// and restores the full list.
				case R.id.action_bar_left_btn_layout:
				case R.id.iv_input_c_clear:
					getSearchEditText().setText("");
					break;

				// Cancel also hides the soft keyboard after clearing the search text.
				case R.id.tv_input_c_cancel:
					getSearchEditText().setText("");
					Utils.hideSoftInput(getContext(), getSearchEditText());
					break;

				// With nothing selected, a toast is shown and the activity stays open. Otherwise
				// the keys of the selected map go back under "select" as an ArrayList<Long> with
				// RESULT_OK.
				case R.id.bt_common_call_bottom_btn: {
					Intent resultIntent = new Intent();
					HashMap<Long, Object> map = getAdapter().getSelectedMember();
					if(map == null || map.size() == 0) {
						PopupManager.getInstance(getContext()).showToast(R.string.popup_error_no_call_member);
						break;
					}
					resultIntent.putExtra("select", getSelectedIuids(map));
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
				break;

				// The tag must be a DepartmentMemberObject, a MemberObject or an Organization; any
				// other tag is cast to Organization.
				case R.id.ll_member_item:
				case R.id.iv_bottom_member_check: {
					long iuid;
					Object object = view.getTag();
					if (object instanceof DepartmentMemberObject) {
						iuid = ((DepartmentMemberObject)object).getIuid();

					} else if (object instanceof MemberObject) {
						iuid = ((MemberObject)object).getIuid();
					} else {
						iuid = ((Organization)object).getIuid();
					}


					HashMap<Long, Object> map = getAdapter().getSelectedMember();
					bottomButton.setEnabled(true);

					// The caps apply only when adding an iuid that is not yet selected. For video,
					// once 3 are selected a fourth tap shows a toast formatted with 4 and breaks
					// before the map changes. For voice the limit is 31, with a toast formatted
					// with 32. Position 2 has no cap.
					if(map.get(iuid) == null) {
						// position 1: video call, position 0: voice call
						if (getMoreTypePosition() == 1) {
							if (getAdapter().getSelectedMember().size() >= 3) {
								getAdapter().notifyDataSetChanged();
								ToastUtil.show(getContext(), getActivity().getString(R.string.popup_error_video_call_overlimited_1d, 4));
								break;
							}
						} else {
							if (getMoreTypePosition() == 0) {
								if (getAdapter().getSelectedMember().size() >= 31) {
									bottomButton.setEnabled(true);
									getAdapter().notifyDataSetChanged();
									ToastUtil.show(getContext(), getActivity().getString(R.string.popup_error_audio_call_overlimited_1d, 32));
									break;
								}
							}
						}
					}


					// Toggles the member: an absent iuid is added and a present one is removed.
					if(map.get(iuid) == null) {
						map.put(iuid, object);
					} else {
						map.remove(iuid);
					}

					// The total comes from the list that matches the source. For example, a
					// channel with 10 filtered members and 2 selected shows "label (2/10)".
					if (getMoreType().equals(CALL_TYPE_CHANNEL)) {
						updateBottomButton(getMoreTypePosition(), map.size(), getChannelMembers().size());
					} else if(getMoreType().equals(CALL_TYPE_ROOM)) {
						updateBottomButton(getMoreTypePosition(), map.size(), getDepartmentMembers().size());
					} else {
						updateBottomButton(getMoreTypePosition(), map.size(), getOrganizations().size());
					}

					// Removing the last selection disables the button again, so an empty result
					// cannot be confirmed from here.
					if (map.size() == 0) {
						bottomButton.setEnabled(false);
					} else {
						bottomButton.setEnabled(true);
					}

					getAdapter().notifyDataSetChanged();
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Every type except channel re-syncs the organization from the BSS server, the room type
	 * included; the channel type refreshes the channel member list.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			Log.d(getLogTag(), "refreshSwipeLayoutListener moreType:" + getMoreType());

			if (!getMoreType().equals(CALL_TYPE_CHANNEL)) {
				updateOrgizationSync();
			} else {
				updateMemberListSync();
			}
		}
	};

	/**
	 * Does nothing when call is null; otherwise the refresh result arrives in channelListener.
	 */
	public void updateMemberListSync() {
		com.ti2.mvp.proto.common.Log.d(logTag, "updateMemberListSync()");
		if (call != null) {
			call.getChannelWrapper().refresh(true, "updateMemberListSync", channelListener);
		}
	};

	/**
	 * The response is handled on the UI thread because it stops the refresh spinner, reloads the
	 * data and notifies the adapter.
	 */
	private ChannelManager.Listener channelListener = new ChannelManager.Listener() {
		@Override
		public void onResponse(HttpResponse response) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideLoading("refreshListener");

					if (swipeRefreshLayout != null) {
						swipeRefreshLayout.setRefreshing(false);
					}

					loadData();
					getAdapter().notifyDataSetChanged();
				};
			});
		}
	};

	/**
	 * Rebuilds the adapter data for moreType and caches the lists in fields, where the search
	 * watcher and the click counters read them. Room members come from the database, channel
	 * members are filtered first, and contact and invite use organizations. An unknown type passes
	 * null members.
	 */
	@SuppressWarnings("unchecked")
	private void loadData() {
		List members = null;

		switch (getMoreType()) {
			case CALL_TYPE_ROOM: {
				departmentMembers = queryDepartmentMembers();
				members = departmentMembers;
				adapter.setData(getTitles(), members);
				break;
			}

			case CALL_TYPE_CHANNEL: {
				// Drops the local user and commanders before caching, so selection counts exclude
				// them.
				members = filterMembers(call.getChannelWrapper().getMemberAndRoipList());
				channelMembers = (List<MemberObject>) members;
				adapter.setData(getTitles(), members);
				break;
			}

			case CALL_TYPE_CONTACT:
			case CALL_TYPE_INVITE: {
				// For invite, the CONTACT_LIST extra must be present, since its length is read
				// directly. Its iuids are passed to the adapter as already-member keys.
				Intent intent = getIntent();
				if (CALL_TYPE_INVITE.equals(getMoreType())) {
					long[] contactList = intent.getLongArrayExtra("com.ti2.okitoki.extra.CONTACT_LIST");
					LongSparseArray<Long> map = new LongSparseArray<Long>();
					// An empty contact list sets an empty already-member map and null data, and
					// organizations and departments are still loaded below.
					if (contactList.length == 0) {
						adapter.setAlreadyMember(map);
						adapter.setData(getTitles(), members);
					}
					for(long iuid : contactList) {
						map.append(iuid, new Long(iuid));
					}
					adapter.setAlreadyMember(map);
				}

				// Both null results are replaced with empty lists; departments is loaded here but
				// only organizations become the shown members.
				organizations = DatabaseManager.getInstance(this).getOnlyMembers();
				if(organizations == null) {
					organizations = new ArrayList<Organization>();
				}
				departments = DatabaseManager.getInstance(this).getDepartment().getDepartList();
				if (departments == null) {
					departments = new ArrayList<DepartmentObject>();
				}


				members = organizations;
				adapter.setData(getTitles(), members);
				break;
			}

			default:
				adapter.setData(getTitles(), members);
				break;
		}
	}

	/**
	 * Expands every group whose item list, looked up in adapter.getItems() by its title, is
	 * non-empty, so empty groups stay collapsed.
	 */
	private void expandGroups() {
		int i = 0;
		for(i = 0; i < adapter.getTitles().size(); i++) {

			if(((List<?>) adapter.getItems().get(adapter.getTitles().get(i))).size() > 0) {
				listView.expandGroup(i);
			}
		}
	}


	/**
	 * type picks the label, and an unknown type leaves it empty. The count is appended only when
	 * positive; for example, type 0 with count 2 of 5 gives the voice label plus " (2/5)". Called
	 * with 0 and 0 at setup, it shows the bare label.
	 */
	private void updateBottomButton(int type, int count, int totalCount) {
		String text = "";
		switch(type) {
			case 1:
				text = getString(R.string.common_bottom_btn_video);
				break;
			case 0:
				text = getString(R.string.common_bottom_btn_voice);
				break;
			case 2:
				text = getString(R.string.common_bottom_btn_channel);
				break;
			default:
				break;
		}

		if(count > 0) {
			text += " (" + count + "/" + totalCount + ")";
		}
		bottomButton.setText(text);
	}

	/**
	 * Only positions 0 and 1 with the channel or room type get one title: the channel's title or
	 * the TITLE extra. Every other case returns an empty list.
	 */
	private List<String> getTitles() {
		List<String> titles = new ArrayList<String>();
		if (moreTypePosition == 1 || moreTypePosition == 0) {
			if(getMoreType().equals(CALL_TYPE_CHANNEL)) {
				titles.add(call.getChannel().getTitle());
			} else if(getMoreType().equals(CALL_TYPE_ROOM)){
				String title = getIntent().getStringExtra(CommonCallListActivity.TITLE);
				titles.add(title);
			}

		}
		return titles;
	}


	/**
	 * The extras must be read before checkCallParams, which switches on moreType. Views are set up
	 * only after validation passes, and a failed check finishes the activity before any view is
	 * bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_call_list_activity);

		activityContext = this;

		Intent intent = getIntent();
		moreType = intent.getStringExtra("com.ti2.okitoki.extra.MORE_TYPE");
		moreTypePosition = intent.getIntExtra("com.ti2.okitoki.extra.MORE_TYPE_POSITION", 0);

		if (!checkCallParams()) {
			finish();
			return;
		}
		setupViews();
	}

	@Override
	public void onDestroy() {
		if(pendingCall != null) {
			CallManager.getInstance(CommonCallListActivity.this).releaseCall(pendingCall.getCallId(), null, null);
		}
		super.onDestroy();
	}

	/**
	 * Room requires an RID other than -1. Channel looks up the call by CALL_ID, whose default is
	 * 0; it fails when no call is found, and also when the id was 0 even if a call was found.
	 * Contact and invite always pass.
	 */
	private boolean checkCallParams() {
		boolean isParamsOk = true;
		switch (getMoreType()) {
			case CALL_TYPE_ROOM: {
				rid = getIntent().getLongExtra(CommonCallListActivity.RID, -1);
				if (rid == -1) {
					return false;
				}
				break;
			}
			case CALL_TYPE_CHANNEL: {
				int callId = getIntent().getIntExtra("com.ti2.okitoki.extra.CALL_ID", 0);
				isParamsOk = (callId != 0);

				call = CallManager.getInstance(this).getCall(callId, logTag);

				if(call == null) {
					Log.d(logTag, "mCall is NULL");
					return false;
				}
			}
		}
		return isParamsOk;
	}

	/**
	 * Boxes each element in array order into a list presized to the array length.
	 */
	public ArrayList<Long> convertArray(long[] ar) {
		ArrayList<Long> result = new ArrayList<>(ar.length);
		for (long element : ar)
			result.add(element);
		return result;
	}

	/**
	 * The order of the returned iuids follows HashMap key iteration, not the order in which
	 * members were tapped.
	 */
	public ArrayList<Long> getSelectedIuids(HashMap<Long, Object> members) {
		ArrayList<Long> selectedMembers = new ArrayList<>();
		Set<Long> keys = members.keySet();
		for(Long key : keys) {
			selectedMembers.add(key);
		}

		return selectedMembers;
	}

	/**
	 * 검색 edit text의 text watcher를 교체하고 입력 내용을 지운다
	 */
	private void setSearchWatcher(TextWatcher newWatcher) {
		if(attachedTextWatcher != null) {
			searchEditText.removeTextChangedListener(attachedTextWatcher);
		}
		// Clearing happens after the old watcher is removed and before the new one is added, so
		// the clear fires neither watcher.
		searchEditText.setText("");

		searchEditText.addTextChangedListener(newWatcher);
		attachedTextWatcher = newWatcher;
	}

	/**
	 * The text is set even when hiding, so id must always be a valid string resource.
	 */
	public void setEmptyLayoutVisibility(int visible, int id) {
		emptyLayout.setVisibility(visible);
		emptyContentView.setText(getContext().getString(id));
	}

	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			List members = null;
			// The keyword is read from the field and trimmed, so text made only of spaces takes
			// the empty branch and restores the full list.
			String keyword = getSearchEditText().getText().toString().trim();
			if(keyword.length() > 0) {
				// Single quotes are replaced by double quotes for the search only, while the
				// adapter receives the unreplaced keyword; for example, o'k is searched as o"k.
				String searchKeyword = keyword.replace("\'", "\"");
				adapter.setSearchedText(keyword);
				List newList = null;
				if (getMoreType().equals(CALL_TYPE_CONTACT) || getMoreType().equals(CALL_TYPE_INVITE)) {
					newList = getOrganizations();
				} else if (getMoreType().equals(CALL_TYPE_ROOM)) {
					newList = getDepartmentMembers();
				} else if (getMoreType().equals(CALL_TYPE_CHANNEL)) {
					newList = getChannelMembers();
				}

				List<Object> list = MainActivity.getSearchListExtend(newList, searchKeyword);
				if(list.size() == 0) {
					adapter.clearData();
					setEmptyLayoutVisibility(View.VISIBLE, R.string.empty_content_2);
				} else {
					adapter.setData(getTitles(), list, true);
					expandGroups();
					setEmptyLayoutVisibility(View.GONE, R.string.empty_content_2);
				}
				searchIcon.setVisibility(View.GONE);
				clearIcon.setVisibility(View.VISIBLE);

			} else {
				searchIcon.setVisibility(View.VISIBLE);
				clearIcon.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				adapter.setSearchedText("");

				if (getMoreType().equals(CALL_TYPE_CONTACT) || getMoreType().equals(CALL_TYPE_INVITE)) {
					members = getOrganizations();
					adapter.setData(null, members);
				} else if (getMoreType().equals(CALL_TYPE_ROOM)) {
					members = getDepartmentMembers();
					adapter.setData(getTitles(), members);
				} else if (getMoreType().equals(CALL_TYPE_CHANNEL)) {
					members = getChannelMembers();
					adapter.setData(getTitles(), members);
				}
				expandGroups();
				setEmptyLayoutVisibility(View.GONE, R.string.empty_content_2);
			}
			getAdapter().notifyDataSetChanged();
		}
	};

	/**
	 * Skips the local user and any commander; for example, [self, A, commander B] becomes [A]. If
	 * an exception is thrown, the original unfiltered list is returned.
	 */
	private List<MemberObject> filterMembers(List<MemberObject> members) {
		try {
			List<MemberObject> result = new ArrayList<MemberObject>();
			long localIuid = PTTSettings.getInstance(activityContext).getLocalId();
			for(MemberObject member : members) {
				if(localIuid == member.getIuid() || member.isSubsTypeCommander()) {
					continue;
				}
				result.add(member);
			}
			return result;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return members;
	}

	/**
	 * Selects department-member rows whose iuid is among the room's members for rid, leaving out
	 * the local user. Both values are long numbers concatenated into the SQL text.
	 */
	private List<DepartmentMemberObject>	 queryDepartmentMembers() {
		long localIuid = ChattingStorage.getInstance().getApiSettings().getLocalId();

		String sql = "select * from tbl_depart_member where iuid in (select iuid from TBL_ROOM_MEMBER where rid = " + rid
				+ " and iuid != " + localIuid
				+ ")";

		return DatabaseManager.getInstance(this).getDepartMember().getDepartMemberList(sql);
	}

	/**
	 * The order matters: views must be bound before setupAdapter uses listView, and the adapter
	 * must exist before loadData fills it. Groups are expanded only once the data is set.
	 */
	private void setupViews() {
		bindViews();
		setupAdapter();
		loadData();
		setSearchWatcher(searchTextWatcher);
		expandGroups();
		updateBottomButton(moreTypePosition, 0, 0);
	}

	/**
	 * There is no default case, so a moreType outside the four constants leaves adapter null when
	 * it is used on the next line.
	 */
	private void setupAdapter() {
		switch (getMoreType()) {
			case CALL_TYPE_CONTACT:
			case CALL_TYPE_INVITE:
				adapter = new CommonContactListAdapter(getContext(), moreType);
				break;
			case CALL_TYPE_ROOM:
				adapter = new CommonRoomMemberListAdapter(getContext());
				break;
			case CALL_TYPE_CHANNEL:
				adapter = new CommonChannelListAdapter(getContext(), moreType);
				break;
		}
		adapter.setOnClickListener(clickListener);
		listView.setAdapter(adapter);
	}

	/**
	 * Position 2 gets the invite title; every other position gets the call title.
	 */
	private void setupTitle(){
		String title;
		if(moreTypePosition == 2) {
			title = getContext().getString(R.string.title_select_invite);
		} else {
			title = getContext().getString(R.string.title_select_call);
		}

		actionBarTitle.setText(title);
		searchEditText.setHint(getResources().getString(R.string.search_contact));
	}

	/**
	 * The bottom button starts disabled and is enabled only by a row tap that leaves at least one
	 * selection.
	 */
	private void bindViews() {
		actionBarLeftLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
		actionBarLeftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
		actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		cancelButton = (TextView) findViewById(R.id.tv_input_c_cancel);

		searchIcon = (ImageView) findViewById(R.id.iv_input_c_search);
		clearIcon = (ImageView) findViewById(R.id.iv_input_c_clear);
		searchEditText = (EditText) findViewById(R.id.et_input_c);
		bottomButton = (Button) findViewById(R.id.bt_common_call_bottom_btn);
		listView = (ExpandableListView) findViewById(R.id.lv_common_call_list);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
		emptyContentView = (TextView) findViewById(R.id.tv_empty_content);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout_list);

		actionBarLeftButton.setVisibility(View.VISIBLE);

		bottomButton.setEnabled(false);

		swipeRefreshLayout.setOnRefreshListener(refreshListener);
		actionBarLeftButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		clearIcon.setOnClickListener(clickListener);
		actionBarLeftLayout.setOnClickListener(clickListener);
		bottomButton.setOnClickListener(clickListener);
		setupTitle();
	}

	private CommonListAdapter getAdapter(){ return adapter; }
	private SwipeRefreshLayout getSwipeRefreshLayout() { return  swipeRefreshLayout; }

	private List<Organization> getOrganizations() { return organizations; }
	private EditText getSearchEditText() { return searchEditText; }
	private Context getActivityContext() { return activityContext; }

	private int getMoreTypePosition() {
		return moreTypePosition;
	}

	private String getMoreType() {
		return moreType;
	}

	public List<MemberObject> getChannelMembers() {
		return channelMembers;
	}

	private List<DepartmentMemberObject> getDepartmentMembers() { return  departmentMembers; }

	public static String getLogTag() {
		return logTag;
	}

	/**
	 * Sends the stored company code, BSS credentials and an empty dpTag with "all". The callback
	 * stops the spinner first, even when the activity is destroyed, and returns early when
	 * destroyed or when the response is not EOK. On HTTP 200 with an update body, it saves the
	 * company settings, stores the organization and reloads on the UI thread. The sync time is
	 * recorded for every EOK response, even without HTTP 200 or an update body.
	 */
	public void updateOrgizationSync() {
		try {
			Log.d(logTag, "updateOrgizationSync[S]");
			// for Request
			JSBssOrganizationBody requestBody = new JSBssOrganizationBody();
			requestBody.setCpCode(PTTSettings.getInstance(activityContext).getCpCode());
			requestBody.setBssId(PTTSettings.getInstance(activityContext).getBssId());
			requestBody.setBssPwd(PTTSettings.getInstance(activityContext).getBssbssPwd());
			requestBody.setDpTag("");

			BSSManager.getInstance(this).checkOrganiztionUpdate("all", requestBody, new ResponseListener() {

				@Override
				public void onResponse(HttpResponse response, Object data)  {
					if(getSwipeRefreshLayout() != null) {
						getSwipeRefreshLayout().setRefreshing(false);
					}
					if (isDESTROYED()) {
						return;
					}

					if ((!response.isEOK())) {
						return;
					} else {
						if (response.getCode() == HttpURLConnection.HTTP_OK) {
							if (data instanceof JSBssOrganizationUpdateRes) {
								JSBssOrganizationUpdateRes res = (JSBssOrganizationUpdateRes) data;
								JSBssOganizationCpInfoValue cpInfoValue = res.getCpInfo();
								if (cpInfoValue != null) {
									String dpTag = cpInfoValue.getDpTag();
									PTTSettings.getInstance(getActivityContext()).setDpTag(dpTag);
									PTTSettings.getInstance(getActivityContext()).setCpOrgManageFlag(cpInfoValue.getCpOrgManageFlag());
									PTTSettings.getInstance(getActivityContext()).setActiveAdmin(cpInfoValue.getActiveAdmin());
								}

								DatabaseManager.getInstance(getActivityContext()).insertOrization(res);

								CommonCallListActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadData();
										getAdapter().notifyDataSetChanged();
									}
								});

								Log.d(getLogTag(), "updateOrgizationSync[E_SUCCESS]");
							}
						}
					}

					String formatDate = DateUtil.toFormatString("yyyy.MM.dd HH:mm");
					PTTSettings.getInstance(getActivityContext()).setOrganizationSyncTime(formatDate);
				}
			});

		} catch (Exception e) {
			// An exception while building or sending the request still stops the refresh spinner.
			if(swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}
			e.printStackTrace();
		}
	}
}
