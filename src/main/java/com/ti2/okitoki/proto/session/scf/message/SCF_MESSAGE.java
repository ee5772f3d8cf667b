/*
 * Base for SCF protocol messages. Each message holds an SCF_HEADER and places a subclass payload
 * behind it in a ByteBuffer. encode has the subclass write its payload after the header area
 * first, then goes back and writes the header with the payload length it now knows. decode skips
 * the header area and lets the subclass read the payload. The inner IuAddress and UeAddress
 * classes read and write 12-byte address fields that subclasses can embed in their payloads. trace
 * logs each message and passes its text to ApiGlobals for display.
 */
package com.ti2.okitoki.proto.session.scf.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.session.MESSAGE;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class SCF_MESSAGE implements MESSAGE {

    public static final String LOG_TAG = SCF_MESSAGE.class.getSimpleName();

    public static final boolean DEBUG_HEXLOG = false;

    public static final int REGION_CODE_LEN = 2;
    public static final int PHONENO_LEN = 16;
    public static final int APP_TYPE_LEN = 16;
    public static final int AUTH_KEY_LEN = 16;
    public static final int ENCRYPT_KEY_LEN = 16;
    public static final int IU_ADDR_LEN = 12;

    public SCF_HEADER header;

    public int tries;

    /**
     * Copies every field into a new SCF_HEADER, so encode's setCommandLength on this message does
     * not alter the header object the caller passed in.
     */
    public SCF_MESSAGE(SCF_HEADER header) {
        this.header = new SCF_HEADER(
                header.getStartBit(),
                header.getVersion(),
                header.getCommandId(),
                header.getCommandLength(),
                header.getPayloadId(),
                header.getIuid(),
                header.getCryptFlag(),
                header.getCryptPadding(),
                header.getAccessType(),
                header.getResult()
        );
    }

    public SCF_MESSAGE(int cid, int eid) {
        header = new SCF_HEADER(cid, eid);
    }

    public SCF_MESSAGE(int cid, int payloadId, int eid) {
        header = new SCF_HEADER(cid, payloadId, eid);
    }

    /**
     * Re-indents JSON text for display; Gson throws if the text is malformed or its top-level
     * value is not an object.
     */
    public static String toPrettyFormat(String jsonString) {
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(jsonString).getAsJsonObject();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(json);
    }

    public abstract int decodeData(ByteBuffer buffer);

    public abstract int encodeData(ByteBuffer buffer);

    /**
     * Copies the smaller of source.length and limit bytes to the start of copy. A longer source is
     * cut to limit, and a shorter one leaves the tail of copy as it was; copy must hold at least
     * that many bytes.
     */
    public void arrayCopy(byte[] source, byte[] copy, int limit) {
        int offset = 0;
        System.arraycopy(source, offset, copy, 0, source.length < limit ? source.length : limit);
    }

    // The first 24 bytes of the buffer hold the header.
    public int decode(ByteBuffer buffer) {
        buffer.position(SCF_HEADER.MAX_UEHEAD_LEN);
        // The return value is ignored; the payload end is taken from where decodeData leaves the
        // position, so a subclass that reads nothing yields just the header length.
        decodeData(buffer);
        int len = buffer.position();
        buffer.position(0);
        return len;
    }

    public int encode(ByteBuffer buffer) {
        buffer.position(SCF_HEADER.MAX_UEHEAD_LEN);
        // The payload goes first because the header's command length depends on how many bytes the
        // subclass wrote; len is the end position, header included.
        int len = encodeData(buffer);
        buffer.position(0);
        // Command length counts payload bytes only: with the 24-byte header and a 10-byte payload,
        // len is 34 and the header gets 10. Empty messages such as pings get 0.
        header.setCommandLength(len - SCF_HEADER.MAX_UEHEAD_LEN);
        header.encode(buffer);
        // Position 0 and limit len frame exactly header plus payload for the caller to send.
        buffer.position(0).limit(len);
        return len;
    }

    /**
     * in picks the arrow: "->" for a received message, "<-" for one being sent. The same text goes
     * to the debug log and to the matching incoming or outgoing display in ApiGlobals.
     */
    public void trace(boolean in, ByteBuffer data) {
        String text = in ? "-> " + header.toString() + "\n:::" + this.toString() : "<- " + header.toString() + "\n:::" + this.toString();

        Log.d(LOG_TAG, text);

        if (in) {
            ApiGlobals.getInstance().showIncoming(text);
        } else {
            ApiGlobals.getInstance().showOutgoing(text);
        }
    }

    public SCF_HEADER getHeader() {
        return header;
    }

    public int getPayloadId() {
        return header.getPayloadId();
    }

    public boolean isBadTalk() {
        return (header.getResult() == 15);
    }

    public boolean isBadComm() {
        return (header.getResult() == 16);
    }

    /**
     * A non-static inner class, so creating one needs an enclosing message (msg.new IuAddress()).
     * Stores up to 24 characters as 12 bytes, two 4-bit codes per byte.
     */
    public class IuAddress {
        private byte[] addr = new byte[IU_ADDR_LEN];

        public IuAddress() {
            super();
        }

        public IuAddress(String addr) {
            string2Bcd(addr);
        }

        public void decode(ByteBuffer buffer) {
            buffer.get(addr);
        }

        public void encode(ByteBuffer buffer) {
            buffer.put(addr);
        }

        public String getAddr() {
            return bcd2String();
        }

        /**
         * Packs one character per nibble, low nibble first: digits become 0-9, '*' 10, '#' 11, '+'
         * 12, and positions past the end of the string 15. For example, "12" gives byte 0 = 0x21
         * and 0xFF in every later byte. Characters after the 24th are dropped. Nibbles are ORed
         * in, so the result is right only when addr starts cleared, as it does in a new instance.
         */
        public byte[] string2Bcd(String addr) {
            byte[] digits = addr.getBytes();

            byte c = 0;
            for (int i = 0, j = 0; i < IU_ADDR_LEN * 2; i++) {
                if (i < digits.length)
                    c = (byte) (digits[i] == '*' ? 10 : digits[i] == '#' ? 11 : digits[i] == '+' ? 12 : (digits[i] - '0'));
                else
                    c = 15;
                if (i % 2 == 0)
                    this.addr[j] |= ((c & 0x0F) << 0);
                else
                    this.addr[j++] |= ((c & 0x0F) << 4);
            }

            return this.addr;
        }

        /**
         * Reverses string2Bcd over all 24 nibbles. Filler 15 becomes a zero char rather than being
         * dropped, so "12" comes back as "12" followed by 22 NUL characters.
         */
        public String bcd2String() {
            byte[] digits = new byte[IU_ADDR_LEN * 2];

            byte c = 0;
            for (int i = 0, j = 0; i < IU_ADDR_LEN * 2; i++) {
                if (i % 2 == 0)
                    c = (byte) ((this.addr[j] >> 0) & 0x0F);
                else
                    c = (byte) ((this.addr[j++] >> 4) & 0x0F);

                if (c == 15) c = 0;
                else if (c == 10) c = '*';
                else if (c == 11) c = '#';
                else if (c == 12) c = '+';
                else c += '0';
                digits[i] = c;
            }

            return new String(digits);
        }

        @Override
        public String toString() {
            return "IuAddress [addr=" + Arrays.toString(addr) + "(" + this.getAddr() + ")]";
        }

    }


    /**
     * A 12-byte field made of two flag bytes, an 8-byte iuid in the buffer's byte order, and 2
     * reserved bytes that decode keeps and encode writes back unchanged.
     */
    public class UeAddress {
        private int groupFlag;
        private int fcsFlag;
        private long iuid;
        private byte[] reserved = new byte[2];

        public UeAddress(int groupFlag, int fcsFlag, long iuid) {
            super();
            this.groupFlag = groupFlag;
            this.fcsFlag = fcsFlag;
            this.iuid = iuid;
        }

        public UeAddress() {
            super();
        }

        public void decode(ByteBuffer buffer) {
            // Masking with 0xFF reads each flag as 0-255 instead of a signed byte; isGroup and
            // isFcs test only for nonzero.
            groupFlag = (buffer.get() & 0xFF);
            fcsFlag = (buffer.get() & 0xFF);
            iuid = buffer.getLong();
            buffer.get(reserved);
        }

        public void encode(ByteBuffer buffer) {
            buffer.put((byte) (groupFlag & 0xFF));
            buffer.put((byte) (fcsFlag & 0xFF));
            buffer.putLong(iuid);
            buffer.put(reserved);
        }

        public boolean isGroup() {
            return groupFlag != 0;
        }

        public boolean isFcs() {
            return fcsFlag != 0;
        }

        public long getIuid() {
            return iuid;
        }

        @Override
        public String toString() {
            return "UeAddress [groupFlag=" + groupFlag + ", fcsFlag="
                    + fcsFlag + ", iuid=" + iuid + ", reserved="
                    + Arrays.toString(reserved) + "]";
        }

    }

}
