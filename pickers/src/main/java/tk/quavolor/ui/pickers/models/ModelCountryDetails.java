/*
 * Carries the settings a country picker needs: five tag strings and two URLs, one for getting the
 * country list and one for downloading images. Each field is a plain String with a getter and
 * setter, and the no-argument constructor leaves all seven null. As a Parcelable it can ride in an
 * Intent extra, with writeToParcel and the Parcel constructor agreeing on a fixed order of seven
 * strings.
 */
package tk.quavolor.ui.pickers.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelCountryDetails  implements Parcelable {

    private String tagCountry;
    private String tagISO;
    private String tagFlag;
    private String tagCountryImage;
    private String tagCountryCode;

    private String urlGetCountry;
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

    public void setTagCountry(String tagCountry) {
        this.tagCountry = tagCountry;
    }

    public String getTagISO() {
        return tagISO;
    }

    public void setTagISO(String tagISO) {
        this.tagISO = tagISO;
    }

    public String getTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(String tagFlag) {
        this.tagFlag = tagFlag;
    }

    public String getTagCountryImage() {
        return tagCountryImage;
    }

    public void setTagCountryImage(String tagCountryImage) {
        this.tagCountryImage = tagCountryImage;
    }

    public String getTagCountryCode() {
        return tagCountryCode;
    }

    public void setTagCountryCode(String tagCountryCode) {
        this.tagCountryCode = tagCountryCode;
    }

    public String getUrlGetCountry() {
        return urlGetCountry;
    }

    public void setUrlGetCountry(String urlGetCountry) {
        this.urlGetCountry = urlGetCountry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the contract with the Parcel constructor: the five tags first, then the two
        // URLs. A new field must be added at the same position in both methods, or every later
        // field is read into the wrong slot.
        dest.writeString(this.tagCountry);
        dest.writeString(this.tagISO);
        dest.writeString(this.tagFlag);
        dest.writeString(this.tagCountryImage);
        dest.writeString(this.tagCountryCode);
        dest.writeString(this.urlGetCountry);
        dest.writeString(this.urlImageDownload);
    }

    /**
     * Needed next to the protected Parcel constructor so callers can create an empty instance and
     * fill it through the setters; any field not set stays null.
     */
    public ModelCountryDetails() {}

    protected ModelCountryDetails(Parcel in) {
        this.tagCountry = in.readString();
        this.tagISO = in.readString();
        this.tagFlag = in.readString();
        this.tagCountryImage = in.readString();
        this.tagCountryCode = in.readString();
        this.urlGetCountry = in.readString();
        this.urlImageDownload = in.readString();
    }

    public static final Parcelable.Creator<ModelCountryDetails> CREATOR = new Parcelable.Creator<ModelCountryDetails>() {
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
