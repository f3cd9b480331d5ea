package com.alnolia.magreader.model;

/**
 * Enum that defines possible title sort orders
 */
public enum TitleSortOrder {
    /**
     * sortField has the form "field:direction"; purchase date sorts descending and title
     * ascending.
     */
    PURCHASE_DATE("Purchase Date","purchase_date:desc"),
    TITLE("Title","title:asc");

    /**
     * Title of the order
     */
    public String title;

    /**
     * Field for API sort statement
     */
    public String sortField;

    /**
     * @param title Title of the order
     * @param sortField Field for API sort statement
     */
    TitleSortOrder(String title, String sortField) {
        this.title = title;
        this.sortField = sortField;
    }
    
    public static TitleSortOrder getDefault(){
        return TitleSortOrder.PURCHASE_DATE;
    } 
    
    public boolean isDefault(){
        return getDefault().equals(this);
    }
    
    /**
     * Returns null for null input or when Gson fails; the exception is swallowed.
     */
    public static String toJson(TitleSortOrder obj){

        String values = null;
        
        if(obj != null){
            try{
                values = new com.google.gson.Gson().toJson(obj);
            }catch(Exception e){}
        }

        return values;
    }   
    
    /**
     * Returns null for null input or when Gson fails, so callers may need getDefault.
     */
    public static TitleSortOrder fromJson(String json){

        TitleSortOrder values = null;
        
        if(json != null){
            try{
                values = new com.google.gson.Gson().fromJson(json, TitleSortOrder.class);
            }catch(Exception e){}
        }

        return values;
    }
}
