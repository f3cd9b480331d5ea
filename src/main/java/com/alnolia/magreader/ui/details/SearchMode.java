/*
 * Chooses the search filter: TITLE_TEXT sends 'term', CATEGORY_AND_SUBCATEGORY sends 'genre'.
 */
package com.alnolia.magreader.ui.details;

enum SearchMode {
	TITLE_TEXT,
	CATEGORY_AND_SUBCATEGORY;
}
