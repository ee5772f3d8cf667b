/*
 * Chooses and tracks the one "picked" channel for the PTT screens, shared process-wide through the
 * getInstance singleton. pick prefers the last joined channel, refreshed from the server, and
 * otherwise takes the best room from the user's joined and owned lists; up and down step through
 * the my or seek channel list relative to the picked channel, reloading the seek list from the
 * server when the step runs off its end. Results reach the caller's Listener through notifyPicked,
 * and pickedChannel is updated in place with setChannel so every holder of that reference sees the
 * change. pausePickedChannel and resumePickedChannel drop and rejoin the PTT call, paired through
 * the paused flag.
 */
package com.ti2.okitoki.ui.main.include;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomListValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowMyListAllRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowRes;
import com.ti2.okitoki.ui.base.IBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelPicker {
    public static final String TAG = "ChannelPicker";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ChannelPicker instance = null;
    public interface Listener {
        void onChannelPicked(ChannelObject channel);
    }

    public Context context;
    public ChannelObject pickedChannel;
    public boolean useSeekList;

    public boolean updated = false;
    public boolean paused = false;

    public ChannelPicker(Context context) {
        this.context = context;

        pickedChannel = new ChannelObject();

        // The server-side seek list is used on every build except OKTK Pro, which steps only
        // through the local my channel list.
        useSeekList = !PTTEngineer.getInstance(this.context).isOKTKPro();
    }

    /**
     * Get ChannelPicker singleton instance
     *
     * @return ChannelPicker singleton instance
     */
    public static ChannelPicker getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChannelPicker(context);
                }
            }
        }
        // The context passed on later calls is ignored once the instance exists.
        return instance;
    }

    public final ChannelObject notifyPicked(ChannelObject channel, Listener listener) {
        Log.d(TAG, "onChannelPicked() - channel: " + channel + ", channelNo: " + ((channel != null) ? channel.getNumber() : -1));

        if (listener != null) {
            listener.onChannelPicked(channel);
        }

        return channel;
    }

    public ChannelObject pick(JSRmsRoomShowMyListAllRes channelList, Listener listener) {
        Log.d(TAG, "pick()");

        ChannelObject lastJoinedChannel = ChannelManager.getInstance(context).getLastJoinedChannel();
        Log.d(TAG, "pick() - getLastJoinedChannel() - " + lastJoinedChannel);

        if (lastJoinedChannel != null) {
            // On the Smcon flavor a last joined channel with sid 0 is treated as no channel, and
            // null is reported without asking the server.
            if (lastJoinedChannel.getSid() == 0 && PTTConfig.isFlavorSmcon()) {
                notifyPicked(null, listener);
                return null;
            }

            // The channel detail request is asynchronous: a 404 reports null, any other failure
            // falls back to the cached last joined channel, and success fills pickedChannel from
            // the fresh details.
            ChannelManager.getInstance(context).channelShow(lastJoinedChannel.getSid(), null, new ChannelManager.Listener() {
                @Override
                public void onResponse(HttpResponse response) {
                    if (response.isFAIL()) {
                        if (response.isHTTP_404()) {
                            notifyPicked(null, listener);
                        } else {
                            getPickedChannel().setChannel(lastJoinedChannel);
                            notifyPicked(getPickedChannel(), listener);
                        }
                    } else {
                        JSRmsRoomShowRes res = (JSRmsRoomShowRes) response.getObject();
                        getPickedChannel().setChannelDetailValue(res);
                        notifyPicked(getPickedChannel(), listener);
                    }
                }
            });

            // Returns the cached last joined channel at once; the listener gets the refreshed
            // pickedChannel later, when the response arrives.
            return lastJoinedChannel;
        }

        // Set just before the listener is called, so an exception thrown by the listener itself
        // does not make the catch below notify it a second time.
        boolean notified = false;
        try {
            List<JSRmsRoomListValue> roomList = new ArrayList<>();
            if (channelList == null || ((channelList.getJoinRoomList() == null || channelList.getJoinRoomList().isEmpty())
                    && (channelList.getOwnerRoomList() == null || channelList.getOwnerRoomList().isEmpty()))) {
                Log.w(TAG, "pick() - onChannelPicked() null");
                notified = true;
                notifyPicked(null, listener);
            } else {
                if (channelList.getJoinRoomList() != null) {
                    for (JSRmsRoomListValue channel : channelList.getJoinRoomList()) {
                        // Skips the forced PTT sid and any room whose status is not 2; joined
                        // rooms are added before owned ones, and the sort below orders them.
                        if (channel.getRoomSID() != PTTSettings.getInstance(this.context).getForcePttSid() &&
                                channel.getRoomStatus() == 2) {
                            roomList.add(channel);
                        }
                    }
                }

                if (channelList.getOwnerRoomList() != null) {
                    for (JSRmsRoomListValue channel : channelList.getOwnerRoomList()) {
                        if (channel.getRoomSID() != PTTSettings.getInstance(this.context).getForcePttSid() &&
                                channel.getRoomStatus() == 2) {
                            roomList.add(channel);
                        }
                    }
                }

                if (roomList.size() == 0) {
                    Log.w(TAG, "pick() - onChannelPicked() no channel available");
                    notified = true;
                    notifyPicked(null, listener);
                } else {
                    // sort order: company rooms first, then by room number
                    Collections.sort(roomList, new Comparator<JSRmsRoomListValue>() {
                        @Override
                        public int compare(JSRmsRoomListValue room1, JSRmsRoomListValue room2) {
                            if (RMS.ROOM_TYPE.isCompany(room1.getRoomType()) && !RMS.ROOM_TYPE.isCompany(room2.getRoomType())) {
                                return -1;
                            } else if (RMS.ROOM_TYPE.isCompany(room2.getRoomType()) && !RMS.ROOM_TYPE.isCompany(room1.getRoomType())) {
                                return 1;
                            }

                            // Room numbers compare as integers, so "9" sorts before "10". A
                            // non-numeric number throws here, and the catch below ends pick
                            // by notifying the listener with null.
                            return Integer.compare(Integer.parseInt(room1.getRoomNo()), Integer.parseInt(room2.getRoomNo()));
                        }
                    });

                    // Example: non-company "12", company "30" and company "5" sort as "5", "30",
                    // "12", so company room "5" is picked.
                    getPickedChannel().setChannelListValue(roomList.get(0));
                    notified = true;
                    notifyPicked(getPickedChannel(), listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!notified) {
                notifyPicked(null, listener);
            }
        }

        // On this path the choice is delivered only through the listener, never through the return
        // value.
        return null;
    }

    public void pickAfterUpdate(Listener listener) {
        refreshMyChannelList(new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                // A null response ends here without calling the listener.
                if (response == null) {
                    return;
                }

                JSRmsRoomShowMyListAllRes myList = (JSRmsRoomShowMyListAllRes) response.getObject();
                pick(myList, listener);
            }
        });
    }

    public final void refreshMyChannelList(ChannelManager.Listener listener) {
        ChannelManager.getInstance(context).updateMyChannelList(listener);
    }

    /**
     * Only a non-my request on a non-Pro build gets the seek list; every other case gets the my
     * channel list.
     */
    public ChannelObject[] getChannelList(boolean isMy) {
        if (isMy) {
            return ChannelManager.getInstance(context).getMyChannelList();
        } else {
            if (useSeekList) {
                return ChannelManager.getInstance(context).getSeekChannelList();
            } else {
                return ChannelManager.getInstance(context).getMyChannelList();
            }
        }
    }

    public ChannelObject up(IBase base, boolean isMy, Listener listener) {
        ChannelObject[] channels = getChannelList(isMy);
        ChannelObject foundedChannel = null;
        boolean found = false;
        // Returns the element after the one whose sid matches the picked channel. Example: for [A,
        // B, C], B gives C, while C or an absent sid gives nothing and falls through to the
        // wrap-around below.
        for (ChannelObject channel : channels) {
            if (found) {
                foundedChannel = channel;
                break;
            } else {
                if (getPickedChannel().getSid() == channel.getSid()) {
                    found = true;
                }
            }
        }

        if (foundedChannel != null) {
            getPickedChannel().setChannel(foundedChannel);
            return notifyPicked(getPickedChannel(), listener);
        }

        // Wraps around to the first my channel; if there is none, nothing is notified and null is
        // returned.
        if (isMy || !useSeekList) { // "my channel list or oktk-pro": 로컬 데이터로 업/다운
            ChannelObject firstMyChannel = ChannelManager.getInstance(context).getFirstMyChannel();
            if (firstMyChannel != null) {
                Log.d(TAG, "down() firstMyChannel: " + firstMyChannel.getNumber());
                getPickedChannel().setChannel(firstMyChannel);
                return notifyPicked(getPickedChannel(), listener);
            }
        } else if (base != null) { // "seek channel list && other pro": "새로 리스트를 업데이트 한후 업/다운"
            base.showLoading(false, "up");
            // direction: 1 = up
            ChannelManager.getInstance(context).updateSeekChannelList(getPickedChannel().getNumber(),
                    1,
                    new ChannelManager.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            base.hideLoading("up");
                            if (response.isFAIL()) {
                                notifyPicked(null, listener);
                            } else {
                                // At the end of the seek list the search restarts from the
                                // beginning; otherwise up runs again on the reloaded list with a
                                // null base, so a second miss stops there.
                                if (ChannelManager.getInstance(context).isLastSeekChannel()) {
                                    upFromBegin(base, listener);
                                } else {
                                    up(null, isMy, listener);
                                }
                            }
                        }
                    });
        }

        return null;
    }

    public ChannelObject down(IBase base, boolean isMy, Listener listener) {
        ChannelObject[] channels = getChannelList(isMy);
        ChannelObject foundedChannel = null;
        // Keeps the last element seen before the matching sid. Example: for [A, B, C], B gives A
        // and A gives nothing, while an absent sid leaves C, the final element.
        for (ChannelObject channel : channels) {
            if (getPickedChannel().getSid() == channel.getSid()) {
                break;
            }

            foundedChannel = channel;
        }

        if (foundedChannel != null) {
            getPickedChannel().setChannel(foundedChannel);
            return notifyPicked(getPickedChannel(), listener);
        }

        // Wraps around to the last my channel; if there is none, nothing is notified and null is
        // returned.
        if (isMy || !useSeekList) { // "oktk-pro": 로컬 데이터로 업/다운
            ChannelObject lastMyChannel = ChannelManager.getInstance(context).getLastMyChannel();
            if (lastMyChannel != null) {
                Log.d(TAG, "down() lastMyChannel: " + lastMyChannel.getNumber());
                getPickedChannel().setChannel(lastMyChannel);
                return notifyPicked(getPickedChannel(), listener);
            }
        } else if (base != null) { // "other pro": "새로 리스트를 업데이트 한후 업/다운"
            // Same flow as up, using direction -1, and wrapping through downFromEnd when the
            // reloaded list is at its end.
            base.showLoading(false, "down");
            // direction: -1 = down
            ChannelManager.getInstance(context).updateSeekChannelList(getPickedChannel().getNumber(),
                    -1,
                    new ChannelManager.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            base.hideLoading("down");
                            if (response.isFAIL()) {
                                notifyPicked(null, listener);
                            } else {
                                if (ChannelManager.getInstance(context).isLastSeekChannel()) {
                                    downFromEnd(base, listener);
                                } else {
                                    down(null, isMy, listener);
                                }
                            }
                        }
                    });
        }

        return null;
    }

    /**
     * base must be non-null, since loading is shown on it directly. The seek list is reloaded
     * upward from the fixed number "900000" and its first channel is picked; if the list is empty
     * the listener is never called.
     */
    public ChannelObject upFromBegin(IBase base, Listener listener) {
        base.showLoading(false, "upFromBegin()");
        ChannelManager.getInstance(context).updateSeekChannelList("900000",
                1,
                new ChannelManager.Listener() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        base.hideLoading("upFromBegin()");
                        if (response.isFAIL()) {
                            notifyPicked(null, listener);
                        } else {
                            ChannelObject foundedChannel = ChannelManager.getInstance(context).getFirstSeekChannel();
                            if (foundedChannel != null) {
                                getPickedChannel().setChannel(foundedChannel);
                                // The listener receives the seek-list object itself, not
                                // pickedChannel, which has just been filled from it.
                                notifyPicked(foundedChannel, listener);
                            }
                        }
                    }
                });

        return null;
    }

    /**
     * Mirrors upFromBegin: reloads downward from the fixed number "999999" and picks the last seek
     * channel, calling nothing if the list is empty.
     */
    public ChannelObject downFromEnd(IBase base, Listener listener) {
        base.showLoading(false, "downFromEnd()");
        ChannelManager.getInstance(context).updateSeekChannelList("999999",
                -1,
                new ChannelManager.Listener() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        base.hideLoading("upFromBegin()");
                        if (response.isFAIL()) {
                            notifyPicked(null, listener);
                        } else {
                            ChannelObject foundedChannel = ChannelManager.getInstance(context).getLastSeekChannel();
                            if (foundedChannel != null) {
                                getPickedChannel().setChannel(foundedChannel);
                                notifyPicked(foundedChannel, listener);
                            }
                        }
                    }
                });

        return null;
    }

    public ChannelObject getPickedChannel() {
        return pickedChannel;
    }

    /**
     * Resets the picked channel to an empty ChannelObject, reusing the existing object when there
     * is one so shared references stay valid.
     */
    public void init() {
        if (pickedChannel == null) {
            pickedChannel = new ChannelObject();
        } else {
            pickedChannel.setChannel(new ChannelObject());
        }
    }

    /**
     * Copies the last joined channel into pickedChannel; when there is none, the current pick is
     * left unchanged.
     */
    public void setPickedChannel(String f) {
        ChannelObject channel = ChannelManager.getInstance(context).getLastJoinedChannel();
        if (channel != null) {
            getPickedChannel().setChannel(channel);
        }
    }

    /**
     * A null channel clears the pick through init rather than replacing the reference; f is a
     * caller tag that is only logged.
     */
    public void setPickedChannel(ChannelObject channel, String f) {
        Log.d(TAG, "setPickedChannel() - f: " + f + ", channel: " + ((channel != null) ? channel.getNumber() : null));

        if (channel != null) {
            getPickedChannel().setChannel(channel);
        } else {
            init();
        }
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated, String f) {
        Log.d(TAG, "setUpdated() - f: " + f + ", updated: " + updated);
        this.updated = updated;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused, String f) {
        Log.d(TAG, "setPaused() - f: " + f + ", paused: " + paused);
        this.paused = paused;
    }

    /**
     * paused is set only when a PTT call exists, so a later resume rejoins only after a real
     * interruption.
     */
    public void pausePickedChannel(String f) {
        Log.d(TAG, "pausePickedChannel() - f: " + f);

        if (CallManager.getInstance(context).hasPTTCall() == true) {
            setPaused(true, f);
            CallManager.getInstance(context).clearCalls(CallDefine.INVALID_CALL_ID, f);
        }
    }

    public void resumePickedChannel(String f) {
        Log.d(TAG, "resumePickedChannel() - f: " + f);

        // Returning before paused is cleared keeps the pause, so a later resume after a cellular
        // call ends can still rejoin.
        if (OEMCallManager.getCallStatus(context) != 0) {
            Log.w(TAG, "resumePickedChannel() - LTE Call is not IDLE status. SKIP reJoin!");
            return;
        }

        if (isPaused() == false) {
            Log.d(TAG, "resumePickedChannel() - not paused!!");
            return;
        }

        // Cleared before the power and channel checks, so a resume that fails those checks still
        // uses up the pause.
        setPaused(false, f);

        if (!PTTSettings.getInstance(context).getMainPower()) {
            Log.w(TAG, "resumePickedChannel() - Invalid MainPower: OFF!");
            return;
        }

        ChannelObject selectedChannel = getPickedChannel();
        // A sid of 0 is treated as no channel picked.
        if ((selectedChannel == null) || (selectedChannel.getSid() == 0L)) {
            Log.w(TAG, "resumePickedChannel() - Invalid PickedChannel!");
            return;
        }

        // joinPTT gets a copy, so it never holds the shared pickedChannel object.
        ChannelObject call = new ChannelObject();
        call.setChannel(selectedChannel);

        CallManager.getInstance(context).joinPTT(call.isTypePTTVideo(), call, null, false, true, null, "resumePickedChannel");
    }
}
