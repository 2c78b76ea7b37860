package tk.quavolor.ui.pickers.models;

import android.graphics.drawable.Drawable;

/**
 * One cell of PickerShareFiles' grid: the app's label, its package (null for the copy cell) and
 * its icon.
 */
public class ModelShareFiles {
    private String   name;
    private String   packageName;
    private Drawable drawable;

    /**
     * No setters, so a cell never changes once built; code launching the chosen app must
     * null-check packageName first.
     */
    public ModelShareFiles(String name, String packageName, Drawable drawable) {
        this.name        = name;
        this.packageName = packageName;
        this.drawable    = drawable;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
