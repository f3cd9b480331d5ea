/*
 * Empty package-private class with no members and no behavior.
 */
package com.alnolia.magreader.ui.account;

class EmptyPlaceholder {
}
