/*
 * Base class for model types. Subclasses implement dump to log their fields and may use two JSON
 * lookup helpers that return null instead of throwing.
 */
package com.alnolia.magreader.model;

import com.alnolia.magreader.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModelObject {
  private static final String TAG = "ModelObject";

  /**
   * A missing index or a non-object element is logged and yields null, so callers must null-check
   * the result.
   */
  protected JSONObject getObj(JSONArray jsonArray, int index) {
    JSONObject jsonObj = null;
    try {
      jsonObj = jsonArray.getJSONObject(index);
    } catch (JSONException e) {
      Logger.logMessage(TAG, "JSONArray index missing: " + index);
    }
    return jsonObj;
  }

  /**
   * The same rule applies to a missing name or a value that is not an object: it is logged and
   * null is returned.
   */
  protected JSONObject getObj(JSONObject parentObj, String name) {
    JSONObject jsonObj = null;
    try {
      jsonObj = parentObj.getJSONObject(name);
    } catch (JSONException e) {
      Logger.logMessage(TAG, "JSONObject name missing: " + name);
    }
    return jsonObj;
  }

  public abstract void dump();
}
