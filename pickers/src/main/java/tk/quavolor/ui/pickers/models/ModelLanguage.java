package tk.quavolor.ui.pickers.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Language row used by the pickers: id is one of the LANG_ codes, title the English name (searched
 * and highlighted), language the name in its own script. selected, childPosition and
 * parentPosition are UI state set by the adapter; they are parcelled with the data fields.
 */
public class ModelLanguage implements Parcelable {
    private int     id;
    private String  title;
    private String  language;
    private boolean selected;
    private int     childPosition;
    private int     parentPosition;

    /**
     * Leaves id 0 and both strings null; every row built this way equals every other until setId
     * is called.
     */
    public ModelLanguage() {
    }

    public ModelLanguage(int id, String title, String language) {
        this.id       = id;
        this.title    = title;
        this.language = language;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getChildPosition() {
        return childPosition;
    }
    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public int getParentPosition() {
        return parentPosition;
    }
    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    /**
     * Rows are the same language when their ids are, so a search row (a copy with a highlighted
     * title) stands for its source row.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ModelLanguage && ((ModelLanguage) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the contract with the Parcel constructor; add, drop or reorder
        // fields in both together.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.language);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.childPosition);
        dest.writeInt(this.parentPosition);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any non-zero byte reads back as
     * selected.
     */
    protected ModelLanguage(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.language = in.readString();
        this.selected = in.readByte() != 0;
        this.childPosition = in.readInt();
        this.parentPosition = in.readInt();
    }

    public static final Parcelable.Creator<ModelLanguage> CREATOR = new Parcelable.Creator<ModelLanguage>() {
        @Override
        public ModelLanguage createFromParcel(Parcel source) {
            return new ModelLanguage(source);
        }

        @Override
        public ModelLanguage[] newArray(int size) {
            return new ModelLanguage[size];
        }
    };
}
