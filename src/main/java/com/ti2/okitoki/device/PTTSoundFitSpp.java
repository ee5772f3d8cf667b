/*
 * Drives a push-to-talk accessory over a Bluetooth serial (SPP) link using fixed byte frames.
 * helloBT writes a start frame and byeBT writes an end frame. readLoop blocks on the inherited
 * input stream and turns exact press and release frames into listener callbacks for mDevice. After
 * each callback it writes the matching acknowledgement frame back. The streams, listener and
 * device are inherited fields, and each writer skips its write when the output stream is null.
 */
package com.ti2.okitoki.device;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public class PTTSoundFitSpp extends PTTPeripheralSpp {
	/**
	 * Each command frame here has a paired _ACK frame that is written back once that command is
	 * recognised on input.
	 */
	private static final byte[] START_PTT = { (byte) 0xFF, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x7F,
			(byte) 0xFE, (byte) 0x07, (byte) 0xA0 };
	
	private static final byte[] START_PTT_ACK = { (byte) 0xFF, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x7F,
			(byte) 0xFE, (byte) 0x87, (byte) 0xA0, (byte) 0x00 };

	private static final byte[] END_PTT = { (byte) 0xFF, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x7F,
			(byte) 0xFE, (byte) 0x07, (byte) 0xA1 };
	
	private static final byte[] END_PTT_ACK = { (byte) 0xFF, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x7F,
			(byte) 0xFE, (byte) 0x87, (byte) 0xA1, (byte) 0x00 };

	private static final byte[] PTT_PRESS = { (byte) 0xFF, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x7F,
			(byte) 0xFE, (byte) 0x07, (byte) 0xA2 };
	
	private static final byte[] PTT_PRESS_ACK = { (byte) 0xFF, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x7F,
		(byte) 0xFE, (byte) 0x87, (byte) 0xA2, (byte) 0x00 };

	private static final byte[] PTT_RELEASE = { (byte) 0xFF, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x7F,
			(byte) 0xFE, (byte) 0x07, (byte) 0xA3 };
	
	private static final byte[] PTT_RELEASE_ACK = { (byte) 0xFF, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x7F,
		(byte) 0xFE, (byte) 0x87, (byte) 0xA3, (byte) 0x00 }; 

	/**
	 * These are built with the same helper used on incoming reads, so a read matches when its
	 * converted text equals one of these.
	 */
	private static final String PTT_PRESS_STR = bytes2String(PTT_PRESS, PTT_PRESS.length);
	private static final String PTT_RELEASE_STR = bytes2String(PTT_RELEASE, PTT_RELEASE.length);

	public PTTSoundFitSpp(Context context, JSPeripheralDevice device) {
		super(context, device);
	}

	@Override
	public void byeBT() throws IOException {

		__LOG__(PTTSoundFitSpp.class.getSimpleName(), "byeBT()");

		// Read once into a local so the null check and the write use the same reference.
		OutputStream output = mSPPOutput;
		if (output != null) {
			output.write(END_PTT);
		}
	}

	@Override
	public void helloBT() throws IOException {
		
		__LOG__(PTTSoundFitSpp.class.getSimpleName(), "helloBT()");

		OutputStream output = mSPPOutput;
		if (output != null) {
			output.write(START_PTT);
		}
	}

	@Override
	public void readLoop() throws IOException {

		__LOG__(PTTSoundFitSpp.class.getSimpleName(), "readLoop()");
		
		// A frame is matched only when a single read returns exactly its bytes; a read that splits
		// or merges frames matches neither branch.
		byte[] readbuff = new byte[1024];
		while (true) {
			// Blocks until data arrives, and the returned count limits how much of the buffer is
			// converted below.
			int readbuffsize = mSPPInput.read(readbuff);

			__LOG__(PTTSoundFitSpp.class.getSimpleName(), "readLoop() - bytes2String : " + bytes2String(readbuff, readbuffsize));

			// With no listener set, frames are still read and logged but are neither dispatched
			// nor acknowledged.
			if (mListener != null) {
				if (PTT_PRESS_STR.equals(bytes2String(readbuff, readbuffsize))) {
					// The callback runs before the acknowledgement is written, so a slow listener
					// delays the ack.
					mListener.onPress(mDevice);
					OutputStream output = mSPPOutput;
					if (output != null) {
						output.write(PTT_PRESS_ACK);
					}
				} else if (PTT_RELEASE_STR.equals(bytes2String(readbuff, readbuffsize))) {
					mListener.onRelease(mDevice);
					OutputStream output = mSPPOutput;
					if (output != null) {
						output.write(PTT_RELEASE_ACK);
					}
				}
			}
		}
	}
}
