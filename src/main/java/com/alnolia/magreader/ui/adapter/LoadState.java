/*
 * Per-page load status that PreviewPagerAdapter uses to decide whether its loading dialog is
 * shown.
 */
package com.alnolia.magreader.ui.adapter;

enum LoadState
{
	LOADING,
	LOADED
}
