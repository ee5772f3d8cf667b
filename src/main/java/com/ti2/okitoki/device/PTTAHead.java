/*
 * Talks to a push-to-talk accessory in a framed binary protocol over the SPP output stream
 * inherited from PTTPeripheralSpp. frame builds each packet from an 8-byte header, the payload and
 * an optional checksum byte. The reset and hello callbacks both send the talk-finish command, and
 * bye sends nothing.
 */
package com.ti2.okitoki.device;

import android.content.Context;

public class PTTAHead extends PTTPeripheralSpp {
	public static final byte SOF = (byte) 0xff;
	private static final int PROTOCOL_VERSION =  1;

	//format
	public static final int OFFS_SOF			=  0;
	public static final int OFFS_VERSION		=  1;
	public static final int OFFS_FLAGS			=  2;
	public static final int OFFS_PAYLOAD_LENGTH =  3;
	public static final int OFFS_VENDOR_ID		=  4;
	public static final int OFFS_VENDOR_ID_H	=  4;
	public static final int OFFS_VENDOR_ID_L	=  5;
	public static final int OFFS_COMMAND_ID		=  6;
	public static final int OFFS_COMMAND_ID_H	=  6;
	public static final int OFFS_COMMAND_ID_L	=  7;
	public static final int OFFS_PAYLOAD		=  8;

	//flags
	public static final int FLAG_CHECK		=    (1);

	public static final int VENDOR_CSR		=  (10);

	//AHead
	public static final int OFFS_AHEAD_BUTTON	=  1;
	
	public static final int MAX_PAYLOAD = 0xfe;
	public static final int MAX_PACKET  =  16 + MAX_PAYLOAD;
	
	public int COMMAND_SKT_TALK_START = 0x827;
	public int COMMAND_SKT_TALK_FINISH = 0x828;
	
	public PTTAHead (Context context, JSPeripheralDevice device) {
		super(context, device);
	}
	
	/**
	 * payload must hold at least payload_length bytes and may be null only when that length is 0.
	 * A length above 254 throws before anything is built. For example, vendor 10, command 0x828,
	 * no payload and flags 0 give 8 bytes: FF 01 00 00 00 0A 08 28.
	 */
	private byte[] frame(int vendor, int command, byte[] payload, int payload_length, byte flags) throws Exception {
		if (payload_length > MAX_PAYLOAD)
			throw new Exception("PAYLOAD LENGTH TOO LONG");

		// The trailing checksum byte is added only when bit 0 of flags is set.
		int checksum_length = ((flags & FLAG_CHECK) != 0)? 1 : 0;
		int totlen = OFFS_PAYLOAD + payload_length + checksum_length;
		
		byte[] dst = new byte[totlen];

		dst[OFFS_SOF] 			= SOF;
		dst[OFFS_VERSION] 		= PROTOCOL_VERSION;
		dst[OFFS_FLAGS] 		= flags;
		dst[OFFS_PAYLOAD_LENGTH]= (byte) payload_length;
		
		// Vendor and command are written high byte first, and any bits above 16 are dropped.
		dst[OFFS_VENDOR_ID_H] 	= (byte) (vendor >> 8);
		dst[OFFS_VENDOR_ID_L] 	= (byte) (vendor	  );
		
		dst[OFFS_COMMAND_ID_H]  = (byte) (command >> 8);
		dst[OFFS_COMMAND_ID_L]  = (byte) (command	   );
		
		for (int i = 0; i < payload_length; i++)
			dst[OFFS_PAYLOAD + i] = payload[i];

		if (checksum_length > 0) {
			int i, checksum = 0;
			
			// XOR of every byte before the last one, start byte included.
			for (i = 0; i < (totlen - 1); i++)
				checksum ^= dst[i];

			dst[totlen - 1] = (byte) checksum;
		}

		return dst;
	}

	@Override
	public void resetBT() {
		__LOG__(PTTAHead.class.getSimpleName(), "resetBT()");
		
		sendTalkFinish();
	}

	@Override
	public void helloBT() {
		__LOG__(PTTAHead.class.getSimpleName(), "helloBT()");
		
		sendTalkFinish();
	}

	@Override
	public void byeBT() {
		__LOG__(PTTAHead.class.getSimpleName(), "byeBT()");
	}
	
	private void sendTalkStart() {
		__LOG__(PTTAHead.class.getSimpleName(), "sendTalkStart()");
		
		byte[] packet;
		
		try {
			packet = frame(VENDOR_CSR, COMMAND_SKT_TALK_START, null, 0, (byte) 0);
			// A failure in frame or write is only printed, so callers never learn that the send
			// failed.
			mSPPOutput.write(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendTalkFinish() {
		__LOG__(PTTAHead.class.getSimpleName(), "sendTalkFinish()");
		
		byte[] packet;
		
		try {
			packet = frame(VENDOR_CSR, COMMAND_SKT_TALK_FINISH, null, 0, (byte) 0);
			mSPPOutput.write(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
