/*
 * Defines the 24-byte header that starts every message, the command, event and access constants,
 * and the mapping from a command id to a message class. decode reads the header fields, picks a
 * message object through getMessageInstance, hands it this header and lets it read its body from
 * the same buffer; encode writes the header fields back in the same order. The shorter
 * constructors take the local id and current network from app settings and leave commandLength at
 * 0. The data message classes read commandLength and cryptPadding from their header, so the header
 * has to be decoded before the body.
 */
package com.ti2.okitoki.proto.session.scf.message;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.Utils;

import java.nio.ByteBuffer;

public class SCF_HEADER {
	public static final String TAG = "SCF_HEADER";
	public static final int UM_VVER_BIT = 6;
	/**
	 * A response id is its request id with 0x4000 ORed in, e.g. UMC_DATA_RES = 0x4000 | 0x000a =
	 * 0x400a; getMessageInstance and umcToString depend on these values being distinct.
	 */
	public static final int UM_RESP_BIT = 0x4000;
	public static final int UM_STRT_BIT = 15;

	public static final int UMC_INIT = 0x0000;
	public static final int UMC_BIND_REQ = 0x0001;
	public static final int UMC_PING_REQ = 0x0002;
	public static final int UMC_LEAVE_REQ = 0x0006;
	public static final int UMC_DATA_REQ = 0x000a;
	public static final int UMC_BIND_RES = UM_RESP_BIT | UMC_BIND_REQ;
	public static final int UMC_PING_RES = UM_RESP_BIT | UMC_PING_REQ;
	public static final int UMC_LEAVE_RES = UM_RESP_BIT | UMC_LEAVE_REQ;
	public static final int UMC_DATA_RES = UM_RESP_BIT | UMC_DATA_REQ;

	public static final int UMN_CPIM = 0x00;
	public static final int UMN_IMDN = 0x01;
	public static final int UMN_IMDN_REQ = 0x80;

	public static final int UME_LOST = 0x00;
	public static final int UME_BUSY = 0x01;
	public static final int UME_ACCESS = 0x02;
	public static final int UME_SHUTDOWN = 0x03;
	public static final int UME_IDLE = 0x04;
	public static final int UME_ANSWERED = 0x05;

	public static final int UMD_CALLER = 0x00;
	public static final int UMD_CALLEE = 0x01;

	public static final int UAC_3G = 0x00;
	public static final int UAC_LTE = 0x01;
	public static final int UAC_WIFI = 0x02;

	/**
	 * MAX_UEHEAD_LEN matches the encoded header: 1 + 1 + 2 + 4 + 4 + 8 + 1 + 1 + 1 + 1 = 24 bytes.
	 */
	public static final int MAX_UEHEAD_LEN = (8 + 16);
	public static final int MAX_UEDATA_LEN = 8192;

	public static final int CRYPT_FLAG = 0x00; // no encrypt

	private int startBit;
	private int version;
	private int commandId;
	private int commandLength;
	private int payloadId;
	private long iuid;
	private int cryptFlag;
	private int cryptPadding;
	private int accessType;
	private int result;

	public SCF_HEADER() {

	}

	public SCF_HEADER(int startBit, int version, int commandId, int commandLength, int payloadId, long iuid,
			int cryptFlag, int cryptPadding, int accessType, int result) {
		this.startBit = startBit;
		this.version = version;
		this.commandId = commandId;
		this.commandLength = commandLength;
		this.payloadId = payloadId;
		this.iuid = iuid;
		this.cryptFlag = CRYPT_FLAG;
		this.cryptPadding = cryptPadding;
		this.accessType = accessType;
		this.result = result;
	}

	public SCF_HEADER(int commandId, int payloadId, int result) {
		// Stores UM_STRT_BIT and UM_VVER_BIT as the literal startBit and version values, 15 and 6,
		// which encode then writes as single bytes.
		this.startBit = UM_STRT_BIT;
		this.version = UM_VVER_BIT;
		this.commandId = commandId;
		// commandLength starts at 0 and encode writes it unchanged, while the data decoders size
		// their payload from it, so it has to be set to the body length before a message with a
		// body is encoded.
		this.commandLength = 0;
		this.payloadId = payloadId;
		// Reads the local id and the current network type through the application context, so this
		// constructor needs PTTApp's context to be available.
		this.iuid = PTTSettings.getInstance(PTTApp.getContext()).getLocalId();
		this.cryptFlag = CRYPT_FLAG;
		this.cryptPadding = 0;
		this.accessType = Utils.getCurrentNetwork(PTTApp.getContext());
		this.result = result;
	}

	public SCF_HEADER(int commandId, int result) {
		this.startBit = UM_STRT_BIT;
		this.version = UM_VVER_BIT;
		this.commandId = commandId;
		this.commandLength = 0;
		this.payloadId = 0;
		this.iuid = PTTSettings.getInstance(PTTApp.getContext()).getLocalId();
		this.cryptFlag = CRYPT_FLAG;
		this.cryptPadding = 0;
		this.accessType = Utils.getCurrentNetwork(PTTApp.getContext());
		this.result = result;
	}

	/**
	 * Peeks at commandLength, which sits at absolute offset 4 after startBit, version and
	 * commandId (1 + 1 + 2 bytes). It assumes the header starts at index 0 and restores the
	 * caller's position, so the buffer is not advanced.
	 */
	public static int decodeLength(ByteBuffer buffer) {
		int position = buffer.position();
		buffer.position(4);
		int length = buffer.getInt();
		buffer.position(position);
		return length;
	}

	public SCF_MESSAGE decode(ByteBuffer buffer) {
		// Masking keeps each value unsigned: a result byte of 0xff reads as 255 rather than -1.
		startBit = buffer.get() & 0xff;
		version = buffer.get() & 0xff;
		commandId = buffer.getShort() & 0xffff;
		commandLength = buffer.getInt();
		payloadId = buffer.getInt();
		iuid = buffer.getLong();
		cryptFlag = buffer.get() & 0xff;
		cryptPadding = buffer.get() & 0xff;
		accessType = buffer.get() & 0xff;
		result = buffer.get() & 0xff;

		// An unknown commandId is logged and yields null, with the buffer left just past the 24
		// header bytes.
		SCF_MESSAGE message = getMessageInstance();
		if (message != null) {
			message.decode(buffer);
			return message;
		}

		return null;
	}

	/**
	 * Writes the same 24 bytes in decode's order, truncating each single-byte field to its low 8
	 * bits and commandId to 16.
	 */
	public void encode(ByteBuffer buffer) {
		buffer.put((byte) (startBit & 0xff));
		buffer.put((byte) (version & 0xff));
		buffer.putShort((short) (commandId & 0xffff));
		buffer.putInt(commandLength);
		buffer.putInt(payloadId);
		buffer.putLong(iuid);
		buffer.put((byte) (cryptFlag & 0xff));
		buffer.put((byte) (cryptPadding & 0xff));
		buffer.put((byte) (accessType & 0xff));
		buffer.put((byte) (result & 0xff));
	}

	public int getAccessType() {
		return accessType;
	}

	public int getCommandId() {
		return commandId;
	}

	public int getCommandLength() {
		return commandLength;
	}

	public int getCryptFlag() {
		return cryptFlag;
	}

	public int getCryptPadding() {
		return cryptPadding;
	}

	public long getIuid() {
		return iuid;
	}

	/**
	 * Only the eight request and response ids have a message class; UMC_INIT and any other id are
	 * logged and return null.
	 */
	public SCF_MESSAGE getMessageInstance() {
		switch (commandId) {
		case UMC_BIND_REQ:
			return new SCF_BIND_REQ(this);
		case UMC_PING_REQ:
			return new SCF_PING_REQ(this);
		case UMC_LEAVE_REQ:
			return new SCF_LEAVE_REQ(this);
		case UMC_DATA_REQ:
			return new SCF_DATA_REQ(this);
		case UMC_BIND_RES:
			return new SCF_BIND_RES(this);
		case UMC_PING_RES:
			return new SCF_PING_RES(this);
		case UMC_LEAVE_RES:
			return new SCF_LEAVE_RES(this);
		case UMC_DATA_RES:
			return new SCF_DATA_RES(this);
		default:
			Log.e(TAG, "NO SUCH HANDLE FOR " + toString());
			return null;
		}
	}

	public int getPayloadId() {
		return payloadId;
	}

	public int getResult() {
		return result;
	}

	public int getStartBit() {
		return startBit;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * isBind is true for both the request and its response, while isDataReq matches the request
	 * only.
	 */
	public boolean isBind() {
		return (commandId == UMC_BIND_REQ || commandId == UMC_BIND_RES);
	}

	public boolean isDataReq() {
		return commandId == UMC_DATA_REQ;
	}

	public boolean isPing() {
		return (commandId == UMC_PING_REQ || commandId == UMC_PING_RES);
	}

	public void setAccessType(int accessType) {
		this.accessType = accessType;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public void setCommandLength(int commandLength) {
		this.commandLength = commandLength;
	}

	public void setCryptFlag(int cryptFlag) {
		this.cryptFlag = cryptFlag;
	}

	public void setCryptPadding(int cryptPadding) {
		this.cryptPadding = cryptPadding;
	}

	public void setIuid(long iuid) {
		this.iuid = iuid;
	}

	public void setPayloadId(int payloadId) {
		this.payloadId = payloadId;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setStartBit(int startBit) {
		this.startBit = startBit;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "SCF_HEADER [startBit=" + startBit + ", version=" + version + ", commandId=" + commandId
				+ ", commandLength=" + commandLength + ", payloadId=" + payloadId + ", iuid=" + iuid + ", cryptFlag="
				+ cryptFlag + ", cryptPadding=" + cryptPadding + ", accessType=" + accessType + ", result=" + result
				+ "]";
	}

	public String umcToString() {
		return umcToString(commandId);
	}

	/**
	 * Formats an id as four hex digits plus a name, e.g. 0x400a gives "(0x400a DATA_RES)";
	 * unlisted ids get UNK.
	 */
	public static String umcToString(int umc) {
		switch (umc) {
		case UMC_INIT:
			return String.format("(0x%04x INIT)", umc);
		case UMC_BIND_REQ:
			return String.format("(0x%04x BIND_REQ)", umc);
		case UMC_PING_REQ:
			return String.format("(0x%04x PING_REQ)", umc);
		case UMC_LEAVE_REQ:
			return String.format("(0x%04x LEAVE_REQ)", umc);
		case UMC_DATA_REQ:
			return String.format("(0x%04x DATA_REQ)", umc);
		case UMC_BIND_RES:
			return String.format("(0x%04x BIND_RES)", umc);
		case UMC_PING_RES:
			return String.format("(0x%04x PING_RES)", umc);
		case UMC_LEAVE_RES:
			return String.format("(0x%04x LEAVE_RES)", umc);
		case UMC_DATA_RES:
			return String.format("(0x%04x DATA_RES)", umc);
		default:
			return String.format("(0x%04x UNK)", umc);
		}
	}

	/**
	 * Formats an event code as two hex digits plus a name, e.g. 3 gives "(0x03 SHUTDOWN)"; it
	 * reads no instance state.
	 */
	public String umeToString(int ume) {
		switch (ume) {
		case UME_LOST:
			return String.format("(0x%02x LOST)", ume);
		case UME_BUSY:
			return String.format("(0x%02x BUSY)", ume);
		case UME_ACCESS:
			return String.format("(0x%02x ACCESS)", ume);
		case UME_SHUTDOWN:
			return String.format("(0x%02x SHUTDOWN)", ume);
		case UME_IDLE:
			return String.format("(0x%02x IDLE)", ume);
		case UME_ANSWERED:
			return String.format("(0x%02x ANSWERED)", ume);
		default:
			return String.format("(0x%02x UNK)", ume);
		}
	}

}
