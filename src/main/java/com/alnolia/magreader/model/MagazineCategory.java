/*
 * Node of a category tree holding a name, id and code, plus an optional list of child categories.
 * Its lookups return null or 0 when that list is absent.
 */
package com.alnolia.magreader.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Magazine category model
 */
public class MagazineCategory implements Serializable {

    private static final long serialVersionUID = -4742166422307240452L;

    private static final String TAG = "MagazineCategory";

    /**
     * Null when built with the three-argument constructor. The passed list is stored as is, so
     * later changes by the caller show through getSubcategoriesList.
     */
    private final ArrayList<MagazineCategory> subcategoriesList;
    private final String categoryName;
    private final String categoryId;
    private final String categoryCode;

    public MagazineCategory(String name, String magazineId, String code) {
        this(name, magazineId, code, null);
    }

    public MagazineCategory(String name, String magazineId, String code, ArrayList<MagazineCategory> categories) {
        subcategoriesList = categories;
        categoryName = name;
        categoryId = magazineId;
        categoryCode = code;
    }

    public String getName() {
        return categoryName;
    }

    public String getId() {
        return categoryId;
    }

    public String getCode() {
        return categoryCode;
    }

    public ArrayList<MagazineCategory> getSubcategoriesList() {
        return subcategoriesList;
    }

    /**
     * Returns null when there is no list or the index is at or past its size; a negative index
     * makes ArrayList.get throw.
     */
    public MagazineCategory getSubcategory(int index) {
        MagazineCategory category = null;
        if(subcategoriesList != null) {
            if (index < subcategoriesList.size()) {
                category = subcategoriesList.get(index);
            }
        }
        return category;
    }

    public int getSubcategoriesCount() {
        // A missing list counts as 0 subcategories.
        return (subcategoriesList == null) ? 0 : subcategoriesList.size();
    }
}
