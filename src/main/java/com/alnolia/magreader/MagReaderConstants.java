/*
 * A final class with no members and no constructor of its own.
 */
package com.alnolia.magreader;

public final class MagReaderConstants {
}
