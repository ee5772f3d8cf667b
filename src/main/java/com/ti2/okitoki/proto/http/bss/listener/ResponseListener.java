/*
 * Callback contract for receiving an HttpResponse together with the object that sent it.
 */
package com.ti2.okitoki.proto.http.bss.listener;

import com.ti2.mvp.proto.model.http.HttpResponse;

public interface ResponseListener {

	public void onResponse(HttpResponse res, Object sender);
	
}
