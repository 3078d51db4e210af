/*
 * Keeps the app's single Dagger ObjectGraph in a static holder. MyApplication calls init at start
 * with every module. Screens then call getInstance().inject(this) for their @Inject fields, or
 * get() for a single object.
 */
package com.zalbevik.module;

import android.app.Application;

import dagger.ObjectGraph;

/**
 * Holds the app's one object graph, built by MyApplication at start.
 */
public class GraphHolder {

    private static GraphHolder sInstance;

    private final ObjectGraph mObjectGraph;

    private GraphHolder(ObjectGraph objectGraph) {
        mObjectGraph = objectGraph;
    }

    /**
     * Each call builds a new graph and replaces the previous holder. ContextModule is the only
     * module given the application instance.
     */
    public static void init(Application application) {
        sInstance = new GraphHolder(ObjectGraph.create(new ContextModule(application), new ClientModule(),
                new DatabaseModule(), new PreferencesModule(), new ClevertapModule(), new AndroidVersionModule()));
    }

    /**
     * Returns null if init has not run yet.
     */
    public static GraphHolder getInstance() {
        return sInstance;
    }

    public void inject(Object object) {
        mObjectGraph.inject(object);
    }

    public <T> T get(Class<T> type) {
        return mObjectGraph.get(type);
    }
}
