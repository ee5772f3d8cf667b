/*
 * Holds the numeric feature code for chat as a shared constant.
 */
package com.ti2.mvp.proto.define;

public class ServiceFeature {
    public static final int CHAT = 100000;
}
