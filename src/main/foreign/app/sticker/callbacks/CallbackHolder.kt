/*
 * Keeps one target object and serves many callback roles over it. Most methods cast target to the
 * one type they need, so only the roles that match its current value work. resolveType and
 * resolveTypes walk a reflective Type recursively and rebuild it, looking type variables up in a
 * TypeTable target. transcodeResult transcodes an encoded image into a new buffer and passes the
 * result, or the error, to the consumer's listener. buildComponent wires a RuntimeComponent from a
 * Context target, and takeStream hands an InputStream target out once and then clears it.
 */
package app.sticker.callbacks

// Library roles cut out of src/main/java/app/sticker/callbacks/CallbackHolder.kt (Facebook SDK executor, Guava/Gson type
// resolution, Fresco's resize-and-rotate transcoder, releaser and finalizer, an ad network's
// preload cache, a Dagger component, media request events), kept unchanged; this folder is never
// built. The class header below is the original one: d0_2, MediaCallback, FrescoListener,
// AdLoadedListener, FrescoFinalizer and ImageTranscodeListener went with these roles.

import adcache.AdCache
import ads.callback.AdConfig
import ads.callback.AdLoadedListener
import adunits.LoadedAd
import app.analytics.AnalyticsHelper
import android.content.Context
import android.graphics.Bitmap
import assembly.AssemblyFactory
import binding.BindingFactory
import caching.CachingProvider
import com.facebook.imagepipeline.producers.d0_2
import com.facebook.imagepipeline.producers.u0
import com.facebook.imagepipeline.producers.x_2
import com.facebook.internal.h0_2
import constants.ConstantFactory
import events.RequestEvent
import extras.ExtraMap
import factories.ContextFactory
import image.EncodedImage
import logging.Logger
import media.MediaCallback
import media.MediaHandler
import memory.BitmapReleaser
import memory.BufferFactory
import memory.BufferOutputStream
import memory.TypeTable
import model.ModelFactory
import nodes.ContextNode
import refs.CloseableRef
import refs.FrescoFinalizer
import refs.FrescoListener
import refs.SharedReference
import root.RootFactory
import runtime.BaseProviders
import runtime.RuntimeComponent
import scheduling.Schedulers
import transcode.ImageTranscodeListener
import types.CompositeFactory
import types.GuardedTypeTable
import types.OwnerTypeResolver
import types.ParameterizedTypeImpl
import types.TypeUtils
import types.WildcardTypeImpl
import wiring.NodeFactory
import workers.MultiFactory
import java.io.InputStream
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * One instance can answer any of these interfaces, but each override works only while target holds
 * the type that override casts it to; any other type throws ClassCastException.
 */
class CallbackHolder : LoadCallback, d0_2, MediaCallback, FrescoListener, StickerEditListener,
    AdLoadedListener, FrescoFinalizer, StickerPreviewListener, ImageTranscodeListener,
    KeyboardListener {

    /**
     * kind 7 gives an h0_2 built on Schedulers.DEFAULT; every other value, negatives included,
     * gives a new TypeTable, which resolveType needs.
     */
    constructor(kind: Int) {
        when (kind) {
            7 -> target = h0_2(Schedulers.DEFAULT)
            else -> target = TypeTable()
        }
    }

    /**
     * Rebuilds a type bottom-up: variables are looked up in the TypeTable target, parameterized,
     * array and wildcard types are rebuilt from their resolved parts, and anything else, such as a
     * plain Class, comes back unchanged. For List<T>, the owner (null), the raw List and T are
     * resolved, then a new parameterized type is built.
     */
    fun resolveType(type: Type): Type {
        if (type is TypeVariable<*>) {
            val variable: TypeVariable<*> = type
            val table = target as TypeTable
            // target must be a TypeTable here, which holds unless the instance was built with kind
            // 7.
            return table.resolve(variable, GuardedTypeTable(variable, table))
        } else if (type is ParameterizedType) {
            val owner = type.ownerType
            // A top-level class reports a null owner, so recursion happens only for nested types.
            val ownerType = if (owner == null) null else resolveType(owner)
            val rawType = resolveType(type.rawType)
            val typeArgCount = resolveTypes(type.actualTypeArguments)
            // The resolved raw type is cast to Class, so a raw type that resolves to anything else
            // throws ClassCastException.
            val rawClass = rawType as Class<*>
            val typeDefaults = TypeUtils.defaults
            // With no owner, the owner is taken from OwnerTypeResolver.DEFAULT for the raw class
            // instead of being left null.
            if (ownerType == null) {
                return ParameterizedTypeImpl(OwnerTypeResolver.DEFAULT.ownerOf(rawClass), rawClass, typeArgCount)
            }
            // The condition checked is that rawClass has an enclosing class, since only then can
            // an owner type apply to it.
            StickerPackInstaller.checkArgument(rawClass, "Owner type for unenclosed %s", rawClass.enclosingClass != null)
            return ParameterizedTypeImpl(ownerType, rawClass, typeArgCount)
        } else if (type is GenericArrayType) {
            return TypeUtils.newArrayType(resolveType(type.genericComponentType))
        } else if (type is WildcardType) {
            val wild = type
            val lowerTypes = wild.lowerBounds
            val upperTypes = wild.upperBounds
            // Both bound arrays are resolved element by element, so ? extends T gets T replaced in
            // its upper bound, and an empty lower-bound array stays empty.
            return WildcardTypeImpl(resolveTypes(lowerTypes), resolveTypes(upperTypes))
        }

        return type
    }

    /**
     * Resolves each element in order into a new array of the same length, leaving the input
     * untouched; an empty input gives an empty array.
     */
    fun resolveTypes(types: Array<Type>): Array<Type?> {
        val result = arrayOfNulls<Type>(types.size)
        types.indices.forEach { t ->
            result[t] = resolveType(types[t])
        }
        return result
    }

    /**
     * A null input goes straight to producerListener.g with the unchanged status; nothing is
     * transcoded and no buffer is allocated.
     */
    override fun transcodeResult(input: EncodedImage?, outputFormat: Int) {
        var status = outputFormat
        var extras: ExtraMap? = null
        val consumer = target as u0
        if (input == null) {
            consumer.b_4.g(status, null)
            return
        }
        val imageTranscoderFactory = consumer.d
        // ensureParsed runs before input.format is read, because that format picks the transcoder.
        input.ensureParsed()
        val imageTranscoder =
            imageTranscoderFactory.createImageTranscoder(input.format, consumer.c)
        val producerListener = consumer.b_4
        val producerContext = consumer.e
        val baseContext = producerContext as com.facebook.imagepipeline.producers.d
        // c.c is called with this producer name before any work; the same object's i is called on
        // success and k on failure, with the same name.
        baseContext.c.c(producerContext, "ResizeAndRotateProducer")
        val request = baseContext.a
        val node = consumer.h.b
        val bufferFactory = node.dependency as BufferFactory
        // The output goes into a buffer from the factory's first allocator; the outer finally
        // closes this stream on every path, thrown errors included.
        val byteBufferOutputStream = BufferOutputStream(bufferFactory, bufferFactory.allocators[0])
        try {
            try {
                val resizeOptions = request.resizeOptions
                input.ensureParsed()
                val transcodeResult =
                    imageTranscoder.transcode(input, byteBufferOutputStream, resizeOptions, input.colorSpace)
                val codeValue = transcodeResult.status
                // Status 2 is turned into an exception, so it takes the same failure path as a
                // thrown error.
                if (codeValue == 2) {
                    throw RuntimeException("Error while transcoding the image")
                }
                // extras is set only from here on, so a failure before this line reaches k with
                // null extras.
                extras = consumer.m(input, transcodeResult, imageTranscoder.getIdentifier())
                val memoryChunk = CloseableRef.of(byteBufferOutputStream.toBuffer())
                try {
                    // imageResult is closed in finally right after the listener call, and
                    // memoryChunk after that, so neither stays open past this method on success.
                    val imageResult = EncodedImage(memoryChunk)
                    imageResult.format = com.facebook.imageformat.b.a
                    try {
                        imageResult.parseMetadata()
                        (producerContext as com.facebook.imagepipeline.producers.d).c
                            .i(producerContext, "ResizeAndRotateProducer", extras)
                        // Any transcode status other than 1 sets bit 16 in the status passed on:
                        // status 1 with result 0 becomes 17.
                        if (codeValue != 1) {
                            status = status or 16
                        }
                        producerListener.g(status, imageResult)
                    } finally {
                        imageResult.close()
                    }
                } catch (e: Throwable) {
                    CloseableRef.closeSafely(memoryChunk)
                    throw e
                }
                memoryChunk.close()
            } catch (e: Exception) {
                (producerContext as com.facebook.imagepipeline.producers.d).c
                    .k(producerContext, "ResizeAndRotateProducer", e, extras)
                // The error goes to producerListener.e only when c_2.a(status) is true; otherwise
                // it reaches k alone.
                if (com.facebook.imagepipeline.producers.c_2.a(status)) {
                    producerListener.e(e)
                }
            }
        } finally {
            byteBufferOutputStream.close()
        }
    }

    /**
     * Clears target after reading it, so a second call returns null.
     */
    fun takeStream(): InputStream? {
        val stream = target as InputStream?
        target = null
        return stream
    }

    /**
     * The component's fields are filled in this order because later steps read earlier ones back
     * (contextFactory, contextNode, baseProvider, secondaryProvider).
     */
    fun buildComponent(): RuntimeComponent {
        val cat = target as Context?
            ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        val component = RuntimeComponent()
        component.baseProvider = CachingProvider.of(BaseProviders.DEFAULT)
        val contextFactory = ContextFactory(cat, 8)
        component.contextFactory = contextFactory
        val modelFactory = ModelFactory(contextFactory, 7)
        component.secondaryProvider = CachingProvider.of(DependencyNodeFactory.create(contextFactory, modelFactory, 3))
        val factory = component.contextFactory
        component.contextNode = ContextNode(factory, 14)
        val nodeProvider = CachingProvider.of(NodeFactory(factory, 15))
        val contextNode = component.contextNode
        val sharedProvider = CachingProvider.of(DependencyNodeFactory.create(contextNode, nodeProvider, 14))
        component.sharedProvider = sharedProvider
        val constantFactory = ConstantFactory(10)
        val boundFactory = component.contextFactory
        val compositeFactory = CompositeFactory(boundFactory, sharedProvider, constantFactory, 13)
        val baseProvider = component.baseProvider
        val secondaryProvider = component.secondaryProvider
        // The one sharedProvider fills several slots here and in MultiFactory and BindingFactory,
        // so all of them share a single instance.
        val assemblyFactory = AssemblyFactory(baseProvider, secondaryProvider, compositeFactory, sharedProvider, sharedProvider)
        val multiFactory = MultiFactory(
            boundFactory, secondaryProvider, sharedProvider, compositeFactory,
            baseProvider, sharedProvider, sharedProvider, 4
        )
        val bindingFactory = BindingFactory(baseProvider, sharedProvider, compositeFactory, sharedProvider, 16)
        // mainProvider is set last, over a root built from the three factories above.
        component.mainProvider = CachingProvider.of(RootFactory(assemblyFactory, multiFactory, bindingFactory, 7))
        return component
    }
    /**
     * Pulls the cache, config and ad out of three fields of target and stores the ad in loadedAds
     * under the config's unitId.
     */
    override fun onAdLoaded() {
        val ackConfig = target as x_2
        (ackConfig.d_3 as AdCache).loadedAds.put((ackConfig.c as AdConfig).unitId, ackConfig.b_4 as LoadedAd)
    }

    /**
     * The bitmap is recycled in finally, even if onRelease throws; a value that is not a Bitmap
     * throws at the cast before anything is released.
     */
    override fun release(valueToClose: Any?) {
        val bitmap = valueToClose as Bitmap
        try {
            (target as BitmapReleaser).onRelease(bitmap)
        } finally {
            bitmap.recycle()
        }
    }

    /**
     * Only casts target to MediaHandler; onPause and onRequestStart do the same, and nothing else
     * happens.
     */
    override fun onRequestFinish(event: RequestEvent?) {
        (target as MediaHandler).javaClass
    }

    override fun onPause(event: RequestEvent?) {
        (target as MediaHandler).javaClass
    }

    /**
     * Logs both identity hashes in hex (255 prints as ff), the value's class name or "<value is
     * null>", and the stack trace, or an empty string when exception is null.
     */
    override fun onFinalized(reference: SharedReference<*>, exception: Throwable?) {
        (target as AnalyticsHelper).javaClass
        val value: Any? = reference.value()
        val valueClass = if (value == null) "<value is null>" else value.javaClass.name
        Logger.warn(
            "Fresco",
            "Finalized without closing: %x %x (type = %s).\nStack:\n%s",
            System.identityHashCode(this),
            System.identityHashCode(reference),
            valueClass,
            if (exception == null) "" else Log.getStackTraceString(
                exception
            )
        )
    }

    override fun onClose() {
        (target as AnalyticsHelper).javaClass
    }

    override fun onRequestStart(event: RequestEvent?) {
        (target as MediaHandler).javaClass
    }
}
