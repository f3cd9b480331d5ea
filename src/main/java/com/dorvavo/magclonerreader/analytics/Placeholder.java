package com.dorvavo.magclonerreader.analytics;

/**
 * Empty class that declares no fields or methods.
 */
class Placeholder {
}
