/*
 * One detection result: a valid flag and the matched words, read from the hyphenated JSON key
 * "forbidden-word", not an underscored one.
 */
package com.ti2.okitoki.proto.http.rms.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSRmsDetectValue {

	@SerializedName("forbidden-word")
	public ArrayList<String> forbiddenWord;
	/**
	 * A Boolean wrapper, so getValid can return null, and unboxing that into a boolean throws
	 * NullPointerException.
	 */
	@SerializedName("valid")
	public Boolean valid;

	public ArrayList<String> getForbiddenWord() {
		return forbiddenWord;
	}

	public Boolean getValid() {
		return valid;
	}

	public void setForbiddenWord(ArrayList<String> forbiddenWord) {
		this.forbiddenWord = forbiddenWord;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

}
