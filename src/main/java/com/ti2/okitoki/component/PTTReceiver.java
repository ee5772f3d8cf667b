/*
 * Turns broadcasts from boot, shutdown, device push-to-talk buttons, headset buttons and a phone
 * dialer's PTT button into talk actions for the app. Action.valueOf maps each incoming action
 * string to an integer code, and onReceive switches on that code, but only once the user has a
 * non-zero local id. Button presses go through onPTTKeyDown2 and onPTTKeyUp2, which either hook
 * the current PTT call or dial the focused channel. A dialed number goes through procCallNumber2,
 * which chooses a group join (makeGroupPTT) or a 1:1 call (make1To1PTT2). Throughout, HookManager
 * holds the shared down, pressing and phone-button flags, and every failure path clears the
 * phone-button flag.
 */
package com.ti2.okitoki.component;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PhoneNumberManager;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.realtalk.R;

/******************************************************************************
 * com.ti2.okitoki.component.PTTReceiver
 ******************************************************************************/
public class PTTReceiver extends BroadcastReceiver {
    public static final String EXTRA_CODA_BUTTON_STATUS = "extra_status";
    public static final String TAG = PTTReceiver.class.getSimpleName();
    public static String getTag() {
        return TAG;
    }

    /**
     * Groups the action strings this receiver recognizes with the integer codes that onReceive
     * switches on.
     */
    public static class Action {
    	public static final int I_BOOT_COMPLETED           = 1001;
    	public static final int I_PACKAGE_REPLACED         = 1002;

    	public static final int I_PTT_DOWN                 = 1003;
    	public static final int I_PTT_UP                   = 1004;

    	public static final int I_PHONE_PTT_BUTTON_DOWN   = 1005;
    	public static final int I_PHONE_PTT_BUTTON_UP      = 1006;

    	public static final int I_MEDIA_BUTTON_DOWN	    = 1007;
    	public static final int I_MEDIA_BUTTON_UP		    = 1008;

    	public static final int I_PTT_KEYEVENT             = 1009;
        public static final int I_DEFAULT_PTT           = 1010;
        public static final int I_DEVICE_SHUTDOWN           = 1011;

    	public static final String BOOT_COMPLETED          = "android.intent.action.BOOT_COMPLETED";
    	public static final String DEVICE_SHUTDOWN         = "android.intent.action.ACTION_SHUTDOWN";
    	public static final String PACKAGE_REPLACED        = "android.intent.action.PACKAGE_REPLACED";

        public static final String DEFAULT_PTT             = "android.intent.action.PTT";
	    public static final String DEFAULT_PTT_DOWN        = "android.intent.action.PTT.down";
	    public static final String DEFAULT_PTT_UP          = "android.intent.action.PTT.up";

    	/**
    	 * Any of these actions counts as a PTT button press. Each entry is matched by exact string
    	 * equality, so a new device broadcast only needs to be appended here.
    	 */
    	public static final String[] PTT_DOWN = {
    		DEFAULT_PTT_DOWN,
            "com.elektrobit.pttbutton.PTTBUTTON_DOWN",
            "android.intent.action.ACTION_PTT_BUTTON_DOWN",
            "com.motorolasolutions.intent.action.ACTION_PTT_BUTTON_DOWN",
            "com.cybertel.android.keyevent.KEY_PTT_PRESS",
            "com.cybertel.android.keyevent.KEY_BT_PTT_PRESS",
            "com.agold.hy.ptt.down",
            "com.bluebird.android.barcodeservice.KEY_PTT_PRESS",
            "android.intent.action.ism.EXTERNAL_BUTTON.down",
    	};
    	public static final String[] PTT_UP = {
            DEFAULT_PTT_UP,
            "com.elektrobit.pttbutton.PTTBUTTON_UP",
            "android.intent.action.ACTION_PTT_BUTTON_UP",
            "com.motorolasolutions.intent.action.ACTION_PTT_BUTTON_UP",
            "com.cybertel.android.keyevent.KEY_PTT_RELEASE",
            "com.cybertel.android.keyevent.KEY_BT_PTT_RELEASE",
            "com.agold.hy.ptt",
            "com.bluebird.android.barcodeservice.KEY_PTT_RELEASE",
            "android.intent.action.ism.EXTERNAL_BUTTON.up"
    	};

    	/**
    	 * For these actions the press or release is not given by the action name. It is read from
    	 * the KeyEvent carried in the intent (see procKeyEvent).
    	 */
    	public static final String[] PTT_KEYEVENT = {
    		"com.motorolasolutions.button.L2",
    		"com.symbol.button.L2",     // Zebra
    		"com.kyocera.intent.action.PTT_BUTTON",
    	};

    	public static final String[] MEDIA_BUTTON_DOWN = {
    		"com.cybertel.android.keyevent.KEY_HEADSET_PTT_PRESS",
    	};
    	public static final String[] MEDIA_BUTTON_UP = {
            "com.cybertel.android.keyevent.KEY_HEADSET_PTT_RELEASE",
    	};

    	public static final String ZEBRA_BUTTON_L2 = "com.symbol.button.L2";
    	public static final String PHONE_PTT_BUTTON = "com.android.phone.PTT_BUTTON";

    	/**
    	 * The bare phone PTT action, without a suffix, is treated as a press, just like the
    	 * ".down" variant.
    	 */
    	public static final String[] PHONE_PTT_BUTTON_DOWN = {
    		"com.android.phone.PTT_BUTTON.down",
            "com.android.phone.PTT_BUTTON",
    	};
    	public static final String[] PHONE_PTT_BUTTON_UP = {
            "com.android.phone.PTT_BUTTON.up",
    	};

    	/**
    	 * Extras read by procPhonePTTButtonDown from a phone PTT button intent.
    	 */
    	public static final String EXTRA_CALL_NUMBER = "CALL_NUMBER";
    	public static final String EXTRA_IS_VIDEO = "IS_VIDEO";
    	public static final String EXTRA_FROM_APP = "FROM_APP";

        /**
         * Checks the three system actions first, then scans the string arrays in a fixed order and
         * returns on the first exact match. For example, "com.android.phone.PTT_BUTTON" is found
         * in PHONE_PTT_BUTTON_DOWN and yields 1005.
         */
        public static int valueOf(String action) {
        	if (BOOT_COMPLETED.equals(action)) {
        		return I_BOOT_COMPLETED;
        	} else if (PACKAGE_REPLACED.equals(action)) {
        		return I_PACKAGE_REPLACED;
        	} else if (DEVICE_SHUTDOWN.equals(action)) {
        		return I_DEVICE_SHUTDOWN;
            } else {
                for (String ptt_down: PTT_DOWN) {
                    if (ptt_down.equals(action)) {
                        return I_PTT_DOWN;
                    }
                }

                for (String ptt_up: PTT_UP) {
                    if (ptt_up.equals(action)) {
                        return I_PTT_UP;
                    }
                }

                for (String media_button_down: MEDIA_BUTTON_DOWN) {
                    if (media_button_down.equals(action)) {
                        return I_MEDIA_BUTTON_DOWN;
                    }
                }

                for (String media_button_up: MEDIA_BUTTON_UP) {
                    if (media_button_up.equals(action)) {
                        return I_MEDIA_BUTTON_UP;
                    }
                }

                for (String phone_ptt_button_down: PHONE_PTT_BUTTON_DOWN) {
                    if (phone_ptt_button_down.equals(action)) {
                        return I_PHONE_PTT_BUTTON_DOWN;
                    }
                }

                for (String phone_ptt_button_up: PHONE_PTT_BUTTON_UP) {
                    if (phone_ptt_button_up.equals(action)) {
                        return I_PHONE_PTT_BUTTON_UP;
                    }
                }

                for (String ptt_keyevent: PTT_KEYEVENT) {
                    if (ptt_keyevent.equals(action)) {
                        return I_PTT_KEYEVENT;
                    }
                }

                // The bare default PTT action is checked last. It carries no direction, so
                // onReceive reads it from a boolean extra.
                if (DEFAULT_PTT.equals(action)) {
                	return I_DEFAULT_PTT;
                }
            }
        	// A null or unrecognized action ends here, and onReceive's default branch only logs
        	// it.
        	return -1;
        }
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent in) {
    	IntentUtil.show(TAG, "onReceive()", in);

        // A local id of 0 means no account is joined yet. Every broadcast is then ignored, boot
        // completion included, so no boot-time state is recorded.
        if (PTTSettings.getInstance(context).getLocalId() == 0) {
            Log.d(TAG, "Invalid Join Status!");
        }
    	else if (in == null || in.getAction() == null) {
    		Log.d(TAG, "NULL Intent!");
    	}
    	else {
		    try {
		        // Each handler runs inside this try, so an exception from a manager is printed and
		        // the broadcast is dropped instead of crashing the receiver.
		        switch (Action.valueOf(in.getAction())) {
		        case Action.I_PTT_DOWN:
		            // A plain button press does not skip the focused channel. If a channel is
		            // focused, pressing may dial it instead of only talking on the current call.
		            onPTTKeyDown2(context, CallDefine.TALK_FROM.I_BUTTON, false, false, true);
		        	break;
		        case Action.I_PTT_UP:
		            onPTTKeyUp2(context, CallDefine.TALK_FROM.I_BUTTON);
		            break;
		        case Action.I_PHONE_PTT_BUTTON_DOWN:
		        	procPhonePTTButtonDown(context, in);
		            break;
		        case Action.I_PHONE_PTT_BUTTON_UP:
		        	break;
		        case Action.I_MEDIA_BUTTON_DOWN:
                    // A headset press skips the focused channel and passes downFlag false. It
                    // therefore only hooks an existing PTT call and never starts a new one.
                    onPTTKeyDown2(context, CallDefine.TALK_FROM.I_BUTTON, false, true, false);
		        	break;
		        case Action.I_MEDIA_BUTTON_UP:
                    onPTTKeyUp2(context, CallDefine.TALK_FROM.I_BUTTON);
		        	break;
		        case Action.I_PTT_KEYEVENT:
		        	procKeyEvent(context, in);
		            break;
		        case Action.I_BOOT_COMPLETED:
                    android.util.Log.d(TAG, "onReceive: getAutoExecution "+PTTOptions.getInstance(context).getAutoExecution());
                    PTTSettings.getInstance(context).setBootCompleted(true);
		        	// In this flavor boot only pokes the service. The auto-execution and login
		        	// options below are not consulted.
		        	if (PTTConfig.isFlavorRealtalk()) {
                        PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_NONE, "I_BOOT_COMPLETED");
                    }
                    else {
                        // When auto execution is off, the shutdown status is set to true and the
                        // app's services and tasks are stopped. When it is on, the status is
                        // cleared and the app or the certification screen is opened.
                        if (!PTTOptions.getInstance(context).getAutoExecution()) {
                            PTTSettings.getInstance(context).setDeviceShutDownStatus(true);
                            stopApp2(context);
                        } else {
                            PTTSettings.getInstance(context).setDeviceShutDownStatus(false);
                            // The certification screen opens only when auto login is off, joining
                            // is not completed, and the flavor is not smcon. In every other case
                            // the app is started normally.
                            if (!PTTOptions.getInstance(context).getAutoLogin() && !PTTSettings.getInstance(context).getJoinCompleted() && !PTTConfig.isFlavorSmcon()) {
                                android.util.Log.d(TAG, "onReceive: I_BOOT_COMPLETED getAutoExecution TRUE, getAutoLogin FALSE");
                                Intent intent = new Intent(context, CertificationAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            } else {
                                PTTUtil.startApp(context, "Action.I_BOOT_COMPLETED");
                            }
                        }
                    }
		        	break;
		        case Action.I_PACKAGE_REPLACED:
		        	break;
		        case Action.I_DEFAULT_PTT:
		            // The default PTT action carries its direction in "EXTRA_ISKEYDOWN". A missing
		            // extra reads as false, so it is handled as a release.
		            if(in.getBooleanExtra("EXTRA_ISKEYDOWN", false)){
		                onPTTKeyDown2(context, CallDefine.TALK_FROM.I_BUTTON, false, false, true);
		            }else{
		                onPTTKeyUp2(context, CallDefine.TALK_FROM.I_BUTTON);
		            }
		            break;
                // Only records the shutdown status. Nothing is stopped here.
                case Action.I_DEVICE_SHUTDOWN:
                    Log.e(TAG, "onReceive: I_DEVICE_SHUTDOWN ");
                    PTTSettings.getInstance(context).setDeviceShutDownStatus(true);
                    break;

		        default:
		            // Invalid Intent
		            Log.d(TAG, "Undefined Action - action: " + in.getAction());
		            break;
		        }
		    }
		    catch(Exception ex) {
		    	ex.printStackTrace();
		    }
    	}
    }

    /**
     * Marks the phone PTT button flag as set only when the request did not come from the app
     * itself, and then routes the dialed number.
     */
    private void procPhonePTTButtonDown(Context context, Intent intent) {
    	String callNumber = intent.getStringExtra(Action.EXTRA_CALL_NUMBER);
    	boolean isVideo = intent.getBooleanExtra(Action.EXTRA_IS_VIDEO, false);
        boolean fromApp = intent.getBooleanExtra(Action.EXTRA_FROM_APP, false);
        HookManager.getInstance(context).setPhonePTTButton(!fromApp, "I_PHONE_PTT_BUTTON");
        procCallNumber2(context, isVideo, fromApp, callNumber);  // **** 최종 처리 부분
    }

    private void procKeyEvent(Context context, Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_DOWN:
                onPTTKeyDown2(context, CallDefine.TALK_FROM.I_BUTTON, false, false, true);
                break;
            case KeyEvent.ACTION_UP:
                onPTTKeyUp2(context, CallDefine.TALK_FROM.I_BUTTON);
                break;
        }
    }

    /**
     * Picks the call type from the number's shape. A leading "*" means a group channel, fewer than
     * 8 characters means a department member's short number, exactly 8 characters gets "010"
     * prepended, and anything longer is dialed as given.
     */
    public final void procCallNumber2(Context context, boolean isVideo, boolean fromApp, String callNumber) {
    	try {
    		// Every failure branch shows a toast, plays the fail sound and clears the phone PTT
    		// button flag, so a later key event is not handled as a phone button press.
    		if (callNumber == null) {
    			PopupManager.getInstance(context).showToast(context.getString(R.string.toast_invalid_call_number) + "[blank]");
    			PoolManager.getInstance(context).playMyFail("procCallNumber(0)");
                HookManager.getInstance(context).setPhonePTTButton(false, "procCallNumber(0)");
    		}
    		else if (callNumber.startsWith("*")) {
    			// The whole string, "*" included, is passed to getMyChannel. For example, "*12"
    			// looks up channel "*12".
    			ChannelObject myChannel = ChannelManager.getInstance(context).getMyChannel(callNumber, false);
    			if (myChannel == null) {
                    PopupManager.getInstance(context).showToast(context.getString(R.string.toast_invalid_call_number) + "[" + callNumber + "]");
					PoolManager.getInstance(context).playMyFail("procCallNumber(*)");
                    HookManager.getInstance(context).setPhonePTTButton(false, "procCallNumber(*)");
    			}
    			else {
    				// A new ChannelObject is filled from myChannel so the room type below is set
    				// on it rather than on the object getMyChannel returned.
    				ChannelObject channel = new ChannelObject();
    				channel.setChannel(myChannel);
    				
    				// The room type is set only for requests from the app, and only there does
    				// isVideo matter for group calls. For other requests the channel keeps
    				// whatever setChannel gave it.
    				if (fromApp) {
    					if (isVideo) {
        					channel.setRoomType(RMS.ROOM_TYPE.I_PTT_VIDEO);
    					}
    					else {
        					channel.setRoomType(RMS.ROOM_TYPE.I_PTT_AUDIO);
    					}
    				}
    				makeGroupPTT(context, channel, fromApp, "procCallNumber(*)");
    			}
    		}
    		else if (callNumber.length() < 8) {
    			// A short number such as "1234" is resolved through the department member table,
    			// and the member's mobile number is dialed instead.
    			DepartmentMemberObject departMember = DatabaseManager.getInstance(context).getDepartMember().getDepartmentMemberByCallNumber(callNumber);
    			if (departMember == null) {
                    PopupManager.getInstance(context).showToast(context.getString(R.string.toast_invalid_call_number) + "[" + callNumber + "]");
					PoolManager.getInstance(context).playMyFail("procCallNumber(1)");
                    HookManager.getInstance(context).setPhonePTTButton(false, "procCallNumber(1)");
    			}
				else {
					make1To1PTT2(context, isVideo, departMember.getEmpMdn(), fromApp, "procCallNumber(1)");
				}
    		}
    		else if (callNumber.length() == 8) {
                // For example, "12345678" becomes "01012345678", which is then checked by
                // isValidPttNumber like any other number.
                make1To1PTT2(context, isVideo, "010" + callNumber, fromApp, "procCallNumber(2)");
    		}
    		else {
    			make1To1PTT2(context, isVideo, callNumber, fromApp, "procCallNumber(3)");
    		}
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
            // Any exception while routing still clears the phone button flag, so the flag is not
            // left set after a failed attempt.
            HookManager.getInstance(context).setPhonePTTButton(false, "procCallNumber(Exception)");
    	}
    }

    /**
     * Returns true when the number has the commander E.164 prefix or passes the mobile number
     * check. An exception in either check leaves the result false.
     */
    public final boolean isValidPttNumber(Context context, String number) {
        boolean isValidNumber = false;

        try {
            if (PTTUtil.isCommanderE164Prefix(number)) {
                isValidNumber = true;
            }
            else if (PhoneNumberManager.getInstance(context).checkValidMobileNumber(number)) {
                isValidNumber = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return isValidNumber;
    }
    
    /**
     * Checks run in order: an active OEM call blocks the request, an invalid number fails, your
     * own number fails, and an ongoing 1:1 with the same target reuses that call. Only after all
     * of these is a new 1:1 call requested.
     */
    public final void make1To1PTT2(final Context context, boolean isVideo, String number, boolean fromApp, final String reason) {
    	Log.d(TAG, "make1To1PTT() - isVideo: " + isVideo + ", number: " + number);
        // This branch only shows a toast. Unlike the other rejections it plays no fail sound and
        // does not clear the phone button flag.
        if (OEMCallManager.isInCall(context)) {
            PopupManager.getInstance(context).showToast(R.string.popup_text_ptt_in_oemcall);
        }
    	else if(!isValidPttNumber(context, number)) {
    		Log.w(TAG, "Invalid Number(" + number + ")");
            PopupManager.getInstance(context).showToast(context.getString(R.string.dialer_wrong_input_number));
			PoolManager.getInstance(context).playMyFail(reason);
            HookManager.getInstance(context).setPhonePTTButton(false, reason);
    	}
		else {
			String e164Number = PhoneNumberManager.getInstance(context).getE164Number(number);
			// If the number cannot be converted to E.164, the self and duplicate checks are
			// skipped and the call is still attempted with the raw number.
			if (e164Number != null) {
				String localE164Number = PTTSettings.getInstance(context).getLocalE164();
				if (e164Number.equals(localE164Number)) {
	                Log.w(TAG, "Invalid Number - LocalNumber(" + number + ")" + e164Number);
	                PopupManager.getInstance(context).showToast(context.getString(R.string.dialer_wrong_input_number));
    				PoolManager.getInstance(context).playMyFail(reason);
	                HookManager.getInstance(context).setPhonePTTButton(false, reason);
	                return;
				}

	    		Call call = CallManager.getInstance(context).getCall(TAG);
	    		// The duplicate check compares the E.164 form with the other member's mdn, and
	    		// applies only when the current call's channel is a 1:1 PTT.
	    		if(call != null && call.getChannel().isTypePTT1To1()) {
	    	    	JSUser target = call.getChannelWrapper().getAnotherMember();
	    			if(target != null 
	    					&& target.getMdn() != null 
	    					&& e164Number.equals(target.getMdn())) {
	                    Log.w(TAG, "Already In Progress(1:1) - " + e164Number);
	                    HookManager.getInstance(context).setPhonePTTButton(false, reason);
	        			if (fromApp) {
	    	                PTTIntent.startMainActivity(context, "moveto.nowhere", null, "makeGroupPTT");
	        			}
	        			else {
	        		    	// Passing skipFocusedChannel true makes the key-down hook the existing
	        		    	// call directly. Without it, a focused channel could route back
	        		    	// through procCallNumber2 and into this method again.
	        		    	onPTTKeyDown2(context, CallDefine.TALK_FROM.I_BUTTON, true, true, true);
	        			}
	        			return;
	    			}
	    		}
			}

    		// The loading popup is shown before the request. The listener below hides it only on
    		// failure.
    		LoadingPopupActivity.show(context, reason);

    		CallManager.getInstance(context).make1To1PTT(isVideo, number, new ChannelManager.Listener() {
    			@Override
                public void onResponse(HttpResponse res) {
    				if (res.isFAIL()) {
    					Log.e(TAG, "make1To1PTT FAIL");
    					LoadingPopupActivity.hide(context, reason);
                        HookManager.getInstance(context).setPhonePTTButton(false, reason);
                        int httpReason = res.getHttpReason();
                        
                        // Reasons 23, 4001 and 6002 show the "target disconnected" warning, 100002
                        // shows a toast, and any other failure reason shows the generic error
                        // warning.
                        if (httpReason == 23
                        		|| httpReason == 4001
                        		|| httpReason == 6002) {
    		    	        PopupManager.getInstance(context).startPTTPopupWarning(null, context.getString(R.string.popup_warn_1to1_target_disconnected), "make1To1PTT");
                        }
                        else {
                            if (httpReason == 100002) {
                            	PopupManager.getInstance(context).showToast(R.string.popup_warn_1to1_target_not_subs);
            				}
                            else {
	    		    	        PopupManager.getInstance(context).startPTTPopupWarning(null, context.getString(R.string.ereason_to_string_eio), "make1To1PTT");
                            }
                        }
    				}
    	    	}
    		}, TAG);
		}
    }

    /**
     * A focused channel that has a target number is dialed as a 1:1 audio call, not from the app.
     * One without a target number is joined as a group. A null channel does nothing.
     */
    public final void procFocusedChannel(Context context, ChannelObject focusedChannel, String reason) {
        if (focusedChannel != null) {
            if (focusedChannel.getTargetNumber() != null) {
                procCallNumber2(context, false, false, focusedChannel.getTargetNumber());
            }
            else {
                makeGroupPTT (context, focusedChannel, false, "procFocusedChannel");
            }
        }
    }

    /**
     * Follows the same pattern as make1To1PTT2. An OEM call blocks the request, a current call
     * with the same sid is reused, and otherwise the channel is joined with a loading popup that
     * is hidden only on failure.
     */
    public final void makeGroupPTT(final Context context, ChannelObject channel, boolean fromApp, final String reason) {
        if (OEMCallManager.isInCall(context)) {
            PopupManager.getInstance(context).showToast(R.string.popup_text_ptt_in_oemcall);
        }
        else {
    		Call call = CallManager.getInstance(context).getCall(TAG);
    		// Calls are matched by sid alone. For example, a current call with sid 7 and a channel
    		// with sid 7 count as already in progress, whatever the room type.
    		if(call != null && call.getSid() == channel.getSid()) {
                Log.w(TAG, "Already In Progress(Group) - " + channel.getSid() + "(" + channel.getNumber() + ")");
                HookManager.getInstance(context).setPhonePTTButton(false, reason);
    			if (fromApp) {
	                PTTIntent.startMainActivity(context, "moveto.nowhere", null, "makeGroupPTT");
    			}
    			else {
    		    	// Reusing the current call goes through a key-down that skips the focused
    		    	// channel, so this cannot lead back into makeGroupPTT.
    		    	onPTTKeyDown2(context, CallDefine.TALK_FROM.I_BUTTON, true, true, true);
    			}
    		}
    		else {
        		LoadingPopupActivity.show(context, reason);

        		CallManager.getInstance(context).joinPTT(channel, new ChannelManager.Listener() {
        			@Override
                    public void onResponse(HttpResponse res) {
        				if (res.isFAIL()) {
        					Log.e(TAG, "makeGroupPTT FAIL");
        					LoadingPopupActivity.hide(context, reason);
                            HookManager.getInstance(context).setPhonePTTButton(false, reason);
        				}
        	    	}
        		}, TAG);
    		}
        }
    }

    /**
     * Records the down state, then talks on the current PTT call or dials the focused channel. It
     * then requests power on if needed, brings the app forward if needed, and broadcasts the
     * key-down. The phone button flag is cleared last, after every step that might read it.
     */
    public final void onPTTKeyDown2(Context context, int talkFrom, boolean isOEMDialer, boolean skipFocusedChannel, boolean downFlag) {
        Log.d(TAG, "onPTTKeyDown() - talkFrom: " + talkFrom + ", isOEMDialer: " + isOEMDialer + ", skipFocusedChannel: " + skipFocusedChannel + ", downFlag: " + downFlag);

    	// downFlag is false for headset presses and reused calls. The press is handled the same
    	// way, but the stored down state stays false.
    	HookManager.getInstance(context).setPTTDown(downFlag, "onPTTKeyDown");

        if(skipFocusedChannel) {     // 1:1, Group, VIP
            hookAndTalkPTTCall(context, talkFrom, "onPTTKeyDown(skipFocusedChannel)");
        }
        else {
            // The focused channel is consulted only when skipping is not requested. If none is
            // focused, this falls back to hooking the current call.
            ChannelObject focusedChannel = CurrentManager.getInstance(context).getFocusedChannel(TAG);
            if(focusedChannel != null) {
            	procFocusedChannel(context, focusedChannel, "onPTTKeyDown(focusedChannel)");
            }
            else {
                hookAndTalkPTTCall(context, talkFrom, "onPTTKeyDown(!skipFocusedChannel)");
            }
        }

        // The power-on request is sent after the talk attempt, so a press while main power is off
        // still reaches the call logic first.
        if(!PTTSettings.getInstance(context).getMainPower()) {
            PTTIntent.sendPowerOnRequest(context, true, true, true, "onPTTKeyDown");
        }

        // The app is brought forward for OEM dialer requests or when the PTT screen is not hidden,
        // but only if no app screen is already visible.
        if ((isOEMDialer || !PTTOptions.getInstance(context).getHidePttScreen()) && !CurrentManager.getInstance(context).hasVisible()) {
            PTTUtil.startAppImmediate(context, "onPTTKeyDown");
        }

    	PTTIntent.sendPTTKeyEvent(context, true, "onPTTKeyDown");

        // flag reset
        HookManager.getInstance(context).setPhonePTTButton(false, "onPTTKeyDown");
    }

    /**
     * Clears the down state and phone flag first, then releases the talk hook. A PTT call gets
     * onHookAndTalk(false); a non-PTT call instead gets a VoIP hook-up event. With no call at all,
     * only the flags change and the key-up is broadcast.
     */
    public final void onPTTKeyUp2(Context context, int talkFrom) {
        Log.d(TAG, "onPTTKeyUp() - talkFrom: " + talkFrom);

    	HookManager.getInstance(context).setPTTDown(false, "onPTTKeyUp");

        // flag reset
        HookManager.getInstance(context).setPhonePTTButton(false, "onPTTKeyUp");

        if (CallManager.getInstance (context).hasPTTCall()) {
            HookManager.getInstance(context).onHookAndTalk(false, -1, talkFrom, "onPTTKeyUp");
        }
        else {
            Call call = CallManager.getInstance(context).getCall("PTTReceiver " + "onPTTKeyUp");

            if(call != null && !call.isPTTCall()) {
                PTTIntent.sendVoIPHookEvent(context, false, "PTTReceiver " + "onPTTKeyUp");
            }
        }
    	
    	// The pressing flag is cleared only when it is set, so releasing the button without a
    	// prior press does not touch it.
    	if(HookManager.getInstance(context).isPressing()) {
    		HookManager.getInstance(context).setPressing(false, "onPTTKeyUp");
    	}

    	PTTIntent.sendPTTKeyEvent(context, false, "onPTTKeyUp");

        // The phone button flag is cleared a second time after the key-up broadcast, so it still
        // reads false even if it was set again during the broadcast.
        HookManager.getInstance(context).setPhonePTTButton(false, "onPTTKeyUp");
    }

    /**
     * Starts talking only when the current call is a PTT call. With no call, or a non-PTT call,
     * the press has no effect here.
     */
    public final void hookAndTalkPTTCall(Context context, int talkFrom, String reason) {
    	Call call = CallManager.getInstance(context).getCall(reason); 
    	if(call != null && call.isPTTCall()) {
            HookManager.getInstance(context).onHookAndTalk(true, -1, talkFrom, reason);
    	}
    }
    
    /**
     * Used on boot when auto execution is off. It stops this process's services, then closes the
     * app's tasks. Any exception is printed and the rest of the stop is skipped.
     */
    public final void stopApp2(Context context) {
    	try {
    		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	    // Asks for at most 200 running services and stops only those whose pid equals this
    	    // process, so services of other apps are left alone.
    	    for (ActivityManager.RunningServiceInfo rs : activityManager.getRunningServices(200)) {
    	        if (rs.pid == android.os.Process.myPid()) {
    	        	Log.d(TAG, "stopApp() service: " + rs.service.flattenToShortString());
    	            Intent in = new Intent();
    	            in.setComponent(rs.service);
    	            context.stopService(in);
    	        }
    	    }   
    	    // AppTask.finishAndRemoveTask needs API 21, so older devices only get their services
    	    // stopped.
    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
				for (ActivityManager.AppTask task : activityManager.getAppTasks()) { 
			    	task.finishAndRemoveTask(); 
				}
    	    }
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
}
