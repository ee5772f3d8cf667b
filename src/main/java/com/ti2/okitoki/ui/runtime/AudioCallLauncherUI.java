/*
 * Drives the in-call audio screen for a Call that setCall must set before clicks or updates reach
 * it. The constructor builds a bottom area and a call menu area and routes their clicks to
 * onClick. onClick turns each view id into an action: a media change to video, end, accept or deny
 * through the action listener, or a Bluetooth, mute or speaker toggle. Member invites come back
 * through onActivityResult and go on to CallManager.inviteMember. onReplace starts and stops the
 * bottom area's elapsed-time timer as the screen is swapped in or out.
 */
package com.ti2.okitoki.ui.runtime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.base.BaseUI;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.runtime.include.AudioCallBottomArea;
import com.ti2.okitoki.ui.runtime.include.CallMenuArea;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class AudioCallLauncherUI extends BaseUI implements View.OnClickListener {
	public static final int VIEW_TYPE = 1;
	public static final String TAG = AudioCallLauncherUI.class.getSimpleName();
	
	public Call call;
	public AudioCallBottomArea mBottomArea;
    public CallMenuArea callMenuArea;
	public View ll_full_bg;
	/**
	 * Holds the time of the last accepted Bluetooth, mute or speaker click. All three share it, so
	 * a press on any of them within 500 ms of another is ignored.
	 */
	public long lastClickTime = 0;
	
	public AudioCallLauncherUI(BaseActivity base, int type, boolean isRuntime) {
		super(base, type);
		
		mBottomArea = new AudioCallBottomArea(mContext, (ViewGroup)findViewById(R.id.ll_call_bottom_area), VIEW_TYPE, isRuntime);

        callMenuArea = new CallMenuArea(mContext, (ViewGroup)findViewById(R.id.ll_call_menu_area));
        callMenuArea.setOnClickListener(this);
		ll_full_bg = findViewById(R.id.ll_full_bg);
		
		mBottomArea.setOnClickListener(this);
		mBottomArea.setListener(new AudioCallBottomArea.Listener() {
			@Override
			public void onSelected(ContactObject contact) {
				// Picking a contact in the bottom area re-invites that contact into the current
				// call. The loading indicator stays up until the result callback hides it.
				if (contact == null) {
					return;
				}

				mBase.showLoading(false, TAG);

				CallManager.getInstance(mContext).reinviteMember(call, contact, new Call.OnResultListener() {
					@Override
					public void onResult(Call call, CMD_RES res) {
						mBase.hideLoading(TAG);

						if (!res.isOK()) {
							PopupManager.getInstance(mContext).showToast("Failed!!");
						}
					}
				});
			}
		});
		
	}
	
	public CallMenuArea getCallMenuArea() {
		return callMenuArea;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, "onActivityResult() - requestCode: " + requestCode + ", resultCode: " + resultCode);
		IntentUtil.show(TAG, "onActivityResult", data);
		
		// 11001: member invite request, -1: RESULT_OK
		if (resultCode == Activity.RESULT_OK && requestCode == 11001) {
			try {
				List<ContactObject> contacts = new ArrayList<>();
				// The chosen contact ids come back as a serialized list under "select". A null
				// data Intent throws here, and the catch below only prints the exception.
				ArrayList<Long> selected = (ArrayList<Long>) data.getSerializableExtra("select");
				
				if (selected == null || selected.size() == 0) {
					PopupManager.getInstance(mContext).showToast(R.string.popup_error_no_call_member);
					return;
				}
				
				// Each id is looked up in the local database in the order chosen, so contacts
				// matches selected one for one.
				for (Long id : selected) {
					contacts.add(DatabaseManager.getInstance(mContext).getContact(id.longValue()));
				}
				
				mBase.showLoading(false, "onActivityResult");
				
				CallManager.getInstance(mContext).inviteMember(call, contacts, new Call.OnResultListener() {
					@Override
					public void onResult(Call resultCall, CMD_RES res) {
						mBase.hideLoading("onActivityResult");
						
						if (!res.isOK()) {
							mPopup.showToast(mContext.getString(R.string.toast_fail_to_invite));
							return;
						}
						
						// On success the channel's member data is refreshed so the new members
						// appear. On failure only a toast is shown.
						call.getChannelWrapper().refresh(true, "REQUEST_CODE_INVITE_MEMBER", null);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		
		switch (v.getId()) {
		case R.id.iv_audio_video_toggle:
		case R.id.iv_audio_video_toggle2:
			
			// Only the channel owner may switch the call to video. Anyone else gets a permission
			// popup.
			if (call.getChannel().isOwner() == false) {
				PopupManager.getInstance(mContext).showMediaChangePermission(mBase.getActivity());
				return;
			}

			// The check is strictly greater than, so a call with exactly VIDEO_CALL_MEMBER_LIMIT
			// members may still switch to video.
			if (call.getChannelWrapper().getMemberCount() > PTTConfig.VIDEO_CALL_MEMBER_LIMIT) {
				Log.w(TAG, "over VIDEO_CALL_MEMBER_LIMIT! - totalCount: " + call.getChannelWrapper().getMemberCount());
				PopupManager.showOverMemberLimit(
						mBase.getActivity(),
						mContext.getString(
								R.string.popup_error_video_call_overlimited_1d,
								 Integer.valueOf(PTTConfig.VIDEO_CALL_MEMBER_LIMIT)
								)
					);
				return;
			}
			
			checkAndMakeMediaChange();
			break;

		case R.id.iv_call_end:
		case R.id.ll_call_end:
			if (mActionListener != null) {
				mActionListener.onCallEnd(VIEW_TYPE);
			}
			break;
			
		case R.id.ll_call_accept:
			if (mActionListener != null) {
				mActionListener.onCallAccept(VIEW_TYPE);
			}
			break;
			
		case R.id.ll_call_refuse:
			if (mActionListener != null) {
				mActionListener.onCallDeny(VIEW_TYPE);
			}
			break;
			
		case R.id.ll_lcd_history: {
			// A local copy of the field, so the null check and the call use the same reference.
			Call call = this.call;
			
			if (call != null) {
				call.isTelAccepted();
			}
			break;
		}

		case R.id.iv_btn_call_bluetooth: 
        case R.id.ll_main_menu_bluetooth:
            if(time - lastClickTime >= 500) {
                // The toast warns only when this button is not already selected and no Bluetooth
                // device is connected. The request flag is flipped anyway.
                if(mBottomArea.isSelected(v) == false && HeadsetManager.getInstance().isBluetoothConnected() == false) {
                    ToastUtil.show(mContext, mContext.getString(R.string.toast_bluetooth_off));
                }
                HeadsetManager.getInstance().setBluetoothRequested(!HeadsetManager.getInstance().isBluetoothRequested());
                
                callMenuArea.updateAudioState("iv_btn_call_bluetooth");
                lastClickTime = time;
            }
            break;
        
        case R.id.ll_call_menu_mute:
        case R.id.iv_btn_call_mute:
            Log.d(TAG, "onClick E. ll_call_menu_mute");
            if(time - lastClickTime >= 500) {
                // Mute flips the VoIP audio input between active and inactive, then the menu
                // redraws from the call's new state.
                call.getVoipWrapper().setAudioInputActive(!call.getVoipWrapper().isAudioInputActive(), "ll_call_menu_mute");
                callMenuArea.updateMuteState(call, "iv_btn_call_mute");
                lastClickTime = time;
            }
            break;
            
        case R.id.ll_call_menu_speaker:
        case R.id.iv_btn_call_speaker:
            Log.d(TAG, "onClick E. ll_call_menu_speaker");
            if(time - lastClickTime >= 500) {
                Log.d(TAG, "isSpeakerphoneRequested : " +HeadsetManager.getInstance().isSpeakerphoneRequested());
                // When speaker is off, the flag before speaker mode is set and the speaker is
                // requested, since negating false gives true. When speaker is on, the flag is
                // cleared, and the audio goes back to Bluetooth if a headset is connected or to
                // the speaker being turned off if not.
                if(HeadsetManager.getInstance().isSpeakerphoneRequested() == false)
                {
                    HeadsetManager.getInstance().setTempBeforeSpeakerModeAudioPathFlag(true);
                    HeadsetManager.getInstance().setSpeakerphoneRequested(!HeadsetManager.getInstance().isSpeakerphoneRequested());
                }
                else
                {
                    HeadsetManager.getInstance().setTempBeforeSpeakerModeAudioPathFlag(false);
                    if(HeadsetManager.getInstance().isBluetoothHeadsetConnected() == true)
                    {
                        //이전 선택 상태가 블루투스 이면 speaker 에서 원복한다.
                        HeadsetManager.getInstance().setBluetoothRequested(HeadsetManager.getInstance().isBluetoothHeadsetConnected());
                    }
                    else
                    {
                       // Here speakerphone is currently requested, so negating it turns the
                       // request off.
                       HeadsetManager.getInstance().setSpeakerphoneRequested(!HeadsetManager.getInstance().isSpeakerphoneRequested());
                    }
                }
                // The menu redraws after each branch so its icons match the HeadsetManager flags
                // just changed.
                callMenuArea.updateAudioState("iv_btn_call_speaker");
                lastClickTime = time;
            }
            break;
		}
	}
	
	public void setStartTime(long start, String message) {
		mBottomArea.setStartTime(start, message);
	}
	
	public void startElapsedTimer(String location) {
		if (mBottomArea != null) {
			mBottomArea.startElapsedTimer(location);
		}
	}
	
	public void stopElapsedTimer(String location) {
		if (mBottomArea != null) {
			mBottomArea.stopElapsedTimer(location);
		}
	}
	
	public void updateAccessType(int type) {
		
	}
	
	public void updateRecordState(String message) {
		
	}
	
	public void updateAcceptedView() {
		mBottomArea.updateAcceptedView();
	}
	
	public void updateCallingView() {
		mBottomArea.updateCallingView();
	}

	
	public void updateRingingView() {
		mBottomArea.updateRingingView();
	}
	
	public void updateCallTimeMsgView(String text) {
		mBottomArea.updateCallTimeMsgView(text);
	}

	@Override
	public void onUpdate() {
		Log.v(TAG, "onUpdate() - ENTER");
		
		try {
			// The bottom area is redrawn from the current call and the menu from the audio state.
			// Any exception is printed and swallowed, so a failed redraw does not stop the caller.
			mBottomArea.updateView(call);
            callMenuArea.updateAudioState("onUpdate()");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.v(TAG, "onUpdate() - LEAVE");
	}
	
	@Override
	public void onReplace(boolean onoff) {
		super.onReplace(onoff);
		
		final String curLoc = "onReplace() - ";
		Log.v(TAG, curLoc + "ENTER - visible: " + onoff);
		
		// Becoming visible shows the status bar, restarts the elapsed timer and redraws. Becoming
		// hidden only stops the timer, so it does not tick while off screen.
		if (onoff) {
			DisplayUtil.showStatusBar(mBase.getActivity());
			startElapsedTimer("onReplace(true)");
			onUpdate();
		} else {
			stopElapsedTimer("onReplace(false)");
		}
		
		Log.v(TAG, curLoc + "LEAVE - visible: " + onoff);
	}
	
	@Override
	public void onBackPressed() {
		Log.v(TAG, "onBackPressed()");
	}
	
	@Override
	public void onProcess(Intent intent) {
		Log.d(TAG, "onProcess");
	}
	
	@Override
	public void onResume() {
		Log.v(TAG, "onResume()");
	}
	
	@Override
	public void onPause() {
		Log.v(TAG, "onPause()");
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy()");

		// The timer is stopped here too, in case the screen is destroyed without a prior
		// onReplace(false).
		stopElapsedTimer("onDestroy()");
	}
	
	@Override
	public void onProximityChanged(boolean onoff) {
		Log.d(TAG, "onProximityChanged() - onOff: " + onoff);

		super.onProximityChanged(onoff);
	}

	public void setCall(Call call) {
		this.call = call;
	}
	
	public void checkAndMakeMediaChange() {
		// A prompt appears only on a mobile data network when the user has not yet agreed to data
		// charges. Otherwise the media change starts at once.
		if(PTTUtil.isNetworkMobile(mContext) == true && PTTSettings.getInstance(mContext).getMediaChangeDataCharge()==false)
        {
            PopupManager.getInstance(mContext).showDialog(
				mBase.getActivity(),
				null,
				mContext.getString(R.string.popup_info_tel_media_change_to_video_owner),
				mContext.getString(R.string.common_button_no),
				mContext.getString(R.string.common_button_yes),
				new CommonPopup.IPopupCheckListener() {
					@Override
					public void onPositiveClick(boolean isChecked) {
						// If the box is checked, the consent flag is saved on either button, so
						// later requests skip this dialog. Only the positive button starts the
						// media change now.
						if (isChecked) {
							PTTSettings.getInstance(mContext).setMediaChangeDataCharge(isChecked);
						}
						CallManager.getInstance(mContext).makeMediaChange(call, true, TAG + "/checkAndMakeMediaChange(2)");
					}

					@Override
					public void onNagativeClick(boolean isChecked) {
						if (isChecked) {
							PTTSettings.getInstance(mContext).setMediaChangeDataCharge(isChecked);
						}
					}
				}
			);
        }
        else
        {
			CallManager.getInstance(mContext).makeMediaChange(call, true, TAG + "/checkAndMakeMediaChange(1)");
        }
	}
}
