/*
 * Keeps one process-wide record of publishers, grouped by the JsHandler each belongs to, and finds
 * them by event name, type and extra string. Every public method is synchronized on the single
 * instance, so the map and its inner sets change under one lock. Lookups build and return new
 * sets, which callers may iterate or change without affecting the registry. register and
 * unregister only record membership; they never call onStart or onStop.
 */
package com.sankuai.xm.integration.knb.publish;

import android.text.TextUtils;

import com.dianping.titans.js.JsHandler;
import com.sankuai.xm.base.util.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PublisherRegistry {
    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and class initialisation makes that thread-safe.
     */
    private static final class SingletonHolder {
        static final PublisherRegistry INSTANCE = new PublisherRegistry();
    }
    public static PublisherRegistry getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each handler maps to its own set; membership uses BasePublisher's equals and hashCode.
     */
    private final Map<JsHandler, Set<BasePublisher>> publishers = new HashMap<JsHandler, Set<BasePublisher>>();

    private PublisherRegistry(){
    }

    public synchronized boolean isRegistered(BasePublisher publisher){
        if(publisher == null){
            return false;
        }
        // The set is looked up by the publisher's current handler, so a publisher is found only
        // under the handler it reports now.
        Set<BasePublisher> publisherSet = publishers.get(publisher.getJsHandler());
        if(CollectionUtils.isEmpty(publisherSet)){
            return false;
        }
        return publisherSet.contains(publisher);
    }

    public synchronized void register(BasePublisher publisher){
        if(publisher == null){
            return;
        }
        Set<BasePublisher> publisherSet = publishers.get(publisher.getJsHandler());
        if(publisherSet == null){
            publisherSet = new HashSet<BasePublisher>();
            publishers.put(publisher.getJsHandler(), publisherSet);
        }
        // Registering the same publisher twice leaves one entry, since the set ignores duplicates.
        publisherSet.add(publisher);
    }

    /**
     * Scans every handler's set; a null or empty name returns an empty set rather than null.
     */
    public synchronized Set<BasePublisher> findByName(String name){
        Set<BasePublisher> find = new HashSet<BasePublisher>();
        if(TextUtils.isEmpty(name)){
            return find;
        }
        for(Map.Entry<JsHandler, Set<BasePublisher>> entry:publishers.entrySet()){
            Set<BasePublisher> publisherSet = entry.getValue();
            if(CollectionUtils.isEmpty(publisherSet)){
                continue;
            }
            for(BasePublisher publisher:publisherSet){
                if(publisher == null){
                    continue;
                }
                if(TextUtils.equals(name, publisher.getName())){
                    find.add(publisher);
                }
            }
        }
        return find;
    }

    /**
     * A publisher whose type is -1 matches any requested type: findByNameAndType("dxsdk.messages",
     * 5) returns those with type 5 and those with -1.
     */
    public synchronized Set<BasePublisher> findByNameAndType(String name, short type){
        Set<BasePublisher> find = new HashSet<BasePublisher>();
        if(TextUtils.isEmpty(name)){
            return find;
        }
        for(Map.Entry<JsHandler, Set<BasePublisher>> entry:publishers.entrySet()){
            Set<BasePublisher> publisherSet = entry.getValue();
            if(CollectionUtils.isEmpty(publisherSet)){
                continue;
            }
            for(BasePublisher publisher:publisherSet){
                if(publisher == null){
                    continue;
                }
                if(TextUtils.equals(name, publisher.getName()) && (publisher.getType() == type || publisher.getType() == -1)){
                    find.add(publisher);
                }
            }
        }
        return find;
    }

    /**
     * Returns the first match or null. With several matches, which one is returned depends on
     * HashMap and HashSet order, which is unspecified. extra is compared with TextUtils.equals, so
     * null matches only null, not "".
     */
    public synchronized BasePublisher findMatching(String name, short type, String extra){
        if(TextUtils.isEmpty(name)) {
            return null;
        }

        for(Map.Entry<JsHandler, Set<BasePublisher>> e:publishers.entrySet()){
            Set<BasePublisher> publisherSet = e.getValue();
            if(CollectionUtils.isEmpty(publisherSet)){
                continue;
            }
            for(BasePublisher publisher:publisherSet){
                if(publisher == null){
                    continue;
                }
                if(TextUtils.equals(name, publisher.getName()) && (publisher.getType() == type || publisher.getType() == -1) &&
                        TextUtils.equals(extra, publisher.getExtra())){
                    return publisher;
                }
            }
        }
        return null;
    }

    public synchronized void unregister(BasePublisher publisher){
        if(publisher == null){
            return;
        }
        Set<BasePublisher> publisherSet = publishers.get(publisher.getJsHandler());
        if(publisherSet != null){
            publisherSet.remove(publisher);
        }
        // The empty set is dropped so the map keeps no handler without publishers; this also runs
        // when no set existed, where the remove does nothing.
        if(CollectionUtils.isEmpty(publisherSet)){
            publishers.remove(publisher.getJsHandler());
        }
    }

}
