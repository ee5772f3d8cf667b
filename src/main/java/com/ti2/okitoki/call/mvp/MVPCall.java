/*
 * Carries out invite, join and bye requests for one call and turns each asynchronous reply into a
 * CMD_*_RES that is handed to the caller's OnResultListener. Invites go out through ChannelManager
 * as HTTP requests; joins, media changes and byes go out through SCFManager session messages.
 * Their anonymous reply listeners pass the FlowedMessage to the static forward* methods, which
 * call the matching handle* method on this call. A successful join builds a fresh VoipArgs from
 * the JSON acknowledgement and installs it in mVoipWrapper. A media change instead edits the
 * VoipArgs that getVoipArgs returns, so it relies on a join having set them first. Each path
 * treats a null listener as "no one to tell" and turns any thrown exception into I_EXCEPTION.
 */
package com.ti2.okitoki.call.mvp;

import android.text.TextUtils;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.call.CMD_BAN_REQ;
import com.ti2.okitoki.call.CMD_BYE_REQ;
import com.ti2.okitoki.call.CMD_BYE_RES;
import com.ti2.okitoki.call.CMD_INVITE_REQ;
import com.ti2.okitoki.call.CMD_INVITE_RES;
import com.ti2.okitoki.call.CMD_JOIN_REQ;
import com.ti2.okitoki.call.CMD_JOIN_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.call.VoipArgs;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.proto.session.scf.SCF;
import com.ti2.okitoki.proto.session.scf.json.JSScfChannelJoinRes;

import java.net.InetAddress;

public class MVPCall extends Call {

    public final static String TAG = "MVPCall";


    public MVPCall(CallManager callManager, CallInfo callInfo, ChannelObject channelObject) {
        super(callManager, callInfo, channelObject);
    }

    @Override
    public void invite(CMD_INVITE_REQ request, final OnResultListener resultListener) {
        Log.v(TAG, "invite() - request: " + request);
        ChannelManager.getInstance(mContext).callInvite(
                getSid(),
                request.getInviteeList(),
                new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse hr) {
                // The HTTP reason and status code are mapped together into one command result
                // code, so the listener never sees the raw HTTP response.
                CMD_INVITE_RES response = new CMD_INVITE_RES(
                        CallDefine.rmsResult2CMD_RES_CODE(hr.getHttpReason(), hr.getCode())
                );
                if (resultListener != null)
                    resultListener.onResult(MVPCall.this, response);
            }});
    }

    @Override
    public void ban(CMD_BAN_REQ request, OnResultListener resultListener) {
        Log.v(TAG, "ban() - request: " + request);
    }

    @Override
    public void join(CMD_JOIN_REQ request, final OnResultListener resultListener) {
        Log.v(TAG, "join() - request: " + request);
        try {
            mChannelWrapper.getChannel();
            // The wire call type comes from the join type before the switch, and every branch
            // passes it on unchanged.
            String callType = SCF.joinType2CType(request.getType());
            // PTT join and activate send the password. The four PTT/TEL caller/callee media-change
            // types send only the video flag and are answered through the media-change handler.
            // Any other join type, known or not, is sent as a telephone join with the parent sid
            // and the urgent flag.
            switch (request.getType()) {
                // Activate falls through to join: both use the same request and the same join
                // handler.
                case CallDefine.JOIN_TYPE.I_PTT_JOIN:
                case CallDefine.JOIN_TYPE.I_PTT_ACTIVATE:
                    SCFManager.getInstance(mContext).sendPTTJoin(this, callType,
                            request.getPassword(), mLocalAddress, new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardJoinResult(MVPCall.this, fm, resultListener);
                                }
                            });
                    break;
                // The media-change branches differ only in the SCFManager method they call; their
                // replies go to the media-change handler, which builds no new VoipArgs.
                case CallDefine.JOIN_TYPE.I_PTT_CALLER_METHOD_CHANGE:
                    SCFManager.getInstance(mContext).sendPTTCallerMediaChange(this, callType,
                            mLocalAddress, request.isVideoEnabled(), new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardMediaChangeResult(MVPCall.this, fm, resultListener);

                                }
                            });
                    break;
                case CallDefine.JOIN_TYPE.I_PTT_CALLEE_METHOD_CHANGE:
                    SCFManager.getInstance(mContext).sendPTTCalleeMediaChange(this, callType,
                            mLocalAddress, request.isVideoEnabled(), new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardMediaChangeResult(MVPCall.this, fm, resultListener);

                                }
                            });
                    break;
                case CallDefine.JOIN_TYPE.I_TEL_CALLER_METHOD_CHANGE:
                    SCFManager.getInstance(mContext).sendTelCallerMediaChange(this, callType,
                            mLocalAddress, request.isVideoEnabled(), new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardMediaChangeResult(MVPCall.this, fm, resultListener);

                                }
                            });
                    break;
                case CallDefine.JOIN_TYPE.I_TEL_CALLEE_METHOD_CHANGE:
                    SCFManager.getInstance(mContext).sendTelCalleeMediaChange(this, callType,
                            mLocalAddress, request.isVideoEnabled(), new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardMediaChangeResult(MVPCall.this, fm, resultListener);

                                }
                            });
                    break;
                // Because this is the default, any unexpected join type is sent as a telephone
                // join rather than rejected.
                default:
                    SCFManager.getInstance(mContext).sendTelJoin(this, callType,
                            mLocalAddress, request.getParentSid(), mChannelWrapper.isUrgentCall(),
                            new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardJoinResult(MVPCall.this, fm, resultListener);
                                }
                            });
                    break;
            }
        } catch (Exception e) {
            // Crash Recovery
            e.printStackTrace();
            // Catches only failures raised while building or sending the request; failures inside
            // a reply are caught by the handle* methods. Both report the same I_EXCEPTION code.
            if (resultListener != null) {
                CMD_JOIN_RES response = new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_EXCEPTION);
                resultListener.onResult(this, response);
            }
        }
    }

    @Override
    public void bye(CMD_BYE_REQ request, final OnResultListener resultListener) {
        Log.v(TAG, "bye() - request: " + request);
        try {
            // Gets the call type and the channel (for its sid) before the switch, so a failure in
            // either skips the send and ends in the catch below.
            String callType = SCF.byeType2CType(request.getType());
            ChannelObject channelObject = mChannelWrapper.getChannel();
            // The four PTT bye types share one leave message, and I_TEL_RELEASE sends a release.
            // Every other bye type sends a denial. All replies go to the same bye handler.
            switch (request.getType()) {
                case CallDefine.BYE_TYPE.I_PTT_LEAVE:
                case CallDefine.BYE_TYPE.I_PTT_RELEASE:
                case CallDefine.BYE_TYPE.I_PTT_INACTIVATE:
                case CallDefine.BYE_TYPE.I_PTT_DISCONNECT:
                    SCFManager.getInstance(getContext()).sendPTTLeave(this, callType,
                            channelObject.getSid(), new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardByeResult(MVPCall.this, fm, resultListener);
                                }
                            });
                    break;
                case CallDefine.BYE_TYPE.I_TEL_RELEASE:
                    SCFManager.getInstance(getContext()).sendTelRelease(this, callType,
                            channelObject.getSid(),
                            new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardByeResult(MVPCall.this, fm, resultListener);
                                }
                            });
                    break;
                default:
                    SCFManager.getInstance(getContext()).sendTelDenial(this, callType,
                            channelObject.getSid(),
                            new MESSAGE.Listener() {
                                @Override
                                public void onResponse(FlowedMessage fm) {
                                    forwardByeResult(MVPCall.this, fm, resultListener);
                                }
                            });
                    break;
            }
        } catch (Exception e) {
            // Crash Recovery
            e.printStackTrace();
            if (resultListener != null) {
                CMD_BYE_RES response = new CMD_BYE_RES(CallDefine.CMD_RES_CODE.I_EXCEPTION);
                resultListener.onResult(this, response);
            }
        }
    }

    /**
     * Static bridges called from the anonymous listeners with MVPCall.this. Each one just hands
     * off to the instance handler of the same kind.
     */
    public static void forwardJoinResult(MVPCall call, FlowedMessage fm, OnResultListener resultListener) {
        call.handleJoinResult(fm, resultListener);
    }

    public static void forwardMediaChangeResult(MVPCall call, FlowedMessage fm, OnResultListener resultListener) {
        call.handleMediaChangeResult(fm, resultListener);
    }

    public static void forwardByeResult(MVPCall call, FlowedMessage fm, OnResultListener resultListener) {
        call.handleByeResult(fm, resultListener);
    }


    /**
     * Checks two layers of failure in order: first the session-level result of the message, then
     * the SCF result code inside the JSON acknowledgement. Call state and VoipArgs change only
     * when both report success.
     */
    public final void handleJoinResult(FlowedMessage fm, OnResultListener resultListener) {
        Log.v(TAG, "onJoinResult() - fm: " + fm);
        try {
            // A nonzero message result means no usable acknowledgement arrived. 5002 maps to
            // I_NO_RESPONSE, EReason.ENETWORK to I_NO_NETWORK, and any other value to
            // I_SERVER_ERROR.
            if (fm.getResult() != 0) {
                if (resultListener != null) {
                    switch (fm.getResult()) {
                        case 5002:
                            resultListener.onResult(this, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_NO_RESPONSE));
                            break;
                        case EReason.ENETWORK:
                            resultListener.onResult(this, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_NO_NETWORK));
                            break;
                        default:
                            resultListener.onResult(this, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_SERVER_ERROR));
                    }
                }
                // Returns even when there is no listener, so a failed join never touches call info
                // or VoipArgs.
                return;
            }

            // If the parsed object or its result section is null, the dereference on the next line
            // throws. The catch then reports I_EXCEPTION instead of letting the reply crash.
            JSScfChannelJoinRes jsRes = JSUtil.json2Object(fm.getAck_data(), JSScfChannelJoinRes.class);
            int cmdResCode = CallDefine.scfResult2CMD_RES_CODE(jsRes.getResult().getCode());
            // A reply can succeed at the message level and still be refused by SCF. That code is
            // passed through to the listener unchanged.
            if (cmdResCode != CallDefine.CMD_RES_CODE.I_OK) {
                if (resultListener != null)
                    resultListener.onResult(this, new CMD_JOIN_RES(cmdResCode));
                return;
            }

            // The call id is stored as the bye id along with the conference id. Both are written
            // before VoipArgs is built, so a later exception leaves them set even though the
            // listener gets I_EXCEPTION.
            mCallInfo.setByeId(jsRes.getCallId());
            mCallInfo.setConferenceId(jsRes.getConferenceId());

            // A new VoipArgs replaces whatever an earlier join installed rather than merging with
            // it.
            VoipArgs voipArgs = new VoipArgs();
            voipArgs.setAudioCodec(jsRes.getCodec());
            voipArgs.setAudioPayloadType(jsRes.getPayloadType());
            voipArgs.setVideoCodec(jsRes.getVideoCodec());
            voipArgs.setVideoPayloadType(jsRes.getVideoPayloadType());
            // One destination IP serves all three streams, each on its own port: audio, video and
            // TBCP.
            voipArgs.setRemoteAddress(jsRes.getDstIp(), jsRes.getDstPort(),
                    jsRes.getDstIp(), jsRes.getDstVideoPort(),
                    jsRes.getDstIp(), jsRes.getDstTbcpPort());
            // SRTP fields are set only when a master key is present. The same master key is used
            // as both the remote and the local key.
            if (jsRes.getSrtpResult() != null && jsRes.getSrtpResult().getMasterKey() != null) {
                voipArgs.setSrtpEnabled(jsRes.getSrtpResult().getEnable());
                voipArgs.setEncryption(jsRes.getSrtpResult().getEncryption());
                voipArgs.setRemoteKey(jsRes.getSrtpResult().getMasterKey());
                voipArgs.setLocalKey(jsRes.getSrtpResult().getMasterKey());
                Log.d(TAG, "srtpKey - set");
            }
            // Packet time comes from local configuration, not from the server reply.
            voipArgs.setPtime(PTTConfig.VOIP_PTIME);
            voipArgs.setStillAliveExpireTime(jsRes.getStillAliveExpireTime());

            // In the smcon flavor the destination is resolved through DNS. If the lookup gives a
            // non-empty name, the three remote addresses are rewritten with that name and the same
            // ports. A null or empty result keeps the raw destination IP set above.
            if (PTTConfig.isFlavorSmcon()) {
                Log.d(TAG, "onJoinResult - destIP : " + jsRes.getDstIp());
                String destIp = lookupCanonicalHost(jsRes.getDstIp());
                if (!TextUtils.isEmpty(destIp)) {
                    Log.d(TAG, "onJoinResult - setDestIP : " + destIp);
                    voipArgs.setRemoteAddress(destIp, jsRes.getDstPort(),
                            destIp, jsRes.getDstVideoPort(),
                            destIp, jsRes.getDstTbcpPort());
                }
            }

            // Installs the args only after they are fully built, so an exception earlier in this
            // method leaves the previous VoipArgs in place.
            mVoipWrapper.setVoipArgs(voipArgs);

            CMD_JOIN_RES response = new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_OK);
            // Only the successful join response carries a result time, which is the time the reply
            // message was received.
            response.setResultTime(fm.getIncomingTime());
            if (resultListener != null)
                resultListener.onResult(this, response);
        } catch (Exception e) {
            // Crash Recovery
            e.printStackTrace();
            if (resultListener != null) {
                CMD_JOIN_RES response = new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_EXCEPTION);
                resultListener.onResult(this, response);
            }
        }
    }

    /**
     * Resolves the name with InetAddress.getByName and then asks for its canonical host name,
     * which can block on DNS in the calling thread. Any exception is logged and turned into a null
     * return, so callers must treat null or empty as "no result".
     */
    public final String lookupCanonicalHost(String hostName) {
        String cannonicalHostName = null;
        try {
            Log.d(TAG, "[lookup]org domain:" + hostName);
            InetAddress addr = InetAddress.getByName(hostName);
            if (addr != null) {
                cannonicalHostName = addr.getCanonicalHostName();
                Log.d(TAG, "[lookup]Canonical Host Name:" + cannonicalHostName);
            }
        } catch (Exception e) {
            Log.d(TAG, "[lookup] Exception: " + e.getMessage());
        }

        return cannonicalHostName;
    }

    /**
     * Only the message-level result is checked and the acknowledgement body is never parsed. Any
     * nonzero result becomes I_SERVER_ERROR, without the no-response and no-network cases that
     * join has.
     */
    public final void handleByeResult(FlowedMessage fm, OnResultListener resultListener) {
        Log.v(TAG, "onByeResult() - fm: " + fm);
        try {
            if (fm.getResult() != 0) {
                if (resultListener != null)
                    resultListener.onResult(this, new CMD_BYE_RES(CallDefine.CMD_RES_CODE.I_SERVER_ERROR));
                return;
            }

            if (resultListener != null)
                resultListener.onResult(this, new CMD_BYE_RES(CallDefine.CMD_RES_CODE.I_OK));
        } catch (Exception e) {
            // Crash Recovery
            e.printStackTrace();
            if (resultListener != null) {
                resultListener.onResult(this, new CMD_BYE_RES(CallDefine.CMD_RES_CODE.I_EXCEPTION));
            }
        }
    }

    /**
     * Replies with CMD_JOIN_RES, since media changes are requested through join(). Any nonzero
     * message result becomes I_SERVER_ERROR, and the SCF code is checked the same way as for a
     * join.
     */
    public final void handleMediaChangeResult(FlowedMessage fm, OnResultListener resultListener) {
        Log.v(TAG, "onMethodChangeResult() - fm: " + fm);
        try {
            if (fm.getResult() != 0) {
                if (resultListener != null) {
                    resultListener.onResult(this, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_SERVER_ERROR));
                }
                return;
            }

            JSScfChannelJoinRes jsRes = JSUtil.json2Object(
                    fm.getAck_data(), JSScfChannelJoinRes.class);
            int cmdResCode = CallDefine.scfResult2CMD_RES_CODE(jsRes.getResult().getCode());
            if (cmdResCode != CallDefine.CMD_RES_CODE.I_OK) {
                if (resultListener != null)
                    resultListener.onResult(this, new CMD_JOIN_RES(cmdResCode));
                return;
            }

            // Edits the VoipArgs held by the wrapper instead of building a new one, and does not
            // call setVoipArgs afterward. Call info, audio codec, ptime and still-alive time are
            // not touched here.
            VoipArgs voipArgs = mVoipWrapper.getVoipArgs();
            voipArgs.setVideoCodec(jsRes.getVideoCodec());
            voipArgs.setVideoPayloadType(jsRes.getVideoPayloadType());
            // Only the destination IP and video port are passed here. The smcon canonical-name
            // lookup used by join is not repeated.
            voipArgs.setRemoteAddress(jsRes.getDstIp(), jsRes.getDstVideoPort());
            // Applies the same SRTP rule as join: nothing changes unless a master key came back,
            // and that one key is used for both directions.
            if (jsRes.getSrtpResult() != null && jsRes.getSrtpResult().getMasterKey() != null) {
                voipArgs.setSrtpEnabled(jsRes.getSrtpResult().getEnable());
                voipArgs.setEncryption(jsRes.getSrtpResult().getEncryption());
                voipArgs.setRemoteKey(jsRes.getSrtpResult().getMasterKey());
                voipArgs.setLocalKey(jsRes.getSrtpResult().getMasterKey());
                Log.d(TAG, "srtpKey - set");
            }

            CMD_JOIN_RES response = new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_OK);
            if (resultListener != null) {
                resultListener.onResult(this, response);
            }
        } catch (Exception e) {
            // Crash Recovery
            e.printStackTrace();
            if (resultListener != null) {
                resultListener.onResult(this, new CMD_JOIN_RES(CallDefine.CMD_RES_CODE.I_EXCEPTION));
            }
        }
    }

}
