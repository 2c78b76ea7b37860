/*
 * Gives both language callbacks empty bodies, so a subclass overrides only the selection result it
 * needs.
 */
package tk.quavolor.ui.pickers.extras;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.models.ModelLanguage;

public abstract class PickerListenerLanguage implements InterfaceLanguageListener {

    @Override
    public void singleModeData(ModelLanguage modelLanguage) {
    }

    @Override
    public void multiModeData(ArrayList<ModelLanguage> languageArrayList) {
    }

}
