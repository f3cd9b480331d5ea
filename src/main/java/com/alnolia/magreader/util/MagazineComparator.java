/*
 * Orders magazines by title ascending with case-sensitive String.compareTo, falling back to exit
 * dates when titles match.
 */
package com.alnolia.magreader.util;

import com.alnolia.magreader.model.Magazine;

import java.util.Comparator;
import java.util.Date;

/**
 * Class for comparing Magazine objects.
 */
public class MagazineComparator implements Comparator<Object> {
	
    public int compare(Object obj1, Object obj2) {
        return compareMagazines((Magazine)obj1, (Magazine)obj2);
    }
    
    /**
     * Returns false for every argument, itself included.
     */
    public boolean equals(Object obj) {
        return false;
    }
	
    public int compareMagazines(Magazine mag1, Magazine mag2) {
        Date date1;
        Date date2;
        // A null title on either magazine, or a null exit date once titles match, throws
        // NullPointerException.
        if (!mag1.getTitle().equals(mag2.getTitle())) {
            return mag1.getTitle().compareTo(mag2.getTitle());
        }
        date1 = mag1.getExitDate();
        date2 = mag2.getExitDate();
        // same title: later exit date first
        return date2.compareTo(date1);
    }
    
    public static MagazineComparator create() {
        return new MagazineComparator();
    }
}
