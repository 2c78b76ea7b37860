package tk.quavolor.ui.country.extras;

import java.util.ArrayList;

import tk.quavolor.ui.country.models.ModelCountry;

/**
 * The constants are the intent extra and fragment argument keys for the selection mode and the
 * picker's ModelCountryDetails.
 */
public interface InterfaceCountryListener {
    void singleModeData(ModelCountry modelCountry);

    void multiModeData(ArrayList<ModelCountry> countryArrayList);

    void apiError(int errorCode, String errorMessage);

    String INTENT_COUNTRY_SELECTION_MODE = "selMode";
    String INTENT_COUNTRY_DATA = "data";
}
