/*
 * Holds a pack's metadata and its Sticker list, and converts the pack both to Parcel form and to
 * JSON. The Parcel constructor and writeToParcel must keep the same field order, and fromJson and
 * toJson must use the same keys. The store links and each sticker's size travel in the Parcel but
 * are never written to or read from JSON.
 */
package com.lanvedor.space.animated.main.pack;

import android.os.Parcel;
import android.os.Parcelable;

import app.sticker.util.StickerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack as the messenger sees it through StickerContentProvider. fromJson and toJson use
 * the keys of the pack JSON kept in the database and in contents.json ("identifier", "name",
 * "publisher", "tray_image_file", "image_data_version", "avoid_cache", "animated_sticker_pack",
 * "stickers" with "image_file" and "emojis", ...).
 */
public class StickerPack implements Parcelable {

    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    /** A counter kept as a string; the messenger reloads the images when it changes. */
    public String imageDataVersion;
    public boolean avoidCache;
    public boolean animatedStickerPack;
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    /**
     * Null after the no-argument constructor. fromJson always sets a list, which is empty when
     * "stickers" is missing.
     */
    public List<Sticker> stickers;

    public StickerPack() {
    }

    /**
     * A new pack made on this device, at image data version "1", published under the user's name.
     */
    public StickerPack(String identifier, String name, String trayImageFile, List<Sticker> stickers, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        // The publisher comes from StickerUtils.getUserName() at construction time, not from an
        // argument.
        this.publisher = StickerUtils.getUserName();
        this.trayImageFile = trayImageFile;
        this.stickers = stickers;
        this.animatedStickerPack = animatedStickerPack;
        this.imageDataVersion = "1";
    }

    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        imageDataVersion = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads as true.
        avoidCache = in.readByte() != 0;
        animatedStickerPack = in.readByte() != 0;
        androidPlayStoreLink = in.readString();
        iosAppStoreLink = in.readString();
        // Sticker.CREATOR rebuilds each entry to match writeTypedList below. A null list that was
        // written comes back as null.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    /**
     * Reads a pack from its JSON. A null object gives null; a missing "identifier" or "name"
     * throws. A missing "image_data_version" reads as "0", as StickerStore reads it.
     */
    public static StickerPack fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        StickerPack pack = new StickerPack();
        pack.identifier = json.getString("identifier");
        pack.name = json.getString("name");
        // The null fallback keeps an absent optional field null instead of turning it into an
        // empty string.
        pack.publisher = json.optString("publisher", null);
        pack.trayImageFile = json.optString("tray_image_file", null);
        pack.publisherEmail = json.optString("publisher_email", null);
        pack.publisherWebsite = json.optString("publisher_website", null);
        pack.privacyPolicyWebsite = json.optString("privacy_policy_website", null);
        pack.licenseAgreementWebsite = json.optString("license_agreement_website", null);
        pack.imageDataVersion = json.optString("image_data_version", "0");
        // An absent flag reads as false.
        pack.avoidCache = json.optBoolean("avoid_cache", false);
        pack.animatedStickerPack = json.optBoolean("animated_sticker_pack", false);
        ArrayList<Sticker> stickerList = new ArrayList<>();
        JSONArray stickerArray = json.optJSONArray("stickers");
        if (stickerArray != null) {
            for (int i = 0; i < stickerArray.length(); i++) {
                // An entry that is not an object throws, which rejects the whole pack.
                JSONObject stickerJson = stickerArray.getJSONObject(i);
                ArrayList<String> emojis = new ArrayList<>();
                // A sticker without "emojis" gets an empty list, never null.
                JSONArray emojiArray = stickerJson.optJSONArray("emojis");
                if (emojiArray != null) {
                    for (int j = 0; j < emojiArray.length(); j++) {
                        emojis.add(emojiArray.getString(j));
                    }
                }
                // "image_file" is required for every sticker, and a missing one throws.
                stickerList.add(new Sticker(stickerJson.getString("image_file"), emojis));
            }
        }
        pack.stickers = stickerList;
        return pack;
    }

    /**
     * The pack as JSON, in the form fromJson reads. Null fields are left out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // On Android, put with a null value removes the key, so a null identifier or name is left
        // out of the JSON and fromJson on that JSON throws.
        json.put("identifier", identifier);
        json.put("name", name);
        json.putOpt("publisher", publisher);
        json.putOpt("tray_image_file", trayImageFile);
        json.putOpt("publisher_email", publisherEmail);
        json.putOpt("publisher_website", publisherWebsite);
        json.putOpt("privacy_policy_website", privacyPolicyWebsite);
        json.putOpt("license_agreement_website", licenseAgreementWebsite);
        // A null version is omitted, so reading the JSON back gives "0", not null.
        json.putOpt("image_data_version", imageDataVersion);
        // The two flags are always written, so a round trip keeps their values.
        json.put("avoid_cache", avoidCache);
        json.put("animated_sticker_pack", animatedStickerPack);
        JSONArray stickerArray = new JSONArray();
        if (stickers != null) {
            for (Sticker sticker : stickers) {
                JSONObject stickerJson = new JSONObject();
                stickerJson.put("image_file", sticker.imageFileName);
                JSONArray emojiArray = new JSONArray();
                if (sticker.emojis != null) {
                    for (String emoji : sticker.emojis) {
                        emojiArray.put(emoji);
                    }
                }
                // "emojis" is always written, as an empty array when the sticker has none.
                stickerJson.put("emojis", emojiArray);
                stickerArray.put(stickerJson);
            }
        }
        // "stickers" is always present and is empty when the list is null.
        json.put("stickers", stickerArray);
        return json;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public boolean isAnimatedStickerPack() {
        return animatedStickerPack;
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(imageDataVersion);
        dest.writeByte((byte) (avoidCache ? 1 : 0));
        dest.writeByte((byte) (animatedStickerPack ? 1 : 0));
        dest.writeString(androidPlayStoreLink);
        dest.writeString(iosAppStoreLink);
        // writeTypedList writes each Sticker through its own writeToParcel, including its size.
        dest.writeTypedList(stickers);
    }
}
