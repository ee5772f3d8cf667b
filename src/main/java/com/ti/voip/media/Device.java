package com.ti.voip.media;

import android.graphics.Point;

import com.talrivia.ptt.PTTVideo.Resolution;

/**
 * Video resolution sizes of the media engine. Each name is a landscape size; its "V" twin (e.g.
 * VQVGA) is the same size in portrait, with width and height swapped.
 */
public class Device {

	/**
	 * Width x height of res, e.g. QVGA gives 320x240 and VQVGA 240x320.
	 */
	public static Point convertResolutionToWidthHeight(Resolution res) {
		switch (res) {
		case SQCIF:		return new Point(128, 96);
		case VSQCIF:	return new Point(96, 128);
		case QCIF:		return new Point(176, 144);
		case VQCIF:		return new Point(144, 176);
		case CIF:		return new Point(352, 288);
		case VCIF:		return new Point(288, 352);
		case WQVGA:		return new Point(400, 240);
		case VWQVGA:	return new Point(240, 400);
		case QVGA:		return new Point(320, 240);
		case VQVGA:		return new Point(240, 320);
		case VGA:		return new Point(640, 480);
		case VVGA:		return new Point(480, 640);
		case HD720:		return new Point(1280, 720);
		case VHD720:	return new Point(720, 1280);
		case SXGA:		return new Point(1280, 1024);
		case VSXGA:		return new Point(1024, 1280);
		case HD1080:	return new Point(1920, 1080);
		case VHD1080:	return new Point(1080, 1920);
		default:		return new Point(320, 240);
		}
	}

	/**
	 * The resolution of exactly width x height. For any other size it is the resolution of the
	 * same orientation (landscape when width >= height) whose pixel count is closest.
	 */
	public static Resolution convertResolutionFromWidthHeight(int width, int height) {
		Resolution best = null;
		long bestDiff = Long.MAX_VALUE;
		long area = (long) width * height;
		for (Resolution res : Resolution.values()) {
			Point p = convertResolutionToWidthHeight(res);
			if (p.x == width && p.y == height) {
				return res;
			}
			if ((p.x >= p.y) != (width >= height)) {
				continue;
			}
			long diff = Math.abs((long) p.x * p.y - area);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = res;
			}
		}
		return best;
	}
}
