package com.ti2.okitoki.proto;

/**
 * One entry of the "terms" list sent with /scs/join (JSScsJoin) and /scs/terms (ScsTerms).
 * Nothing in the app fills or reads an entry yet, so the class carries no fields: a list of them
 * serialises as a list of empty objects.
 */
public class JSTerms {

	public JSTerms() {
	}

	@Override
	public String toString() {
		return "JSTerms []";
	}
}
