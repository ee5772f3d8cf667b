/*
 * Holds a bind request body and converts it to and from a ByteBuffer as a fixed 76-byte layout: an
 * 8-byte id, three 16-byte fields, a 2-byte region field, one appMarket byte, one pad byte and a
 * 16-byte key. The field constructor fills the byte arrays from strings, while the header
 * constructor leaves them zeroed for decodeData to fill. encodeData and decodeData walk the fields
 * in the same order, which keeps the two symmetric.
 */
package com.ti2.okitoki.proto.session.scf.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class SCF_BIND_REQ extends SCF_MESSAGE
{
    private long from;
    /**
     * Each array's length fixes how many bytes encode and decode move for that field, so a setter
     * that swaps in an array of another length shifts every later field on the wire.
     */
    private byte fromMdn[] = new byte[16];
    private byte appType[] = new byte[16];
    private byte authKey[] = new byte[16];
    private byte regionCode[] = new byte[2];
    private int appMarket = 0;
    /**
     * pad and encryptKey are not set by either constructor; they go out as zeros unless a setter
     * replaces them.
     */
    private byte pad[] = new byte[1];
    private byte encryptKey[] = new byte[16];
    
    public SCF_BIND_REQ(SCF_HEADER header) {
        super(header);
    }
    
    /**
     * Passes UMC_BIND_REQ and payloadId with result 0 to the superclass; a null string leaves its
     * field all zeros, and a non-null one is turned into bytes with the platform default charset
     * before being copied into its fixed-size array.
     */
    public SCF_BIND_REQ(long iuid,
            String fromMdn, String appType, String authKey, String regionCode,
            int appMarket, int payloadId) {
        super(SCF_HEADER.UMC_BIND_REQ, payloadId, 0);
        this.from = iuid;
        this.appMarket = appMarket;

        if (fromMdn != null) {
            byte[] buf = fromMdn.getBytes();
            arrayCopy(buf, this.fromMdn, 16);
        }
        if (appType != null) {
            byte[] buf = appType.getBytes();
            arrayCopy(buf, this.appType, 16);
        }
        if (authKey != null) {
            byte[] buf = authKey.getBytes();
            arrayCopy(buf, this.authKey, 16);
        }
        if (regionCode != null) {
            byte[] buf = regionCode.getBytes();
            arrayCopy(buf, this.regionCode, 2);
        }
    }

    public long getFrom() {
        return from;
    }
    public void setFrom(long from) {
        this.from = from;
    }
    public byte[] getFromMdn() {
        return fromMdn;
    }
    public void setFromMdn(byte[] fromMdn) {
        this.fromMdn = fromMdn;
    }
    public byte[] getAppType() {
        return appType;
    }
    public void setAppType(byte[] appType) {
        this.appType = appType;
    }
    public byte[] getAuthKey() {
        return authKey;
    }
    public void setAuthKey(byte[] authKey) {
        this.authKey = authKey;
    }
    public byte[] getRegionCode() {
        return regionCode;
    }
    public void setRegionCode(byte[] regionCode) {
        this.regionCode = regionCode;
    }
    public int getAppMarket() {
        return appMarket;
    }
    public void setAppMarket(int appMarket) {
        this.appMarket = appMarket;
    }
    public byte[] getPad() {
        return pad;
    }
    public void setPad(byte[] pad) {
        this.pad = pad;
    }
    public byte[] getEncryptKey() {
        return encryptKey;
    }
    public void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }

    @Override
    public String toString() {
        return "SCF_BIND_REQ [from=" + from + ", fromMdn="
                + Arrays.toString(fromMdn) + ", appType=" + Arrays.toString(appType)
                + ", authKey=" + Arrays.toString(authKey) + ", regionCode="
                + Arrays.toString(regionCode) + ", appMarket=" + appMarket
                + ", pad=" + Arrays.toString(pad) + ", encryptKey="
                + Arrays.toString(encryptKey) + "]";
    }

    @Override
    public int decodeData(ByteBuffer buffer) {
        from = buffer.getLong();
        buffer.get(fromMdn);
        buffer.get(appType);
        buffer.get(authKey);
        buffer.get(regionCode);
        // appMarket is one unsigned byte on the wire: masking gives 0..255 here, and encodeData
        // keeps only the low 8 bits, so 300 goes out as 44.
        appMarket = buffer.get()&0xFF;
        buffer.get(pad);
        buffer.get(encryptKey);
        
        // Returns the buffer's absolute position after the body, not the number of bytes read.
        return buffer.position();
    }

    @Override
    public int encodeData(ByteBuffer buffer) {
        buffer.putLong(from);
        buffer.put(fromMdn);
        buffer.put(appType);
        buffer.put(authKey);
        buffer.put(regionCode);
        buffer.put((byte)(appMarket&0xFF));
        buffer.put(pad);
        buffer.put(encryptKey);
        
        return buffer.position();
    }
	
}
