/*
 * Empty class with no members, state or behavior.
 */
package com.alnolia.magreader.ui.adapter;

class PlaceholderHolder {
}
