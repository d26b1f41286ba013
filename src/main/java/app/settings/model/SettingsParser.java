/*
 * Contract for building a SettingsEntry from a b1.b source and a JSONObject. Implementations may
 * throw JSONException on malformed input.
 */
package app.settings.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface SettingsParser {
    SettingsEntry parse(b1.b source, JSONObject json) throws JSONException;
}
