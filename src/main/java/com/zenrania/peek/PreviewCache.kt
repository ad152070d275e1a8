package com.zenrania.peek

import android.content.Context
import java.io.File
import com.zenrania.peek.cache.DiskCache
import com.zenrania.peek.cache.LayeredCache
import com.zenrania.peek.cache.MemoryCache
import com.zenrania.peek.cache.NetworkCache
import com.zenrania.peek.model.WebsitePreview
import com.zenrania.peek.util.PreviewExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

/**
 * A cache of website previews.
 *
 * Provides 2 kinds of cache: Memory cache and Disk cache.
 * Data source is the Network.
 *
 * Make sure to call [initialize()] before using the cache.
 */
object PreviewCache {
    private const val minCacheBytes = 1 * 1024 * 1024
    private lateinit var runtime: Runtime
    private lateinit var repository: LayeredCache<String, WebsitePreview>

    /**
     * Initialize the cache with given configuration options.
     *
     * @param context provides the app cache dir in which the disk cache is stored
     * @param options optional configuration options.
     */
    fun initialize(context: Context, options: CacheOptions = CacheOptions()) {
        // This is shared state, so calling initialize again replaces it for every caller.
        PreviewExtractor.options = options

        // Must be set before computeMemoryCacheBytes, which reads it.
        runtime = Runtime.getRuntime()
        // Floors the size at 1 MiB. For example, with 10 MiB free and no size supplied, 5% is 512
        // KiB, which is raised to 1 MiB.
        val memoryCacheBytes = max(computeMemoryCacheBytes(options), minCacheBytes)
        val diskCacheBytes = getDiskCacheSize(options)

        // A folder of its own: the app's HTTP cache keeps its journal in cacheDir itself.
        val cacheDir = File(context.cacheDir, "previews")

        val network = NetworkCache()
        val disk = DiskCache(cacheDir, diskCacheBytes, network)

        // A miss in memory falls through to disk, then to network.
        repository = MemoryCache(memoryCacheBytes, disk)
    }

    /**
     * Get or load a preview. Can be called from Main thread.
     *
     * The cache will attempt to load the preview from the Memory cache, then Disk cache
     * and last from Network.
     *
     * @param url website to load preview for
     */
    suspend fun getPreview(url: String): WebsitePreview? = withContext(Dispatchers.IO) {
        // Throws UninitializedPropertyAccessException if initialize was never called.
        repository.get(url)
    }

    private fun getDiskCacheSize(options: CacheOptions): Int {
        return options.diskCacheSizeBytes
    }

    // supplied size takes precedence, OR; 5% of available memory
    private fun computeMemoryCacheBytes(options: CacheOptions): Int {
        // Any non-positive size, not only UNSET, switches to 5% of free memory.
        return if(!options.isMemoryCacheDisabled)
            options.memoryCacheSizeBytes
        else
            (runtime.freeMemory() * 0.05f).toInt()
    }
}
