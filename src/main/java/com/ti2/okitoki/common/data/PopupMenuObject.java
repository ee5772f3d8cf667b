/*
 * Pairs a popup menu entry's title with an enabled flag. Both fields are public and are also
 * exposed through getters and setters.
 */
package com.ti2.okitoki.common.data;

public class PopupMenuObject {
	
	public String menuTitle;
	
	/**
	 * Starts true, so the one-argument constructor gives an enabled entry.
	 */
	public boolean isEnable = true;

	public String getMenuTitle() {
		return menuTitle;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public PopupMenuObject(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public PopupMenuObject(String menuTitle , boolean isEnable){
		this.menuTitle = menuTitle;
		this.isEnable = isEnable;
	}
	
}
