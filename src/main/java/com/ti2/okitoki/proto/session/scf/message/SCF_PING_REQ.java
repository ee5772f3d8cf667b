/*
 * Ping request with an empty payload, so encoding yields only the header. The no-argument
 * constructor always sends eid 0; the header constructor wraps a received ping.
 */
package com.ti2.okitoki.proto.session.scf.message;

import java.nio.ByteBuffer;

public class SCF_PING_REQ extends SCF_MESSAGE {

    public SCF_PING_REQ(SCF_HEADER header) {
        super(header);
    }

    public int decodeData(ByteBuffer buffer) {
        return buffer.position();
    }

    public int encodeData(ByteBuffer buffer) {
        return buffer.position();
    }

    public SCF_PING_REQ() {
        super(SCF_HEADER.UMC_PING_REQ, 0);
    }

    @Override
    public String toString() {
        return "SCF_PING_REQ []";
    }

}
