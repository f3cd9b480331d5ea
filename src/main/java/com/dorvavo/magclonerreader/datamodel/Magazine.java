package com.dorvavo.magclonerreader.datamodel;

/**
 * The app's own title. Both callers give only the guid and the name; the other values are empty.
 */
public class Magazine {

    public String guid;
    public String name;

    public Magazine(String guid, String name, String description, String imageUrl, int issueCount,
                    String category, String publisher, String website, String email, String phone) {
        this.guid = guid;
        this.name = name;
    }
}
