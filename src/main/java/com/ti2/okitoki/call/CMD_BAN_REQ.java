/*
 * Empty request object for a ban, passed through Call.doBan unchanged.
 */
package com.ti2.okitoki.call;

public class CMD_BAN_REQ {
}
