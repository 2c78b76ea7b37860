/*
 * Settings for the country picker: five tag strings, the URL that the country list is fetched
 * from, and a URL for flag images. The bottom sheet builds one of these with every field null,
 * fills defaults through initializeData, and merges caller values in through validateData. The
 * activity receives it as a Parcelable Intent extra. writeToParcel and the Parcel constructor must
 * list the fields in the same order.
 */
package tk.quavolor.ui.country.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Country Details Model
 */

public class ModelCountryDetails implements Parcelable {

    private String tagCountry;
    private String tagISO;
    private String tagFlag;
    private String tagCountryImage;
    private String tagCountryCode;
    /**
     * The bottom sheet's startCountryApi uses this as the address of its GET request for the
     * country list.
     */
    private String urlGetCountry;
    /**
     * The bottom sheet passes this to its RecyclerAdapterCountry when it builds the list.
     */
    private String urlImageDownload;

    public String getUrlImageDownload() {
        return urlImageDownload;
    }

    public void setUrlImageDownload(String urlImageDownload) {
        this.urlImageDownload = urlImageDownload;
    }

    public String getTagCountry() {
        return tagCountry;
    }

    /**
     * Set Tag for Country
     */
    public void setTagCountry(String tagCountry) {
        this.tagCountry = tagCountry;
    }

    public String getTagISO() {
        return tagISO;
    }

    /**
     * Set Tag for ISO
     */
    public void setTagISO(String tagISO) {
        this.tagISO = tagISO;
    }

    public String getTagFlag() {
        return tagFlag;
    }

    /**
     * Set Tag for flag image
     */
    public void setTagFlag(String tagFlag) {
        this.tagFlag = tagFlag;
    }

    public String getTagCountryImage() {
        return tagCountryImage;
    }

    /**
     * Set Tag fot image name
     */
    public void setTagCountryImage(String tagCountryImage) {
        this.tagCountryImage = tagCountryImage;
    }

    public String getTagCountryCode() {
        return tagCountryCode;
    }

    /**
     * Set Tag for Country Code
     */
    public void setTagCountryCode(String tagCountryCode) {
        this.tagCountryCode = tagCountryCode;
    }

    public String getUrlGetCountry() {
        return urlGetCountry;
    }

    /**
     * Set Api url with which the country details is fetched
     */
    public void setUrlGetCountry(String urlGetCountry) {
        this.urlGetCountry = urlGetCountry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor. Each write
        // takes one string slot, so a field written out of order is read back into the wrong
        // member.
        dest.writeString(this.tagCountry);
        dest.writeString(this.tagISO);
        dest.writeString(this.tagFlag);
        dest.writeString(this.tagCountryImage);
        dest.writeString(this.tagCountryCode);
        dest.writeString(this.urlGetCountry);
        dest.writeString(this.urlImageDownload);
    }

    /**
     * A public no-argument constructor lets the bottom sheet create an empty instance; every field
     * is null until a setter or the utility class fills it.
     */
    public ModelCountryDetails() {
    }

    protected ModelCountryDetails(Parcel in) {
        this.tagCountry = in.readString();
        this.tagISO = in.readString();
        this.tagFlag = in.readString();
        this.tagCountryImage = in.readString();
        this.tagCountryCode = in.readString();
        this.urlGetCountry = in.readString();
        this.urlImageDownload = in.readString();
    }

    /**
     * The activity reads this type back with getParcelableExtra, and that call needs this CREATOR.
     */
    public static final Creator<ModelCountryDetails> CREATOR = new Creator<ModelCountryDetails>() {
        @Override
        public ModelCountryDetails createFromParcel(Parcel source) {
            return new ModelCountryDetails(source);
        }

        @Override
        public ModelCountryDetails[] newArray(int size) {
            return new ModelCountryDetails[size];
        }
    };
}
