/*
 * Builds a thread-safe pool of heap ByteBuffers sized from the pipeline config, filled up front so
 * early acquires don't allocate.
 */
package app.memory

import androidx.core.util.Pools
import app.pipeline.PipelineConfig
import app.pools.PoolFactory
import com.facebook.common.memory.DecodeBufferHelper
import java.nio.ByteBuffer

object BufferPools {

  // Creates a pool pre-filled with decode buffers
  @JvmStatic
  fun createBufferPool(poolFactory: PoolFactory): Pools.Pool<ByteBuffer> {
    val poolSize = (poolFactory.config as PipelineConfig).poolParams.maxBufferCount
    // SynchronizedPool rejects a size of zero or less. With maxBufferCount 4, four buffers fill
    // the pool, and a fifth release would return false.
    val bufferPool = Pools.SynchronizedPool<ByteBuffer>(poolSize)
    for (c in 0 until poolSize) {
      val byteBuffer = ByteBuffer.allocate(DecodeBufferHelper.a)
      bufferPool.release(byteBuffer)
    }
    return bufferPool
  }

}
