package com.alnolia.magreader.model;

import com.google.gson.Gson;

/**
 * This enum is used to sort issues.
 * Default = PURCHASE_DATE
 */
public enum IssueSortOrder
{
  /**
   * Both orders sort newest first, as each sortField is "field:desc".
   */
  PURCHASE_DATE("Purchase Date", "purchase_date:desc"), PUBLICATION_DATE("Publication Date", "publication_date:desc");

  public String title;
  public String sortField;

  IssueSortOrder(String title, String sortField)
  {
    this.title = title;
    this.sortField = sortField;
  }

  public static IssueSortOrder getDefault()
  {
    return PURCHASE_DATE;
  }

  public boolean isDefault()
  {
    return getDefault().equals(this);
  }

  /*
   * Serialize the sort order to JSON, or null if that fails
   */
  public static String toJson(IssueSortOrder sortOrder)
  {
    String json;
    if (sortOrder != null)
    {
      try
      {
        // Gson writes an enum as its constant name, e.g. "PURCHASE_DATE", so renaming a constant
        // breaks stored values.
        json = new Gson().toJson(sortOrder);
      }
      catch (Exception e)
      {
        json = null;
      }
    }
    else
    {
      json = null;
    }
    return json;
  }

  /**
   * Parse a sort order from JSON, or null if it is missing or invalid
   *
   * @param json object to parse
   * @return sort order object
   */
  public static IssueSortOrder fromJson(String json)
  {
    IssueSortOrder sortOrder;
    if (json != null)
    {
      try
      {
        // An unknown constant name comes back as null rather than throwing, so callers must treat
        // null as an invalid order.
        sortOrder = new Gson().fromJson(json, IssueSortOrder.class);
      }
      catch (Exception e)
      {
        sortOrder = null;
      }
    }
    else
    {
      sortOrder = null;
    }
    return sortOrder;
  }
}
