/*
 * Maps template family type codes to engine classes in a static table and builds a new engine
 * instance per request by reflection. Unknown types, -1, and classes that cannot be instantiated
 * all yield null, so callers must handle a missing engine.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * template family type to render engine class mapping manager
 */
public class RenderEngineManager {
    private static final Map<Integer, Class<? extends RenderEngine>> sSupportedEngineMap = new ArrayMap<>();

    static {
        sSupportedEngineMap.put(1000, BasicTemplateEngine.class);
        sSupportedEngineMap.put(1003, ListTemplateEngine.class);
        sSupportedEngineMap.put(1004, GroupTextImageEngine.class);
        sSupportedEngineMap.put(1001, GroupImageIconEngine.class);
    }


    public static RenderEngine createRenderEngine(final @NonNull int templateFamilyType) {
        // -1 is rejected before the table lookup.
        if (templateFamilyType == -1) return null;
        final Class<? extends RenderEngine> engineClazz = sSupportedEngineMap.get(templateFamilyType);
        if (null != engineClazz) {
            try {
                // Needs an accessible no-argument constructor; a failure is logged and falls
                // through to return null.
                return engineClazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e("RenderEngineManager", "createRenderEngine ERROR: ", e);
            }
        }

        return null;
    }
}
