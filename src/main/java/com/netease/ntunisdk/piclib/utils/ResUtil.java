/*
 * Finds resource ids in the app's own package by type and name, and reads a string or colour
 * through them.
 */
package com.netease.ntunisdk.piclib.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Looks up the app's resources by name. */
public final class ResUtil {
    private ResUtil() {
    }

    private static int id(Context ctx, String name, String type) {
        // getIdentifier returns 0 when no resource has that name, and the string and colour
        // lookups then fail with Resources.NotFoundException.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayoutId(Context ctx, String name) {
        return id(ctx, name, "layout");
    }

    public static int getIdId(Context ctx, String name) {
        return id(ctx, name, "id");
    }

    public static int getDrawableId(Context ctx, String name) {
        return id(ctx, name, "drawable");
    }

    public static String getString(Context ctx, String name) {
        return ctx.getString(id(ctx, name, "string"));
    }

    /** Returns the colour value itself, not its id. */
    public static int getColorId(Context ctx, String name) {
        return ContextCompat.getColor(ctx, id(ctx, name, "color"));
    }
}
