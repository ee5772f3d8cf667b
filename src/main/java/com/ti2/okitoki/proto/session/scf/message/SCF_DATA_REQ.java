/*
 * Carries a data request: a fixed 64-byte block of addressing, flag, time and token fields,
 * followed by an optional variable-length payload. The header constructor prepares an empty
 * instance for decodeData, which uses the shared header's commandLength and cryptPadding to work
 * out how many payload bytes follow the fixed block. The field constructor builds an outgoing
 * request whose sender id comes from the header. encodeData writes the same fields in the same
 * order and appends the payload only when it is non-empty.
 */
package com.ti2.okitoki.proto.session.scf.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class SCF_DATA_REQ extends SCF_MESSAGE
{
	public static final int PID_LENGTH         = 8;
	public static final int CID_LENGTH         = 8;

	private long from;
	private long to;
	private long sid;
	private int fid;
	private int action;
	private int commFlag;
	private int groupFlag;
	private int storeFlag;
    /**
     * pendingFlag is not a constructor argument; it stays 0 on a new request until setPendingFlag
     * is called.
     */
    private int pendingFlag;

	private long incomTime;
			
	private byte[] pid               = new byte[PID_LENGTH];
	private byte[] cid               = new byte[CID_LENGTH];                 // call_session id
	/**
	 * reserved2 has no setter and is only filled by decodeData, so outgoing requests built here
	 * carry four zero bytes.
	 */
	private byte[] reserved2         = new byte[4]; //reserved

	private byte[] data;
	
	public static final int STORE_BIT           = 1;
	
    public SCF_DATA_REQ(SCF_HEADER header) {
        super(header);
    }
        
    public SCF_DATA_REQ(int payloadId, long to, long sid, int fid, int action, int commFlag,
            int groupFlag, int storeFlag, long incomTime, String pid_token,
            String cid_token, byte[] data) {
        // The superclass has to create the header first, because the next lines set its payloadId
        // and copy its iuid into from.
        super(SCF_HEADER.UMC_DATA_REQ, 0);
        
        this.header.setPayloadId(payloadId);
        this.from = this.header.getIuid();
        this.to = to;
        this.sid = sid;
        this.fid = fid;
        this.action = action;
        this.commFlag = commFlag;
        this.groupFlag = groupFlag;
        this.storeFlag = storeFlag;
        this.incomTime = incomTime;

        // A null token leaves its 8-byte field all zeros; otherwise the string's default-charset
        // bytes are copied into the fixed array.
        if (pid_token != null) {
            byte[] buf = pid_token.getBytes();
            arrayCopy(buf, this.pid, PID_LENGTH);
        }
        
        if (cid_token != null) {
            byte[] buf = cid_token.getBytes();
            arrayCopy(buf, this.cid, CID_LENGTH);
        }
        
        this.data = data;
    }
	
	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public long getTo() {
		return to;
	}

	public void setTo(long to) {
		this.to = to;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getCommFlag() {
		return commFlag;
	}

	public void setCommFlag(int commFlag) {
		this.commFlag = commFlag;
	}

	public int getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(int groupFlag) {
		this.groupFlag = groupFlag;
	}

	public int getStoreFlag() {
		return storeFlag;
	}

	public void setStoreFlag(int storeFlag) {
		this.storeFlag = storeFlag;
	}

	public long getIncomTime() {
		return incomTime;
	}

	public void setIncomTime(long incomTime) {
		this.incomTime = incomTime;
	}

	public byte[] getPid() {
		return pid;
	}

	public void setPid(byte[] pid) {
		this.pid = pid;
	}

	public byte[] getCid() {
		return cid;
	}

	public void setCid(byte[] cid) {
		this.cid = cid;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getTries() {
		return tries;
	}

	public void setTries(int tries) {
		this.tries = tries;
	}
	
    public boolean isGroup() {
        return groupFlag != 0 ? true : false; 
    }
    
    public int getPendingFlag() {
        return pendingFlag;
    }

    public void setPendingFlag(int pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    @Override
	public String toString() {
		return "SCF_DATA_REQ [from=" + from + ", to=" + to + ", sid=" + sid
				+ ", fid=" + fid + ", action=" + action + ", commFlag="
				+ commFlag + ", groupFlag=" + groupFlag + ", storeFlag="
				+ storeFlag + ", pendingFlag=" + pendingFlag
				+ ", incomTime=" + incomTime + ", pid=" + Arrays.toString(pid)
				+ ", cid=" + Arrays.toString(cid) + ", reserved2="
				+ Arrays.toString(reserved2) + "\n:::data=" + getDataString() + "]";
	}

	@Override
    public int decodeData(ByteBuffer buffer) {
        int sz_SCF_DATA_REQ = 0;

        int pos = buffer.position();
        
        from = buffer.getLong();
        to = buffer.getLong();
        sid = buffer.getLong();
        fid = buffer.getInt();
        action = buffer.getInt();
        // The four flags are single unsigned bytes, so decoded values fall in 0..255 and
        // encodeData keeps only the low 8 bits.
        commFlag = buffer.get()&0xFF;
        groupFlag = buffer.get()&0xFF;
        storeFlag = buffer.get()&0xFF;
        pendingFlag = buffer.get()&0xFF;
        incomTime = buffer.getLong();
        buffer.get(pid);
        buffer.get(cid);
        buffer.get(reserved2);

        // Measures the fixed block actually consumed, which is 64 bytes: 3 longs, 2 ints, 4 flag
        // bytes, 1 long and 8 + 8 + 4 token and reserved bytes.
        sz_SCF_DATA_REQ =  buffer.position() - pos;

        // The rest of commandLength, minus crypt padding, is the payload: a commandLength of 100
        // with padding 0 leaves 100 - 64 = 36 bytes. When len is 0 or negative, data is left
        // untouched, so a fresh instance keeps null; a len larger than what the buffer still holds
        // throws BufferUnderflowException before anything is allocated.
        int len = header.getCommandLength() - sz_SCF_DATA_REQ - header.getCryptPadding();
        if (len > 0) {
            if (len > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            data = new byte[len];
            buffer.get(data);
        }

        return buffer.position();
    }

    @Override
    public int encodeData(ByteBuffer buffer) {
        
        buffer.putLong(from);
        buffer.putLong(to);
        buffer.putLong(sid);
        buffer.putInt(fid);
        buffer.putInt(action);
        buffer.put((byte)(commFlag&0xFF));
        buffer.put((byte)(groupFlag&0xFF));
        buffer.put((byte)(storeFlag&0xFF));
        buffer.put((byte)(pendingFlag&0xFF));
        buffer.putLong(incomTime);
        buffer.put(pid);
        buffer.put(cid);
        buffer.put(reserved2);

        if (data != null && data.length > 0) {
            buffer.put(data);
        }

        return buffer.position();
    }
    
    /**
     * Decodes the payload as UTF-8 and passes it through toPrettyFormat; a null or empty payload,
     * or any exception on the way, gives an empty string.
     */
    public String getDataString() {
        try {
            if (data != null && data.length > 0) {
                String dataString = new String(data, "UTF-8");
                return toPrettyFormat(dataString);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
