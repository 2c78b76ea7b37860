/*
 * Holds one group of gallery entries: a ModelChild list plus a timestamp, an album name and two
 * flags, each with a plain getter and setter. Implementing Parcelable lets the group travel in a
 * Parcel. writeToParcel writes the fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package tk.quavolor.ui.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Model class which holds a group of gallery items
 */
public class ModelParent implements Parcelable {

    private ArrayList<ModelChild> galleryArrayList;
    private String timeStamp;
    private String albumName;
    private boolean isForUpdate, selectAll;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public boolean isForUpdate() {
        return isForUpdate;
    }

    public void setForUpdate(boolean forUpdate) {
        isForUpdate = forUpdate;
    }

    public ArrayList<ModelChild> getGalleryArrayList() {
        return galleryArrayList;
    }

    public void setGalleryArrayList(ArrayList<ModelChild> galleryArrayList) {
        this.galleryArrayList = galleryArrayList;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public ModelParent() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order: list, timestamp, selectAll,
        // album name, isForUpdate. Reordering either side shifts every later field.
        dest.writeTypedList(this.galleryArrayList);
        dest.writeString(this.timeStamp);
        // Each boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.selectAll ? (byte) 1 : (byte) 0);
        dest.writeString(this.albumName);
        dest.writeByte(this.isForUpdate ? (byte) 1 : (byte) 0);
    }

    protected ModelParent(Parcel in) {
        // Rebuilds each element through ModelChild.CREATOR, which matches the writeTypedList call
        // on the writing side.
        this.galleryArrayList = in.createTypedArrayList(ModelChild.CREATOR);
        this.timeStamp = in.readString();
        this.selectAll = in.readByte() != 0;
        this.albumName = in.readString();
        this.isForUpdate = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ModelParent> CREATOR = new Parcelable.Creator<ModelParent>() {
        @Override
        public ModelParent createFromParcel(Parcel source) {
            return new ModelParent(source);
        }

        @Override
        public ModelParent[] newArray(int size) {
            return new ModelParent[size];
        }
    };
}
