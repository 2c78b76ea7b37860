/*
 * Groups a list of ModelLanguage entries under one title and parcels both, so a whole group can be
 * passed between components. The list is written with writeTypedList and read back through
 * ModelLanguage.CREATOR, so ModelLanguage must itself be Parcelable.
 */
package tk.quavolor.ui.pickers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModelLanguageParent implements Parcelable {
    private ArrayList<ModelLanguage> arrayList;
    private String title;

    public ArrayList<ModelLanguage> getArrayList() {
        return arrayList;
    }

    /**
     * Keeps the given list object itself, not a copy, so later changes the caller makes to it show
     * here.
     */
    public ModelLanguageParent(ArrayList<ModelLanguage> arrayList, String title) {
        this.arrayList = arrayList;
        this.title = title;
    }

    public void setArrayList(ArrayList<ModelLanguage> arrayList) {
        this.arrayList = arrayList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.arrayList);
        dest.writeString(this.title);
    }

    /**
     * Private, so only CREATOR rebuilds an instance from a Parcel. It reads the list before the
     * title, matching the write order.
     */
    private ModelLanguageParent(Parcel in) {
        this.arrayList = in.createTypedArrayList(ModelLanguage.CREATOR);
        this.title = in.readString();
    }

    public static final Parcelable.Creator<ModelLanguageParent> CREATOR = new Parcelable.Creator<ModelLanguageParent>() {
        @Override
        public ModelLanguageParent createFromParcel(Parcel source) {
            return new ModelLanguageParent(source);
        }

        @Override
        public ModelLanguageParent[] newArray(int size) {
            return new ModelLanguageParent[size];
        }
    };
}
