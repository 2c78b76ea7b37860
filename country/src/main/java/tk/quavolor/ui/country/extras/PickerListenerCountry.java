/*
 * Gives empty bodies for the three InterfaceCountryListener callbacks, so a subclass overrides
 * only those it needs.
 */
package tk.quavolor.ui.country.extras;

import java.util.ArrayList;

import tk.quavolor.ui.country.models.ModelCountry;

public abstract class PickerListenerCountry implements InterfaceCountryListener {
    @Override
    public void singleModeData(ModelCountry modelCountry) {

    }

    @Override
    public void multiModeData(ArrayList<ModelCountry> countryArrayList) {

    }

    @Override
    public void apiError(int errorCode, String errorMessage) {

    }
}
