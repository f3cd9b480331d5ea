package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for response parsers, providing lenient accessors for JSON values
 */
public abstract class ResponseParser {
    protected ResponseParser() { }

    /**
     * Returns null for an index out of range or a non-object element, so callers must check.
     */
    protected JSONObject getObjectAt(JSONArray jsonArray, int i) {
        JSONObject item = null;
        try {
            item = jsonArray.getJSONObject(i);
        } catch (JSONException e) {
            Logger.logMessage("APIParser", "JSONArray index missing: " + i);
        }
        return item;
    }

    /**
     * Wrapper for long so the exception doesn't need to be repeated
     * 
     * @param jsonObject
     *            - the object
     * @param name
     *            - the property name
     * @return the long property value
     */
    protected long getLong(JSONObject jsonObject, String name) {
        // Returns 0 for a missing or unparseable value, which cannot be told apart from a real 0.
        long result = 0;
        try {
            result = jsonObject.getLong(name);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Wrapper for int so the exception doesn't need to be repeated
     * 
     * @param jsonObject
     *            - the object
     * @param name
     *            - the property name
     * @return the int property value
     */
    protected int getInt(JSONObject jsonObject, String name) {
        // Same rule as getLong: 0 stands for missing or invalid.
        int result = 0;
        try {
            result = jsonObject.getInt(name);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Wrapper for a string so 'null' as a value is also assumed to be null
     * <p/>
     * 
     * @param jsonObject
     *            - the object
     * @param name
     *            - the property name
     * @return the string value for the property or null if not found or == "null
     */
    protected String getTrimmedString(JSONObject jsonObject, String name) {
        String string = null;
        String readString;
        try {
            readString = jsonObject.getString(name);
        } catch (Exception e) {
            // ignore
            return string;
        }

        // if it is a proper JSON null variable then the string CAN be null
        // if not and it errors then return null not read string
        try {
            // getString reads a JSON null back as the text "null", so this maps it to null; a
            // genuine string "null" is lost too. Other values are trimmed, so " ab " becomes "ab".
            if (!readString.equals("null")) {
                string = readString.trim();
            }
        } catch (Exception e) {
            string = readString;
            // just in case
        }
        return string;
    }

    /**
     * Wrapper for a getBoolean to return the appropriate value
     * @param jsonObject JSON Object
     * @param mkartfavs which label
     * @param isOffsetInTransit the default return value
     * @return the boolean
     */
    protected boolean getBoolean(JSONObject jsonObject, String mkartfavs, boolean isOffsetInTransit) {
        // isOffsetInTransit is returned when mkartfavs is absent or not a boolean.
        try {
            return jsonObject.getBoolean(mkartfavs);
        } catch (Exception e) {
            return isOffsetInTransit;
        }
    }
}
