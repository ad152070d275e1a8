package com.zenrania.peek

/**
 * Sizes are in bytes. A non-positive memory size means the size is computed at initialization.
 */
class CacheOptions(
        /**
         * How many bytes in the memory should be allocated for the cache.
         * If the value is [UNSET], it defaults to 5% of the available memory.
         */
        val memoryCacheSizeBytes: Int = UNSET,
        /**
         * Max size of the disk cache.
         */
        val diskCacheSizeBytes: Int = 8*1024*1024,
        val maxTitleLength : Int = 100,
        val maxDescriptionLength : Int = 300,
        val maxImageUrlLength : Int = 100,
        val maxUrlLength : Int = 100,
) {
    /**
     * Negative values count as disabled too, not only UNSET.
     */
    val isMemoryCacheDisabled get() = memoryCacheSizeBytes <= 0

    companion object {
        /**
         * Set this to skip value and compute automatically.
         */
        const val UNSET = 0
    }
}
