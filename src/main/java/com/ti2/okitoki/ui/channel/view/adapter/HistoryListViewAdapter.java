/*
 * Shows the chat and call history rows from a room cursor as list items, each with a date header,
 * a thumbnail, a last-activity line and a new-message badge. newView inflates a row and attaches a
 * ViewHolder, and bindView fills that holder from the cursor's current row on every rebind. In
 * edit mode, checkbox taps report the room id to an OnDeleteItemListener, which also answers which
 * rooms are selected; the adapter keeps no selection of its own. Thumbnail taps go to
 * showMemberInfo or showChannelInfo2 depending on the room type, and row taps either toggle the
 * checkbox or open the room.
 */
package com.ti2.okitoki.ui.channel.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.ui.channel.ChannelInfoActivity;
import com.ti2.okitoki.ui.contact.btob.ContactMemberInfoActivity;
import com.ti2.okitoki.ui.main.bottomsheet.CustomBehavior;
import com.ti2.okitoki.ui.widget.CircleImageView;
import com.ti2.realtalk.R;

import java.util.List;
import java.util.Locale;

public class HistoryListViewAdapter extends CursorAdapter {
    public static final String TAG = HistoryListViewAdapter.class.getSimpleName();

    /**
     * Callback that owns the edit-mode selection: onItemAdded records a checkbox change for a room
     * id, and getSelectedList returns a non-null value only for room ids that are currently
     * selected.
     */
    public interface OnDeleteItemListener {
        void onItemAdded(long rid, boolean isChecked);
        Long getSelectedList(long rid);
    }

    /**
     * The activity that resources, toasts and new screens are launched from.
     */
    public Activity activity;
    public LayoutInflater layoutInflater;
    public OnDeleteItemListener deleteItemListener;
    /**
     * Refreshed from the API settings at the start of every bindView, and used by showMemberInfo
     * to leave the local user out of member lookups.
     */
    public long localId;
    public boolean editMode = false;
    public CustomBehavior sheetBehavior;
    /**
     * When non-empty, matches of this text are highlighted in each room name.
     */
    public String searchedText = "";

    /**
     * Leaves deleteItemListener null, so this constructor only suits lists that are not in edit
     * mode, because bindView calls the listener when editMode is true.
     */
    public HistoryListViewAdapter(Activity activity, Cursor cursor, boolean editMode) {
        super(activity,cursor);

        this.activity = activity;
        this.editMode = editMode;
    }

    public HistoryListViewAdapter(Activity activity, Cursor cursor, boolean editMode, OnDeleteItemListener listener) {
        super(activity,cursor);

        this.activity = activity;
        this.editMode = editMode;
        this.deleteItemListener = listener;
    }

    /**
     * Inflates history_list_item and stores a ViewHolder in the view's tag, so bindView can reuse
     * the child lookups when the row is recycled.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        Log.d(TAG, "newView()");
        if(layoutInflater == null) {
            layoutInflater = LayoutInflater.from(activity);
        }

        View view = layoutInflater.inflate(R.layout.history_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        return view;
    }

    /**
     * Fills a recycled row from the cursor's current position. The cursor must supply the rid,
     * sort_time, room_type, last_message, mime_type, talk_duration, newmsg, name, channel_no and
     * enable columns, or getColumnIndex fails.
     */
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        Log.d(TAG, "bindView()");
        localId = ChattingStorage.getInstance().getApiSettings().getLocalId();

        // Each setter below sets both the visible and the hidden state, because a recycled row
        // still carries whatever the previous room left on it.
        final ViewHolder holder = (ViewHolder) view.getTag();

        // 편집모드에 대한 처리
        if(editMode) {
            holder.ll_history_item_right_wrapper.setVisibility(View.GONE);
            holder.cb_history_item_checkbox.setVisibility(View.VISIBLE);
            holder.tv_history_list_title.setBackgroundColor(activity.getResources().getColor(R.color.color_2a2a2a));
            holder.ll_history_item.setBackground(activity.getResources().getDrawable(R.drawable.home_room_list_selector));
        } else {
            holder.ll_history_item_right_wrapper.setVisibility(View.VISIBLE);
            holder.cb_history_item_checkbox.setVisibility(View.GONE);
        }

        final long roomId = cursor.getLong(cursor.getColumnIndex("rid"));
        long sortTime = cursor.getLong(cursor.getColumnIndex("sort_time"));
        final int roomType = cursor.getInt(cursor.getColumnIndex("room_type"));
        String msg = cursor.getString(cursor.getColumnIndex("last_message"));
        int type = cursor.getInt(cursor.getColumnIndex("mime_type"));
        String duration = ChatManager.getInstance(context).getDuration(cursor.getLong(cursor.getColumnIndex("talk_duration")));
        int newMsg = cursor.getInt(cursor.getColumnIndex("newmsg"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        final String channelNo = cursor.getString(cursor.getColumnIndex("channel_no"));
        final int enable = cursor.getInt(cursor.getColumnIndex("enable"));

        // The header text for this row; later rows on the same formatted date share a single
        // header.
        String dateTitle = TimeUtil.formatDateForHistoryList(context, sortTime, Locale.KOREA);

        int cursorPosition = cursor.getPosition();
        String prevDateTitle = "";

        // Moves one row back to read the previous sort_time, then restores the position so the
        // rest of this method and the adapter keep reading the current row. The first row has no
        // previous row, so its empty prevDateTitle never matches and row 0 always shows a header.
        if (cursorPosition > 0) {
            cursor.moveToPrevious();
            long prevSortTime = cursor.getLong(cursor.getColumnIndex("sort_time"));
            prevDateTitle = TimeUtil.formatDateForHistoryList(context, prevSortTime, Locale.KOREA);
            cursor.moveToPosition(cursorPosition);
        }

        // name
        if (!TextUtils.isEmpty(searchedText)) {
            holder.tv_history_channel_name.setText(StringUtil.getHighlightString(name, searchedText));
        } else {
            holder.tv_history_channel_name.setText(name);
        }

        // A header appears only where the date title changes from the previous row, e.g. rows
        // dated today, today, yesterday show headers on rows 0 and 2 only.
        if (!prevDateTitle.equals(dateTitle)) {
            holder.fl_history_list_title_wrapper.setVisibility(View.VISIBLE);
            holder.tv_history_list_title.setText(dateTitle);

            // The separator line is shown above every header except the one whose title equals the
            // "today" string.
            if (!dateTitle.equals(context.getResources().getString(R.string.today))) {
                holder.date_separator.setVisibility(View.VISIBLE);
            } else {
                holder.date_separator.setVisibility(View.GONE);
            }

        } else {
            holder.fl_history_list_title_wrapper.setVisibility(View.GONE);
            holder.date_separator.setVisibility(View.GONE);
        }

        // Message rooms and phone history show no channel label, one-to-one channels show "1:1",
        // and every other room shows its channel_no.
        if (RMS.ROOM_TYPE.isMsgRoom(roomType) || RMS.ROOM_TYPE.isTelHistory(roomType)) {
            holder.tv_history_channel_num.setVisibility(View.GONE);
        } else {
            if(RMS.ROOM_TYPE.isOneChannel(roomType)){
                holder.tv_history_channel_num.setVisibility(View.VISIBLE);
                holder.tv_history_channel_num.setText("1:1");
            }else{
                holder.tv_history_channel_num.setVisibility(View.VISIBLE);
                holder.tv_history_channel_num.setText(channelNo); // number
            }
        }

        // Profile image
        Glide.with(holder.ci_history_thumbnail.getContext()).clear(holder.ci_history_thumbnail);
        // The Glide clear above cancels any load still running from this view's previous binding,
        // so a slow load cannot overwrite the new thumbnail. Group channels use the stored
        // channel's thumbnail URL and fall back to the group drawable when the channel is missing,
        // the URL is empty or the load fails.
        if (RMS.ROOM_TYPE.isGroupChannel(roomType)) {
            ChannelObject channel = DatabaseManager.getInstance(context).getChannel().getChannel(roomId);

            if (channel == null) {
                holder.ci_history_thumbnail.setImageResource(R.drawable.img_list_thumnail_group);
            } else {
                if (TextUtils.isEmpty(channel.getThumbUrl())) {
                    holder.ci_history_thumbnail.setImageResource(R.drawable.img_list_thumnail_group);
                } else {
                    Glide.with(context)
                            .load(PTTUtil.getUrlPrefix(channel.getThumbUrl()))
                            .dontAnimate()
                            .centerCrop()
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.img_list_thumnail_group)
                            .error(R.drawable.img_list_thumnail_group)
                            .into(holder.ci_history_thumbnail);
                }
            }

        } else {
            // Other rooms look up member thumbnails for this room, leaving out the local user.
            List<DepartmentMemberObject> list = DatabaseManager.getInstance(context).getDepartMember().getThumbnailUrl(roomId, localId);

            if( (list != null) && (list.size() != 0)) {
                // More than one entry shows a fixed multi-person image, exactly one loads that
                // member's circular profile image, and null or empty shows the default profile
                // image.
                if (list.size() > 1) {
                    holder.ci_history_thumbnail.setImageResource(R.drawable.img_profile_thumnail_07);
                } else {
                    ProfileManager.getInstance(holder.ci_history_thumbnail.getContext()).loadCircleImage(holder.ci_history_thumbnail, list.get(0));
                }
            } else {
                holder.ci_history_thumbnail.setImageResource(R.drawable.img_profile_thumnail_01);
            }
        }

        // The listener captures this row's roomType, roomId and enable values, so it is replaced
        // on every bind to keep a recycled view from acting on the old room.
        holder.ci_history_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RMS.ROOM_TYPE.isMsgRoom(roomType) || RMS.ROOM_TYPE.isTelHistory(roomType) || RMS.ROOM_TYPE.isOneChannel(roomType)) {
                    showMemberInfo(activity, roomId);
                } else {
                    // With enable equal to -1, or a group room that is not a channel, the tap
                    // shows a toast and opens nothing. Room types that match none of the branches
                    // do nothing.
                    if(enable == -1 || RMS.ROOM_TYPE.isGroupNotChannel(roomType)) {
                        ToastUtil.show(context, activity.getString(R.string.history_detail_disable));
                    } else if(RMS.ROOM_TYPE.isGroupChannel(roomType)) {
                        showChannelInfo2(activity, roomId);
                    }
                }
            }
        });

        // A mime_type of 0 hides the whole message line, including the time and the type icon.
        if (type == 0) {
            holder.tv_history_msg_time.setVisibility(View.GONE);
            holder.iv_history_msg_type.setVisibility(View.GONE);
            holder.tv_history_msg.setVisibility(View.GONE);
            holder.ll_history_msg_sub_main.setVisibility(View.GONE);
        } else {
            holder.tv_history_msg_time.setVisibility(View.VISIBLE);
            holder.iv_history_msg_type.setVisibility(View.VISIBLE);
            holder.tv_history_msg.setVisibility(View.VISIBLE);
            holder.tv_history_msg_time.setText(TimeUtil.formatDateHHMM(activity, sortTime));

            // The listed types replace the stored last_message with a localized label, most of
            // them adding the formatted talk duration, and set the PTT or call icon. Any other
            // type keeps last_message as stored and hides the icon.
            switch (type) {
                case 20481:
                    msg = activity.getString(R.string.fab_menu_voice_ptt) + "(" + duration + ")";
                    holder.iv_history_msg_type.setVisibility(View.VISIBLE);
                    holder.iv_history_msg_type.setImageResource(R.drawable.ic_list_ptt);
                    break;
                case 20482:
                    msg = activity.getString(R.string.fab_menu_movie_ptt) + "(" + duration + ")";
                    holder.iv_history_msg_type.setVisibility(View.VISIBLE);
                    holder.iv_history_msg_type.setImageResource(R.drawable.ic_list_ptt);
                    break;
                case 20483:
                    msg = activity.getString(R.string.history_missed_call);
                    holder.iv_history_msg_type.setVisibility(View.VISIBLE);
                    holder.iv_history_msg_type.setImageResource(R.drawable.ic_list_ptt);
                    break;
                case 28673:
                    msg = activity.getString(R.string.fab_menu_voice_call) + "(" + duration + ")";
                    holder.iv_history_msg_type.setVisibility(View.VISIBLE);
                    holder.iv_history_msg_type.setImageResource(R.drawable.ic_list_call);
                    break;
                case 28674:
                    msg = activity.getString(R.string.fab_menu_movie_call) + "(" + duration + ")";
                    holder.iv_history_msg_type.setVisibility(View.VISIBLE);
                    holder.iv_history_msg_type.setImageResource(R.drawable.ic_list_call);
                    break;
                default:
                    holder.iv_history_msg_type.setVisibility(View.GONE);
                    break;
            }

            holder.tv_history_msg.setText(msg);


            // The sub-line is hidden when the resulting text is empty, which can only happen in
            // the default case.
            if (TextUtils.isEmpty(msg)) {
                holder.ll_history_msg_sub_main.setVisibility(View.GONE);
            } else {
                holder.ll_history_msg_sub_main.setVisibility(View.VISIBLE);
            }
        }

        // top main content : NEW
        if (newMsg > 0) {
            holder.iv_history_list_new.setVisibility(View.VISIBLE);
        } else {
            holder.iv_history_list_new.setVisibility(View.GONE);
        }

        if(editMode) {
            // Selection state comes from the listener rather than from the view, so a recycled
            // checkbox shows the right state for this room.
            Long _rid = deleteItemListener.getSelectedList(roomId);

            if(_rid != null) {
                holder.cb_history_item_checkbox.setChecked(true);
            } else {
                holder.cb_history_item_checkbox.setChecked(false);
            }

            // Clears any checked-change listener so the setChecked calls on this row cannot
            // trigger one. Selection is reported through the click listener below instead.
            holder.cb_history_item_checkbox.setOnCheckedChangeListener(null);

            holder.cb_history_item_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.cb_history_item_checkbox.isChecked()) {
                        deleteItemListener.onItemAdded(roomId, true);
                    } else {
                        deleteItemListener.onItemAdded(roomId, false);
                    }

                    // Rebinds every visible row so that checkboxes and any selection-dependent UI
                    // reflect the listener's new state.
                    notifyDataSetChanged();
                }
            });
        }

        holder.ll_history_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode) {
                    // setChecked flips the box first, because callOnClick only runs the click
                    // listener and does not toggle the box the way a real tap would. The listener
                    // then reads the new state and reports it.
                    holder.cb_history_item_checkbox.setChecked(!holder.cb_history_item_checkbox.isChecked());
                    holder.cb_history_item_checkbox.callOnClick();

                } else {
                    Log.d(TAG, "onClick() - rid: " + roomId + ", channel_no: " + channelNo);
                    // The third argument tells the room screen whether this row has a channel
                    // number.
                    PTTIntent.startRoomActivity(activity, roomId, channelNo != null, false, "ll_history_item.onClick");
                }
            }
        });


        // Lets touches on a row drive the bottom sheet lock. Only the row container gets this
        // listener, and only when a behavior has been set before binding.
        if(this.sheetBehavior != null){
            holder.ll_history_item.setOnTouchListener(this.sheetBehavior.lockBottomSheetListener);
        }

    }


    /**
     * Takes effect on rows bound after the call, so callers need to trigger a rebind for visible
     * rows to update.
     */
    public void setSearchedText(String searchedText) {
        this.searchedText = searchedText;
    }

    public void setSheetBehavior(CustomBehavior sheetBehavior){
        this.sheetBehavior = sheetBehavior;
    }

    /**
     * Opens ChannelInfoActivity for a group channel after pairing it with a call. It returns
     * without opening anything when the room is the forced PTT sid, when there is no current call,
     * or when the channel is not in the database.
     */
    public final void showChannelInfo2(Context context, long roomId) {
        if (roomId == PTTSettings.getInstance(context).getForcePttSid())
            return;

        Call call = CallManager.getInstance(context).getCall("showChannelInfo()");
        ALog.debug(this, "makeCurrentItem() = [%s]", call);
        // With no current call, the main-power-off toast is shown only when main power is off;
        // otherwise the method returns silently.
        if (call == null) {
            if (!PTTSettings.getInstance(context).getMainPower()) {
                ALog.debug(this, "getMainPower()=[%b]", PTTSettings.getInstance(context).getMainPower());
                ToastUtil.show(context, activity.getString(R.string.error_main_power_off_2));
            }
            return;
        }

        // The channel of the current call is fetched asynchronously, and the activity is launched
        // from the callback with that result passed along as the current channel info.
        ChannelManager.getInstance(context).getChannel(call.getSid(), (currentChannelInfo) -> {

            ChannelObject channelInfo = DatabaseManager.getInstance(context).getChannel().getChannel(roomId);
            if (channelInfo == null) {
                return;
            }

            int callId = call.getCallId();
            // Reuse the current call when it is on the same channel
            if (call.getSid() != channelInfo.getSid()) {
                // When the current call is on a different sid, a new PTT call is created for the
                // tapped channel, with audio and video for PTT-video channels and audio only
                // otherwise. Its id replaces the current call's id.
                CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_PTT, channelInfo.isTypePTTVideo() ? CallDefine.MEDIA_TYPE.I_BOTH : CallDefine.MEDIA_TYPE.I_AUDIO);
                callId = CallManager.getInstance(context).newCall(callInfo, channelInfo,"onItemClick()");
            }

            Intent intent = new Intent(context, ChannelInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("com.ti2.okitoki.extra.CALL_ID", callId);
            intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", JSUtil.json2String(channelInfo));
            intent.putExtra("com.ti2.okitoki.extra.CURRENT_CHANNEL_INFO", JSUtil.json2String(currentChannelInfo)); // 현재 콜과 연결된 채널정보를 보내준다.
            // Started for a result with a fixed request code, so the hosting activity's
            // onActivityResult receives the outcome.
            activity.startActivityForResult(intent, 11008);
        });
    }

    /**
     * Opens member details for a room that has exactly one member other than the local user; zero
     * or several members give a not-found toast.
     */
    public final void showMemberInfo(Context context, long rid) {
        TBL_ROOM_MEMBER roomMember = new TBL_ROOM_MEMBER(true);

        final List<TBL_ROOM_MEMBER> roomList = roomMember.getMembersExceptMe(rid, localId);

        if(roomList.size() != 1) {
            ToastUtil.show(context, context.getString(R.string.history_memeber_info_not_found));
        } else {
            // The member must exist in the department table. Commanders get a toast instead of a
            // detail screen, and unknown ids get a not-an-organization-member toast.
            DepartmentMemberObject member = DatabaseManager.getInstance(context).getDepartMember().getDepartmentMember(roomList.get(0).iuid);

            if(member != null) {
                if (member.isSubsTypeCommander()) {
                    ToastUtil.show(context, context.getString(R.string.toast_commander));
                } else {
                    Intent intent = new Intent(activity, ContactMemberInfoActivity.class);
                    intent.putExtra("iuid", roomList.get(0).iuid);
                    activity.startActivity(intent);
                }
            } else {
                ToastUtil.show(context, context.getString(R.string.not_organization_member));
            }
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row in newView and then reused on
     * every bind.
     */
    public static class ViewHolder {
        public LinearLayout ll_history_item;
        public LinearLayout ll_history_msg_sub_main;

        public CircleImageView ci_history_thumbnail;

        public ImageView iv_history_msg_type;
        public ImageView iv_history_msg_replay;
        public ImageView iv_history_list_new;

        public TextView tv_history_channel_name;
        public TextView tv_history_channel_num;
        public TextView tv_history_msg;
        public TextView tv_history_msg_time;

        public FrameLayout fl_history_list_title_wrapper;
        public TextView tv_history_list_title;

        // Check box
        public LinearLayout ll_history_item_right_wrapper;
        public CheckBox cb_history_item_checkbox;

        public View date_separator;

        public ViewHolder(View v) {
            ll_history_item = (LinearLayout) v.findViewById(R.id.ll_history_item);
            ll_history_msg_sub_main = (LinearLayout) v.findViewById(R.id.ll_history_msg_sub_main);

            ci_history_thumbnail = (CircleImageView) v.findViewById(R.id.ci_history_thumbnail);

            tv_history_channel_num = (TextView) v.findViewById(R.id.tv_history_channel_num);
            tv_history_channel_name = (TextView) v.findViewById(R.id.tv_history_channel_name);

            iv_history_msg_type = (ImageView) v.findViewById(R.id.iv_history_msg_type);
            tv_history_msg = (TextView) v.findViewById(R.id.tv_history_msg);
            tv_history_msg_time = (TextView) v.findViewById(R.id.tv_history_msg_time);

            iv_history_list_new = (ImageView) v.findViewById(R.id.iv_history_list_new);

            fl_history_list_title_wrapper = (FrameLayout) v.findViewById(R.id.fl_history_list_title_wrapper);
            tv_history_list_title = (TextView) v.findViewById(R.id.tv_history_list_title);

            ll_history_item_right_wrapper = (LinearLayout) v.findViewById(R.id.ll_history_item_right_wrapper);
            cb_history_item_checkbox = (CheckBox) v.findViewById(R.id.cb_history_item_checkbox);

            date_separator = v.findViewById(R.id.date_separator);
        }
    }
}
