/*
 * Holds four int menu identifiers, all blank finals assigned once by the static block when the
 * class is first used.
 */
package com.dorvavo.magclonerreader;

public final class MenuIds {
	static {
		tr_menu = 2131820549;
		menu_search = 2131820545;
		popup_bookmarks = 2131820547;
		reader_menu = 2131820548;
	}
	public static final int menu_search;
	public static final int popup_bookmarks;
	public static final int reader_menu;
	public static final int tr_menu;
}
