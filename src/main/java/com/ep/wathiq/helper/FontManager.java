/*
 * Keeps one process-wide FontManager whose map caches each Typeface under the asset path it was
 * loaded from. init must run before getInstance, which otherwise returns null. A later init swaps
 * in a new instance with an empty cache.
 */
package com.ep.wathiq.helper;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the app's assets once and hands out the same Typeface after that.
 */
public class FontManager {

    private static FontManager instance;

    private final AssetManager assetManager;
    private final Map<String, Typeface> fonts = new HashMap<>();

    private FontManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public static void init(AssetManager assetManager) {
        instance = new FontManager(assetManager);
    }

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * Returns null where the assets hold no such font.
     */
    public Typeface getFont(String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(assetManager, name);
            } catch (RuntimeException e) {
                // Nothing is put in the map when loading fails, so every later call with the same
                // name tries the asset again.
                return null;
            }
            fonts.put(name, typeface);
        }
        return typeface;
    }
}
