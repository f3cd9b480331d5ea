/*
 * Volley error callback passed with the issue-data request in ReadMagazine.loadPickers; it keeps a
 * reference to the reader.
 */
package com.dorvavo.magclonerreader.reader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener{
    final ReadMagazine magazine;

    ErrorListener(ReadMagazine magazine){
        this.magazine = magazine;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
