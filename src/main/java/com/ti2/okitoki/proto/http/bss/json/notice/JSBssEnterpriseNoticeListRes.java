/*
 * Enterprise notice list reply that reuses every field and the Item type of
 * JSBssServiceNoticeListRes unchanged.
 */
package com.ti2.okitoki.proto.http.bss.json.notice;

public class JSBssEnterpriseNoticeListRes extends JSBssServiceNoticeListRes {

    public JSBssEnterpriseNoticeListRes() {
        super();
    }
}
