/*
 * Leave response that carries no payload. Both payload hooks leave the position where it is, so
 * encode writes only the header, with a command length of zero.
 */
package com.ti2.okitoki.proto.session.scf.message;

import java.nio.ByteBuffer;

public class SCF_LEAVE_RES extends SCF_MESSAGE {

    public SCF_LEAVE_RES(SCF_HEADER header) {
        super(header);
    }

    public int decodeData(ByteBuffer buffer) {
        return buffer.position();
    }

    public int encodeData(ByteBuffer buffer) {
        return buffer.position();
    }

    public SCF_LEAVE_RES(int eid) {
        super(SCF_HEADER.UMC_LEAVE_RES, eid);
    }

    @Override
    public String toString() {
        return "SCF_LEAVE_RES []";
    }

}
