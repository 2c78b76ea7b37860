/*
 * Gives every country callback an empty body, so a subclass overrides only the results it needs
 * and any other callback does nothing.
 */
package tk.quavolor.ui.pickers.extras;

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
