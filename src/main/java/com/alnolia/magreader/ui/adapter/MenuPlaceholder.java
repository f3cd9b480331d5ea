/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.alnolia.magreader.ui.adapter;

class MenuPlaceholder
{
}
