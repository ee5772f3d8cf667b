/*
 * Carries a data response: a fixed 16-byte block holding an acknowledgement int, a displayed byte,
 * three reserved bytes and a time value, followed by optional acknowledgement data. Decoding sizes
 * that trailing data from the shared header the same way the data request does, and encoding
 * appends it only when non-empty.
 */
package com.ti2.okitoki.proto.session.scf.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class SCF_DATA_RES extends SCF_MESSAGE {
	private int actionAck;
	private int displayed;
	private byte[] reserved = new byte[] { 0, 0, 0 };
	private long incomTime;
	/**
	 * ack_data is the trailing payload; it is exposed through getRcvData and setRcvData.
	 */
	private byte[] ack_data;

	public int getActionAck() {
		return actionAck;
	}

	public void setActionAck(int actionAck) {
		this.actionAck = actionAck;
	}

	public int getDisplayed() {
		return displayed;
	}

	public void setDisplayed(int displayed) {
		this.displayed = displayed;
	}

	public byte[] getReserved() {
		return reserved;
	}

	public void setReserved(byte[] reserved) {
		this.reserved = reserved;
	}

	public long getIncomTime() {
		return incomTime;
	}

	public void setIncomTime(long incomTime) {
		this.incomTime = incomTime;
	}

	public byte[] getRcvData() {
		return ack_data;
	}

	public void setRcvData(byte[] ack_data) {
		this.ack_data = ack_data;
	}
	
	public SCF_DATA_RES(SCF_HEADER header) {
		super(header);
	}
	
    @Override
    public int decodeData(ByteBuffer buffer) {
        int sz_SCF_DATA_RES = 0;
        
        int pos = buffer.position();
        
        actionAck = buffer.getInt()&0xFFFFFFFF;
        displayed = buffer.get()&0xFF;
        buffer.get(reserved);
        incomTime = buffer.getLong();

        sz_SCF_DATA_RES =  buffer.position() - pos;

        // Subtracts the 16-byte fixed block and crypt padding from commandLength: 40 with padding
        // 0 leaves 24 bytes of ack_data. A result of 0 or less leaves ack_data as it was, and more
        // than the buffer holds throws BufferUnderflowException.
        int len = this.header.getCommandLength() - sz_SCF_DATA_RES - this.header.getCryptPadding();
        if (len > 0) {
            if (len > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            ack_data = new byte[len];
            buffer.get(ack_data);
        }
        
        return buffer.position();
    }

    @Override
    public int encodeData(ByteBuffer buffer) {

        buffer.putInt(actionAck&0xFFFFFFFF);
        buffer.put((byte)(displayed&0xFF));
        buffer.put(reserved);
        buffer.putLong(incomTime);
        if (ack_data != null && ack_data.length > 0) {
            buffer.put(ack_data);
        }
        
        return buffer.position();
    }

    /**
     * Builds a response that reuses the given header's payloadId with the given result; no body
     * fields are copied from that header.
     */
    public SCF_DATA_RES(SCF_HEADER header, int result) {
        super(SCF_HEADER.UMC_DATA_RES, header.getPayloadId(), result);
    }

    public SCF_DATA_RES(int actionAck, int displayed, long incomTime, int result) {
        super(SCF_HEADER.UMC_DATA_RES, result);

        this.actionAck = actionAck;
        this.displayed = displayed;
        this.incomTime = incomTime;
    }
   
    /**
     * Returns an empty string for null or empty ack_data and when decoding or formatting throws.
     */
    public String getDataString() {
        try {
            if (ack_data != null && ack_data.length > 0) {
                String dataString = new String(ack_data, "UTF-8");
                return toPrettyFormat(dataString);
            }
        } catch (Exception e) {
        }
        return "";
    }
    
    @Override
    public String toString() {
        return "SCF_DATA_RES [actionAck=" + actionAck + ", displayed="
                + displayed + ", reserved=" + Arrays.toString(reserved)
                + ", incomTime=" + incomTime + "\n:::rcv_data=" + getDataString() + "]";
    }

}
