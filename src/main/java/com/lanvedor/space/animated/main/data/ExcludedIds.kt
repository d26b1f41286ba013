/*
 * Turns the download history kept in StickerStore into a list of sticker ids, and also serves as
 * an ad paid-event listener that passes every revenue value to Analytics. getDownloadStickerNames
 * reads the static and animated download lists and drops the built-in default files. It extracts
 * the id from each stk_wa_ file name, reverses each list, and interleaves them two at a time with
 * animated first. A lazily created shared instance of type 0 is available through getInstance.
 */
package com.lanvedor.space.animated.main.data

import android.text.TextUtils

import analytics.Analytics

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

import java.util.ArrayList
import java.util.Arrays


/**
 * type is only read in onPaidEvent.
 */
class ExcludedIds constructor(val type: Int) : OnPaidEventListener {

    companion object {

        private var instance: ExcludedIds? = null

        var secondaryInstance: ExcludedIds? = null

        /**
         * Creates the type 0 instance on the first call while holding a lock on the class, and
         * returns that same object on later calls.
         */
        @JvmStatic
        fun getInstance(): ExcludedIds? {
            if (instance == null) {
                synchronized(ExcludedIds::class.java) {
                    if (instance == null) {
                        instance = ExcludedIds(0)
                    }
                }
            }
            return instance
        }

        @JvmStatic
        fun getDownloadStickerNames(): ArrayList<String> {
            val exclude = arrayOf(
                "default_sticker_0.webp", "default_sticker_1.webp",
                "default_sticker_2.webp", "default_ani_sticker_0.webp",
                "default_ani_sticker_1.webp", "default_ani_sticker_2.webp"
            )
            val excludeList = Arrays.asList(*exclude)
            // The !! makes this throw if readCachedList returns null for the key.
            val stickerData = StickerStore.getInstance()
                .readCachedList("download_sticker")!!
            val stickerNames = ArrayList<String>()
            for (data in stickerData) {
                if (excludeList.contains(data)) continue
                val sticker = extractStickerId(data)
                if (!TextUtils.isEmpty(sticker)) {
                    stickerNames.add(sticker!!)
                }
            }
            // 倒序
            stickerNames.reverse()

            val animatedStickerData = StickerStore.getInstance()
                .readCachedList("download_ani_sticker")!!
            val aniStickerNames = ArrayList<String>()
            for (data in animatedStickerData) {
                if (excludeList.contains(data)) continue
                val sticker = extractStickerId(data)
                if (!TextUtils.isEmpty(sticker)) {
                    aniStickerNames.add(sticker!!)
                }
            }
            // 倒序
            aniStickerNames.reverse()
            // 混合最近下载，动画与静态每轮各取2个
            val mixedNames = ArrayList<String>()
            var i = 0
            // Each round takes up to two animated ids, then up to two static ids; once one list
            // runs out, the other keeps supplying. Example: animated [a1,a2,a3] and static [s1]
            // give a1,a2,s1 in the first round and a3 in the second.
            while (i < aniStickerNames.size || i < stickerNames.size) {
                val nextI = i + 2
                val aniNext = Math.min(nextI, aniStickerNames.size)
                if (i < aniStickerNames.size) {
                    mixedNames.addAll(aniStickerNames.subList(i, aniNext))
                }

                val stickerNext = Math.min(nextI, stickerNames.size)
                if (i < stickerNames.size) {
                    mixedNames.addAll(stickerNames.subList(i, stickerNext))
                }

                i = nextI
            }
            return mixedNames
        }

        fun extractStickerId(uri: String?): String? {
            if (!TextUtils.isEmpty(uri)) {
                // Both the prefix and the suffix are required, and the id is the text between
                // them. So stk_wa_42.webp yields 42, while stk_wa_.webp, with nothing between
                // them, yields null. Null, empty or non-matching names also yield null.
                if (uri!!.startsWith("stk_wa_") && uri.endsWith(".webp")) {
                    val start = "stk_wa_".length
                    val end = uri.length - ".webp".length
                    if (start < end) {
                        return uri.substring(start, end)
                    }
                }
            }
            return null
        }
    }

    /**
     * Type 2 and every other type both log the value through Analytics.logPaidEvent.
     */
    override fun onPaidEvent(value: AdValue) {
        when (type) {
            2 -> {
                Analytics.logPaidEvent(value)
            }

            else -> {
                Analytics.logPaidEvent(value)
            }
        }
    }
}
