/*
 * A Runnable carrying one sync request: run sends putSyncTransRequest for the stored range and
 * channel ids. SyncRequestCompleteListener reads the same fields afterwards.
 */
package com.ti2.okitoki.common;

public class PutSyncTransTask implements Runnable {

	public final long fromTime, toTime;
	public final String[] channelIds;
	public final ChannelManager channelManager;
	public final boolean syncAll;
	public final boolean syncOne;

	public PutSyncTransTask(ChannelManager channelManager, long fromTime, long toTime, String[] channelIds, boolean syncAll, boolean syncOne){
		this.channelManager = channelManager;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.channelIds = channelIds;
		this.syncAll = syncAll;
		this.syncOne = syncOne;
	}

	@Override
	public void run() {
		// The request goes through the ChannelManager singleton for the stored manager's context,
		// not through channelManager itself.
		ChannelManager.getInstance(ChannelManager.getContext(channelManager)).putSyncTransRequest(fromTime, toTime, channelIds, new SyncRequestCompleteListener(this));
	}
}
