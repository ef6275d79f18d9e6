package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach its package-private memory cache.
 */
public final class Clear {
    /**
     * Empties the memory cache of the given Picasso instance. The disk cache is not touched.
     */
    public static void clearCache(Picasso p) {
        p.cache.clear();
    }
}
