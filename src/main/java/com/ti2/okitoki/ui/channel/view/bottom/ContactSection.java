/*
 * Runs the contacts tab of a bottom sheet. It shows the organization list from DatabaseManager in
 * a RecyclerView through an OrganizationAdapter built from four node binders, and turns taps on
 * rows into actions. Text typed into the sheet's search input swaps the adapter data for a
 * filtered list, and clearing the text restores the full list. Icon taps start a one-to-one PTT, a
 * voice or video call, or a chat; channel rows join the channel or open its info screen; member
 * rows toggle a selection. The constructor builds the adapter, and every later handler reads it
 * and the selection fields.
 */
package com.ti2.okitoki.ui.channel.view.bottom;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.ui.channel.ChannelInfoActivity;
import com.ti2.okitoki.ui.channel.view.BottomSheetAreaSection;
import com.ti2.okitoki.ui.contact.btob.ContactMemberInfoActivity;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.okitoki.ui.contact.organization.adapter.OrganizationAdapter;
import com.ti2.okitoki.ui.contact.organization.bean.FileContact;
import com.ti2.okitoki.ui.contact.organization.viewbinder.DirectoryNodeBinder;
import com.ti2.okitoki.ui.contact.organization.viewbinder.FileChannelNodeBinder;
import com.ti2.okitoki.ui.contact.organization.viewbinder.FileNodeBinder;
import com.ti2.okitoki.ui.contact.organization.viewbinder.TopNodeBinder;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.main.bottomsheet.CustomBehavior;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * Section for the contact tab. Its listeners are built as field initializers, so they exist before
 * the constructor hands adapterClickListener to the adapter.
 */
public class ContactSection extends CommonSection implements BottomSheetAreaSection.CurrentSectionImpl {
    /**
     * Time of the last accepted one-to-one PTT tap, in epoch milliseconds. A tap less than 1000 ms
     * after it is dropped.
     */
    private long lastClickTime;
    private MainActivity mainActivity;
    private RecyclerView recyclerView;
    private OrganizationAdapter adapter;
    private TopNodeBinder topNodeBinder;
    private FileNodeBinder fileNodeBinder;
    private FileChannelNodeBinder fileChannelNodeBinder;
    private DirectoryNodeBinder directoryNodeBinder;

    /**
     * Adapter position of the selected member row; -1 means no row is selected. It is kept in step
     * with selectedNode by the ll_member_item click branch.
     */
    private int selectedPosition = -1;
    private TreeNode selectedNode;

    /**
     * Fetched again from the database on every one-to-one PTT tap before it is used.
     */
    TBL_DEPARTMENT_MEMBER departmentMember;

    /**
     * Binds the RecyclerView to a new adapter. The adapter gets the binders in the order file,
     * directory, top, file-channel. It starts with the full organization list and the sheet
     * behavior, and item animation is turned off so data changes redraw without animating.
     */
    public ContactSection(BottomSheetArea bottomSheetArea, MainActivity mainActivity, RecyclerView recyclerView, CustomBehavior behavior) {
        super(bottomSheetArea, mainActivity, behavior);
        this.mainActivity = mainActivity;
        this.recyclerView = recyclerView;

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        topNodeBinder = new TopNodeBinder();
        fileNodeBinder = new FileNodeBinder();
        fileChannelNodeBinder = new FileChannelNodeBinder();
        directoryNodeBinder = new DirectoryNodeBinder();

        adapter = new OrganizationAdapter(
                mainActivity,
                customBehavior,
                Arrays.asList(new TreeViewBinder[]{fileNodeBinder, directoryNodeBinder, topNodeBinder, fileChannelNodeBinder}));
        adapter.setOnAdapterClickListener(adapterClickListener);
        adapter.setData(DatabaseManager.getInstance(context).getOrization());
        adapter.setSheetBehavior(customBehavior);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    @Override
    public Object getCurrentAdapter() {
        return adapter;
    }

    @Override
    public void onClickTab() {
        ALog.debug(this, "onClickTab() contact");

        bottomSheetArea.getContactNewBadge().setVisibility(View.GONE);
        mainActivity.updateContactBadge(false);
    }

    @Override
    public void setExpand() {

    }

    /**
     * Redraws the adapter from the data it already holds. It does not reload from the database;
     * refreshContact does that.
     */
    public void onNotifyDataSetChanged() {
        ALog.debug(this, "onNotifyDataSetChanged()");

        adapter.refresh();
    }

    @Override
    public void onStopCallEvent() {
        ALog.debug(this, "onStopCallEvent()");

        refreshContact();
    }

    /**
     * Reloads the full organization list from the database, redraws it, and then updates the
     * section layout with the new row count. The last argument is false, as in the other
     * unfiltered cases; only the search path passes true.
     */
    public void refreshContact() {
        ALog.debug(this, "refreshContact()");

        adapter.setData(DatabaseManager.getInstance(context).getOrization());
        adapter.refresh();
        setSection(recyclerView,adapter.getDataListCount(), false);
    }

    @Override
    public void refreshData() {
        ALog.debug(this, "refreshData()");

        mainActivity.OrgizationSync();
    }

    @Override
    public void setWatcher() {

        ALog.debug(this, "setWatcher()");

        bottomSheetArea.addTextWatcher( searchWatcher );
    }

    @Override
    public void setSection(View recyclerView, int listSize, boolean type) {
        // 2: contact tab
        if (bottomSheetArea.getTAB_TYPE() != BottomSheetArea.TYPE_CONTACT) return;
        super.setSection(recyclerView, listSize, type);
    }

    /**
     * Filters the list as the user types. Each change after the trim either rebuilds a search
     * result from the full organization list or, when the text is empty, restores that full list.
     */
    @SuppressWarnings("ConstantConditions")
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Other tabs share the input, so their edits must not change this adapter.
            if (bottomSheetArea.getTAB_TYPE() != BottomSheetArea.TYPE_CONTACT) return;

            // The text is trimmed first, so input of only spaces counts as empty and takes the
            // restore branch.
            String inputText = s.toString().trim();
            if (inputText.length() > 0) {
                ////////////////////////////////////////////////////////////////////////////////////
                // Search
                ////////////////////////////////////////////////////////////////////////////////////
                inputText = inputText.replace("'", "\"");
                // Single quotes are swapped for double quotes before the search. For example,
                // O'Neil is searched and highlighted as O"Neil.
                String finalInputText = inputText;
                List<Object> searchList = MainActivity.getSearchListExtend(
                        DatabaseManager.getInstance(context).getOrization(),
                        inputText);

                adapter.setSearchedText(finalInputText);
                // An empty result clears the adapter with null instead of an empty list. The
                // non-empty result is set with the flag true.
                if (searchList.size() == 0) {
                    adapter.setData(null);
                } else {
                    adapter.setData(searchList, true);
                }

                // The layout is sized by the search hit count and marked as a search (true) before
                // the redraw.
                setSection(recyclerView, searchList.size(), true);
                adapter.refresh();
            } else {
                // Empty text restores the full list only while the input has focus. An empty-text
                // change while the field is unfocused returns early and leaves the current data
                // shown.
                boolean isFocused = bottomSheetArea.getEt_input_c().isFocused();
                ALog.debug(this, "devuser isFocused() = [%b] contact", isFocused);
                if (!isFocused) return;

                adapter.setData(DatabaseManager.getInstance(context).getOrization());
                adapter.setSearchedText("");
                onNotifyDataSetChanged();

                setSection(recyclerView, adapter.getDataListCount(), false);
            }
        }
    };

    /**
     * Starts a one-to-one PTT with the tapped member. It looks up the member's name, call number
     * and MDN by iuid, throttles taps, shows a loading popup and sends make1To1PTT. The popup is
     * hidden either by the response listener or right away when the call returns false.
     */
    private void startOneToOnePtt(FileContact msgUser) {
        List<ContactObject> contacts = new ArrayList<>();

        departmentMember = DatabaseManager.getInstance(context).getDepartMember();
        long iuid = msgUser.getIuid();

        String empName = this.departmentMember.getDepartmentMember(iuid).getEmpName();
        String callNumber = this.departmentMember.getDepartmentMember(iuid).getCallNumber();
        String empMdn = this.departmentMember.getDepartmentMember(iuid).getEmpMdn();

        ContactObject contactObject = DatabaseManager.getInstance(context).getContact(msgUser.getIuid());
        contacts.add(contactObject);

        long now = System.currentTimeMillis();
        // Throttle check. With lastClickTime = 5000, a tap at 5600 (600 ms later) is dropped. A
        // dropped tap doesn't update lastClickTime, so a tap at 6100 (1100 ms) goes through.
        if (now - lastClickTime < 1000) {
            com.ti2.okitoki.Log.w(MainActivity.TAG, "onClickPTT() - Too fast");
            return;
        }

        lastClickTime = now;
        LoadingPopupActivity.show(mainActivity, "onClickPTT");

        ContactObject selectedMember = new ContactObject(empName, empMdn, iuid);

        boolean result = CallManager.getInstance(context).make1To1PTT(false, selectedMember.getIuid(), new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                LoadingPopupActivity.hide(mainActivity, "onClickPTT");

                // Only failures are handled here, and the failure reason picks the dialog. Reasons
                // 23, 4001 and 6002 show the target-disconnected warning, 100002 shows the
                // not-subscribed warning, and any other reason shows the generic I/O error.
                if (response.isFAIL()) {
                    Log.e(MainActivity.TAG, "onClickPTT FAIL");
                    int reason = response.getHttpReason();
                    if (reason == 23
                            || reason == 4001
                            || reason == 6002) {
                        PopupManager.showDialog(mainActivity, R.string.popup_warn_1to1_target_disconnected);
                    }  else if (reason == 100002) {
                        PopupManager.showDialog(mainActivity, R.string.popup_warn_1to1_target_not_subs);
                    } else {
                        PopupManager.showDialog(mainActivity, R.string.ereason_to_string_eio);
                    }
                }
            }
        }, MainActivity.TAG);


        // When make1To1PTT returns false the loading popup is hidden here, so it does not stay on
        // screen waiting for the listener.
        if (!result) {
            LoadingPopupActivity.hide(mainActivity, "onClickPTT");
        }
    }

    /**
     * Places a voice or video call to one member. The steps run in order: permission check,
     * network check, member-list check through PopupManager, then makeCall with a loading popup
     * shown around it.
     */
    private void startVoIPCall4(int requestCode, FileContact msgUser){

        List<ContactObject> contacts = new ArrayList<>();

        ContactObject contactObject = DatabaseManager.getInstance(context).getContact(msgUser.getIuid());
        contacts.add(contactObject);

        com.ti2.okitoki.Log.d(MainActivity.TAG, "startVoIPCall() - requestCode: " + requestCode);
        // Request code 11006 gives an audio-only call. Any other code, such as the video button's,
        // gives audio plus video.
        int callType = requestCode == 11006 ? CallDefine.MEDIA_TYPE.I_AUDIO : CallDefine.MEDIA_TYPE.I_BOTH;

        // If permission is not ready the call stops here. An exception from the check is only
        // printed, and the flow goes on to the network check.
        try {
            int checkType = PTTIntent.getCheckTypeAuthPermissionForVoIP(requestCode, contacts.size());
            boolean ready = PTTIntent.checkAuthPermissionAvailable(context, mainActivity, checkType);
            if (ready == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any non-zero result from checkCondition is treated as no network: a toast is shown and
        // no call is made.
        if (Utils.checkCondition(context) != 0) {
            PopupManager.getInstance(context).showToast(context.getString(R.string.common_error_no_network));
            return;
        }

        final CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_TEL, callType);

        PopupManager.getInstance(context).checkMakingCall(mainActivity, callInfo, contacts, new PopupManager.CheckMakingCallListener() {
            @Override
            public void onMemberList(List<JSRmsMember> memberList) {
                // A null member list means the check did not pass, and nothing further happens.
                // The names are joined with ", " and no separator follows the last one. For
                // example, A, B and C give "A, B, C".
                if (memberList != null) {
                    int TOTAL = memberList.size();
                    com.ti2.okitoki.Log.d(MainActivity.TAG, "startVoIPCall. memberList size : " + TOTAL);
                    StringBuilder nameList = new StringBuilder();
                    for (int i = 0; i < TOTAL; i ++) {
                        nameList.append( memberList.get(i).getName() );
                        if (i != (TOTAL - 1)) nameList.append(", ");
                    }

                    LoadingPopupActivity.show(mainActivity, "startVoIPCall");

                    CallManager.getInstance(context).makeCall(callInfo, nameList.toString(), -1L, memberList, false, null, false, new ChannelManager.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            LoadingPopupActivity.hide(mainActivity, "startVoIPCall");
                            // Only a failed response gives feedback, a generic server-error toast.
                            // The loading popup is hidden in every case.
                            if (response.isFAIL()) {
                                PopupManager.getInstance(context).showToast(R.string.http_500_1);
                            }
                        }
                    }, MainActivity.TAG);
                }
            }
        });
    }

    /**
     * Sends each row tap to an action by the id of the tapped view. Member rows carry their
     * FileContact under the R.id.list_item tag, and call buttons carry their request code under
     * R.id.call_type.
     */
    private OrganizationAdapter.AdapterClickListener adapterClickListener = new OrganizationAdapter.AdapterClickListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onItemClick(View view) {
            ALog.debug(this, "onItemClick() view=[%s]", view);

            switch (view.getId()) {
                case R.id.image_okki:
                    FileContact msgUser = (FileContact) view.getTag(R.id.list_item);
                    startOneToOnePtt(msgUser);
                    break;

                case R.id.image_voice:
                case R.id.image_video:
                    FileContact msgUser4 = (FileContact) view.getTag(R.id.list_item);
                    int requestCode = (int) view.getTag(R.id.call_type);
                    List<ContactObject> contactObjectList = new ArrayList<>();
                    ContactObject contactObject = new ContactObject(msgUser4.getEmpName(), msgUser4.getEmpMdn(), msgUser4.getIuid());
                    contactObjectList.add(contactObject);

                    startVoIPCall4(requestCode, msgUser4);//make call
                    break;

                case R.id.image_message:
                    FileContact msgUser2 = (FileContact) view.getTag(R.id.list_item);
                    ChatManager.getInstance(context).normalTalkOpen(context, msgUser2.getIuid(), msgUser2.getEmpName(), msgUser2.getIuid());
                    break;

                // Channel rows store their ChannelObject on the parent view of the tapped child. A
                // tap on a row without one is ignored. The text area joins the channel, and the
                // thumbnail opens it as the current channel.
                case R.id.tv_bottom_group_list_area:
                case R.id.tv_bottom_group_list_thumb: {
                    View parent = (View) view.getParent();//ll_bottom_group_list
                    if (!(parent.getTag() instanceof ChannelObject)) break;

                    ChannelObject channel = (ChannelObject) (((View) view.getParent()).getTag());

                    if (view.getId() == R.id.tv_bottom_group_list_area) {
                        joinChannel(channel);
                    } else {//tv_bottom_group_list_thumb
                        makeCurrentChannel(channel);
                    }

                    break;
                }

                // Member row tap. The tag holds the TreeNode and its adapter position, and the tap
                // toggles that member's selection so that at most one row stays selected.
                case R.id.ll_member_item: {
                    TreeNode treeNode = (TreeNode) view.getTag(R.id.list_item);
                    FileContact fileContact = (FileContact) treeNode.getContent();

                    int position = (int) view.getTag(R.id.list_item_position);

                    // Counts the organization entries of type 1. When the tapped position equals
                    // that count plus 3 (for example, position 8 with 5 such entries), the list
                    // scrolls to it. The scroll is posted so that it runs after the current click
                    // handling.
                    List<Object> binders = new ArrayList<>();
                    List<?> list = DatabaseManager.getInstance(context).getOrization();
                    for (Object object : list) {
                        if (((Organization) object).getType() == 1) {
                            binders.add(object);
                        }
                    }
                    int size = binders.size();

                    if (position == size + 4 - 1) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(position);
                            }
                        });
                    }

                    // Deselecting clears both selection fields. Selecting a new row first clears
                    // the previous node's flag and redraws that row, then records the new node and
                    // position.
                    boolean originalSelected = fileContact.isSelected();
                    fileContact.setSelected(!originalSelected);
                    if (originalSelected) {
                        selectedNode = null;
                        selectedPosition = -1;
                        adapter.notifyDataSetChanged();
                    } else {
                        if (selectedPosition >= 0) {
                            FileContact selectedbranch = (FileContact) selectedNode.getContent();
                            selectedbranch.setSelected(false);
                            adapter.notifyItemChanged(selectedPosition, selectedNode);
                        }
                        selectedPosition = position;
                        selectedNode = treeNode;

                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onItemClick(String empMdn, long iuid) {
            Intent intent = new Intent(context, ContactMemberInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intent.putExtra("iuid", iuid);
            intent.putExtra("profileImage", empMdn);
            mainActivity.startActivityForResult(intent, 11010);
        }
    };


    //JoinPTT
    private void joinChannel(ChannelObject channel) {
        // Channels with status 3 are not joined.
        if (channel.getStatus() == 3) {
            return;
        }

        // An invited channel with restrictDelete 1 goes through the join check and then joinPTT.
        // Any other invited channel opens the invite popup instead. A channel that is not invited
        // goes through the same join path, using the activity as its context.
        if (channel.getInvited() == 1) {

            if (channel.getRestrictDelete() == 1) {
                PopupManager.getInstance(context).checkJoiningPTT(mainActivity, new PopupManager.CheckJoiningPTTListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            Log.e(MainActivity.TAG, "checkJoiningPTT() failed!");
                            return;
                        }

                        CallManager.getInstance(context).joinPTT(channel, new ChannelManager.Listener() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                ALog.debug(this, "onResponse() [%s]", response);
                                // Only a response code of 200 hides the bottom sheet. Other codes
                                // are logged and nothing else happens.
                                if (response.getCode() == 200) {
                                    // 5: hidden
                                    bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                                }
                            }
                        }, MainActivity.TAG);

                    }
                });

            } else {
                PopupManager.getInstance(context).startChannelInvitePopup(null, channel, MainActivity.TAG);
            }
        } else {
            PopupManager.getInstance(mainActivity).checkJoiningPTT(mainActivity, new PopupManager.CheckJoiningPTTListener() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        ALog.error(this, "checkJoiningPTT() failed!");
                        return;
                    }

                    CallManager.getInstance(mainActivity).joinPTT(channel, new ChannelManager.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            ALog.debug(this, "onResponse() [%s]", response);

                            if (response.getCode() == 200) {
                                // 5: hidden
                                bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                            }
                        }
                    }, MainActivity.TAG);
                }
            });
        }

    }


    //SetCurrentChannel
    private void makeCurrentChannel(ChannelObject channel) {
        // Opens ChannelInfoActivity for the tapped channel. This needs an existing Call: without
        // one it returns, and shows a power-off toast only when main power is off.
        Call call = CallManager.getInstance(context).getCall("setCurrentChannel()");
        ALog.debug(this, "makeCurrentItem() = [%s]", call);

        if (call == null) {
            if (!PTTSettings.getInstance(context).getMainPower()) {
                ALog.debug(this, "getMainPower()=[%b]", PTTSettings.getInstance(context).getMainPower());
                ToastUtil.show(context, context.getResources().getString(R.string.common_error_poweroff_content));
            }
            return;
        }

        // Looks up the channel of the active call's sid. The Intent carries both that channel and
        // the tapped one as JSON.
        ChannelManager.getInstance(context).getChannel(call.getSid(), new ChannelManager.GetChannelListener() {
            @Override
            public void onSelected(ChannelObject currentChannel) {
                int callId;

                // A tapped channel that differs from the active call's channel gets a new PTT
                // call, video when the channel is a PTT-video type and audio otherwise. The same
                // channel reuses the active call's id.
                if (call.getSid() != channel.getSid()) {
                    int callType = channel.isTypePTTVideo() ? CallDefine.MEDIA_TYPE.I_BOTH : CallDefine.MEDIA_TYPE.I_AUDIO;
                    CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_PTT, callType);
                    callId = CallManager.getInstance(context).newCall(callInfo, channel, "onItemClick()");
                } else {
                    callId = call.getCallId();
                }

                Intent intent = new Intent(context, ChannelInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                intent.putExtra("com.ti2.okitoki.extra.CALL_ID", callId);
                intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", JSUtil.json2String(channel));
                intent.putExtra("com.ti2.okitoki.extra.CURRENT_CHANNEL_INFO", JSUtil.json2String(currentChannel));

                mainActivity.startActivityForResult(intent, 11010);
            }

        });
    }

}
