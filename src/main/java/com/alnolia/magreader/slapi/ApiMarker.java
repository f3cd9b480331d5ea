/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.alnolia.magreader.slapi;

public class ApiMarker {
}
