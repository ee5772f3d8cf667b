/*
 * Carries exactly the fields of JSScsProfileRes and adds none of its own.
 */
package com.ti2.okitoki.proto.http.scs.json;

public class JSScsProfileEditRes extends JSScsProfileRes {

}
