/*
 * Shared constants and callbacks for a language picker: HTML tags that highlight search matches,
 * mode flags, integer codes for each language, intent extra keys, and result callbacks for single
 * or multiple selection.
 */
package tk.quavolor.ui.pickers.extras;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.models.ModelLanguage;

public interface InterfaceLanguageListener {

    /************************** UI Constants **************************/

    /* Front End Text Style */
    String SPAN_FRONT = "<font color=#b02429><b>";
    /**
     * Text placed between SPAN_FRONT and SPAN_END shows bold and coloured when read as HTML, and
     * the language search wraps each match this way.
     */
    String SPAN_END = "</b></font>";


    /* Language Selection Mode */
    int LANG_MODE_NORMAL = 0;
    int LANG_MODE_INTERNATIONAL = 1;

    /* Language Selection Output Type */
    int SELECTION_MODE_SINGLE = 0;
    int SELECTION_MODE_MULTI = 1;

    /************************** Language Code Constants **************************/


    int LANG_ENGLISH = 0;
    int LANG_HINDI = 1;
    int LANG_PUNJABI = 3;
    int LANG_ARABIC = 4;
    int LANG_BENGALI = 5;
    int LANG_MARATHI = 6;
    int LANG_TAMIL = 7;
    int LANG_URDU = 8;
    int LANG_GUJRATI = 9;
    int LANG_KANNADA = 10;
    int LANG_ODIA = 11;
    int LANG_MALAYALAM = 12;
    int LANG_ASSAMESE = 13;
    int LANG_MAITHALI = 14;
    int LANG_TELGU = 15;

    /************************** Intent Constants **************************/
    String INTENT_LANG_MODE = "mode";
    /**
     * These keys name the mode, selection mode and result extras, and INTENT_LANG_DATA has the
     * same value as the country data key.
     */
    String INTENT_LANG_SELECTION_MODE = "selecMode";
    String INTENT_LANG_DATA = "data";


    void singleModeData(ModelLanguage modelLanguage);

    void multiModeData(ArrayList<ModelLanguage> languageArrayList);

}
