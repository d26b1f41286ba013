/*
 * Turns contents JSON into StickerPack objects. The streaming JsonReader walks the top object,
 * readValue rebuilds each pack as an org.json JSONObject for StickerPack.fromJson, and the store
 * links read at the top level are copied onto every pack once the whole object has been read.
 * parseStickerPack instead reads a whole stream into one string and parses it in a single step.
 */
package parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lanvedor.space.animated.main.pack.StickerPack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads packs in the messenger's contents.json form: {"android_play_store_link": ..,
 * "ios_app_store_link": .., "sticker_packs": [pack, ...]}, each pack as StickerPack.fromJson reads it.
 */
public final class StickerPackParser {

    /**
     * The packs of one contents file. The store links at the top apply to every pack. A pack
     * without "identifier" or "name" throws IllegalStateException.
     */
    public static ArrayList<StickerPack> readStickerPacks(JsonReader reader) throws IOException {
        ArrayList<StickerPack> packs = new ArrayList<>();
        String androidLink = null;
        String iosLink = null;
        // The input must start with an object; any other top-level JSON makes beginObject throw
        // IllegalStateException.
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // Keys may come in any order. The links are held in locals until the end, so links
            // that come after sticker_packs still apply.
            if ("android_play_store_link".equals(key)) {
                androidLink = reader.nextString();
            } else if ("ios_app_store_link".equals(key)) {
                iosLink = reader.nextString();
            } else if ("sticker_packs".equals(key)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    try {
                        // readValue returns a JSONObject only when the element starts an object;
                        // an element of another type fails the cast with ClassCastException.
                        packs.add(StickerPack.fromJson((JSONObject) readValue(reader)));
                    } catch (JSONException e) {
                        // The checked JSONException is rethrown unchecked, so callers see a
                        // missing field as IllegalStateException.
                        throw new IllegalStateException("sticker pack is missing a field: " + e.getMessage(), e);
                    }
                }
                reader.endArray();
            } else {
                // Unknown keys are skipped together with their whole value, nested or not.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Links are set after parsing; a missing key leaves null on every pack.
        for (StickerPack pack : packs) {
            pack.setAndroidPlayStoreLink(androidLink);
            pack.setIosAppStoreLink(iosLink);
        }
        return packs;
    }

    /**
     * One pack given as a JSON object, as the provider receives it and as a downloaded pack's
     * package.json holds it.
     */
    public static StickerPack parseStickerPack(InputStream inputStream) throws IOException, JSONException {
        // Reads the stream to its end in 4 KB steps; the stream is not closed here.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decodes as UTF-8 whatever the platform default is.
        return StickerPack.fromJson(new JSONObject(out.toString("UTF-8")));
    }

    /**
     * Recursively copies the next JSON value from the streaming reader into org.json types,
     * consuming exactly that one value.
     */
    private static Object readValue(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    try {
                        // put's checked JSONException is wrapped as IOException to fit this
                        // method's signature.
                        object.put(name, readValue(reader));
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(readValue(reader));
                }
                reader.endArray();
                return array;
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                // JSONObject.NULL keeps a null entry present, because putting a Java null would
                // remove the key instead.
                return JSONObject.NULL;
            default:
                // numbers are kept as text; StickerPack reads its fields with optString
                return reader.nextString();
        }
    }
}
