package com.lanvedor.space.animated.main.data

import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.facebook.imagepipeline.producers.x_2
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.module.edit.view.PermissionCallback
import com.lanvedor.space.animated.main.module.search.MySearchActivity
import com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackActivity
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity
import com.lanvedor.space.animated.main.pack.StickerPack
import com.lanvedor.space.packs.R
import download.DownloadListener
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import jg.r0_2
import md.o2_2
import md.v2_2
import app.sticker.ui3.CallbackHolder
import org.json.JSONArray
import org.json.JSONObject
import app.sticker.util.StickerUtils
import wf.v_2

/**
 * Every method casts target to the type it expects, so a method works only on an instance built
 * with a matching target; any other target throws ClassCastException.
 */
class StickerStore : PAGRewardedAdInteractionListener, DownloadListener, DataCallback, b9.d, v2_2,
    PermissionCallback, nb.b, va.b, gb.d {
    /**
     * type picks the onAdLoaded and toString branches, and the target built by the one-argument
     * constructor.
     */
    @JvmField
    val type: Int

    @JvmField
    var target: Any? = null

    /**
     * The result has the form {"sticker_packs":[...]}, each stored value parsed back as an object.
     * Any failure, including a single value that is not a JSON object, returns null.
     */
    fun getAllPacksJson(): String? {
        val jSONObj = JSONObject()
        try {
            val records = (target as StickerDatabaseHelper).getStickerPacks()
            val array = JSONArray()
            for (record in records) {
                array.put(JSONObject((record as StickerRecord).value))
            }
            jSONObj.put("sticker_packs", array)
        } catch (e: Exception) {
            return null
        }
        return jSONObj.toString()
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches a record whose id is null.
     */
    fun containsPack(id: String?): Boolean {
        return (target as StickerDatabaseHelper).getStickerPacks().any { s ->
            TextUtils.equals(
                id, (s as StickerRecord).id
            )
        }
    }

    /**
     * Copy the default sticker pack's stickers and tray image from the assets
     */
    fun downloadStickers(pack: JSONObject?) {
        // Any failure is swallowed, including a null pack, a missing stickers array or a missing
        // asset. Stickers copied before the failure stay saved and listed, and the tray image is
        // copied only after every sticker succeeds.
        try {
            val stickers = pack!!.optJSONArray("stickers")
            val identifier = pack.optString("identifier")
            val am = application!!.assets
            for (i in 0 until stickers!!.length()) {
                val stickerObj = stickers.getJSONObject(i)

                val imageFileName = stickerObj.optString("image_file", "")

                val ins = am.open("defaultpack/$imageFileName")
                StickerUtils.saveSticker(ins, identifier, imageFileName)
                // Each copied name goes into the "download_sticker" cache list, which costs one
                // read and possibly one write per sticker.
                addToList("download_sticker", imageFileName)
            }

            val trayImageFile = pack.optString("tray_image_file", "")
            val ins = am.open("defaultpack/$trayImageFile")
            StickerUtils.saveSticker(ins, identifier, trayImageFile)
        } catch (_: Exception) {
        }
    }

    /**
     * This returns the map's live key view; the lock covers only this call, not the caller's
     * iteration.
     */
    @Synchronized
    fun getStateKeys(): Set<com.facebook.appevents.b> {
        return (target as HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>).keys
    }

    fun putState(key: String, element: wf.j): wf.j? {
        return (target as LinkedHashMap<String, wf.j>).put(key, element)
    }

    fun buildState(): v_2 {
        return v_2(target as LinkedHashMap<String, wf.j>)
    }

    /**
     * Items are stored by toString in one JSON array under type "type_cache_info". Whether an
     * existing row is replaced depends on the table's unique constraints. Returns false only on a
     * database error.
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

    fun setTaskError(error: Exception) {
        // Completion is a check-and-set under task.a, so only the first call stores the error;
        // notifyAll wakes threads waiting on that same lock and must run while holding it. A task
        // that is already complete falls through to the throw, outside the lock.
        val task = target as g.g_2
        synchronized(task.a) {
            if (!task.b_4) {
                task.b_4 = true
                task.e = error
                (task.a as java.lang.Object).notifyAll()
                task.g()
                return
            }
        }
        throw IllegalStateException("Cannot set the error on a completed task.")
    }

    fun setTaskFlag(value: Boolean) {
        val owner = target as o2_2

        owner.c0.c(
            owner.H,
            value
        )
    }

    /**
     * Activity work must run on the main thread, so it is posted through runOnUiThread.
     */
    override fun onFailed() {
        ((target as CallbackHolder).activity as OnlineStickerPackActivity).runOnUiThread(ad.b(this, 8))
    }

    /**
     * On grant the current sticker is handled. On denial a dialog offers cancel and a settings
     * button.
     */
    override fun onPermissionResult(isPermissionGranted: Boolean) {
        val activity = target as StickerRelDetailActivity
        if (isPermissionGranted) {
            activity.stickerHandler.handle(activity.stickerInfo)
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.no_perssion).setCancelable(true)
                .setPositiveButton(android.R.string.cancel, cd.d(2))
                .setNeutralButton(R.string.setting, cd.k(activity, 0)).create().show()
        }
    }

    override fun onSearch() {
        val activity = target as MySearchActivity
        MySearchActivity.initSearchList(activity, activity.searchView.query.toString(), false)
    }

    override fun f(contents: String?, format: Int, hints: EnumMap<*, *>?): e9.b {
        // Only format 15 is accepted. The contents gain a leading zero, so "12345678901" becomes
        // "012345678901", and encoding is passed to target with format 8.
        require(format == 15) {
            "Can only encode UPC-A, but got " + androidx.constraintlayout.core.parser.a_2.D(format)
        }
        val upcaContents = "0$contents"
        return (target as i9.f).f(upcaContents, 8, hints)
    }

    /**
     * Create or Update a pack record from its JSON
     */
    fun savePackJson(id: String?, pack: JSONObject?) {
        // A null pack or database error is swallowed, leaving the stored record unchanged.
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
        // The pack is written only when both its identifier and its JSON are non-null; errors are
        // swallowed.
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
        // This returns true even when no row matched, and cache rows with the same id are
        // untouched.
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
    fun createTinyPlanetSticker(sticker: StickerInfo?): StickerPack? {
        // If the pack "my_space_ani_stickers" is not saved yet, it starts from defaultpack.json
        // and its asset files are copied first. Any failure, including a null sticker with a
        // non-empty pack or a non-numeric image_data_version, returns null without saving.
        val hasAnimatedPack: Boolean
        try {
            hasAnimatedPack = this.containsPack("my_space_ani_stickers")
        } catch (_: Exception) {
            return null
        }
        val dbHelper = target as StickerDatabaseHelper
        try {
            val packJson: JSONObject?

            if (hasAnimatedPack) {
                val packRecord = dbHelper.getStickerPackById("my_space_ani_stickers")
                packJson = JSONObject(packRecord!!.value)
            } else {
                packJson = loadDefaultPack()
                this.downloadStickers(packJson)
            }

            if (packJson != null) {
                val stickers = packJson.optJSONArray("stickers")
                val version = packJson.optString("image_data_version", "0")

                val stickerArray = ArrayList<Any?>()
                var stickerList: MutableList<Any?> = stickerArray
                var addToPack = true

                // Duplicates are matched by the file name built from the sticker id. An existing
                // sticker is not added again, but the version is still bumped and the pack is
                // rewritten.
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

                    // Default stickers are dropped only at exactly 6 entries. For example, 5
                    // bundled stickers plus the first added one gives 6, and the bundled ones are
                    // removed.
                    if (stickerList.size == 6) {
                        removeDefaultStickers(stickerList)
                    }
                }

                // Update the JSON array and version.
                val updatedStickersArray = JSONArray(stickerList)
                // The version is a string counter. For example, "4" is stored back as "5".
                val newVersion = (version.toInt() + 1).toString()

                // Put the updated array and version back into the original JSON.
                packJson.put("stickers", updatedStickersArray)
                packJson.put("image_data_version", newVersion)
                // Only this pack is flagged as animated; createStaticSticker leaves the flag
                // unset.
                packJson.put("animated_sticker_pack", true)

                // save to the database
                val updatedJSONDataString = packJson.toString()
                val newstickertime = System.currentTimeMillis()

                // A failed write is ignored and the updated pack is still returned, so the
                // caller's copy can differ from the stored one.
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
    fun createStaticSticker(sticker: StickerInfo?): StickerPack? {
        // This is the same flow as createTinyPlanetSticker, for "my_space_stickers" and without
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
                val packRecord = dbHelper.getStickerPackById("my_space_stickers")
                packJson = JSONObject(packRecord!!.value)
            } else {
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
        // Every entry with a matching image_file is removed. The pack is rewritten and its version
        // bumped even when nothing matched, but it is returned only if something was removed. An
        // empty packId or imageFile, or a pack without a stickers array, returns null with no
        // write.
        val dbHelper = target as StickerDatabaseHelper
        try {
            if (!TextUtils.isEmpty(packId) && !TextUtils.isEmpty(imageFile)) {
                val packRecord = dbHelper.getStickerPackById(packId)
                if (packRecord != null && packRecord.value != null) {
                    val packJson = JSONObject(packRecord.value)
                    val stickers = packJson.optJSONArray("stickers")
                    if (stickers != null) {
                        val version = packJson.optString("image_data_version", "0")
                        val stickerArray = ArrayList<Any?>()
                        var removed = false
                        for (i in 0 until stickers.length()) {
                            val stickerObj = stickers.getJSONObject(i)
                            if (stickerObj.optString("image_file", "") != imageFile) {
                                stickerArray.add(stickerObj)
                            } else {
                                removed = true
                            }
                        }
                        val updatedStickersArray = JSONArray(stickerArray)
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

    override fun onProgress(progress: Int, max: Int, text: String?) {
        ((target as CallbackHolder).activity as OnlineStickerPackActivity).runOnUiThread(
            dd.c_2(this, text, progress, max)
        )
    }

    /**
     * The downloaded file is deleted only when it lies inside the private files dir. The pack is
     * then loaded from files dir plus finalName, and nothing is posted if loading returns null.
     */
    override fun onFinished(absolutePath: String?, finalName: String?) {
        val holder = target as CallbackHolder
        var finalPath: String? = null
        try {
            val privateDir = MainApplication.instance.filesDir.absolutePath
            val separator = File.separator
            // the downloaded file is removed when it lies in the private files dir
            if (StickerUtils.isInDirectory(privateDir + separator, absolutePath)) {
                val file = File(absolutePath!!)
                if (file.exists()) {
                    file.delete()
                }
            }

            // This is set only after the delete step; an exception there leaves finalPath null, so
            // no pack is loaded.
            finalPath = privateDir + separator + finalName
        } catch (_: Exception) {
        }
        if (finalPath != null) {
            val pack = CallbackHolder.loadStickerPack(finalPath)
            if (pack != null) {
                (holder.activity as OnlineStickerPackActivity).runOnUiThread(ad.c_2(this, finalName, pack))
            }
        }
    }

    /**
     * Applies the given right padding
     */
    override fun i(width: Int) {
        (target as ImagePreviewDelActivity).h.setPadding(0, 0, width, 0)
    }

    /**
     * Resets the padding
     */
    override fun j() {
        (target as ImagePreviewDelActivity).h.setPadding(
            0,
            0,
            0,
            0
        )
    }

    override fun onAdClicked() {
        val callback: MediationAdCallback? = (target as c4.n_2).e
        callback?.reportAdClicked()
    }

    override fun onAdDismissed() {
        val callback: MediationAdCallback? = (target as c4.n_2).e
        callback?.onAdClosed()
    }

    /**
     * The impression is reported only after the open event, and only when a callback is set.
     */
    override fun onAdShowed() {
        val adapter = target as c4.n_2
        val callback: MediationAdCallback? = adapter.e
        if (callback != null) {
            callback.onAdOpened()
            adapter.e.reportAdImpression()
        }
    }

    override fun onUserEarnedReward(item: PAGRewardItem?) {
        val callback: MediationRewardedAdCallback? = (target as c4.n_2).e
        callback?.onUserEarnedReward()
    }

    /**
     * A failed reward is only logged; the mediation callback is not told.
     */
    override fun onUserEarnedRewardFail(code: Int, message: String?) {
        val error: AdError = com.facebook.imagepipeline.nativecode.b.I(
            code, "Failed to reward user: $message"
        )
        Log.d(PangleMediationAdapter.TAG, error.toString())
    }

    /**
     * Type 10 stores a different value type under the same key; the casts fail if the loader's
     * fields hold other types.
     */
    override fun onAdLoaded() {
        when (this.type) {
            10 -> {
                val loader = target as x_2
                (loader.d_3 as pb.a_2).b.put(
                    (loader.c as nb.c_2).a,
                    loader.b_4 as rb.f
                )
            }

            else -> {
                val loader = target as x_2
                (loader.d_3 as pb.a_2).b.put(
                    (loader.c as nb.c_2).a,
                    loader.b_4 as vb.c_2
                )
            }
        }
    }

    /**
     * A state is created only when identifiers are available; otherwise null is returned and the
     * map is left unchanged.
     */
    @Synchronized
    fun getOrCreateAccumulator(accessTokenAppIdPair: com.facebook.appevents.b): com.facebook.appevents.s_2? {
        val stateMap = target as HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>
        var state = stateMap[accessTokenAppIdPair]
        if (state == null) {
            val context = com.facebook.s_2.a()
            val identifiers = com.facebook.internal.b.a(context)
            if (identifiers != null) {
                state = com.facebook.appevents.s_2(identifiers, com.facebook.appevents.h_2.a(context))
            }
        }
        if (state == null) {
            return null
        }
        stateMap[accessTokenAppIdPair] = state
        return state
    }

    @Synchronized
    fun getAccumulator(accessTokenAppIdPair: com.facebook.appevents.b): com.facebook.appevents.s_2? {
        return (target as HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>)[accessTokenAppIdPair]
    }

    /**
     * This sums each accumulator's c() under the instance lock.
     */
    @get:Synchronized
    val stats: Int
        get() {
            var eventCount = 0
            for (accumulator in (target as HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>).values) {
                eventCount += accumulator.c()
            }

            return eventCount
        }

    /**
     * Persisted events are appended to the accumulator for their key, and events for keys that get
     * no accumulator are dropped. The nested synchronized call is re-entrant on the same instance.
     */
    @Synchronized
    fun logEvents(persistedEvents: com.facebook.appevents.r_2?) {
        if (persistedEvents == null) {
            return
        }
        val crashing = d3.a_2.b(persistedEvents)
        var entries: Set<Map.Entry<*, *>>? = null
        if (!crashing) {
            try {
                entries = persistedEvents.a.entries
            } catch (e: Throwable) {
                d3.a_2.a(persistedEvents, e)
            }
        }

        for (entry in entries!!) {
            val accumulator = this.getOrCreateAccumulator(entry.key as com.facebook.appevents.b)
            if (accumulator != null) {
                for (event in entry.value as List<com.facebook.appevents.e>) {
                    accumulator.a(event)
                }
            }
        }
    }

    /**
     * Candidates are tried in a fixed order: EnumSet and EnumMap, then the type's own no-arg
     * constructor, then a default collection or map, then an error for interfaces and abstract
     * classes, and only then unsafe allocation if allowUnsafe is set.
     */
    fun getObjectConstructor(typeToken: x8.a_2, allowUnsafe: Boolean): s8.o_2 {
        val instanceCreators = Collections.EMPTY_MAP
        val tokenType: Type = typeToken.b
        if (instanceCreators[tokenType] != null) {
            throw ClassCastException()
        }
        val rawType = typeToken.a
        if (instanceCreators[rawType] != null) {
            throw ClassCastException()
        }
        val specialConstructor: s8.b? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
            s8.b(tokenType, 0)
        } else if (rawType == EnumMap::class.java) {
            s8.b(tokenType, 1)
        } else {
            null
        }
        if (specialConstructor != null) {
            return specialConstructor
        }
        s8.h_2.f()
        var defaultConstructor: s8.o_2? = null
        // Interfaces also carry the abstract modifier, so both skip the no-arg constructor lookup
        // here.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                val reflectionHelper = v8.c_2.a
                val message: String? = try {
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + v8.c_2.b(declaredConstructor) +
                        "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                        e.message + v8.c_2.e(e)
                }
                // A constructor that cannot be made accessible does not throw here; its message is
                // returned in place of a working constructor.
                if (message != null) {
                    defaultConstructor = androidx.constraintlayout.core.state.a_2(message, 3)
                } else {
                    defaultConstructor = androidx.core.view.inputmethod.a_2(declaredConstructor, 28)
                }
            }
        }
        if (defaultConstructor != null) {
            return defaultConstructor
        }
        var collectionConstructor: s8.o_2? = null
        // The first implementation the declared type can hold wins. For example, Collection or
        // List gets the ArrayList default, Set gets LinkedHashSet, SortedSet gets TreeSet and
        // Queue gets ArrayDeque.
        if (Collection::class.java.isAssignableFrom(rawType)) {
            if (rawType.isAssignableFrom(ArrayList::class.java)) {
                collectionConstructor = s8.a_2(3)
            } else if (rawType.isAssignableFrom(LinkedHashSet::class.java)) {
                collectionConstructor = s8.a_2(4)
            } else if (rawType.isAssignableFrom(TreeSet::class.java)) {
                collectionConstructor = s8.a_2(5)
            } else if (rawType.isAssignableFrom(ArrayDeque::class.java)) {
                collectionConstructor = s8.a_2(6)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            var stringKeyedTreeMap = false
            if (rawType.isAssignableFrom(s8.n_2::class.java)) {
                stringKeyedTreeMap = true
                // A raw Map keeps the string-keyed choice. A parameterized Map keeps it only when
                // its first type argument resolves to String, so Map<Integer, X> falls through to
                // LinkedHashMap.
                if (tokenType is ParameterizedType) {
                    val actualTypeArguments = tokenType.actualTypeArguments
                    if (actualTypeArguments.isEmpty() || s8.h_2.h(actualTypeArguments[0]) != String::class.java) {
                        stringKeyedTreeMap = false
                    }
                }
            }
            if (stringKeyedTreeMap) {
                collectionConstructor = s8.a_2(7)
            } else if (rawType.isAssignableFrom(LinkedHashMap::class.java)) {
                collectionConstructor = e5.j(29)
            } else if (rawType.isAssignableFrom(TreeMap::class.java)) {
                collectionConstructor = s8.a_2(0)
            } else if (rawType.isAssignableFrom(ConcurrentHashMap::class.java)) {
                collectionConstructor = s8.a_2(1)
            } else if (rawType.isAssignableFrom(ConcurrentSkipListMap::class.java)) {
                collectionConstructor = s8.a_2(2)
            }
        }
        if (collectionConstructor != null) {
            return collectionConstructor
        }
        // This is reached only when no constructor or collection default was found. Interfaces and
        // abstract classes get a descriptive error even when unsafe allocation is allowed.
        val error = instantiationError(rawType)
        if (error != null) {
            return androidx.constraintlayout.core.state.a_2(error, 2)
        }
        if (!allowUnsafe) {
            val message = "Unable to create instance of " + rawType +
                "; Register an InstanceCreator or a TypeAdapter for this type."
            return androidx.constraintlayout.core.state.a_2(message, 4)
        }
        return androidx.core.view.inputmethod.a_2(rawType, 29)
    }

    /**
     * An empty id returns null. Otherwise the list is never null: it is empty when there is no
     * row, on a database error or on bad JSON. Only the first matching row is read.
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
                    record.id = cursor.getString(cursor.getColumnIndex("id"))
                    record.time = cursor.getLong(cursor.getColumnIndex("time"))

                    data.add(record)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e("DB Error", e.localizedMessage)
        } finally {
            // The cursor is closed on every path, including after a query error.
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
     * id must be non-empty, since readCachedList returns null otherwise. For example, ["a.webp"]
     * plus "a.webp" and "b.webp" becomes ["a.webp","b.webp"] with one write; nothing is written
     * when nothing is new.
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

    /**
     * Stored entries are strings, so items are matched by equals against those strings and only
     * the first occurrence is removed. Nothing is written when nothing was removed.
     */
    fun removeFromList(id: String?, vararg addList: Any) {
        val content = this.readCachedList(id)!!
        val size = content.size
        for (item in addList) {
            content.remove(item)
        }
        if (content.size != size) {
            saveList(id, content)
        }
    }

    @Synchronized
    fun removeRoute(route: r0_2) {
        (target as LinkedHashSet<r0_2>).remove(route)
    }

    /**
     * Type 12 prints the empty-map form.
     */
    override fun toString(): String {
        return when (type) {
            12 -> Collections.EMPTY_MAP.toString()
            else -> super.toString()
        }
    }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * A type not listed leaves target null until it is set, as getInstance does.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            3 -> target = HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>()
            5 -> target = g.g_2()
            6 -> target = i9.f(0)
            8 -> target = LinkedHashSet<r0_2>()
            11 -> target = m2.l_2(10)
            12 -> target = Collections.EMPTY_LIST
            15 -> target = LinkedHashMap<String, wf.j>()
            else -> {
            }
        }
    }

    companion object {
        @JvmField
        var application: MainApplication? = null

        @JvmStatic
        fun readAssetText(application: MainApplication, fileName: String): String {
            val builder = StringBuilder()
            val assets = application.assets
            try {
                val reader = BufferedReader(InputStreamReader(assets.open(fileName), "utf-8"))
                while (true) {
                    val line = reader.readLine() ?: break
                    builder.append(line.trim { it <= ' ' })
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
            // Removal happens only at exactly 6 entries. An element that is not a JSONObject stops
            // the loop, and entries already removed stay removed.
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

        /**
         * Each call builds a new store with a new database helper; application must already be
         * set.
         */
        @JvmStatic
        fun getInstance(): StickerStore {
            synchronized(StickerStore::class.java) {
                val store = StickerStore(0)
                store.target = StickerDatabaseHelper(application, "stickerData.db", null, 1)
                return store
            }
        }

        /**
         * A null sticker gives null; the new entry always has an empty emojis array.
         */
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

        @JvmStatic
        fun instantiationError(rawType: Class<*>): String? {
            val modifiers: Int = rawType.modifiers
            // The interface check must come first, because interfaces also report the abstract
            // modifier and would otherwise get the abstract-class message.
            return if (Modifier.isInterface(modifiers)) {
                "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + rawType.name
            } else if (Modifier.isAbstract(modifiers)) {
                ("Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " + rawType.name
                        + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class")
            } else null
        }
    }
}
