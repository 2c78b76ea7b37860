package tk.quavolor.ui.pickers.models;

/**
 * One option of PickerIntent's grid: an icon and a background (drawable ids, 0 for none) and the
 * name shown under the icon.
 */
public class ModelIntentPicker {
    private int    icon;
    private int    background;
    private String name;

    /**
     * No setters, so an option never changes after construction; name is kept as given, null
     * included.
     */
    public ModelIntentPicker(int icon, int background, String name) {
        this.icon       = icon;
        this.background = background;
        this.name       = name;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public String getName() {
        return name;
    }
}
