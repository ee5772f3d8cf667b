/*
 * Gson-mapped entry for one recorded file, used by both the paged file-list reply and the
 * sync-list reply. It holds the conference id, sequence number, length, creation time, the
 * speaking member, a download string, an optional gateway id, and media and speech-result fields
 * kept as raw strings. Only the gateway accessors do more than return a field: getRoipGatewayId
 * turns null into 0, and isRoipGateway is true only for a positive id.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSUser;

public class JSRmsRoomRecordListValue {
    /**
     * Primitive fields default to 0 when their key is missing from the JSON.
     */
    @SerializedName(value = "conference_id")
    public long conferenceId;

    @SerializedName(value = "seq")
	public int seq;    
    
    @SerializedName(value = "length")
	public int length;    
    
    @SerializedName(value = "crt_time")
    public long createTime;
    
    @SerializedName(value = "member")
    public JSUser member;
    
    /**
     * Kept exactly as received; it is not parsed or checked as a URL here.
     */
    @SerializedName(value = "download")
    public String download;

    /**
     * Boxed, so an absent "gw_id" stays null in the field, although the getter below hides that by
     * returning 0.
     */
    @SerializedName(value = "gw_id")
    public Integer roipGatewayId;
    
    @SerializedName(value = "media_type")
    public String media_type;
    
    /**
     * These result fields, including the codes, stay strings and are never parsed in this class.
     */
    @SerializedName(value = "stt_result_text")
    public String stt_result_text;
    
    @SerializedName(value = "stt_result_code")
    public String stt_result_code;

    @SerializedName(value = "stt_index")
    public String stt_index;

    @SerializedName(value = "recognition_text")
    public String recognition_text;

    @SerializedName(value = "translation_file")
    public String translation_file;
    
    @SerializedName(value = "translation_text")
    public String translation_text;    

    @SerializedName(value = "retranslation_text")
    public String retranslation_text;

    @SerializedName(value = "sttp_result_code")
    public String sttp_result_code;

    /**
     * A String, unlike the int length above, so any numeric use needs the caller to parse it.
     */
    @SerializedName(value = "sttp_length")
    public String sttp_length;

    /**
     * These two fields have no getter or setter; only direct field access and toString reach them.
     */
    @SerializedName(value = "x_result")
    public String x_result;

    @SerializedName(value = "x_nict_result")
    public String x_nict_result;
    
	public long getConferenceId() {
		return conferenceId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDownload() {
		return download;
	}

	public int getLength() {
		return length;
	}

	public String getMedia_type() {
		return media_type;
	}

	public JSUser getMember() {
		return member;
	}

	public String getRecognition_text() {
		return recognition_text;
	}

	public String getRetranslation_text() {
		return retranslation_text;
	}

	public Integer getRoipGatewayId() {
		// Maps a missing id to 0: with no "gw_id" the result is 0, while "gw_id": 5 gives 5.
		return roipGatewayId != null ? roipGatewayId : 0;
	}

	public int getSeq() {
		return seq;
	}

	public String getStt_index() {
		return stt_index;
	}

	public String getStt_result_code() {
		return stt_result_code;
	}

	public String getStt_result_text() {
		return stt_result_text;
	}

	public String getSttp_length() {
		return sttp_length;
	}

	public String getSttp_result_code() {
		return sttp_result_code;
	}

	public String getTranslation_file() {
		return translation_file;
	}
	
	public String getTranslation_text() {
		return translation_text;
	}

	public boolean isRoipGateway() {
		// Null, 0 and negative ids all give false; for example, gw_id 3 gives true and gw_id 0
		// gives false, which matches getRoipGatewayId() > 0.
		return roipGatewayId != null && roipGatewayId > 0;
	}

	public void setConferenceId(long conferenceId) {
		this.conferenceId = conferenceId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}

	public void setMember(JSUser member) {
		this.member = member;
	}

	public void setRecognition_text(String recognition_text) {
		this.recognition_text = recognition_text;
	}

	public void setRetranslation_text(String retranslation_text) {
		this.retranslation_text = retranslation_text;
	}

	public void setRoipGatewayId(Integer roipGatewayId) {
		this.roipGatewayId = roipGatewayId;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setStt_index(String stt_index) {
		this.stt_index = stt_index;
	}

	public void setStt_result_code(String stt_result_code) {
		this.stt_result_code = stt_result_code;
	}

	public void setStt_result_text(String stt_result_text) {
		this.stt_result_text = stt_result_text;
	}

	public void setSttp_length(String sttp_length) {
		this.sttp_length = sttp_length;
	}

	public void setSttp_result_code(String sttp_result_code) {
		this.sttp_result_code = sttp_result_code;
	}

	public void setTranslation_file(String translation_file) {
		this.translation_file = translation_file;
	}

	public void setTranslation_text(String translation_text) {
		this.translation_text = translation_text;
	}

	@Override
	public String toString() {
		// Also prints x_result and x_nict_result, the only accessor path to them besides the
		// public fields.
		return "JSRmsRoomRecordListValue{" +
				"conferenceId=" + conferenceId +
				", seq=" + seq +
				", length=" + length +
				", createTime=" + createTime +
				", member=" + member +
				", download='" + download + '\'' +
				", roipGatewayId=" + roipGatewayId +
				", media_type='" + media_type + '\'' +
				", stt_result_text='" + stt_result_text + '\'' +
				", stt_result_code='" + stt_result_code + '\'' +
				", stt_index='" + stt_index + '\'' +
				", recognition_text='" + recognition_text + '\'' +
				", translation_file='" + translation_file + '\'' +
				", translation_text='" + translation_text + '\'' +
				", retranslation_text='" + retranslation_text + '\'' +
				", sttp_result_code='" + sttp_result_code + '\'' +
				", sttp_length='" + sttp_length + '\'' +
				", x_result='" + x_result + '\'' +
				", x_nict_result='" + x_nict_result + '\'' +
				'}';
	}
}
