package com.ti2.okitoki.proto.http.rms.json;

/**
 * One entry of the "stt_list" reply (JSRmsRoomSTTListRes). The entries carry the same keys as a
 * recorded file entry (stt_index, stt_result_code, stt_result_text ...), so this is
 * JSRmsRoomRecordListValue under the name the STT reply uses.
 */
public class JSRmsRoomSTTListValue extends JSRmsRoomRecordListValue {
}
