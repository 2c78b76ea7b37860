/*
 * Holds one item's path, names, type, size, duration and date as strings, along with a selected
 * flag and its group index, and moves them through a Parcel so an item can travel in an Intent
 * extra. writeToParcel and the Parcel constructor must handle the same fields in the same order.
 * CREATOR is what getParcelableExtra and getParcelableArrayListExtra use to rebuild the item.
 */
package tk.quavolor.ui.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class which holds one gallery item: an image, an audio track or a file
 */
public class ModelChild implements Parcelable {

    private String filePath;
    private String displayName;
    private String title;
    private String fileType;
    private String size;
    private String duration;
    private String modified;
    /**
     * Selection state; it is parceled too, so an item rebuilt from an intent keeps its flag.
     */
    private boolean selected;
    /**
     * Index of the parent group in a grouped list; 0 for items outside groups.
     */
    private int position;

    /**
     * Leaves every string null, selected false and position 0.
     */
    public ModelChild() {
    }

    /**
     * Sets only the path and display name; the other fields keep their defaults.
     */
    public ModelChild(String filePath, String displayName) {
        this.filePath = filePath;
        this.displayName = displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeString(this.filePath);
        dest.writeString(this.displayName);
        dest.writeString(this.title);
        dest.writeString(this.fileType);
        dest.writeString(this.size);
        dest.writeString(this.duration);
        dest.writeString(this.modified);
        // Stores the boolean as one byte, 1 or 0; the reader takes any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
    }

    /**
     * Called by CREATOR to rebuild an item from a Parcel.
     */
    protected ModelChild(Parcel in) {
        this.filePath = in.readString();
        this.displayName = in.readString();
        this.title = in.readString();
        this.fileType = in.readString();
        this.size = in.readString();
        this.duration = in.readString();
        this.modified = in.readString();
        this.selected = in.readByte() != 0;
        this.position = in.readInt();
    }

    /**
     * The platform finds this field by the name CREATOR when it unparcels the type.
     */
    public static final Parcelable.Creator<ModelChild> CREATOR = new Parcelable.Creator<ModelChild>() {
        @Override
        public ModelChild createFromParcel(Parcel source) {
            return new ModelChild(source);
        }

        @Override
        public ModelChild[] newArray(int size) {
            // Elements start null.
            return new ModelChild[size];
        }
    };
}
