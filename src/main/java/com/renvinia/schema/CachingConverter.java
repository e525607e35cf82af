/*
 * Caches RELAXNG-to-DTD and RELAXNG-to-XSD conversions done by Converter.convert, keyed by the
 * input schema text. The map holds its keys weakly, and each Entry holds its converted texts
 * through soft references, so the collector can reclaim both. An entry whose two slots are empty
 * counts as dead. convert finds or creates the entry, and when the map has reached maxSize it
 * first evicts the dead entries or else the entry with the smallest time. On a miss it fills the
 * requested slot.
 */
package com.renvinia.schema;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Vector;
import java.util.WeakHashMap;

public class CachingConverter {

    private static CachingConverter globalcache;

    /**
     * Keys are held weakly: an entry can vanish once the String first stored as its key is
     * unreferenced, yet lookups match any equal String.
     */
    WeakHashMap cache = new WeakHashMap();

    int maxSize;

    int misses=0;

    int hits=0;

    /**
     * True only when the system property DEBUG is "true"; it turns on the trace output in convert.
     */
    private boolean debug = Boolean.getBoolean("DEBUG");

    public CachingConverter(int size) {
        maxSize=size;
        cache = new WeakHashMap(size);
    }

    public CachingConverter() {
        this(50);
    }

    public static CachingConverter getCachingConverter() {
        if(globalcache==null)
            globalcache = new CachingConverter();
        return globalcache;
    }

    /**
     * Convert a schema from one type to another.
     * Results are cached only when a RELAXNG schema is converted to DTD or XSD.
     */
    public String convert(String schema, int sourceType, int targetType) throws SchemaException {
        // Entry.typemap maps XML and RELAXNG targets to -1, so only RELAXNG-to-DTD and
        // RELAXNG-to-XSD may reach Entry.get and set.
        if(sourceType!=Converter.RELAXNG || targetType==Converter.RELAXNG || targetType==Converter.XML) {
            // source is not RELAXNG, or target has no cache slot, so don't use caching
            return Converter.convert(schema,sourceType,targetType);
        } else {
            String target = null;
            Entry entry = (Entry)cache.get(schema);
            // get maps its argument through typemap, so these two calls cover both slots between
            // them; get also nulls a slot whose reference was reclaimed.
            if(entry!=null && entry.get(Entry.DTD)==null && entry.get(Entry.XSD)==null) {
                // Both cached targets were garbage collected
                cache.remove(schema);
                entry=null;
            }
            if(entry==null) {
                // With maxSize 50 and 50 entries: if 3 are dead, all 3 go and the insert leaves
                // 48; with none dead, only the smallest-time entry goes, leaving 50.
                if(cache.size()>=maxSize) {
                    if(debug) System.out.print("cache full.  cleanning up...");
                    // remove oldest entry or dead ones (if any)
                    Object oldestKey=null;
                    Entry oldestEntry=null;
                    Vector deadEntries=new Vector();
                    Iterator it=cache.keySet().iterator();
                    while(it.hasNext()) {
                        Object key = it.next();
                        Entry en = (Entry)cache.get(key);
                        if(en.get(Entry.DTD)==null && en.get(Entry.XSD)==null)
                            deadEntries.add(key); // dead entry
                        if(oldestEntry==null) {
                            oldestKey = key;
                            oldestEntry = en;
                        } else if(oldestEntry.time>en.time) {
                            oldestKey = key;
                            oldestEntry = en;
                        }
                    }
                    if(deadEntries.size()>0) {
                        // remove dead schemas if any
                        for(int i=0;i<deadEntries.size();i++)
                            cache.remove(deadEntries.get(i));
                    } else {
                        // remove oldest schema
                        cache.remove(oldestKey);
                    }
                    if(debug) System.out.println("size="+cache.size()+" ("+deadEntries.size()+" dead entries removed)");
                }
                // A new entry starts with both slots empty, so the conversion below runs; if it
                // throws, the empty entry stays and is later dropped as dead.
                entry = new Entry();
                cache.put(schema, entry);
            }else {
                target = entry.get(targetType);
            }
            if(target==null) {
                misses++;
                target = Converter.convert(schema,sourceType,targetType);
                entry.set(targetType,target);
            }else{
                hits++;
            }

            if(debug) System.out.println("Cache Hits   "+hits);
            if(debug) System.out.println("Cache Misses "+misses);
            return target;
        }
    }

    static class Entry {
        static final int XSD = 0;
        static final int DTD = 1;

        // maps Converter types to slots in targets
        static final int[] typemap = new int[] {
            DTD, // Converter.DTD
            XSD, // Converter.XSD
            -1, // Converter.XML
            -1, // Converter.RELAXNG
        };

        SoftReference[] targets = new SoftReference[2];
        long time;

        /**
         * Returns null for an unset or reclaimed slot; only a live result refreshes time. A
         * Converter.XML or RELAXNG type indexes -1 and throws.
         */
        String get(int type) {
            type = typemap[type];
            String s = null;
            if(targets[type]!=null) s=(String)targets[type].get();
            if(s==null) {
                targets[type]=null;
            } else {
                time=System.currentTimeMillis();
            }
            return s;
        }

        void set(int type, String schema) {
            type = typemap[type];
            targets[type]=new SoftReference(schema);
            time=System.currentTimeMillis();
        }

    }


    /**
     * Both timed calls pass XML as the source type, so they bypass the cache and each runs a full
     * conversion.
     */
    public static void main(String[] args) throws Exception {
        CachingConverter converter = new CachingConverter();
        String jsf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Schema><Element name=\"root\"/></Schema>";
        String jsf2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Schema><Element name=\"root2\"/></Schema>";
        String dtd = converter.convert(jsf,Converter.XML,Converter.DTD);
        long start = System.currentTimeMillis();
        dtd = converter.convert(jsf2,Converter.XML,Converter.DTD);
        long stop = System.currentTimeMillis();
        System.out.println("DTD= "+(stop-start)+"\n"+dtd);
        start = System.currentTimeMillis();
        dtd = converter.convert(jsf2,Converter.XML,Converter.DTD);
        stop = System.currentTimeMillis();
        System.out.println("DTD="+(stop-start)+"\n"+dtd);
    }
}
