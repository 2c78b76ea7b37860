/*
 * Holds helpers for the language picker: filling the group list with the built-in languages,
 * setting a RecyclerView's caching, stripping punctuation from text, and wrapping search matches
 * in the highlight tags from InterfaceLanguageListener.
 */
package tk.quavolor.ui.language.extras;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.language.R;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

/**
 * <h1>Universal class to commonly use in this library</h1>
 */
public class UtilityClassLanguage {

    /**
     * Filling happens only on an empty list, so calling it again does not add duplicate groups. It
     * adds two groups: three languages under a title read from a string resource, then twelve
     * under "Indian".
     */
    public void initializeData(ArrayList<ModelLanguageParent> arrayList, Context context, int mode) {
        if (!arrayList.isEmpty())
            return;

        ArrayList<ModelLanguage> arrayListChild = new ArrayList<>();
        // Each entry takes a numeric id, an English name and a name in the language itself.
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_ENGLISH, "English", "English"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_HINDI, "Hindi", "हिंदी"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_ARABIC, "Arabic", "عربى"));
        arrayList.add(new ModelLanguageParent(arrayListChild, context.getString(R.string.library_string_text_setting_select_language)));

        arrayListChild = new ArrayList<>();
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_PUNJABI, "Punjabi", "ਪੰਜਾਬੀ"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_BENGALI, "Bengali", "বাঙালি"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_TELGU, "Telugu", "తెలుగు"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_MARATHI, "Marathi", "मराठी"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_TAMIL, "Tamil", "தமிழ்"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_URDU, "Urdu", "اردو"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_GUJRATI, "Gujarati", "ગુજરાતી"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_KANNADA, "Kannada", "ಕನ್ನಡ"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_ODIA, "Odia", "\u0b13\u0b30\u0b3f\u0b5f\u0b3e"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_MALAYALAM, "Malayalam", "മലയാളം"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_ASSAMESE, "Assamese", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_MAITHALI, "Maithili", "মৈথিলী"));
        arrayList.add(new ModelLanguageParent(arrayListChild, "Indian"));

    }

    /**
     * Sets the view cache size and the fixed-size flag, and turns on the drawing cache at high
     * quality.
     */
    public void setRecyclerViewCache(RecyclerView recyclerView, int cacheSize, boolean fixedSize) {
        recyclerView.setItemViewCacheSize(cacheSize);
        recyclerView.setHasFixedSize(fixedSize);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Trims the text, then removes every apostrophe and comma; for example " a,b'c " becomes
     * "abc". A null argument throws at trim.
     */
    public String fixText(String data) {
        data = data.trim();
        data = data.replaceAll("'", "");
        return data.replaceAll(",", "");
    }

    /**
     * Package-private, so other classes in this package can set the term that
     * implementThingsForSearch tries first.
     */
    String searchQuery = "";

    /**
     * Tries up to four terms in order: searchQuery, then searchData as given, in lower case and in
     * upper case. The first one found in the converted text is wrapped in the highlight tags, and
     * replaceAll reads that term as a regular expression. The lower- and upper-case branches put
     * searchData in its typed casing inside the tags. For example, if "Hin" is not found in
     * "hindi" but "hin" is, the result is SPAN_FRONT + "Hin" + SPAN_END + "di".
     */
    public String implementThingsForSearch(String searchData, String data) {
        if (searchData.equals("")) {
            return data;
        }
        String original = data;
        // The escaped newline and quote conversion is only used for the contains checks;
        // replacements are applied to the unconverted original.
        data = original.replaceAll("\\\\n", "<br>").replaceAll(String.valueOf('"'), "'");
        if (data.contains(searchQuery))
            data = original.replaceAll(this.searchQuery, InterfaceLanguageListener.SPAN_FRONT + this.searchQuery + InterfaceLanguageListener.SPAN_END);
        else if (data.contains(searchData))
            data = original.replaceAll(searchData, InterfaceLanguageListener.SPAN_FRONT + searchData + InterfaceLanguageListener.SPAN_END);
        else if (data.contains(searchData.toLowerCase()))
            data = original.replaceAll(searchData.toLowerCase(), InterfaceLanguageListener.SPAN_FRONT + searchData + InterfaceLanguageListener.SPAN_END);
        else if (data.contains(searchData.toUpperCase()))
            data = original.replaceAll(searchData.toUpperCase(), InterfaceLanguageListener.SPAN_FRONT + searchData + InterfaceLanguageListener.SPAN_END);

        // When no term matches, the converted text is returned rather than the original.
        return data;
    }
}
