/*
 * Callbacks a Composite sends, keyed by the id that invoke returned.
 */
package com.ti2.mvp.proto.model;

public interface CompositeListener {
    void onComplete(int asyncID, int result);
    void onProgress(int asyncID, int current, int total, int more) ;
}
