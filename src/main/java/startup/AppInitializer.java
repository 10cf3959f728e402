/*
 * Creates androidx.startup Initializer components named in a metadata Bundle, building each one's
 * dependencies first and caching each result so a class is created once. getInstance supplies a
 * single shared instance. discoverComponents collects the classes, then createComponent builds
 * them recursively, using a set of in-progress classes to detect cycles.
 */
package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import com.privobex.bridge.R;


import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile AppInitializer instance;

    public static final Object instanceLock = new Object();

    public final Context appContext;

    public final HashSet initializing;

    public final HashMap initializers;

    public AppInitializer(Context context) {
        // The application context is kept instead of the caller's, so the singleton holds no
        // shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.initializing = new HashSet();
        this.initializers = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final Object createComponent(Class component, HashSet set) {
        try {
            if (androidx.tracing.Trace.isEnabled()) {
                Trace.beginSection(component.getSimpleName());
            }
            // The set holds classes still being built on the current chain: if A depends on B and
            // B on A, building B meets A in the set and throws. Inside an outer call, the outer
            // catch wraps that exception in StartupException.
            if (set.contains(component)) {
                String format = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(format);
            }
            HashMap obj = this.initializers;
            Object result;
            boolean containsKey = obj.containsKey(component);
            if (!containsKey) {
                set.add(component);
                try {

                    // Each initializer needs a no-argument constructor; reflection failures are
                    // wrapped in StartupException.
                    Object obj2 = component.getDeclaredConstructor().newInstance();

                    Initializer startupProvider = (Initializer) obj2;
                    List dependencies = startupProvider.dependencies();
                    if (!(dependencies.isEmpty())) {
                        for (Class cls : (List<Class>) dependencies) {
                            if (!obj.containsKey(cls)) {
                                createComponent(cls, set);
                            }
                        }
                    }
                    result = startupProvider.create(this.appContext);
                    // The class leaves the in-progress set only after create succeeds, and the
                    // cached result makes later requests return the same object.
                    set.remove(component);
                    obj.put(component, result);
                } catch (Throwable e) {
                    throw new StartupException(e);
                }
            } else {
                result = obj.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }

    public final void discoverComponents(Bundle bundle) {
        String string = this.appContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet set = new HashSet();
                Iterator it = bundle.keySet().iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    // Only keys whose value equals the marker string count, and a class that is
                    // not an Initializer is skipped; a class that cannot be found aborts with
                    // StartupException.
                    if (string.equals(bundle.getString(str, null))) {
                        Class cls = Initializer.class;
                        Class<?> cls2 = Class.forName(str);
                        if (cls.isAssignableFrom(cls2)) {
                            this.initializing.add(cls2);
                        }
                    }
                }
                for (Class cls2 : (HashSet<Class>) this.initializing) {
                    createComponent(cls2, set);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }
}
