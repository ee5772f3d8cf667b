/*
 * Single-method callback that receives an HTTP response together with an untyped body object.
 */
package com.ti2.okitoki.proto.http.aos.listener;

import com.ti2.mvp.proto.model.http.HttpResponse;

public interface ResponseListener {
        void onResponse(final HttpResponse response, Object body);
}
