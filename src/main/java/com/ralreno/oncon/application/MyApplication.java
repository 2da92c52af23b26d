/*
 * Sets up app-wide state once per process. onCreate stores the instance for getInstance, shares
 * one PreferenceStore among five fields, initializes the map SDK and starts StateManager, and
 * registers a Glide loader and fastjson codecs. The listener registry maps event keys to lists,
 * and all three of its methods synchronize on the application object.
 */
package com.ralreno.oncon.application;

import android.app.Application;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.MapSdkInitializer;
import unnamed.ObjectSerializerImpl;
import unnamed.PreferenceStore;
import unnamed.StateManager;
import unnamed.StreamModelLoader;
import unnamed.StreamUrl;
import unnamed.StringCodec;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static MyApplication instance;

    /** One store under the names its callers use. */
    public PreferenceStore settings;
    public PreferenceStore preferences;
    public PreferenceStore userPrefs;
    public PreferenceStore privateInfo;
    public PreferenceStore config;

    /** Listeners of app-wide events, by event key. */
    public HashMap<String, List<Object>> listeners = new HashMap<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceStore store = new PreferenceStore(this);
        // All five names hold the same store, so a value written through one is read through the
        // others.
        settings = store;
        preferences = store;
        userPrefs = store;
        privateInfo = store;
        config = store;
        MapSdkInitializer.initBaiduMap(this);
        // prepend puts this loader ahead of any already registered for StreamUrl to InputStream.
        Glide.get(this).getRegistry().prepend(StreamUrl.class, InputStream.class, new StreamModelLoader.StreamModelLoaderFactory());
        new StateManager().start(this);
        // Changes fastjson's global defaults: writing for int[] and String here, and reading for
        // String two lines below.
        SerializeConfig.getGlobalInstance().put(int[].class, ObjectSerializerImpl.instance);
        SerializeConfig.getGlobalInstance().put(String.class, StringCodec.INSTANCE);
        ParserConfig.getGlobalInstance().putDeserializer(String.class, StringCodec.INSTANCE);
    }

    public synchronized void addListener(String key, Object listener) {
        List<Object> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        // A listener equal to one already under the key is not added twice.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String key, Object listener) {
        List<Object> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized List<?> getListeners(String key) {
        // Returns the stored list itself, not a copy, or null if nothing was ever added under the
        // key.
        return listeners.get(key);
    }
}
