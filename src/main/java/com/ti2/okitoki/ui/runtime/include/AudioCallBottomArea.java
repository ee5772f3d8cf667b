/*
 * Builds and drives the bottom part of an audio call screen, which has two alternative layouts: a
 * one-to-one area showing the other party's profile and a group area showing a member grid. The
 * constructor looks up every view, sets default visibility and selection, and picks the member row
 * layout from the view type. updateView then reads the Call's channel to choose a layout and to
 * set the invite and audio/video toggle buttons from ownership, busy state and member count. A
 * java.util.Timer ticks once a second from startElapsedTimer and formats the time since startTime
 * into both time labels; stopElapsedTimer ends it. The inner MemberAdapter renders memberList into
 * the grid and turns re-invite clicks into ContactObject callbacks to the Listener.
 */
package com.ti2.okitoki.ui.runtime.include;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AudioCallBottomArea extends BaseArea {
	public static final String TAG = AudioCallBottomArea.class.getSimpleName();
	/**
	 * Row layout inflated by MemberAdapter, fixed in the constructor from viewType.
	 */
	public int memberLayoutRes;
	public int viewType;
	public LayoutInflater inflater;

	public View ll_1to1_call_area;
	public ImageView iv_profile_image;
	public ImageView iv_profile_image2;
	public TextView tv_profile_name;
	public TextView tv_profile_status_message;
	public ImageView iv_profile_divider;

	public View ll_call_refuse;
	public View ll_call_accept;
	public View ll_call_end;

	public ImageView iv_call_end;

	public ImageView iv_message;
	public ImageView iv_invite;

	public View ll_audio_video_toggle;
	public ImageView iv_audio_video_toggle;
	public TextView tv_audio_selected;
	public TextView tv_video_selected;

	public View ll_group_call_area;
	public TextView tv_member_count;
	public GridView lv_group_member;

	public ImageView iv_message2;
	public ImageView iv_invite2;

	public View ll_audio_video_toggle2;
	public ImageView iv_audio_video_toggle2;
	public TextView tv_audio_selected2;
	public TextView tv_video_selected2;
	public TextView tv_call_time_status;
	public TextView tv_call_time_status2;

	public MemberAdapter adapter = null;
	/**
	 * Replaced on each updateView call and read by MemberAdapter; null until the first updateView,
	 * in which case the grid shows zero rows.
	 */
	public List<MemberObject> memberList = null;

	/**
	 * Time of the last accepted re-invite click, shared by every row, so a click on any row blocks
	 * clicks on all rows for one second.
	 */
	public long lastClickTime;
	/**
	 * Cached channel ownership from the last updateView; also read by getView.
	 */
	public boolean owner;
	public Listener listener;

	public ImageView ivBtnCallSpeaker;
	public ImageView ivBtnCallMute;
	public ImageView ivBtnCallBluetooth;
    public Timer elapsedTimer;
    /**
     * Wall-clock start of the call in milliseconds; 0 means not set, and the timer then skips
     * updating the labels.
     */
    public long startTime = 0;
    /**
     * Last text written to the time labels by updateElapsedTime.
     */
    public String mDurationTime ="";

	public AudioCallBottomArea(Context context, ViewGroup parent, int viewType,
			boolean isInstantCall) {
		super(context, parent);
		this.viewType = viewType;
		inflater = LayoutInflater.from(context);

		ll_1to1_call_area = findViewById(R.id.ll_1to1_call_area);
		iv_profile_image = (ImageView) findViewById(R.id.iv_profile_image);
		iv_profile_image2 = (ImageView) findViewById(R.id.iv_profile_image2);
		tv_profile_name = (TextView) findViewById(R.id.tv_profile_name);
		tv_profile_status_message = (TextView) findViewById(R.id.tv_profile_status_message);
		iv_profile_divider = (ImageView) findViewById(R.id.iv_profile_divider);

		ll_call_refuse = findViewById(R.id.ll_call_refuse);
		ll_call_accept = findViewById(R.id.ll_call_accept);
		ll_call_end = findViewById(R.id.ll_call_end);
		iv_call_end = (ImageView) findViewById(R.id.iv_call_end);

		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_invite = (ImageView) findViewById(R.id.iv_invite);

		ll_audio_video_toggle = findViewById(R.id.ll_audio_video_toggle);
		iv_audio_video_toggle = (ImageView) findViewById(R.id.iv_audio_video_toggle);
		tv_audio_selected = (TextView) findViewById(R.id.tv_audio_selected);
		tv_video_selected = (TextView) findViewById(R.id.tv_video_selected);

		ll_group_call_area = findViewById(R.id.ll_group_call_area);
		tv_member_count = (TextView) findViewById(R.id.tv_member_count);
		lv_group_member = (GridView) findViewById(R.id.lv_group_member);

		iv_message2 = (ImageView) findViewById(R.id.iv_message2);
		iv_invite2 = (ImageView) findViewById(R.id.iv_invite2);

		ll_audio_video_toggle2 = findViewById(R.id.ll_audio_video_toggle2);
		iv_audio_video_toggle2 = (ImageView) findViewById(R.id.iv_audio_video_toggle2);
		tv_audio_selected2 = (TextView) findViewById(R.id.tv_audio_selected2);
		tv_video_selected2 = (TextView) findViewById(R.id.tv_video_selected2);

		ivBtnCallBluetooth = (ImageView) findViewById(R.id.iv_btn_call_bluetooth);
		ivBtnCallSpeaker = (ImageView) findViewById(R.id.iv_btn_call_speaker);
		ivBtnCallMute = (ImageView) findViewById(R.id.iv_btn_call_mute);

		adapter = new MemberAdapter();
		lv_group_member.setAdapter(adapter);

			// The Bluetooth button is INVISIBLE rather than GONE on this variant, so it still
			// takes up its space in the layout. It starts selected when HeadsetManager reports
			// that Bluetooth was requested.
			ALog.debug(this, "tester isBluetoothRequested=[%b]", HeadsetManager.getInstance().isBluetoothRequested());
			if (ivBtnCallBluetooth != null) {
				if (VariantManager.isKYOCERA_NESIC()) {
					setVisibility(ivBtnCallBluetooth, View.INVISIBLE);
				} else {
					setVisibility(ivBtnCallBluetooth, View.VISIBLE);
				}
				if (HeadsetManager.getInstance().isBluetoothRequested()) {
					ivBtnCallBluetooth.setSelected(true);
				}
			}

		// Message buttons start hidden and nothing in this class shows them again; the audio/video
		// toggles are INVISIBLE, keeping their layout space.
		setVisibility(iv_message, View.GONE);
		setVisibility(iv_message2, View.GONE);

		setVisibility(ll_audio_video_toggle, View.INVISIBLE);

		// default as audio call
		setSelected(ll_audio_video_toggle, true);
		setSelected(tv_audio_selected, true);
		setSelected(tv_video_selected, true);

		setVisibility(ll_audio_video_toggle2, View.INVISIBLE);

		setSelected(ll_audio_video_toggle2, true);
		setSelected(tv_audio_selected2, true);
		setSelected(tv_video_selected2, true);

		Log.d(TAG, "AudioCallBottomArea. mViewType : " + this.viewType);
		// Incoming ringing, incoming launcher and incoming video ringing use the ringing member
		// row; every other view type falls to the launcher row.
		switch (this.viewType) {
		case PTTDefine.TEL_VIEW_TYPE.I_AUDIO_RINGING:
		case PTTDefine.TEL_VIEW_TYPE.I_AUDIO_LAUNCHER:
		case PTTDefine.TEL_VIEW_TYPE.I_VIDEO_RINGING:
			this.memberLayoutRes = R.layout.list_item_audio_ringing_member;
			break;
		default:
			this.memberLayoutRes = R.layout.list_item_audio_launcher_member;
		}
		startTime = 0;

		// Both time labels are written by updateElapsedTime; update1To1 shows the first and
		// updateGroupCallView shows the second.
		tv_call_time_status = (TextView) findViewById(R.id.tv_call_time_status);
		tv_call_time_status2 = (TextView) findViewById(R.id.tv_call_time_status2);
	}

    /**
     * Splits t milliseconds into six digits, with index 0 the seconds units and index 5 the hours
     * tens. Hours are taken modulo 24. For example, t = 3,725,000 gives h=1, m=2, s=5, which
     * formats as "01:02:05", while t = 65,000 gives h=0 and the shorter "01:05".
     */
    public final void updateElapsedTime(long t) {
        final int[] array = {0, 0, 0, 0, 0, 0};

        final long h = TimeUnit.MILLISECONDS.toHours(t) % 24;
        final long m = TimeUnit.MILLISECONDS.toMinutes(t) % 60;
        final long s = TimeUnit.MILLISECONDS.toSeconds(t) % 60;

        array[5] = (int) (h / 10);
        array[4] = (int) (h % 10);
        array[3] = (int) (m / 10);
        array[2] = (int) (m % 10);
        array[1] = (int) (s / 10);
        array[0] = (int) (s % 10);

        Log.d(TAG, "updateElapsedTime() - h: " + h + ", m: " + m + ", s: " + s);
        Log.d(TAG, "updateElapsedTime() - array[5]: " + array[5]
                + ", array[4]: " + array[4] + ", array[3]: " + array[3]
                + ", array[2]: " + array[2] + ", array[1]: " + array[1]
                + ", array[0]: " + array[0]);

        // Called from the Timer thread, so the label writes are handed to mParent.post instead of
        // touching the TextViews here.
        mParent.post(new Runnable() {
            @Override
            public void run() {
                // A tick queued just before stopElapsedTimer finds elapsedTimer null and leaves
                // the labels alone, so the time does not change after the timer is stopped.
                if (elapsedTimer == null) {
                    return;
                }
                String hms = "";
                if(h==0) hms = String.format("%d%d:%d%d", array[3], array[2], array[1], array[0]);
                else hms = String.format("%d%d:%d%d:%d%d", array[5], array[4], array[3], array[2], array[1], array[0]);

                tv_call_time_status.setText(hms);
                tv_call_time_status2.setText(hms);
                mDurationTime = hms;
            }
        });
    }

	/**
	 * Relies on memberList already set by updateView; calling this first would dereference a null
	 * list. The count label uses the full list size, including the local user if
	 * getMemberList(true) returns them.
	 */
	public final void updateGroupCallView(Call call) {
		setVisibility(ll_1to1_call_area, View.GONE);
		setVisibility(ll_group_call_area, View.VISIBLE);

		int memberCount = memberList.size();
		setText(tv_member_count,
				mContext.getString(R.string.main_call_member_count_1d,
						memberCount));

		setVisibility(tv_call_time_status,View.GONE);
		setVisibility(tv_call_time_status2,View.VISIBLE);

		// Makes the grid re-query MemberAdapter against the new memberList.
		adapter.notifyDataSetChanged();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		setOnClickListener(ll_call_refuse, listener);
		setOnClickListener(ll_call_accept, listener);
		setOnClickListener(iv_call_end, listener);

		setOnClickListener(iv_audio_video_toggle, listener);
		setOnClickListener(iv_audio_video_toggle2, listener);

		setOnClickListener(iv_invite, listener);
		setOnClickListener(iv_message, listener);

		setOnClickListener(iv_invite2, listener);
		setOnClickListener(iv_message2, listener);

		setOnClickListener(ivBtnCallBluetooth, listener);
		setOnClickListener(ivBtnCallSpeaker, listener);
		setOnClickListener(ivBtnCallMute, listener);
	}

	/**
	 * Receives a ContactObject built from a member row's re-invite click.
	 */
	public interface Listener {
		void onSelected(ContactObject contact);
	}

	/**
	 * f is only a caller tag for the log. The time is expected to be
	 * System.currentTimeMillis()-based, because the timer subtracts it from that clock.
	 */
	public void setStartTime(long time, String f) {
		Log.d(TAG, "setStartTime() - f: " + f + ", startTime: " + time);
		startTime = time;
	}

	/**
	 * Cancels any running timer first, so at most one timer updates the labels. The new one fires
	 * immediately (delay 0) and then every 1000 ms. If startTime is still 0, the ticks do nothing
	 * until setStartTime is called.
	 */
	public void startElapsedTimer(String trace) {
		Log.d(TAG, "[" + trace + "] startElapsedTimer()");
		if (elapsedTimer != null) {
			elapsedTimer.cancel();
			elapsedTimer.purge();
			elapsedTimer = null;
		}

		elapsedTimer = new Timer();
		elapsedTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				// Wall-clock difference; if startTime is later than now, t is negative and
				// TimeUnit yields negative parts.
				long t = current - startTime;

				Log.d(TAG, "startElapsedTimer() - current: " + current
						+ ", started: " + startTime + ", elapsed: " + t);

				if (startTime > 0) {
					updateElapsedTime(t);
				}
			}
		}, 0, 1000);
	}

	/**
	 * Safe to call repeatedly; the null check makes the second call a no-op besides the log line.
	 */
	public void stopElapsedTimer(String trace) {
		Log.d(TAG, "[" + trace + "] stopElapsedTimer()");
		if (elapsedTimer != null) {
			elapsedTimer.cancel();
			elapsedTimer.purge();
			elapsedTimer = null;
		}
	}

	/**
	 * Shows the one-to-one area even when member is null or has iuid 0; in that case the name,
	 * status and image keep whatever they showed before.
	 */
	public final void update1To1(Call call, MemberObject member) {

		setVisibility(ll_1to1_call_area, View.VISIBLE);
		setVisibility(ll_group_call_area, View.GONE);

		if (member != null && member.getIuid() != 0) {
			Log.d(TAG, "update1To1() - member: "
					+ member.getDisplayName(mContext) + ", "
					+ member.getStatusMessage() + ", "
					+ PTTUtil.getUrlPrefix(member.getImage_url()));

			setText(tv_profile_name, member.getDisplayName(mContext));

			// A null or empty status message hides the status line. The divider is set GONE in
			// both cases.
			if (member.getStatusMessage() != null
					&& member.getStatusMessage().length() > 0) {
				setText(tv_profile_status_message, member.getStatusMessage());
				setVisibility(tv_profile_status_message, View.VISIBLE);
				setVisibility(iv_profile_divider, View.GONE);
			} else {
				setVisibility(tv_profile_status_message, View.GONE);
				setVisibility(iv_profile_divider, View.GONE);
			}

			setVisibility(tv_call_time_status,View.VISIBLE);
			setVisibility(tv_call_time_status2,View.GONE);

			setVisibility(iv_profile_image2, View.VISIBLE);

				// The circle image is only loaded when a URL exists; without one,
				// iv_profile_image2 keeps its previous drawable.
				if (member.getImage_url() != null) {
					ProfileManager.getInstance(mContext).loadCircleImage(
							iv_profile_image2, member);
				}
		}
	}

	/**
	 * Enables toggle, invite and message buttons in both layouts; updateView can later disable
	 * invite again based on busy state and the member limit.
	 */
	public void updateAcceptedView() {
		Log.d(TAG, "updateAcceptedView");
		setEnabled(iv_audio_video_toggle, true);
		setEnabled(iv_audio_video_toggle2, true);

		setEnabled(iv_invite, true);
		setEnabled(iv_invite2, true);

		setEnabled(iv_message, true);
		setEnabled(iv_message2, true);
	}

	/**
	 * Writes into the one-to-one time label only. While the timer runs with startTime set, the
	 * next tick overwrites this text within a second.
	 */
	public void updateCallTimeMsgView(String msgDesc) {
		Log.d(TAG, "updateCallTimeMsgView msgDesc:" + msgDesc);
		if (tv_call_time_status != null) {
			setText(tv_call_time_status, msgDesc);
		}
	}

	/**
	 * Disables the same six buttons that updateAcceptedView enables.
	 */
	public void updateCallingView() {
		setEnabled(iv_audio_video_toggle, false);
		setEnabled(iv_audio_video_toggle2, false);

		setEnabled(iv_invite, false);
		setEnabled(iv_invite2, false);

		setEnabled(iv_message, false);
		setEnabled(iv_message2, false);

	}

	public void updateRingingView() {
		setEnabled(iv_audio_video_toggle, false);
		setEnabled(iv_audio_video_toggle2, false);

		setEnabled(iv_invite, false);
		setEnabled(iv_invite2, false);

		setEnabled(iv_message, false);
		setEnabled(iv_message2, false);
	}

	/**
	 * The log line reads the call outside the try block; everything after it is wrapped, so an
	 * exception there stops the remaining updates and is only printed.
	 */
	public void updateView(final Call call) {

		Log.d(TAG, "updateView() - viewType: "
				+ PTTDefine.TEL_VIEW_TYPE.valueOf(viewType) + ", members: "
				+ call.getChannelWrapper().getMemberCount() + ", owner: "
				+ call.getChannel().isOwner() + ", busy: "
				+ (call.isTelBusy()));

		try {
			// owner and memberList must be set before the layout choice, because
			// updateGroupCallView reads memberList and getView reads owner.
			owner = call.getChannel().isOwner();
			memberList = call.getChannelWrapper().getMemberList(true);
			MemberObject timeMember = call.getChannelWrapper().getAnotherMember();

			// More than two members selects the group grid. Two or fewer shows the other member
			// from getAnotherMember in the one-to-one area.
			if (call.getChannelWrapper().getMemberCount() > 2) {
				updateGroupCallView(call);
			} else {
				update1To1(call, timeMember);
			}

			if (owner) {
				setVisibility(iv_invite, View.VISIBLE);
				setVisibility(iv_invite2, View.VISIBLE);
			} else {
				setVisibility(iv_invite, View.GONE);
				setVisibility(iv_invite2, View.GONE);
			}

			if (!owner) {
				setSelected(iv_audio_video_toggle, false);
				setSelected(iv_audio_video_toggle2, false);
			} else {
				setSelected(iv_audio_video_toggle, true);
				setSelected(iv_audio_video_toggle2, true);
			}

			// Invite is enabled only while the call is busy and the member count is below
			// AUDIO_CALL_MEMBER_LIMIT; at or above the limit, or when not busy, it is disabled.
			if (call.isTelBusy()) {
				if (call.getChannelWrapper().getMemberCount() >= PTTConfig.AUDIO_CALL_MEMBER_LIMIT) {
					setEnabled(iv_invite, false);
					setEnabled(iv_invite2, false);
				} else {
					setEnabled(iv_invite, true);
					setEnabled(iv_invite2, true);
				}

				setEnabled(iv_audio_video_toggle, true);
				setEnabled(iv_audio_video_toggle2, true);

			} else {
				setEnabled(iv_invite, false);
				setEnabled(iv_invite2, false);

				setEnabled(iv_audio_video_toggle, false);
				setEnabled(iv_audio_video_toggle2, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads memberList from the outer class on every call, so changes show only after
	 * notifyDataSetChanged.
	 */
	public class MemberAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return memberList != null ? memberList.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions past the end, or when there is no list, instead of
			// throwing.
			return memberList != null && memberList.size() > position ? memberList.get(position) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() - position: " + position + ", members: "
					+ (memberList != null ? memberList.size() : -1));

			ViewHolder holder = null;

			// View holder pattern: the row's views are looked up once at inflation and stored in
			// the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				Log.d(TAG, "check : " + memberLayoutRes);
				convertView = inflater.inflate(memberLayoutRes, parent, false);
				holder = new ViewHolder();

				holder.iv_profile_image = (ImageView) convertView.findViewById(R.id.iv_profile_image);
				holder.iv_profile_divider = (ImageView) convertView.findViewById(R.id.iv_profile_divider);

				holder.iv_member_type = (ImageView) convertView.findViewById(R.id.iv_member_type);

				holder.ll_reinvite = convertView.findViewById(R.id.ll_reinvite);

				holder.tv_profile_name = (TextView) convertView.findViewById(R.id.tv_profile_name);
				holder.tv_profile_position = (TextView) convertView.findViewById(R.id.tv_profile_position);

				holder.tv_member_online = (TextView) convertView.findViewById(R.id.tv_member_online);
				holder.tv_member_offline = (TextView) convertView.findViewById(R.id.tv_member_offline);

                holder.vw_list_item_divider = convertView.findViewById(R.id.vw_list_item_divider);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Unlike getItem, this indexes memberList without a bounds or null check, relying on
			// getCount having matched the list size.
			final MemberObject member = memberList.get(position);

			Log.v(TAG, "getView() - member: " + member.getDisplayName(mContext) + ", "
            + member.getImage_url() + ", "
            + member.getStatusMessage() + ", "
            + member.getDefaultImgNum());

			setText(holder.tv_profile_name, member.getNickName());

			setVisibility(holder.iv_profile_image, View.VISIBLE);
			// Without an image URL, a fixed placeholder drawable is set directly, so a recycled
			// row never keeps the previous member's picture.
			if (member.getImage_url() != null) {
				ProfileManager.getInstance(mContext).loadCircleThumb(holder.iv_profile_image, member);
			} else {
				holder.iv_profile_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_profile_thumnail_04));
			}

			try {
				// View.setForeground requires API 23. Any member other than the local user whose
				// status is not 1 gets the profile_disable overlay; otherwise the overlay is
				// cleared, which also resets recycled rows.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (member.getIuid() != PTTSettings.getInstance(
							mContext).getLocalId()
							&& member.getStatus() != 1) {
						holder.iv_profile_image.setForeground(ContextCompat.getDrawable(mContext, R.drawable.profile_disable));
					} else {
						holder.iv_profile_image.setForeground(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (member.getStatusMessage() != null
					&& member.getStatusMessage().length() > 0) {
				setText(holder.tv_profile_position, member.getStatusMessage());
				setVisibility(holder.tv_profile_position, View.VISIBLE);
				setVisibility(holder.iv_profile_divider, View.GONE);
			} else {
				setVisibility(holder.tv_profile_position, View.GONE);
				setVisibility(holder.iv_profile_divider, View.GONE);
			}

			// Marks the channel owner's row with the member type icon.
			if (member.isOwner()) {
				setVisibility(holder.iv_member_type, View.VISIBLE);
			} else {
				setVisibility(holder.iv_member_type, View.GONE);
			}

			if (member.isOnline()) {
				setVisibility(holder.tv_member_online, View.GONE);
				setVisibility(holder.tv_member_offline, View.GONE);
			} else {
				setVisibility(holder.tv_member_online, View.GONE);
				setVisibility(holder.tv_member_offline, View.GONE);
			}

			if (owner && !member.isOnline() && !member.isOwner()) {
				setVisibility(holder.ll_reinvite, View.GONE);
			} else {
				setVisibility(holder.ll_reinvite, View.GONE);
			}

            if (memberList.size()-1 > position) {
                setVisibility(holder.vw_list_item_divider,View.INVISIBLE);
            } else {
                setVisibility(holder.vw_list_item_divider,View.INVISIBLE);
            }

			// A fresh listener is attached on every bind, so a recycled row always acts on its
			// current member.
			setOnClickListener(holder.ll_reinvite, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long current = System.currentTimeMillis();
					// ignore clicks within one second of the previous one
					if (current - lastClickTime >= 1000) {
						if (listener != null) {
							// Builds the contact from the member's iuid, nick name and mdn (as the
							// E.164 number) and passes it to the Listener.
							ContactObject contact = new ContactObject();
							contact.setIuid(member.getIuid());
							contact.setNickName(member.getNickName());
							contact.setE164Number(member.getMdn());
							listener.onSelected(contact);
						}
						lastClickTime = current;
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds the row views found at inflation; fields can be null if the row layout lacks that
		 * id.
		 */
		public class ViewHolder {
			public ImageView iv_profile_image;
			public ImageView iv_profile_divider;

			public ImageView iv_member_type;

			public View ll_reinvite;

			public TextView tv_profile_name;
			public TextView tv_profile_position;

			public TextView tv_member_online;
			public TextView tv_member_offline;

			public View vw_list_item_divider;
		}
	}
}
