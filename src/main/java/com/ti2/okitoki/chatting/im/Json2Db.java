/*
 * Converts a received message, in either of two JSON shapes, into a TBL_CHAT_DATA row, inserts it
 * and returns the insertx result. Both overloads fill the common fields first and set recv_yn by
 * comparing the sender with the local id. They then copy type-specific fields in a switch on mime
 * type, and types without a case keep only the common fields.
 */
package com.ti2.okitoki.chatting.im;

import android.util.Patterns;

import com.ti2.mvp.proto.ApiSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.json.imcs.JSImcsData;

import java.util.regex.Matcher;

public class Json2Db {
	/**
	 * Handles a session delivery. For a one-to-one message (isPublic 0) the room id is the
	 * sender's iuid negated, so iuid 1234 gives rid -1234; otherwise it is the session id.
	 * getAdditionalInfo must be non-null, since its getters are called unconditionally, and
	 * timestamp serves as both timestamp and systime.
	 */
	public static int execute(int isPublic, int mimeType, long timestamp, JSScfDataRcv jsScfDataRcv) {
		int result = -1;
		
		TBL_CHAT_DATA dt = new TBL_CHAT_DATA(Boolean.TRUE);

		JSImcsData json = jsScfDataRcv.getAdditionalInfo();

		if(isPublic == 0) {
			dt.rid = jsScfDataRcv.getFrom().getIuid() * -1L;
		} else {
			dt.rid = jsScfDataRcv.getSid();
		}
		
		dt._id = jsScfDataRcv.getMessageId();
		dt.iuid = jsScfDataRcv.getFrom().getIuid();

		dt.read_yn = "N";

		ApiSettings apiSettings = ChattingStorage.getInstance().getApiSettings();
		// Messages from the local user get recv_yn "N" and all others "Y"; send_yn is "Y" in both
		// cases.
		if (dt.iuid == apiSettings.getLocalId())
			dt.recv_yn = "N";
		else
			dt.recv_yn = "Y";

		dt.remove_yn = "N";
		dt.send_yn = "Y";
		dt.mime_type = mimeType;
		dt.gid = 0;
		dt.data1 = json.getEmoticon();
		dt.data2 = jsScfDataRcv.getText();
		dt.data3 = "";		/* album */
		dt.data4 = "";		/* schedule */
		dt.data5 = json.getPhoto();
		
		dt.data7 = json.getThumbnail();

		dt.data9 = json.getExpansion();
		
		dt.data6 = "";		/* contact info */
		
		dt.photo_width = json.getPhoto_width();
		dt.photo_height = json.getPhoto_height();

		dt.timestamp = timestamp;
		dt.systime = timestamp;
		
		switch(dt.mime_type) {
			case 1 /* chatting */:
				dt.data8 = jsScfDataRcv.getText();

				break;
			case 4 /* photo */:
				JSImcsData.JSPhotoSet photoSet = json.getPhotoSet();
				if(photoSet != null) {
					dt.pid = photoSet.getPictureId();	/* photo id */
					dt.content_date = photoSet.getContentDate();
					dt.latitude = photoSet.getLatitude();
					dt.longitude = photoSet.getLongitude();
					dt.media_type = photoSet.getMediaType();
					dt.title = photoSet.getTitle();

					dt.address_info = photoSet.getAddr1();
					dt.address_info2 = photoSet.getAddr2();
				}
				
				dt.data8 = jsScfDataRcv.getText();

				break;
			case 4194304 /* location */:
				dt.latitude = json.getLatitude();
				dt.longitude = json.getLongitude();
				
				dt.address_info = json.getAddress();
				
				break;
			case 38 /* contact info */:
				dt.data2 = jsScfDataRcv.getText();
				dt.data6 = jsScfDataRcv.getAdditionalInfo().getContactInfo();
				
				break;
			// For this type the message id is also stored in data9.
			case 100114:
				dt.data9 = jsScfDataRcv.getMessageId();
				
				break;
		}
		
		result = dt.insertx();
		
		return result;
	}
	/**
	 * Handles the IMCS JSON shape: when isPublic is 0 the time argument becomes the room id,
	 * otherwise the room id comes from dataJson. An ignore flag marks the row as read on arrival.
	 */
	public static int execute(int isPublic, long time, JSImcsData dataJson) {
		int result = -1;

		TBL_CHAT_DATA dt = new TBL_CHAT_DATA(Boolean.TRUE);

		if(isPublic == 0) {
			dt.rid = time;
		} else {
			dt.rid = dataJson.getRoomId();
		}

		dt._id = dataJson.getId();
		dt.iuid = dataJson.getIuid();

		if(dataJson.getIgnore() == true) { /* ignore */
			dt.read_yn = "Y";
		} else {
			dt.read_yn = "N";
		}

		ApiSettings apiSettings = ChattingStorage.getInstance().getApiSettings();
		if (dt.iuid == apiSettings.getLocalId())
			dt.recv_yn = "N";
		else
			dt.recv_yn = "Y";

		dt.remove_yn = "N";
		dt.send_yn = "Y";
		dt.mime_type = dataJson.getMimeType();
		
		// member count without the sender
		dt.unread = RoomDBAPI.getRoomMemberSize(dt.rid) - 1;

		dt.gid = dataJson.getGroupId();
		dt.data1 = dataJson.getEmoticon();
		dt.data2 = dataJson.getText();
		dt.data3 = dataJson.getAlbum(); /* album */
		dt.data4 = dataJson.getSchedule(); /* schedule */
		dt.data5 = dataJson.getPhoto();
		
		dt.data7 = dataJson.getThumbnail();
		
		dt.data9 = dataJson.getExpansion();

		dt.data6 = dataJson.getContactInfo(); /* contact info */
		dt.data10 = dataJson.getEmergency();
		dt.data11 = dataJson.getGift();
		
		dt.aid = dataJson.getAlbumId(); /* album id */
		dt.sid = dataJson.getScheduleId(); /* schedule id */
		dt.cid = dataJson.getContentId(); /* content id */
		
		dt.timestamp = dataJson.getTimestamp();
		dt.systime = dataJson.getSysTime();
		// The room's last message date is updated before the insert, so it moves even if insertx
		// then fails.
		RoomDBAPI.updateLastMessageRegDate(dt.rid, dataJson.getSysTime());

		switch(dt.mime_type) {
			case 1 /* chatting */:
				String text = dataJson.getText();
				dt.data8 = text;	/* extra text */

				boolean includeLink = false;

				// Text counts as linked only if some WEB_URL match is longer than 6 characters:
				// "a.io" (4) is ignored, while "example.com" (11) sets link_yn "Y". text must be
				// non-null for the matcher.
				Matcher matcher = Patterns.WEB_URL.matcher(text);
				while (matcher.find()) {
					if(matcher.group().length() > 6){
						includeLink = true;
						break;
					}
				}

				if(includeLink){
					dt.link_yn = "Y";
				}else{
					dt.link_yn = "N";
				}

				break;
			case 4 /* photo */:
				JSImcsData.JSPhotoSet photoSet = dataJson.getPhotoSet();
				if(photoSet != null) {
					dt.pid = photoSet.getPictureId();			/* photo id */
					dt.content_date = photoSet.getContentDate();
					dt.latitude = photoSet.getLatitude();
					dt.longitude = photoSet.getLongitude();
					dt.media_type = photoSet.getMediaType();
					dt.title = photoSet.getTitle();

					dt.address_info = photoSet.getAddr1();
					dt.address_info2 = photoSet.getAddr2();
				}

				break;
			case 4194304 /* location */:
				dt.latitude = dataJson.getLatitude();
				dt.longitude = dataJson.getLongitude();
				dt.poi_name = dataJson.getPoiName();
				
				dt.address_info = dataJson.getAddress();
				
				break;
			case 4096 /* large text */:
				dt.data9 = dataJson.getMessageId();
				break;
			case 2048 /* gift */:
				dt.gift_name = dataJson.getGiftName();
				break;
		}

		result = dt.insertx();

		return result;
	}
}
