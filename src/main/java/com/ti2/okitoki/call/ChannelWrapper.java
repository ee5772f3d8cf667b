/*
 * Maintains the client-side view of one channel for a Call: its ChannelObject, a map of members
 * keyed by iuid, and a newest-first list of received events. Member data arrives either as a full
 * replacement from setChannelShowValue or as merges from setChannelMemberList and memberEnter,
 * memberLeave and memberRelease; the last three broadcast an I_REFRESHED call event. refresh
 * throttles channelShow requests using lastRefreshTime and the refreshing flag, and
 * startRefreshTimer drives it periodically. The members map is guarded by its own monitor, while
 * events and refreshing use the ChannelWrapper monitor; list getters return copies.
 */
package com.ti2.okitoki.call;

import android.content.Context;
import android.util.LongSparseArray;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMemberDetail;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoipDetail;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowRes;
import com.ti2.okitoki.proto.session.scf.json.JSScfChannelJoinRes;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.ui.channel.ChannelInfoActivity;
import com.ti2.okitoki.ui.main.MainActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelWrapper {
	public static final String TAG = "ChannelWrapper";
	
	public Call call;
	public Context context;
	public ChannelObject channel;
	/**
	 * Keyed by iuid and locked on the map object itself; RoIP gateway entries share this map with
	 * ordinary members.
	 */
	public LongSparseArray<MemberObject> members;
	/**
	 * Newest event at index 0; accessed through synchronized methods on this wrapper.
	 */
	public List<JSScfDataRcv> events;
	/**
	 * 0 means never refreshed, which lets refresh skip its time and visibility throttle.
	 */
	public long lastRefreshTime;
	/**
	 * True while a channelShow request is in flight; read and written under the ChannelWrapper
	 * monitor.
	 */
	public boolean refreshing;
	public Timer refreshTimer;
	public boolean urgentCall;

	public ChannelWrapper(Call call, ChannelObject channel) {
		this.call = call;
		this.context = call.getContext();
		this.channel = channel;
		this.members = new LongSparseArray<MemberObject>();
		this.events = new ArrayList<JSScfDataRcv>();
		this.lastRefreshTime = 0;
		this.refreshing = false;
	}

	/**
	 * Inserting at the front keeps toEventArray newest-first; the converted text is used only for
	 * logging.
	 */
	public synchronized void addEvent(JSScfDataRcv event) {
		String text = PTTUtil.dataRcv2Text(context, event);
		Log.v("wusi12", "sid[" + event.getSid() + "] " + text);
		events.add(0, event);
	}

	/**
	 * Resets the channel and member map, and zeroing lastRefreshTime makes the next refresh
	 * unthrottled; the event list and any refresh timer are left as they are.
	 */
	public void clear(String processName) {
		this.channel = new ChannelObject();
		this.lastRefreshTime = 0;
		this.refreshing = false;
		synchronized (members) {
			members.clear();
		}
	}

	/**
	 * An unknown iuid stores the passed object itself; a known one is updated in place, copying
	 * six fields, so references held elsewhere stay current.
	 */
	public final void addOrUpdateMember(MemberObject member) {
		synchronized (members) {
			MemberObject userObject = members.get(member.getIuid());
			if (userObject == null) {
				members.put(member.getIuid(), member);
			} else {
				userObject.setMdn(member.getMdn());
				userObject.setName(member.getName());
				userObject.setStatus(member.getStatus());
				userObject.setAccept_step(member.getAccept_step());
				userObject.setBeepId(member.getBeepId());
				userObject.setPresence(member.isPresence());
			}
		}
	}
	
	/**
	 * Unlike addOrUpdateMember, an unknown iuid is only logged, and accept_step and beepId are not
	 * copied.
	 */
	public final void updateMember(MemberObject member) {
		synchronized (members) {
			MemberObject existedMember = members.get(member.getIuid());
			if (existedMember == null) {
				Log.w(TAG, "update() - member(" + member + ") is not found!");
			} else {
				existedMember.setMdn(member.getMdn());
				existedMember.setName(member.getName());
				existedMember.setStatus(member.getStatus());
				existedMember.setPresence(member.isPresence());
			}
		}
	}
	
	/**
	 * Uses the same not-accepted filter that getParticipantMemberCount counts with.
	 */
	public List<MemberObject> getAcceptedMemberList() {
		List<MemberObject> memberList = new ArrayList<MemberObject>();
		
		for (MemberObject member : getMemberList(false)) {
			if (!member.isNotAccepted()) {
				memberList.add(member);
			}
		}
		
		return memberList;
	}

	/**
	 * Picks the first member, in ascending iuid order, that is not the local user, then falls back
	 * to the channel's own value, and finally to a placeholder with iuid 0, so it never returns
	 * null.
	 */
	public MemberObject getAnotherMember() {
		for (MemberObject member : getMemberList(false)) {
			if (member.getIuid() != PTTSettings.getInstance(context).getLocalId()) {
				return member;
			}
		}
		
		if (channel.getAnotherMember() != null) return channel.getAnotherMember();
		
		return new MemberObject(0L, "", "unknown");
	}

    public ChannelObject getChannel() {
        return channel;
    }

    /**
     * The display name comes from ContactsManager when it has one, otherwise from the member's
     * nickname; the mdn fills both number fields.
     */
    public List<ContactObject> getContactList() {
		synchronized (members) {
			List<ContactObject> contactList = new ArrayList<ContactObject>();
			for (int i = 0; i < members.size(); i++) {
                ContactObject contact = new ContactObject();
				String displayName = ContactsManager.getInstance(context).getDisplayName(members.valueAt(i).getIuid());
				contact.setIuid(members.valueAt(i).getIuid());
                contact.setE164Number(members.valueAt(i).getMdn());
				contact.setNumber(members.valueAt(i).getMdn());
                contact.setNickName(members.valueAt(i).getNickName());
                contact.setDisplayName((displayName != null ? displayName : members.valueAt(i).getNickName()));
				contactList.add(contact);
			}
			return contactList;
		}
	}

    public MemberObject getMember(long iuid) {
        synchronized (members) {
            return members.get(iuid);
        }
    }

	/**
	 * Linear scan over a snapshot; a null mdn matches nothing, and members without an mdn are
	 * skipped.
	 */
	public MemberObject getMember(String mdn) {
		for (MemberObject member : getMemberList(false)) {
			if(mdn==null||member.getMdn()==null) continue;
			if(member.getMdn().equals(mdn)) {
				return member;
			}
		}
		return null;
	}

    /**
     * Same content as getMemberList(false), gateway entries included, since both read the whole
     * map.
     */
    public List<MemberObject> getMemberAndRoipList() {
        List<MemberObject> memberList = new ArrayList<MemberObject>();

        synchronized (members) {
            for (int i = 0; i < members.size(); i++) {
                memberList.add(members.valueAt(i));
            }
        }

        return memberList;
    }

    public int getMemberCount() {
        synchronized (members) {
            return members.size();
        }
    }

    /**
     * Builds the copy under the lock so callers can iterate without holding it; sorting acts on
     * the copy, never the map.
     */
    public List<MemberObject> getMemberList(boolean sorted) {
        synchronized (members) {
			List<MemberObject> memberList = new ArrayList<MemberObject>();
			
			for (int i = 0; i < members.size(); i++) {
				memberList.add(members.valueAt(i));
			}
			
			if (sorted) memberList = sortMembers(memberList);
			
            return memberList;
        }
    }
    
	public int getOnlineMemberCount() {
		int onlneCount = 0;
		for (MemberObject member : getMemberList(false)) {
			if (member.isOnline()) onlneCount++;
		}
		return onlneCount;
	}

	public MemberObject getOwner() {
		for (MemberObject member : getMemberList(false)) {
			if (member.isOwner()) return member;
		}
		
		return null;
	}

	public int getParticipantMemberCount() {
		int participants = 0;
		for (MemberObject member : getMemberList(false)) {
			if (!member.isNotAccepted()) participants++;
		}
		return participants;
	}

	/**
	 * Gateways are looked up under the id that PTTUtil.putRoipGatewayId derives from the given
	 * iuid.
	 */
	public MemberObject getRoip(long iuid) {
		return getMember(PTTUtil.putRoipGatewayId(iuid));
	}

	public long getSid() {
		return channel.getSid();
	}

	/**
	 * Null-safe; only the two TEL group room types count as a group.
	 */
	public boolean isGroup() {
		return (channel != null && (channel.getRoomType() == RMS.ROOM_TYPE.I_TEL_AUDIO_GROUP || channel.getRoomType() == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP));
	}

	public boolean isUrgentCall() {
		return urgentCall;
	}

	public void memberEnter(MemberObject member) {
    	Log.v(TAG, call.toDisplay() + " memberEnter()" + " - member: " + member);
		addOrUpdateMember(member);
		PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_REFRESHED, "memberEnter");
	}

	/**
	 * Only updates a known member; the refresh event is sent even when the member was not found.
	 */
	public void memberLeave(MemberObject member) {
		Log.v(TAG, call.toDisplay() + " memberLeave() - member: " + member);
		updateMember(member);
		PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_REFRESHED, "memberLeave");
	}

	/**
	 * The event is sent even if no entry existed for iuid.
	 */
	public void memberRelease(long iuid) {
		Log.v(TAG, call.toDisplay() + " memberRelease() - iuid: " + iuid);
		MemberObject existedUser = members.get(iuid);
		synchronized (members) {
			members.delete(iuid);
		}
		PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_REFRESHED, "memberRelease");
	}

	/**
	 * A non-immediate call runs only when the last refresh is older than the limit and a main or
	 * channel-info screen is visible; for example, on a 1-to-1 channel (80 s limit) a call 60 s
	 * after the last refresh is skipped, and one at 90 s runs only if visible. immediate bypasses
	 * both checks but not the in-flight guard, and a sid of 0 answers the listener with an error
	 * response without sending a request.
	 */
	public void refresh(final boolean immediate, final String from, final ChannelManager.Listener listener) {
		final long delta = System.currentTimeMillis() - lastRefreshTime;
		final long deltaLimit = (channel.isTypePTT1To1() ? 80 * 1000 : 170 * 1000);
		final boolean visible = (CurrentManager.getInstance(context).isVisible(MainActivity.class) || CurrentManager.getInstance(context).isVisible(ChannelInfoActivity.class));
		
		Log.v(TAG, call.toDisplay() + "[" + from + "] refreshChannel()"
				+ " - immediate: " + immediate
				+ ", delta: " + delta
				+ ", deltaLimit: " + deltaLimit
				+ ", refreshing: " + refreshing
				+ ", visible: " + visible);
		
		if (channel.getSid() == 0) {
			Log.e(TAG, "[" + from + "] refreshChannel() - sid: 0");
			if (listener != null) listener.onResponse(new HttpResponse(18));
			return;
		}
		
		// Check-and-set under one monitor so concurrent callers, such as the timer thread and UI
		// code, start at most one request; the time is stamped when the request starts, not when
		// it completes.
		synchronized (this) {
			if (refreshing) {
				Log.v(TAG, call.toDisplay() + "[" + from + "] refreshChannel() - Already run!!");
				return;
			}

			if (!immediate && lastRefreshTime != 0 && (delta <= deltaLimit || !visible)) {
				return;
			}
			
			Log.d(TAG, "refreshChannel() runs!!");
			lastRefreshTime = System.currentTimeMillis();
			refreshing = true;
		}
		ChannelManager.getInstance(context).channelShow(channel.getSid(), null, new ChannelManager.Listener() {
			@Override
			public void onResponse(HttpResponse response) {
				// Cleared before the response is examined, so a failed request also allows the
				// next refresh.
				synchronized (ChannelWrapper.this) {
					refreshing = false;
				}
				
				if (response.isSUCC()) {
					setChannelShowValue((JSRmsRoomShowRes) response.getObject(), "refreshChannel");
					PTTIntent.sendCallEvent(context, call.getCallInfo(), CallDefine.CALL_EVENT.I_REFRESHED, "refreshChannel");
					
					/**
					 * 유저 이미지 동기화 추가
					 */
					JSRmsRoomShowRes jsRoom = (JSRmsRoomShowRes) response.getObject();
					
					// A separate ChannelObject is parsed from the same response only to read
					// member thumbnail URLs, which are written to the department member table by
					// iuid; the wrapper's own channel is untouched.
					ChannelObject channel = new ChannelObject();
					channel.setChannelDetailValue(jsRoom);
					List<MemberObject> memberList = channel.getMemberList();
					
					TBL_DEPARTMENT_MEMBER tblMember = DatabaseManager.getInstance(context).getDepartMember();
						
					if (memberList != null && memberList.size() > 0) {
						for (int i = 0; i < memberList.size(); i++) {
							boolean isUpdate = tblMember.updateThumbByIuid(
									tblMember.getDepartmentMember(memberList.get(i).getIuid()), memberList.get(i).getThumb_url());
							Log.d(TAG, "tblMemberThumb-isUpdate: " + isUpdate);
						}
					}
				}
				
				// The listener receives both successful and failed responses, after the wrapper
				// state is updated.
				if (listener != null) listener.onResponse(response);
			}
		});
	}
        
	/**
	 * Merges room details only when the join response carries a room; members are not touched.
	 */
	public void setChannelJoinValue(JSScfChannelJoinRes jsChannelJoin, String from) {
		Log.d(TAG, call.toDisplay() + "[" + from + "] setChannelJoinValue()");
		if (jsChannelJoin.getRoom() != null) channel.setChannelDetailValue(jsChannelJoin.getRoom());
	}
        
	/**
	 * Adds the local user, then merges each listed member; members missing from the list are kept,
	 * and the list must be non-null.
	 */
	public void setChannelMemberList(int roomType, List<JSRmsMember> RmsMemberList, String from) {
		Log.d(TAG, call.toDisplay() + "[" + from + "] setChannelMemberList()");
		channel.setRoomType(roomType);
		JSUser jsLocal = PTTSettings.getInstance(context).toLocalUser();
		MemberObject localMember = new MemberObject(jsLocal.getIuid(), jsLocal.getMdn(), jsLocal.getName());
		addOrUpdateMember(localMember);
		
		for(JSRmsMember jsMember : RmsMemberList) {
			MemberObject member = new MemberObject(jsMember.getIuid(), jsMember.getMdn(), jsMember.getName());
			addOrUpdateMember(member);
		}
		
	}
        

	/**
	 * Replaces the member map under its lock: it clears the map, then inserts detail members and
	 * any RoIP gateways. Each member with owner_flag 1 copies its details into the channel, so the
	 * last one flagged wins. Restamping lastRefreshTime also delays the next throttled refresh.
	 */
	public void setChannelShowValue(JSRmsRoomShowRes jsRoom, String from) {
		Log.d(TAG, call.toDisplay() + "[" + from + "] setChannelShowValue()");
		channel.setChannelDetailValue(jsRoom);
		List<JSRmsMemberDetail> memberList = jsRoom.getRoomMemberList();
		synchronized (members) {
			members.clear();
			for (JSRmsMemberDetail jsMember : memberList) {
				MemberObject member = new MemberObject(jsMember);
				members.put(member.getIuid(), member);
				if (member.getOwner_flag() == 1) {
					channel.setOwnerIuid(member.getIuid());
					channel.setOwnerMdn(member.getMdn());
					channel.setOwnerName(member.getDisplayName(context));
				}
			}

            List<JSRmsRoipDetail> roipGatewayList = jsRoom.getRoipGatewayList();
            if (roipGatewayList != null) {
                for (JSRmsRoipDetail jsRoip : roipGatewayList) {
                    MemberObject roip = new MemberObject(jsRoip);
                    members.put(roip.getIuid(), roip);
                }
            }
		}
		lastRefreshTime = System.currentTimeMillis();
	}

	public void setUrgentCall(boolean urgentCall) {
		this.urgentCall = urgentCall;
	}

	/**
	 * Sorts in place and returns the same list: owners first, then the rest by display name using
	 * a Korean-locale Collator.
	 */
	public List<MemberObject> sortMembers(List<MemberObject> memberList) {
		Comparator<MemberObject> comparator = new Comparator<MemberObject>() {
			private final Collator collator = Collator.getInstance(Locale.KOREA);

			@Override
			public int compare(MemberObject left, MemberObject right) {
				if (left.isOwner()) return -1;
				if (right.isOwner()) return 1;
				
				String lhsDisplayName = left.getDisplayName(context);
				String rhsDisplayName = right.getDisplayName(context);
				return collator.compare(lhsDisplayName, rhsDisplayName);
			}
		};
		
		Collections.sort(memberList, comparator);
		
		return memberList;
	}

	/**
	 * Replaces any running timer; the first tick comes after 5 s, then one every 30 s. Ticks are
	 * non-immediate, so for a 170 s limit a request goes out at most every sixth tick (180 s), and
	 * only while a matching screen is visible.
	 */
	public void startRefreshTimer(final String from) {
		Log.d(TAG, "[" + from + "] startRefreshTimer() - mRefreshTimer: " + this.refreshTimer);
		
		if (this.refreshTimer != null) {
			stopRefreshTimer("startToggleTimer");
		}
		
		this.refreshTimer = new Timer();
		this.refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				refresh(false, "Timer", null);
			}
	    }, 5 * 1000, 30 * 1000);
	}

	/**
	 * Does nothing when no timer is running; otherwise it cancels the timer and clears the field
	 * so a later start creates a new one.
	 */
	public void stopRefreshTimer(final String from) {
		if (this.refreshTimer != null) {
			Log.d(TAG, "[" + from + "] stopRefreshTimer() - mRefreshTimer: " + this.refreshTimer);
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
	}

	/**
	 * Returns a snapshot array, newest event first.
	 */
	public synchronized JSScfDataRcv[] toEventArray() {
		return this.events.toArray(new JSScfDataRcv[0]);
	}
}
