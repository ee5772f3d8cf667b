/*
 * Ping response with an empty payload, so only the header is sent. The eid given to the
 * constructor is placed in the header; the header constructor wraps a received reply.
 */
package com.ti2.okitoki.proto.session.scf.message;

import java.nio.ByteBuffer;

public class SCF_PING_RES extends SCF_MESSAGE {

    public SCF_PING_RES(SCF_HEADER header) {
        super(header);
    }

    public int decodeData(ByteBuffer buffer) {
        return buffer.position();
    }


    public int encodeData(ByteBuffer buffer) {
        return buffer.position();
    }

    public SCF_PING_RES(int eid) {
        super(SCF_HEADER.UMC_PING_RES, eid);
    }

    @Override
    public String toString() {
        return "SCF_PING_RES []";
    }

}
