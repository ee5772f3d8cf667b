/*
 * Represents a bind response whose body is empty: encoding and decoding move no bytes and return
 * the buffer's current position, and the outcome travels only in the header's result field.
 */
package com.ti2.okitoki.proto.session.scf.message;

import java.nio.ByteBuffer;

public class SCF_BIND_RES extends SCF_MESSAGE
{
    public SCF_BIND_RES(SCF_HEADER header) {
        super(header);
    }
        
    public SCF_BIND_RES(int payloadId, int result) {
        super(SCF_HEADER.UMC_BIND_RES, payloadId, result);
    }

    @Override
    public String toString() {
        return "SCF_BIND_RES []";
    }

    @Override
    public int decodeData(ByteBuffer buffer) {
        
        return buffer.position();
    }

    @Override
    public int encodeData(ByteBuffer buffer) {
        
        return buffer.position();
    }
	
}
