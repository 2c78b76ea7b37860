/*
 * A country entry for the picker list that Android can pass between components as a Parcel. It
 * holds the name, numeric calling code, ISO code and flag URL from the constructor, two display
 * strings filled by setters, and a selection flag plus child position that change while the picker
 * is open. writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package tk.quavolor.ui.country.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelCountry implements Parcelable {

/**
* Variables
*/

    private String countryName;
    /**
     * Stored as a plain number, so it has no "+" sign; the prefixed text form is kept separately
     * in countryCodeWithPlus.
     */
    private int countryCode;
    /**
     * The public constructor does not set this or countryCodeWithPlus, so both stay null until
     * their setters run.
     */
    private String countryNameWithCode;
    private String countryCodeWithPlus;
    private String countryISO;
    private String flagUrl;
    /**
     * Tick state of the row; the bottom sheet's clearSelectedList sets it back to false for every
     * selected entry.
     */
    private boolean selected;
    private int childPosition;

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

    /**
     * Constructor of {@link ModelCountry}
     */
    public ModelCountry(String countryName,
                        int countryCode,
                        String countryISO,
                        String flagUrl) {
        // The selected flag starts false and childPosition starts 0, because the constructor
        // leaves them at their Java defaults.
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.countryISO = countryISO;
        this.flagUrl = flagUrl;
    }

    /**
     *
     * @return Country Name
     */
    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     *
     * @return Country Code
     */
    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCodeWithPlus() {
        return countryCodeWithPlus;
    }

    public void setCountryCodeWithPlus(String countryCodeWithPlus) {
        this.countryCodeWithPlus = countryCodeWithPlus;
    }

    /**
     *
     * @return Country Name with Code joined
     */
    public String getCountryNameWithCode() {
        return countryNameWithCode;
    }

    public void setCountryNameWithCode(String countryNameWithCode) {
        this.countryNameWithCode = countryNameWithCode;
    }

    /**
     *
     * @return country ISO Code e.g. "IN"
     */
    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    /**
     *
     * @return Flag Url of the country
     */
    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order that the Parcel constructor reads back one by
        // one, so a new or moved field must change both methods the same way.
        dest.writeString(this.countryName);
        dest.writeInt(this.countryCode);
        dest.writeString(this.countryNameWithCode);
        dest.writeString(this.countryCodeWithPlus);
        dest.writeString(this.countryISO);
        dest.writeString(this.flagUrl);
        // A Parcel write of a boolean here uses one byte, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.childPosition);
    }

    protected ModelCountry(Parcel in) {
        this.countryName = in.readString();
        this.countryCode = in.readInt();
        this.countryNameWithCode = in.readString();
        this.countryCodeWithPlus = in.readString();
        this.countryISO = in.readString();
        this.flagUrl = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 written for a selected entry.
        this.selected = in.readByte() != 0;
        this.childPosition = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, for example
     * when reading them out of an Intent or a saved state Bundle.
     */
    public static final Creator<ModelCountry> CREATOR = new Creator<ModelCountry>() {
        @Override
        public ModelCountry createFromParcel(Parcel source) {
            return new ModelCountry(source);
        }

        @Override
        public ModelCountry[] newArray(int size) {
            // The array is only allocated here, so every slot is null until the framework fills
            // it.
            return new ModelCountry[size];
        }
    };
}
