/*
 * Holds one country entry for the picker: a name, a numeric code, an ISO string and a flag URL. It
 * also carries two combined display strings that only the setters fill, and per-row UI state in
 * the form of a selected flag and a child position. As a Parcelable an entry can travel in an
 * Intent or Bundle: writeToParcel and the Parcel constructor handle the same eight fields in the
 * same order, and CREATOR connects that constructor to the framework. equals is not overridden, so
 * lists match entries by identity.
 */
package tk.quavolor.ui.pickers.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelCountry implements Parcelable {
    private String countryName;
    private int    countryCode;
    private String countryNameWithCode;
    private String countryCodeWithPlus;
    private String countryISO;
    private String flagUrl;

    /**
     * Row state rather than country data; it is parcelled too, so a copy rebuilt from a Parcel
     * keeps its tick and position.
     */
    private boolean selected;
    private int     childPosition;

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
     * Leaves countryNameWithCode and countryCodeWithPlus null, selected false and childPosition 0,
     * so callers that show the combined strings must set them afterwards.
     */
    public ModelCountry(String countryName, int countryCode, String countryISO, String flagUrl) {
        this.countryName  = countryName;
        this.countryCode  = countryCode;
        this.countryISO   = countryISO;
        this.flagUrl      = flagUrl;
    }

    public String getCountryName() {
        return countryName;
    }
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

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

    public String getCountryNameWithCode() {
        return countryNameWithCode;
    }
    public void setCountryNameWithCode(String countryNameWithCode) {
        this.countryNameWithCode = countryNameWithCode;
    }

    public String getCountryISO() {
        return countryISO;
    }
    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    public String getFlagUrl() {
        return flagUrl;
    }
    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    @Override
    public int describeContents() {
        // Zero, since no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, and the Parcel constructor must read in exactly this
        // order. Swapping two writeString calls here would silently swap, say, the name and the
        // ISO string on the reading side.
        dest.writeString(this.countryName);
        dest.writeInt(this.countryCode);
        dest.writeString(this.countryNameWithCode);
        dest.writeString(this.countryCodeWithPlus);
        dest.writeString(this.countryISO);
        dest.writeString(this.flagUrl);
        // The boolean goes as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.childPosition);
    }

    /**
     * Mirrors writeToParcel field for field; CREATOR calls it for each incoming object.
     */
    protected ModelCountry(Parcel in) {
        this.countryName = in.readString();
        this.countryCode = in.readInt();
        this.countryNameWithCode = in.readString();
        this.countryCodeWithPlus = in.readString();
        this.countryISO = in.readString();
        this.flagUrl = in.readString();
        this.selected = in.readByte() != 0;
        this.childPosition = in.readInt();
    }

    public static final Parcelable.Creator<ModelCountry> CREATOR = new Parcelable.Creator<ModelCountry>() {
        @Override
        public ModelCountry createFromParcel(Parcel source) {
            return new ModelCountry(source);
        }

        @Override
        public ModelCountry[] newArray(int size) {
            return new ModelCountry[size];
        }
    };
}
