/*
 * Keeps one process-wide set of theme choices for the calendar: drawable and colour resource ids
 * for day items and for the year list of the single date picker. The stored values are resource
 * ids, not colours, so readers such as YearAdapter resolve them with Resources.getColor. Setters
 * return the instance for chaining. Three of the year setters also raise a flag that YearAdapter
 * checks before using these year colours instead of its own defaults.
 */
package tk.quavolor.ui.calendar.model;

import androidx.annotation.NonNull;

import tk.quavolor.ui.calendar.R;

public class ModelThemeCustom {

    /**
     * Created on the first getInstance call and then shared by every caller, so a setter affects
     * all later readers in the process.
     */
    private static ModelThemeCustom modelThemeCustom;
    private int adapterItemBackgroundResource, adapterItemFillingBackgroundResource,
            adapterItemTextColor, adapterItemDotColorCode,  singleDatePickerYearBackgroundColor
            , singleDatePickerYearTextColor, singleDatePickerYearTagTextColor, singleDatePickerYearTextAlphaColor,
            currentDateTextColor;
    private boolean singleDatePickerBackgroundChanged;
    /**
     * Private, so getInstance is the only way to obtain an instance; the defaults are set here.
     */
    private ModelThemeCustom() {
        setAdapterItemBackgroundResource(R.drawable.library_background_calender);
        setAdapterItemFillingBackgroundResource(R.drawable.library_background_calender_back);
        setAdapterItemTextColor(R.color.library_color_button_fill_primary_black);
        setAdapterItemDotColorCode(R.color.libraryColorWhite);
        setCurrentDateTextColor(R.color.libraryColorCalenderCurrentDateTextColor);
        // The year fields are assigned directly rather than through their setters, so the defaults
        // leave singleDatePickerBackgroundChanged false.
        singleDatePickerYearTagTextColor=R.color.libraryColorPrimaryDark;
        singleDatePickerYearBackgroundColor=R.color.libraryColorLayoutBackground;
        singleDatePickerYearTextAlphaColor=R.color.libraryColorCalenderTextColor;
        singleDatePickerYearTextColor=R.color.libraryColorCalenderTextColor;
    }

    /**
     * synchronized makes the null check and creation one step, so concurrent first calls still
     * create a single instance.
     */
    public static synchronized ModelThemeCustom getInstance() {
        if (modelThemeCustom == null)
            modelThemeCustom = new ModelThemeCustom();
        return modelThemeCustom;
    }

    public int getSingleDatePickerYearTagTextColor() {
        return singleDatePickerYearTagTextColor;
    }

    /**
     * Unlike the other year setters, this one does not raise the changed flag, so calling it alone
     * leaves YearAdapter on its default colours.
     */
    public ModelThemeCustom setSingleDatePickerYearTagTextColor(int singleDatePickerYearTagTextColor) {
        this.singleDatePickerYearTagTextColor = singleDatePickerYearTagTextColor;
        return this;
    }

    public int getSingleDatePickerYearBackgroundColor() {
        return singleDatePickerYearBackgroundColor;
    }

    public ModelThemeCustom setSingleDatePickerYearBackgroundColor(int singleDatePickerYearBackgroundColor) {
        setSingleDatePickerBackgroundChanged();
        this.singleDatePickerYearBackgroundColor = singleDatePickerYearBackgroundColor;
        return this;
    }

    public int getSingleDatePickerYearTextColor() {
        return singleDatePickerYearTextColor;
    }

    public ModelThemeCustom setSingleDatePickerYearTextColor(int singleDatePickerYearTextColor) {
        setSingleDatePickerBackgroundChanged();
        this.singleDatePickerYearTextColor = singleDatePickerYearTextColor;
        return this;
    }

    public int getSingleDatePickerYearTextAlphaColor() {
        return singleDatePickerYearTextAlphaColor;
    }

    public ModelThemeCustom setSingleDatePickerYearTextAlphaColor(int singleDatePickerYearTextAlphaColor) {
        setSingleDatePickerBackgroundChanged();
        this.singleDatePickerYearTextAlphaColor = singleDatePickerYearTextAlphaColor;
        return this;
    }

    public boolean isSingleDatePickerBackgroundChanged() {
        return singleDatePickerBackgroundChanged;
    }

    /**
     * The flag is only ever set to true; nothing here clears it once any of the three year setters
     * has run.
     */
    private void setSingleDatePickerBackgroundChanged() {
        singleDatePickerBackgroundChanged = true;
    }

    public int getAdapterItemTextColor() {
        return adapterItemTextColor;
    }

    public ModelThemeCustom setAdapterItemTextColor(int adapterItemTextColorCode) {
        this.adapterItemTextColor = adapterItemTextColorCode;
        return this;
    }

    public int getAdapterItemBackgroundResource() {
        return adapterItemBackgroundResource;
    }

    public ModelThemeCustom setAdapterItemBackgroundResource(@NonNull int adapterItemBackgroundResource) {
        this.adapterItemBackgroundResource = adapterItemBackgroundResource;
        return this;
    }

    public int getAdapterItemFillingBackgroundResource() {
        return adapterItemFillingBackgroundResource;
    }

    public ModelThemeCustom setAdapterItemFillingBackgroundResource(@NonNull int adapterItemFillingBackgroundResource) {
        this.adapterItemFillingBackgroundResource = adapterItemFillingBackgroundResource;
        return this;
    }

    public int getAdapterItemDotColorCode() {
        return adapterItemDotColorCode;
    }

    public ModelThemeCustom setAdapterItemDotColorCode(int adapterItemDotColorCode) {
        this.adapterItemDotColorCode = adapterItemDotColorCode;
        return this;
    }
    public int getCurrentDateTextColor() {
        return currentDateTextColor;
    }

    /**
     * Returns void, so it ends a setter chain.
     */
    public void setCurrentDateTextColor(int currentDateTextColor) {
        this.currentDateTextColor = currentDateTextColor;
    }
}
