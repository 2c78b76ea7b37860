/*
 * Declares the picker's shared constants and callbacks: the HTML tags that highlight search
 * matches, the language and selection mode values, numeric language ids, intent extra keys, and
 * the single and multi selection callbacks.
 */
package tk.quavolor.ui.language.extras;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.models.ModelLanguage;

public interface InterfaceLanguageListener {

    /**
     * UtilityClassLanguage.implementThingsForSearch puts SPAN_FRONT before a matched term and
     * SPAN_END after it.
     */
    String SPAN_FRONT = "<font color=#b02429><b>";
    String SPAN_END = "</b></font>";

    int LANG_MODE_NORMAL = 0, LANG_MODE_INTERNATIONAL = 1;

    int SELECTION_MODE_SINGLE = 0, SELECTION_MODE_MULTI = 1;

    int LANG_ENGLISH = 0, LANG_HINDI = 1, LANG_PUNJABI = 3, LANG_ARABIC = 4, LANG_BENGALI = 5, LANG_MARATHI = 6, LANG_TAMIL = 7,
            LANG_URDU = 8, LANG_GUJRATI = 9, LANG_KANNADA = 10, LANG_ODIA = 11, LANG_MALAYALAM = 12, LANG_ASSAMESE = 13,
            LANG_MAITHALI = 14, LANG_TELGU = 15;

    String INTENT_LANG_MODE = "mode";
    String INTENT_LANG_SELECTION_MODE = "selecMode";
    String INTENT_LANG_DATA = "data";

    void singleModeData(ModelLanguage modelLanguage);

    void multiModeData(ArrayList<ModelLanguage> languageArrayList);
}
