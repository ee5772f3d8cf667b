/*
 * Completion callback for a PutSyncTransTask that starts a follow-up transfer-list sync chosen by
 * the task's flags.
 */
package com.ti2.okitoki.common;

public class SyncRequestCompleteListener implements ChannelManager.SyncCompleteListener {

	private final PutSyncTransTask task;

	public SyncRequestCompleteListener(PutSyncTransTask task){
		this.task = task;
	}

	@Override
	public void onCompleted(boolean success) {
		// The success flag is ignored. syncAll takes precedence over syncOne, and with neither set
		// nothing happens.
		if(task.syncAll){
			task.channelManager.syncTransListAll(task.fromTime,false);
		}else if(task.syncOne){
			task.channelManager.syncTransListOne(task.fromTime, task.toTime, false);
		}
	}

}
