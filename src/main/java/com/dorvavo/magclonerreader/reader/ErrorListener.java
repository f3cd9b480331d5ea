package com.dorvavo.magclonerreader.reader;

import com.b.a.aa;
import com.b.a.u;

class ErrorListener implements u{
    final ReadMagazine magazine;

    ErrorListener(ReadMagazine magazine){
        this.magazine = magazine;
    }

    /**
     * Errors are ignored; the reader works on without pickers.
     */
    @Override
    public void a(aa error) {
    }
}
