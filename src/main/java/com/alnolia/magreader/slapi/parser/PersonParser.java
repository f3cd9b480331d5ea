/*
 * Builds a Person from the person object in a response, using the lenient base-class getters so
 * that most missing or mistyped fields fall back to defaults instead of failing. Card details come
 * from an optional nested alnolia_card_number object and an optional nectar_card_number string.
 * Nectar artifacts become an array whose presence sets isNectarLinked. Only JSONException aborts,
 * and then the result is null.
 */
package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.slapi.model.NectarArtifact;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.util.DateManager;
import com.alnolia.magreader.util.Logger;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonParser extends ResponseParser {

    public Person parse(String jsonData) {
        Person person;
        try {
            person = new Person();
            // Create a json object from the raw data
            JSONObject root = new JSONObject(jsonData);
            // Without a person key, the freshly constructed Person is returned with none of the
            // fields below assigned.
            if (root.has("person")) {
                JSONObject personRoot = root.getJSONObject("person");
                // getLong and getInt give 0 when the key is missing or not numeric.
                // getTrimmedString gives null when the key is missing or holds the text "null",
                // and trims otherwise.
                person.id = getLong(personRoot, "id");
                person.firstName = getTrimmedString(personRoot, "first_name");
                person.lastName = getTrimmedString(personRoot, "last_name");
                person.displayName = getTrimmedString(personRoot, "display_name");
                person.email = getTrimmedString(personRoot, "email");
                person.authLevel = getInt(personRoot, "auth_level");
                person.registrationTime = DateManager.parseDateString(getTrimmedString(personRoot, "registration_time"));
                // Falls back to false when deleted is absent or not a boolean.
                person.deleted = getBoolean(personRoot, "deleted", false);
                person.deletedTime = DateManager.parseDateString(getTrimmedString(personRoot, "deleted_time"));
                person.nectarBalance = getLong(personRoot, "nectar_balance");
                // Starts false. The has check leaves it false when the key is absent, and
                // getBoolean also gives false for a non-boolean value.
                person.marketing = false;
                if (personRoot.has("marketing")) {
                    person.marketing = getBoolean(personRoot, "marketing", false);
                }

                person.colleagueCard = "";
                person.colleagueDiscountPercent = 0;
                // isNull skips an explicit JSON null. If the value is present but not an object,
                // getJSONObject throws JSONException and the whole Person becomes null.
                if (personRoot.has("alnolia_card_number") && !personRoot.isNull("alnolia_card_number")) {
                    JSONObject ccardRoot = personRoot.getJSONObject("alnolia_card_number");
                    if (ccardRoot.has("card_number")) {
                        person.colleagueCard = ccardRoot.getString("card_number");
                    }
                    if (ccardRoot.has("discount_percent")) {
                        // getInt is strict here, so a non-numeric discount_percent also makes the
                        // whole Person null.
                        person.colleagueDiscountPercent = ccardRoot.getInt("discount_percent");
                    }
                }
                person.nectarCard = "";
                // Strict getString, guarded against a missing key and JSON null; other values are
                // read through getString.
                if (personRoot.has("nectar_card_number") && !personRoot.isNull("nectar_card_number")) {
                    person.nectarCard = personRoot.getString("nectar_card_number");
                }
                // Stays null when the key is absent or the array is empty, so callers must check
                // for null before use.
                person.nectarArtifacts = null;
                if (personRoot.has("nectar_artifacts")) {
                    // A nectar_artifacts value that is not an array throws JSONException and the
                    // result becomes null.
                    JSONArray nectarArtifactsRoot = personRoot.getJSONArray("nectar_artifacts");
                    if (nectarArtifactsRoot.length() > 0) {
                        person.nectarArtifacts = new NectarArtifact[nectarArtifactsRoot.length()];
                        for (int i = 0; i < nectarArtifactsRoot.length(); i++) {
                            // A non-object element leaves its slot null while the array keeps its
                            // full length.
                            JSONObject nAart = getObjectAt(nectarArtifactsRoot, i);
                            if (nAart != null) {
                                person.nectarArtifacts[i] = new NectarArtifact(Objects.requireNonNull(person));
                                person.nectarArtifacts[i].accessToken = getTrimmedString(nAart, "access_token");
                            }
                        }
                    }
                }
                // True whenever the array has any slots, even if they are all null. For example,
                // [5] gives one null slot and isNectarLinked is true.
                person.isNectarLinked = person.nectarArtifacts != null && person.nectarArtifacts.length > 0;
            }
        } catch (JSONException e) {
            Logger.logError("APIPersonParser", "Error parsing Person", e);
            person = null;
        }
        return person;
    }
}
