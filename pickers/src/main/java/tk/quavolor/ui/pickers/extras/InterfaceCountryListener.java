/*
 * Callback contract for a country picker, which reports one selected country, a list of selected
 * countries, or an error code with its message.
 */
package tk.quavolor.ui.pickers.extras;

import java.util.ArrayList;

import tk.quavolor.ui.country.models.ModelCountry;

public interface InterfaceCountryListener {


    /* Selection Mode Key */
    String INTENT_COUNTRY_SELECTION_MODE = "selMode";

    /* Data Key */
    String INTENT_COUNTRY_DATA = "data";

    void singleModeData(ModelCountry modelCountry);

    void multiModeData(ArrayList<ModelCountry> countryArrayList);

    void apiError(int errorCode, String errorMessage);

}
