package app.cache;

import l.e_2;

public final class CacheHolder {

   /**
    * Single shared instance, so every caller uses the same cache.
    */
   public static final CacheHolder INSTANCE = new CacheHolder();
   public final e_2 cache = new e_2(20);
}
