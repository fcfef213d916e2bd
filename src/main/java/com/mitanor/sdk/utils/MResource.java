/*
 * Looks up resource ids by name at run time, scoped to the running package's name. Plain ids go
 * through Resources.getIdentifier, which returns 0 when a name is not found. Styleable arrays and
 * indexes are read by reflection from that package's R$styleable class. A missing styleable name
 * throws IllegalStateException instead of returning a default.
 */
package com.mitanor.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 按名称在应用包名下查找资源 id
 */
public class MResource {

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getColorId(Context context, String name) {
        return getIdByName(context, "color", name);
    }

    public static int getStringId(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    /**
     * styleable 数组，如 R.styleable.IconEditText
     */
    public static int[] getStyleablesId(Context context, String name) {
        // The field must hold an int array, such as the attribute list for obtainStyledAttributes.
        // A name that refers to an index throws ClassCastException.
        return (int[]) getStyleableField(context, name);
    }

    /**
     * styleable 下标，如 R.styleable.IconEditText_left_icon
     */
    public static int getStyleableId(Context context, String name) {
        // Unboxes an Integer field. A name that refers to an array throws ClassCastException.
        return (Integer) getStyleableField(context, name);
    }

    private static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Object getStyleableField(Context context, String name) {
        try {
            // The class name is built from the runtime package name. For example, package
            // com.example.game gives com.example.game.R$styleable, so the R class must live in
            // that package.
            Field field = Class.forName(context.getPackageName() + ".R$styleable").getField(name);
            return field.get(null);
        } catch (Exception e) {
            throw new IllegalStateException("styleable not found: " + name, e);
        }
    }
}
