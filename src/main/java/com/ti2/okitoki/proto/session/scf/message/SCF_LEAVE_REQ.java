/*
 * Carries a leave request whose body is three 8-byte ids, 24 bytes in all, written and read in the
 * order from, to, sid. The header constructor prepares an instance for decodeData, and the field
 * constructor builds an outgoing request with result 0.
 */
package com.ti2.okitoki.proto.session.scf.message;

import java.nio.ByteBuffer;

public class SCF_LEAVE_REQ extends SCF_MESSAGE
{
	private long from;
	private long to;
	private long sid;
	
	public SCF_LEAVE_REQ(SCF_HEADER header) {
        super(header);
    }
    
    public SCF_LEAVE_REQ(long from, long to, long sid) {
        super(SCF_HEADER.UMC_LEAVE_REQ, 0);

        this.from = from;
        this.to = to;
        this.sid = sid;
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

	@Override
	public String toString() {
		return "SCF_LEAVE_REQ [from=" + from + ", to=" + to
				+ ", sid=" + sid + "]";
	}

	@Override
    public int decodeData(ByteBuffer buffer) {
        
        from = buffer.getLong();
        to = buffer.getLong();
        sid = buffer.getLong();
        
        // Returns the absolute buffer position after the body, not the 24 bytes read.
        return buffer.position();
    }

    @Override
    public int encodeData(ByteBuffer buffer) {

        buffer.putLong(from);
        buffer.putLong(to);
        buffer.putLong(sid);
        
        return buffer.position();
    }
}
