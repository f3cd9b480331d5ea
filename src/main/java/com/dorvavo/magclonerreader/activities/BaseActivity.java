/*
 * Declares an empty activity base that adds nothing to its superclass.
 */
package com.dorvavo.magclonerreader.activities;

import android.support.v7.a.e;

public class BaseActivity extends e {
}
