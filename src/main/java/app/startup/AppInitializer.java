/*
 * Runs startup components declared in a metadata bundle, once per process. discoverAndInitialize
 * picks the Initializer classes marked with the startup string. doInitialize then builds each one
 * depth-first after its dependencies, and caches every result by class in mInitialized, so each
 * component is created at most once. A per-call set of classes under construction detects
 * dependency cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import br.com.obroria.sortear.R;

import app.tracing.TraceFlag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {

    public static final Object LOCK = new Object();
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile AppInitializer sInstance;
    public final Context mContext;
    public final HashMap mInitialized;
    public final HashSet mDiscovered;

    public AppInitializer(Context context) {
        // The application context is kept so that the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mDiscovered = new HashSet();
        mInitialized = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Collects every metadata entry whose value is the startup marker and whose key names an
     * {@link Initializer}, then initializes all collected components.
     */
    public final void discoverAndInitialize(Bundle metadata) {
        String startup = mContext.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                HashSet initializing = new HashSet();
                Iterator<String> keys = metadata.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // An entry counts only if its string value equals the startup marker. Other
                    // keys, and classes that are not Initializers, are ignored.
                    if (startup.equals(metadata.getString(key, null))) {
                        Class component = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(component)) {
                            mDiscovered.add(component);
                        }
                    }
                }
                // This iterates over all discovered classes, including any found by earlier calls,
                // but already built ones come back from the cache.
                for (Class component : (HashSet<Class>) mDiscovered) {
                    doInitialize(component, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * Returns the cached result for component, or builds it after its dependencies. If A needs B
     * and C, and both need D, D is created once and reused.
     */
    public final Object doInitialize(Class component, HashSet initializing) {
        try {
            if (TraceFlag.isEnabled()) {
                Trace.beginSection(component.getSimpleName());
            }
            // initializing holds the classes currently being built on this call path; meeting one
            // again means a dependency cycle.
            if (initializing.contains(component)) {
                String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            }
            HashMap initialized = this.mInitialized;
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    // Each component needs a no-argument constructor. Reflection failures, and
                    // errors from nested calls, are wrapped in StartupException.
                    Initializer initializer = (Initializer) component.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!initialized.containsKey(dependency)) {
                                doInitialize(dependency, initializing);
                            }
                        }
                    }
                    Object result = initializer.create(this.mContext);
                    // The component leaves the in-progress set once built, so siblings that share
                    // it are not mistaken for a cycle.
                    initializing.remove(component);
                    initialized.put(component, result);
                    return result;
                } catch (Throwable e) {
                    throw new StartupException(e);
                }
            }
            // An already initialized component is returned without calling its create again.
            return initialized.get(component);
        } finally {
            Trace.endSection();
        }
    }
}
