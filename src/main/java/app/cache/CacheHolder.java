/*
 * Process-wide singleton holding one least-recently-used cache capped at 20 entries.
 */
package app.cache;

import androidx.collection.LruCache;

public final class CacheHolder {

   public static final CacheHolder INSTANCE = new CacheHolder();
   public final LruCache cache = new LruCache(20);
}
