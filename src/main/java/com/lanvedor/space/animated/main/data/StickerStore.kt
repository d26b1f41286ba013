/*
 * Keeps sticker packs and cached string lists as rows of the "sticker" table and also serves as a
 * callback for downloads, permission results and search paging. Each method casts the field target
 * to the object it needs: a StickerDatabaseHelper for storage, a CallbackHolder that wraps an
 * OnlineStickerPackActivity for download events, a StickerRelDetailActivity for permissions, or a
 * MySearchActivity for paging. Pack rows use type "type_ugc_pack" and hold a pack's whole JSON.
 * Cache rows use "type_cache_info" and hold a JSON array of strings. The companion field
 * application must be set before any asset is read or getInstance is called.
 */
package com.lanvedor.space.animated.main.data

import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.module.edit.view.CuteListener
import com.lanvedor.space.animated.main.module.search.MySearchActivity
import com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackActivity
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity
import com.lanvedor.space.animated.main.pack.StickerPack
import com.lanvedor.space.packs.R
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Arrays
import app.async.SwitchRunnable
import app.async.TaskRunnable
import app.sticker.handlers.AppSettingsDialogListener
import app.sticker.handlers.DismissClickListener
import app.sticker.callbacks.CallbackHolder
import org.json.JSONArray
import org.json.JSONObject
import app.sticker.util.StickerUtils
import permission.PermissionCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/**
 * A store only works for the methods that match its target, because each method casts target to
 * one type. getSavedPacksJson turns a failed cast into a null result, while containsPack, saveList
 * and deleteUgcPack throw ClassCastException.
 */
class StickerStore : DownloadCallback, PermissionCallback, OnLoadMoreListener, CuteListener {
    /**
     * The role number the caller builds the store with; the methods here go by target alone.
     */
    @JvmField
    val type: Int

    /**
     * Stays mutable so that getInstance can attach a database helper after the single-argument
     * constructor has run.
     */
    @JvmField
    var target: Any? = null

    /**
     * Every pack row's value is parsed into its own JSONObject and added under "sticker_packs", so
     * two saved packs give {"sticker_packs":[{...},{...}]}. If any row is not valid JSON, or
     * target is not a helper, the method returns null and no partial result.
     */
    fun getSavedPacksJson(): String? {
        val packsJson = JSONObject()
        try {
            val records = (target as StickerDatabaseHelper).getUgcPacks()
            val array = JSONArray()
            for (record in records) {
                array.put(JSONObject((record as StickerRecord).value))
            }
            packsJson.put("sticker_packs", array)
        } catch (e: Exception) {
            return null
        }
        return packsJson.toString()
    }

    /**
     * Scans every pack row on each call. TextUtils.equals treats two nulls as equal, so a null id
     * matches a row whose id is null.
     */
    fun containsPack(id: String?): Boolean {
        return (target as StickerDatabaseHelper).getUgcPacks().any { record ->
            TextUtils.equals(
                id, (record as StickerRecord).recordId
            )
        }
    }

    /**
     * Copy a default sticker pack's stickers and tray image from the assets: defaultanipack/ for
     * the animated pack, defaultpack/ for the static one
     */
    fun downloadStickers(pack: JSONObject?) {
        try {
            // The catch sits outside the loop, so a missing stickers array or the first asset that
            // cannot be opened ends the copy. Later stickers and the tray image are then skipped
            // without any report.
            val stickers = pack!!.optJSONArray("stickers")
            val identifier = pack.optString("identifier")
            val animated = pack.optBoolean("animated_sticker_pack")
            // The source folder follows the JSON's own animated_sticker_pack flag, not the method
            // that called it.
            val folder = if (animated) "defaultanipack" else "defaultpack"
            val am = application!!.assets
            for (i in 0 until stickers!!.length()) {
                val stickerObj = stickers.getJSONObject(i)

                val imageFileName = stickerObj.optString("image_file", "")

                val ins = am.open("$folder/$imageFileName")
                StickerUtils.saveSticker(ins, identifier, imageFileName)
                // Each copied name goes into the "download_sticker" (or "download_ani_sticker")
                // cache list, which costs one read and possibly one write per sticker.
                addToList(if (animated) "download_ani_sticker" else "download_sticker", imageFileName)
            }

            // The tray image is copied only after every sticker has been copied.
            val trayImageFile = pack.optString("tray_image_file", "")
            val ins = am.open("$folder/$trayImageFile")
            StickerUtils.saveSticker(ins, identifier, trayImageFile)
        } catch (_: Exception) {
        }
    }

    /**
     * Each item is stored through toString, so [1, "a"] is saved as ["1","a"]. INSERT OR REPLACE
     * replaces any row that conflicts on the table's unique constraints. The method returns false
     * only when the database write throws.
     */
    fun saveList(id: String?, data: ArrayList<*>): Boolean {
        val json = JSONArray()
        for (item in data) {
            json.put(item.toString())
        }
        val content = json.toString()
        val time = System.currentTimeMillis()
        val helper = target as StickerDatabaseHelper
        return try {
            val db = helper.writableDatabase
            db.execSQL(
                "INSERT OR REPLACE INTO sticker(type, value, id, time) VALUES(?, ?, ?, ?)",
                arrayOf<Any?>("type_cache_info", content, id, time)
            )
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Runs on the download thread and moves its work to the activity's UI thread through
     * TaskRunnable.
     */
    override fun onError() {
        ((target as CallbackHolder).target as OnlineStickerPackActivity).runOnUiThread(TaskRunnable(this, 8))
    }

    /**
     * If permission is granted, the activity's current sticker is downloaded straight away.
     * Otherwise a cancelable dialog offers a dismiss button and a button that opens settings.
     */
    override fun onPermissionResult(isPermissionGranted: Boolean) {
        val activity = target as StickerRelDetailActivity
        if (isPermissionGranted) {
            activity.presenter.download(activity.sticker)
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.no_perssion).setCancelable(true)
                .setPositiveButton(android.R.string.cancel, DismissClickListener(2))
                .setNeutralButton(R.string.setting, AppSettingsDialogListener(activity, 0)).create().show()
        }
    }

    /**
     * Searches again with the text now in the search view. The result depends on
     * MySearchActivity.performSearch.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val activity = target as MySearchActivity
        MySearchActivity.performSearch(activity, activity.searchView.query.toString(), false)
    }

    /**
     * Create or Update a pack record from its JSON
     */
    fun savePack(id: String?, pack: JSONObject?) {
        // The row id is the id argument, not the identifier inside the JSON. A null pack or a
        // failed write is swallowed, so the caller gets no sign that the save failed.
        try {
            val value = pack!!.toString()
            val time = System.currentTimeMillis()
            val helper = target as StickerDatabaseHelper
            helper.writableDatabase.execSQL(
                "INSERT OR REPLACE INTO sticker(type, value, id, time) VALUES(?, ?, ?, ?)",
                arrayOf<Any?>("type_ugc_pack", value, id, time)
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Create or Update a pack record
     */
    fun savePackRecord(pack: StickerPack?) {
        // Unlike savePack, the row id comes from pack.identifier, and nothing is written when that
        // identifier is null.
        if (pack == null) {
            return
        }
        try {
            val identifier = pack.identifier
            val value = pack.toJson().toString()
            if (identifier != null && value != null) {
                val packIdentifier = pack.identifier
                val packValue = pack.toJson().toString()
                val time = System.currentTimeMillis()
                val helper = target as StickerDatabaseHelper
                helper.writableDatabase.execSQL(
                    "INSERT OR REPLACE INTO sticker(type, value, id, time) VALUES(?, ?, ?, ?)",
                    arrayOf<Any?>("type_ugc_pack", packValue, packIdentifier, time)
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Delete a pack from Database
     */
    fun deleteUgcPack(id: String?): Boolean {
        // Only pack rows with this id are removed, so cache rows that share the id stay. The
        // method returns true even when no row matched, because the delete count is not checked.
        val helper = target as StickerDatabaseHelper
        return try {
            val db = helper.writableDatabase
            db.delete(
                "sticker",
                "type=? AND id=?",
                arrayOf<String?>(
                    "type_ugc_pack", id
                )
            )
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Add a single sticker to the animated pack and save the pack
     */
    fun createStickerPack(sticker: StickerInfo?): StickerPack? {
        // If the pack "my_space_ani_stickers" is not saved yet, it starts from
        // defaultanipack.json and its asset files are copied first. Any failure, including a null sticker with a
        // non-empty pack or a non-numeric image_data_version, returns null without saving.
        val hasAnimatedPack: Boolean
        try {
            // Whether the pack already exists decides the source of its JSON: the saved row, or
            // the asset file plus a copy of its images.
            hasAnimatedPack = this.containsPack("my_space_ani_stickers")
        } catch (_: Exception) {
            return null
        }
        val dbHelper = target as StickerDatabaseHelper
        try {
            val packJson: JSONObject?

            if (hasAnimatedPack) {
                val packRecord = dbHelper.getPackById("my_space_ani_stickers")
                // The record is forced non-null because containsPack has just found it. A null
                // value or invalid JSON is caught below, and the method returns null.
                packJson = JSONObject(packRecord!!.value)
            } else {
                packJson = JSONObject(readAssetText(application!!, "defaultanipack.json"))
                this.downloadStickers(packJson)
            }

            if (packJson != null) {
                val stickers = packJson.optJSONArray("stickers")
                val version = packJson.optString("image_data_version", "0")

                // stickerList points at stickerArray until the cap below replaces it with a
                // sublist view.
                val stickerArray = ArrayList<Any?>()
                var stickerList: MutableList<Any?> = stickerArray
                var addToPack = true

                for (i in 0 until stickers!!.length()) {
                    val stickerObj = stickers.getJSONObject(i)
                    stickerArray.add(stickerObj)

                    // check if the sticker already exists in the array
                    val imageFileName = stickerObj.optString("image_file", "")
                    // Matching is by the generated file name alone. When the name is already
                    // present, nothing is added, but the pack is still saved with a higher
                    // version.
                    if (imageFileName == StickerInfo.buildStickerName(sticker!!.id)) {
                        addToPack = false
                    }
                }

                // add only if new sticker
                if (addToPack) {
                    val stickerJson = buildStickerJson(sticker)
                    if (stickerJson != null) {
                        // add to the front of the list
                        stickerArray.add(0, stickerJson)
                    }

                    // cap the list to 30 stickers.
                    if (stickerArray.size > 30) {
                        // The sublist keeps the first 30 entries, so with 30 stored stickers the
                        // new one at the front stays and the oldest last entry is dropped.
                        stickerList = stickerArray.subList(0, 30)
                    }

                    // Default-named entries are removed only when the list has exactly 6 entries
                    // after the add. For example, 3 defaults plus 3 user stickers leave 3 entries,
                    // while 7 entries keep their defaults.
                    if (stickerList.size == 6) {
                        removeDefaultStickers(stickerList)
                    }
                }

                // Update the JSON array and version.
                val updatedStickersArray = JSONArray(stickerList)
                // The version goes up on every call, including a duplicate sticker, for example
                // "3" becomes "4".
                val newVersion = (version.toInt() + 1).toString()

                // Put the updated array and version back into the original JSON.
                packJson.put("stickers", updatedStickersArray)
                packJson.put("image_data_version", newVersion)
                // Only this pack is flagged as animated; createUgcStickerPack leaves the flag
                // unset.
                packJson.put("animated_sticker_pack", true)

                // save to the database
                val updatedJSONDataString = packJson.toString()
                val newstickertime = System.currentTimeMillis()

                // A failed write is swallowed, and the returned pack is still built from the
                // updated JSON even though it was not saved.
                try {
                    val dbWrite = dbHelper.writableDatabase
                    dbWrite.execSQL(
                        "INSERT OR REPLACE INTO sticker(type, value, id, time) VALUES(?, ?, ?, ?)",
                        arrayOf<Any?>(
                            "type_ugc_pack",
                            updatedJSONDataString,
                            "my_space_ani_stickers",
                            newstickertime
                        )
                    )
                } catch (_: Exception) {
                }
                return StickerPack.fromJson(packJson)
            }
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * Add a single sticker to the static pack and save the pack
     */
    fun createUgcStickerPack(sticker: StickerInfo?): StickerPack? {
        // This is the same flow as createStickerPack, for "my_space_stickers" and without
        // the animated flag.
        val hasStaticPack: Boolean
        try {
            hasStaticPack = this.containsPack("my_space_stickers")
        } catch (_: Exception) {
            return null
        }
        val dbHelper = target as StickerDatabaseHelper
        try {
            val packJson: JSONObject?

            if (hasStaticPack) {
                val packRecord = dbHelper.getPackById("my_space_stickers")
                packJson = JSONObject(packRecord!!.value)
            } else {
                // loadDefaultPack returns null on any asset or parse error. downloadStickers then
                // fails inside its own catch, packJson stays null, and the method returns null
                // without saving.
                packJson = loadDefaultPack()
                this.downloadStickers(packJson)
            }

            if (packJson != null) {
                val stickers = packJson.optJSONArray("stickers")
                val version = packJson.optString("image_data_version", "0")

                val stickerArray = ArrayList<Any?>()
                var stickerList: MutableList<Any?> = stickerArray
                var addToPack = true

                for (i in 0 until stickers!!.length()) {
                    val stickerObj = stickers.getJSONObject(i)
                    stickerArray.add(stickerObj)

                    // check if the sticker already exists in the array
                    val imageFileName = stickerObj.optString("image_file", "")
                    if (imageFileName == StickerInfo.buildStickerName(sticker!!.id)) {
                        addToPack = false
                    }
                }

                // add only if new sticker
                if (addToPack) {
                    val stickerJson = buildStickerJson(sticker)
                    if (stickerJson != null) {
                        // add to the front of the list
                        stickerArray.add(0, stickerJson)
                    }

                    // cap the list to 30 stickers.
                    if (stickerArray.size > 30) {
                        stickerList = stickerArray.subList(0, 30)
                    }

                    if (stickerList.size == 6) {
                        removeDefaultStickers(stickerList)
                    }
                }

                // Update the JSON array and version.
                val updatedStickersArray = JSONArray(stickerList)
                val newVersion = (version.toInt() + 1).toString()

                // No animated flag is written here, so a stored pack keeps whatever flag its JSON
                // already has.
                packJson.put("stickers", updatedStickersArray)
                packJson.put("image_data_version", newVersion)

                // save to the database
                val updatedJSONDataString = packJson.toString()
                val newstickertime = System.currentTimeMillis()

                try {
                    val dbWrite = dbHelper.writableDatabase
                    dbWrite.execSQL(
                        "INSERT OR REPLACE INTO sticker(type, value, id, time) VALUES(?, ?, ?, ?)",
                        arrayOf<Any?>(
                            "type_ugc_pack",
                            updatedJSONDataString,
                            "my_space_stickers",
                            newstickertime
                        )
                    )
                } catch (_: Exception) {
                }
                return StickerPack.fromJson(packJson)
            }
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * Remove a sticker from a saved pack; returns the pack only if the sticker was found
     */
    fun removeSticker(imageFile: String?, packId: String?): StickerPack? {
        val dbHelper = target as StickerDatabaseHelper
        try {
            // A null or empty pack id or file name skips all work and returns null.
            if (!TextUtils.isEmpty(packId) && !TextUtils.isEmpty(imageFile)) {
                val packRecord = dbHelper.getPackById(packId)
                if (packRecord != null && packRecord.value != null) {
                    val packJson = JSONObject(packRecord.value)
                    val stickers = packJson.optJSONArray("stickers")
                    if (stickers != null) {
                        val version = packJson.optString("image_data_version", "0")
                        val stickerArray = ArrayList<Any?>()
                        var removed = false
                        for (i in 0 until stickers.length()) {
                            val stickerObj = stickers.getJSONObject(i)
                            // Every entry with this exact file name is dropped, not only the first
                            // one.
                            if (stickerObj.optString("image_file", "") != imageFile) {
                                stickerArray.add(stickerObj)
                            } else {
                                removed = true
                            }
                        }
                        val updatedStickersArray = JSONArray(stickerArray)
                        // The version bump and the save also happen when nothing matched. For
                        // example, a pack at version "5" without the file is stored again at "6"
                        // and the method returns null.
                        val newVersion = (version.toInt() + 1).toString()
                        packJson.put("stickers", updatedStickersArray)
                        packJson.put("image_data_version", newVersion)
                        val updatedJSONDataString = packJson.toString()
                        val time = System.currentTimeMillis()
                        try {
                            dbHelper.writableDatabase.execSQL(
                                "INSERT OR REPLACE INTO sticker(type, value, id, time) VALUES(?, ?, ?, ?)",
                                arrayOf<Any?>("type_ugc_pack", updatedJSONDataString, packId, time)
                            )
                        } catch (_: Exception) {
                        }
                        // A pack is returned only when an entry was removed, even though the row
                        // has already been rewritten.
                        if (removed) {
                            return StickerPack.fromJson(packJson)
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
        return null
    }

    override fun onProgress(progress: Int, total: Int, name: String?) {
        val activity = (target as CallbackHolder).target as OnlineStickerPackActivity
        activity.runOnUiThread {
            // The bar counts in percent, the unit finishDownload's 100 is in.
            if (total > 0) activity.progressBar.progress = (progress * 100L / total).toInt()
        }
    }

    /**
     * The downloaded zip is unpacked into the private files dir and deleted once that succeeds. The
     * pack is then loaded from files dir plus finalName, and nothing is posted if loading returns
     * null.
     */
    override fun onFinished(absolutePath: String?, finalName: String?) {
        val holder = target as CallbackHolder
        var finalPath: String? = null
        try {
            // If the application instance is missing, the catch leaves finalPath null and nothing
            // is loaded or posted.
            val privateDir = MainApplication.instance!!.filesDir.absolutePath
            val separator = File.separator
            // the downloaded zip is removed once it is unpacked
            if (StickerUtils.unzipFile(privateDir + separator, absolutePath)) {
                val file = File(absolutePath!!)
                if (file.exists()) {
                    file.delete()
                }
            }

            // finalPath is set even when unzipping failed, so loading is still tried on whatever
            // is already in the files dir.
            finalPath = privateDir + separator + finalName
        } catch (_: Exception) {
        }
        if (finalPath != null) {
            // The pack is loaded on the calling thread, and only the switch to it runs on the UI
            // thread.
            val pack = CallbackHolder.loadStickerPack(finalPath)
            if (pack != null) {
                (holder.target as OnlineStickerPackActivity).runOnUiThread(SwitchRunnable(this, finalName, pack))
            }
        }
    }

    /**
     * Returns null only for a null or empty id. A missing row, a database error or a bad JSON
     * value gives an empty list, and only the first matching row is read.
     */
    fun readCachedList(id: String?): ArrayList<String>? {
        if (TextUtils.isEmpty(id)) {
            return null
        }
        val helper = target as StickerDatabaseHelper

        val data = ArrayList<StickerRecord>()
        var cursor: Cursor? = null
        try {
            cursor = helper.readableDatabase.rawQuery(
                "SELECT type, value, id, time FROM sticker WHERE type=? AND id=?",
                arrayOf<String?>("type_cache_info", id)
            )
            if (cursor.moveToFirst()) {
                do {
                    val record = StickerRecord()

                    record.key = cursor.getString(cursor.getColumnIndex("type"))
                    record.value = cursor.getString(cursor.getColumnIndex("value"))
                    record.recordId = cursor.getString(cursor.getColumnIndex("id"))
                    record.time = cursor.getLong(cursor.getColumnIndex("time"))

                    data.add(record)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // Query errors are logged and not rethrown, so callers cannot tell a failure from an
            // empty cache.
            Log.e("DB Error", e.localizedMessage)
        } finally {
            cursor?.close()
        }

        val list = ArrayList<String>()
        if (data.size > 0) {
            val cache = data[0]
            try {
                val json = JSONArray(cache.value)
                for (i in 0 until json.length()) {
                    list.add(json.getString(i))
                }
            } catch (_: Exception) {
            }
        }

        return list
    }

    /**
     * Items are compared by toString, so adding "a" to ["a","b"] changes nothing and writes
     * nothing, while adding "c" saves ["a","b","c"]. The forced non-null fails with a
     * NullPointerException when id is null or empty.
     */
    fun addToList(id: String?, vararg addList: Any) {
        val content = readCachedList(id)!!
        val size = content.size
        for (item in addList) {
            if (!content.contains(item.toString())) {
                content.add(item.toString())
            }
        }
        if (content.size != size) {
            saveList(id, content)
        }
    }

    fun removeFromList(id: String?, vararg items: Any) {
        val content = this.readCachedList(id)!!
        val size = content.size
        for (item in items) {
            // ArrayList.remove deletes only the first equal element, so a value stored twice keeps
            // one copy per item passed.
            content.remove(item)
        }
        // The list is written back only when its size changed.
        if (content.size != size) {
            saveList(id, content)
        }
    }

    /**
     * Keeps the given target as it is, so the caller decides which methods of the store will work.
     */
    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Leaves target null until it is set, as getInstance does.
     */
    constructor(type: Int) {
        this.type = type
    }

    /**
     * Must be set before any asset read, default pack copy or getInstance call. Those paths force
     * it non-null or pass it to the helper.
     */
    companion object {
        @JvmField
        var application: MainApplication? = null

        @JvmStatic
        fun readAssetText(application: MainApplication, fileName: String): String {
            val builder = StringBuilder()
            val assets = application.assets
            try {
                BufferedReader(InputStreamReader(assets.open(fileName), "utf-8")).use { reader ->
                    while (true) {
                        val line = reader.readLine() ?: break
                        builder.append(line.trim { it <= ' ' })
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return builder.toString()
        }

        @JvmStatic
        fun loadDefaultPack(): JSONObject? {
            try {
                val json = readAssetText(application!!, "defaultpack.json")
                return JSONObject(json)
            } catch (_: Exception) {
                return null
            }
        }

        /**
         * Drops the bundled default stickers once a pack has exactly 6 entries
         */
        @JvmStatic
        fun removeDefaultStickers(list: MutableList<Any?>) {
            // Stickers are matched by image_file against the six bundled names. An entry that is
            // not a JSONObject throws, and the catch keeps the removals already made.
            if (list.size == 6) {
                val defaults = Arrays.asList(
                    "default_sticker_0.webp", "default_sticker_1.webp",
                    "default_sticker_2.webp", "default_ani_sticker_0.webp", "default_ani_sticker_1.webp",
                    "default_ani_sticker_2.webp"
                )
                try {
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        if (defaults.contains((iterator.next() as JSONObject).optString("image_file", ""))) {
                            iterator.remove()
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }

        @JvmStatic
        fun getInstance(): StickerStore {
            // Each call builds a new store with a new helper on "stickerData.db", version 1. The
            // lock only serializes construction and does not share one instance.
            synchronized(StickerStore::class.java) {
                val store = StickerStore(0)
                store.target = StickerDatabaseHelper(application, "stickerData.db", null, 1)
                return store
            }
        }

        @JvmStatic
        fun buildStickerJson(sticker: StickerInfo?): JSONObject? {
            val stickerObj = JSONObject()

            try {
                val imageFile = StickerInfo.buildStickerName(sticker!!.id)

                stickerObj.put("image_file", imageFile)
                stickerObj.put("emojis", JSONArray())

                return stickerObj
            } catch (e: Exception) {
                return null
            }
        }
    }
}
