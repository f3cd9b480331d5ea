/*
 * Thumbnail click callback that jumps to the tapped page through ReadMagazine.setCurrentPage,
 * which converts it to a spread position when needed.
 */
package com.dorvavo.magclonerreader.reader;

import com.dorvavo.magclonerreader.reader.adapters.OnPageClickListener;

class PageShowListener implements OnPageClickListener{

    final ReadMagazine magazine;

    PageShowListener(ReadMagazine magazine){
        this.magazine = magazine;
    }

    @Override
    public void onPageClick(int page){
        magazine.setCurrentPage(page);
    }
}
