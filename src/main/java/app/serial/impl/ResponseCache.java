/*
 * Caches invocation responses per method, target, protocol and argument set, taking the current
 * call's details from a per-thread session table. serveWithCache either writes a stored response
 * for a single-body request or serializes the return value, and when a cache attribute is set it
 * stores the writer's context through storeResponse. Each entry carries an expiry date derived
 * from the attribute's timespan.
 */
package app.serial.impl;

import app.log.Log2;
import app.log.LogLevels;

import app.serial.ValueWriter;
import app.serial.WriterRegistry;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import welmeto.service.WelmeToCacheAttribute;
import welmeto.util.cache.Arguments;
import welmeto.util.cache.CachedValue;

import app.support.ThreadLocals;

public abstract class ResponseCache {
    /**
     * Nested maps: method, then target, then protocol, then a map from Arguments to CachedValue.
     */
    static HashMap cacheByMethod = new HashMap();
    private static HashMap cacheRegistry =  new HashMap();

    /**
     * Synchronized on the class, so concurrent stores do not interleave their writes to the shared
     * HashMaps.
     */
    static synchronized void storeResponse(Object value){
        Hashtable table = ThreadLocals.getSessionTable();
        WelmeToCacheAttribute cacheAttribute = (WelmeToCacheAttribute) table.get("cacheAttribute");
        Method method = (Method) table.get("cacheMethod");
        Object target = table.get("cacheTarget");
        Arguments arguments = (Arguments) table.get("cacheArguments");

        String protocol = (String) ThreadLocals.getSessionTable().get("current_protocol");
        // The first three map levels must already exist, or this chain throws
        // NullPointerException.
        HashMap resultByProtocol = (HashMap) ((HashMap) ((HashMap) cacheByMethod.get(method)).get(target)).get(protocol);
        // a timespan of -1 means the entry never expires
        Date date = new Date(Long.MAX_VALUE);
        if( cacheAttribute.expirationTimespan() != -1 )
        {
            Date creationDate = new Date();
            // Example: a timespan of 60000 gives an expiry 60000 milliseconds after the current
            // time.
            date = new Date(creationDate.getTime() + cacheAttribute.expirationTimespan() );
        }
        resultByProtocol.put(arguments, new CachedValue(value, date));

        long debugLevel = LogLevels.debugLevel;
        if (Log2.isEnabled(debugLevel))
            Log2.log(debugLevel, "Invocation response has been saved to cache");
    }

    public static void serveWithCache(Object returnValue, ValueWriter writer)
    {
        Hashtable hashtable = ThreadLocals.getSessionTable();
            // a single-body request with a cached response is answered from the cache
            if( hashtable.containsKey("request_bodies_count") &&
                    ((Integer) hashtable.get("request_bodies_count") ).intValue() == 1 &&
                    hashtable.get("cached_response") != null )
            {
                writer.writeObject(hashtable.get("cached_response"));
                if( Log2.isEnabled(LogLevels.debugLevel ) )
                    Log2.log(LogLevels.debugLevel, "Cached response is used");
            }
            else
            {
                // Caching also needs cacheMethod, cacheTarget and cacheArguments in the same
                // table, since storeResponse reads them.
                boolean doCache =  hashtable.get("cacheAttribute") != null;
                if( doCache ){
                    writer.flush();
                }
                WriterRegistry.writeObject(returnValue, writer);
                if( doCache )
                {
                    // Read after WriterRegistry.writeObject, so the stored object is whatever the
                    // writer holds once this value is written.
                    Object objectToCache = writer.getContext();
                    storeResponse(objectToCache);
                }
            }
    }
}
