package tk.quavolor.ui.country.extras;

import java.util.ArrayList;

import tk.quavolor.ui.country.models.ModelCountry;

/**
 * The constants are intent extra keys for the selection mode and the returned data.
 */
public interface InterfaceCountryListener {
    void singleModeData(ModelCountry modelCountry);

    void multiModeData(ArrayList<ModelCountry> countryArrayList);

    void apiError(int errorCode, String errorMessage);

    String INTENT_COUNTRY_SELECTION_MODE = "selMode";
    String INTENT_COUNTRY_DATA = "data";
}
