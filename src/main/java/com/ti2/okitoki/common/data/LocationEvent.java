/*
 * Adds nothing to ChatRcv, so location events carry exactly its data.
 */
package com.ti2.okitoki.common.data;

public class LocationEvent extends ChatRcv {
}
