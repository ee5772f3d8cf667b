package com.ti2.okitoki.common.data;

public class IndexBarObject {
	private String[] indexBar;

	/**
	 * @return the indexBar
	 */
	public String[] getIndexBar() {
		return indexBar;
	}

	/**
	 * @param indexBar the indexBar to set
	 */
	public void setIndexBar(String[] indexBar) {
		// Keeps the passed array itself, so later edits to it show through getIndexBar.
		this.indexBar = indexBar;
	}
	
	
}
