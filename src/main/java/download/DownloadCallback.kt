/*
 * Handles the HTTP callbacks of a download and writes the response body into the task's temp file.
 * The response callback starts writing at the offset held in totalLength, copies the body through
 * an 8 KiB buffer with positioned writes, and reports success, cancellation or failure to the
 * task. On any exception it deletes the target and temp files before reporting failure. Its
 * finally block closes the file, stream, body and response and releases the model from
 * DownloadTracker, so early returns release it as well. The same class also sums part lengths for
 * a MultiPartSource and gates runnables for a StreamOwner; each method casts target to the type it
 * needs, so the constructor must match the intended use.
 */
package download

import com.bytedance.sdk.component.MY.IlO.EO
import com.bytedance.sdk.component.MY.IlO.MY_2
import com.bytedance.sdk.component.MY.IlO.bWL
import com.bytedance.sdk.component.MY.IlO.ea
import downloader.DownloadTask
import downloader.DownloadTracker
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import logging.Logger
import observers.DownloadObserver
import parts.MultiPartSource
import parts.PartSource
import sources.DataSource
import streams.StreamOwner

class DownloadCallback : EO {
    @JvmField
    val target: Any
    @JvmField
    var totalLength: Long = 0

    constructor(source: Any, totalLength: Long) {
        this.target = source
        this.totalLength = totalLength
    }

    constructor(source: DataSource) {
        this.target = source
        this.totalLength = 262144L
    }

    constructor(source: MultiPartSource) {
        this.target = source
        // -1 defers the sum to the first getTotalLength call.
        this.totalLength = -1
    }

    override fun IlO(call: MY_2?, response: bWL?) {
        // Writing starts at totalLength, so bytes already in the temp file before that offset are
        // kept and the body goes after them.
        var offset = totalLength
        val source: DownloadTask = target as DownloadTask
        var randomAccessFile: RandomAccessFile? = null
        var inputStream: InputStream? = null
        var body: ea? = null
        try {
            if (null == response) {
                DownloadTask.notifyFailure(source, source.model, 601, "Network link failed.")
                return
            }
            val successful = response.tV()
            if (!successful) {
                DownloadTask.notifyFailure(source, source.model, response.EO(), response.Cc())
                return
            }
            body = response.vCE()
            body = response.vCE()
            var contentLength: Long = 0
            if (successful && null != body) {
                // If body.IlO() is 5000 and totalLength is 1000, contentLength is 6000;
                // finishDownload needs the temp file to be that long, and the last flush happens
                // when received reaches 5000.
                contentLength = totalLength + body.IlO()
                inputStream = body.EO()
            }
            if (null == inputStream) {
                DownloadTask.notifyFailure(source, source.model, response.EO(), response.Cc())
                return
            }
            // Mode "rw" creates the file if it is missing and keeps what is already in it.
            randomAccessFile = RandomAccessFile(source.tempFile, "rw")
            val buffer = ByteArray(8192)
            var buffered = 0
            var received: Long = 0
            while (true) {
                // Each read fills only the free tail of the buffer, so several reads can gather
                // before a flush.
                val read = inputStream.read(buffer, buffered, buffer.size - buffered)
                if (read == -1) {
                    // Bytes still in the buffer are written before the length check.
                    if (buffered > 0) {
                        randomAccessFile.seek(offset)
                        randomAccessFile.write(buffer, 0, buffered)
                    }
                    // finishDownload needs both the model's hp() check and a matching file length,
                    // but notifySuccess is sent either way.
                    if (source.model.hp() && contentLength == source.tempFile.length()) {
                        DownloadTask.finishDownload(source)
                    }
                    source.notifySuccess(source.model, response.EO())
                    break
                }
                // On cancel, each non-null listener gets MY with the model and response code while
                // holding the DownloadObserver class lock, and the loop stops without any success
                // or failure call.
                if (source.canceled) {
                    val model = source.model
                    val code = response.EO()
                    synchronized(DownloadObserver::class.java) {
                        val observers = source.listeners
                        val size = observers.size
                        var index = 0
                        while (index < size) {
                            val observer = observers[index] as DownloadObserver?
                            index++
                            observer?.MY(model, code)
                        }
                    }
                    break
                }
                buffered += read
                received += read.toLong()
                // flush the buffer every 8 KiB and once the last byte of the body has arrived
                if (received % 8192L == 0L || received == contentLength - totalLength) {
                    val position = offset
                    source.model.cl()
                    // A failed write ends the download through the catch below.
                    randomAccessFile.seek(position)
                    randomAccessFile.write(buffer, 0, buffered)
                    // offset moves past what was just written, so the next flush lands directly
                    // after it.
                    offset += buffered.toLong()
                    buffered = 0
                }
            }
        } catch (th: Throwable) {
            // Deleting both files also drops any partial content from earlier runs; the code
            // reported is the response's EO(), or 601 when there is no response.
            try {
                source.targetFile.delete()
                source.tempFile.delete()
            } catch (ignored: Throwable) {
            }
            DownloadTask.notifyFailure(source, source.model, response?.EO() ?: 601, th.message)
        } finally {
            DownloadTask.closeQuietly(source, randomAccessFile)
            DownloadTask.closeQuietly(source, inputStream)
            DownloadTask.closeQuietly(source, body)
            DownloadTask.closeQuietly(source, response)
            source.model.zPa()
            source.model.vCE()
            DownloadTracker.release(source.model)
        }
    }

    /**
     * A transport failure reports 601 with the exception's message and releases the model, without
     * touching any files.
     */
    override fun IlO(call: MY_2?, exception: IOException) {
        val source: DownloadTask = target as DownloadTask
        DownloadTask.notifyFailure(source, source.model, 601, exception.message)
        DownloadTracker.release(source.model)
    }

    /**
     * The first call stores the sum in totalLength, so later calls return it without asking the
     * source again; parts of 100, 200 and 50 give 350, and zero parts give 0, which is cached the
     * same way.
     */
    fun getTotalLength(): Long {
        if (this.totalLength != -1L) {
            return this.totalLength
        }
        this.totalLength = 0
        val segmentRequest: PartSource = this.target as MultiPartSource
        var i: Int = 0
        val count: Int = segmentRequest.getPartCount()
        while (i < count) {
            this.totalLength += segmentRequest.getPartLength(i).toLong()
            i++
        }
        return this.totalLength
    }

    /**
     * guard.check() runs on every call; the runnable then runs only while owner.activeId equals
     * the value held in totalLength, otherwise the skip is logged and the runnable is dropped.
     */
    fun runIfOpen(runnable: Runnable) {
        val owner: StreamOwner = target as StreamOwner
        owner.guard.check()
        if (owner.activeId != totalLength) {
            Logger.log(
                owner.javaClass.getSimpleName(),
                "stream callback skipped by CloseGuardedRunner.",
                1
            )
            return
        }
        runnable.run()
    }
}
