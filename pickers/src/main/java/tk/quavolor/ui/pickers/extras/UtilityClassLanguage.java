package tk.quavolor.ui.pickers.extras;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.*;

public class UtilityClassLanguage {


    /**
     * Does nothing if the list already holds groups, so repeated calls do not duplicate entries.
     * The first group uses a localized title, the second the literal "Indian".
     */
    public void initializeData(ArrayList<ModelLanguageParent> list, Context context, int langMode) {

        if (!list.isEmpty())
            return;

        ArrayList<ModelLanguage> arrayListChild = new ArrayList<>();

        /* Main Languages*/

        /* English */
        arrayListChild.add(new ModelLanguage(LANG_ENGLISH, "English", "English"));

        /* Hindi */
        arrayListChild.add(new ModelLanguage(LANG_HINDI, "Hindi", "हिंदी"));


        /* Arabic */
        arrayListChild.add(new ModelLanguage(LANG_ARABIC, "Arabic", "عربى"));

        list.add(new ModelLanguageParent(arrayListChild,
                context.getString(R.string.library_string_text_setting_select_language)));


        /* Indian Languages*/
        arrayListChild = new ArrayList<>();


        /* Punjabi */
        arrayListChild.add(new ModelLanguage(LANG_PUNJABI, "Punjabi", "ਪੰਜਾਬੀ"));

        /* Bengali */
        arrayListChild.add(new ModelLanguage(LANG_BENGALI, "Bengali", "বাঙালি"));

        /* Telugu */
        arrayListChild.add(new ModelLanguage(LANG_TELGU, "Telugu", "తెలుగు"));

        /* Marathi */
        arrayListChild.add(new ModelLanguage(LANG_MARATHI, "Marathi", "मराठी"));

        /* Tamil */
        arrayListChild.add(new ModelLanguage(LANG_TAMIL, "Tamil", "தமிழ்"));

        /* Urdu */
        arrayListChild.add(new ModelLanguage(LANG_URDU, "Urdu", "اردو"));

        /* Gujarati */
        arrayListChild.add(new ModelLanguage(LANG_GUJRATI, "Gujarati", "ગુજરાતી"));

        /* Kannada */
        arrayListChild.add(new ModelLanguage(LANG_KANNADA, "Kannada", "ಕನ್ನಡ"));

        /* Odia */
        arrayListChild.add(new ModelLanguage(LANG_ODIA, "Odia", "\u0b13\u0b30\u0b3f\u0b5f\u0b3e"));

        /* Malayalam */
        arrayListChild.add(new ModelLanguage(LANG_MALAYALAM, "Malayalam", "മലയാളം"));

        /* Assamese */
        arrayListChild.add(new ModelLanguage(LANG_ASSAMESE, "Assamese", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be"));

        /* Maithili */
        arrayListChild.add(new ModelLanguage(LANG_MAITHALI, "Maithili", "মৈথিলী"));


        list.add(new ModelLanguageParent(arrayListChild, "Indian"));


    }


    /**
     * Sets the Recyclerview Cache
     *
     * @param recyclerView     object of RecyclerView
     * @param size             size of cache
     * @param hasFixedSizeFlag hasFixedSize
     */
    public void setRecyclerViewCache(RecyclerView recyclerView, int size, boolean hasFixedSizeFlag) {

        recyclerView.setItemViewCacheSize(size);
        recyclerView.setHasFixedSize(hasFixedSizeFlag);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    /**
     * Trims the text and strips every apostrophe and comma, e.g. " Odia's, " becomes "Odias".
     */
    public String fixText(String text) {

        text = text.
                trim().
                replaceAll("'", "");

        text = text.replaceAll(",", "");

        return text;

    }


    /**
     * The row of list that a tapped row stands for. A search row is a copy with a highlighted title,
     * so its source row takes its tick (in single mode the only tick) and is handed on instead.
     */
    public ModelLanguage findSource(ArrayList<ModelLanguageParent> list, ModelLanguage picked, boolean selectionModeMulti) {
        ModelLanguage source = picked;
        for (ModelLanguageParent modelLanguageParent : list)
            for (ModelLanguage modelLanguage : modelLanguageParent.getArrayList()) {
                if (modelLanguage.equals(picked)) {
                    modelLanguage.setSelected(picked.isSelected());
                    source = modelLanguage;
                } else if (!selectionModeMulti)
                    modelLanguage.setSelected(false);
            }
        return source;
    }


    private String searchQuery = "";

    /**
     * @param searchData  searchData
     * @param displayName text in which matches get highlighted
     */
    public String implementThingsForSearch(String searchData, String displayName) {

        // An empty query returns the name unchanged. Any non-empty query is handled below, and a
        // null query throws.
        if (searchData.equals(""))
            return displayName;

        // The query with its first letter capitalised, e.g. "hin" becomes "Hin"; this form is
        // tried first.
        searchQuery = searchData.substring(0, 1).toUpperCase() + searchData.substring(1);
        String original = displayName;

        // The contains checks run on this escaped copy, but each replacement is applied to the
        // unescaped original.
        displayName = original.
                replaceAll("\\\\n", "<br>").
                replaceAll(String.valueOf('"'), "'");

        /*==============================================*/

        if (displayName.contains(searchQuery)) {

            // Only the first matching case variant is wrapped in the highlight tags; later
            // variants are not tried.
            displayName = original.replace(searchQuery,
                    SPAN_FRONT + searchQuery + SPAN_END);

        }

        /*==============================================*/

        else if (displayName.contains(searchData)) {

            displayName = original.replace(searchData,
                    SPAN_FRONT + searchData + SPAN_END);

        }

        /*==============================================*/

        else if (displayName.contains(searchData.toLowerCase())) {

            // The match is made on the lowercase form and the highlight keeps the name's letters,
            // e.g. "HIN" in "hindi" shows "<b>hin</b>di".
            displayName = original.replace(searchData.toLowerCase(),
                    SPAN_FRONT + searchData.toLowerCase() + SPAN_END);

        }

        /*==============================================*/

        else if (displayName.contains(searchData.toUpperCase())) {

            displayName = original.replace(searchData.toUpperCase(),
                    SPAN_FRONT + searchData.toUpperCase() + SPAN_END);

        }

        /*==============================================*/

        return displayName;

    }

}
