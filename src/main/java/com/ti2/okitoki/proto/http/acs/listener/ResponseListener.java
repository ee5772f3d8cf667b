package com.ti2.okitoki.proto.http.acs.listener;

import com.ti2.mvp.proto.model.http.HttpResponse;

/**
 * Response와 변환된 객체를 전달하기 위한 인터페이스
 */
public interface ResponseListener {
    /**
     * @param httpResType
     * @param data
     */
    void onResponse(HttpResponse httpResType, Object data);
}
