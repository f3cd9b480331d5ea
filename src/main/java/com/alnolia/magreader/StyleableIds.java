package com.alnolia.magreader;

public final class StyleableIds {
	public static final int[] com_alnolia_magreader_ui_MagazinesShelfMockUp = R.styleable.com_alnolia_magreader_ui_MagazinesShelfMockUp;
	public static final int[] com_alnolia_magreader_ui_components_AlnoliaScrollView = R.styleable.com_alnolia_magreader_ui_components_AlnoliaScrollView;
}
