/*
 * Helpers for the country picker: showing and hiding an animated progress image, tuning a
 * RecyclerView's caching, filling a ModelCountryDetails with default or caller-supplied keys and
 * URLs, and turning a JSON array of countries into models that are also written through DBCountry.
 * The progress image is found by id in the view or activity given to a constructor or to setView,
 * so startProgressBar needs one of these first, while closeProgressBar tolerates its absence.
 * parseJsonResponse reads each country through the four JSON key names held in
 * ModelCountryDetails, so those names must be set, for example by initializeData, before parsing.
 */
package tk.quavolor.ui.country.extras;

import android.app.Activity;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tk.quavolor.ui.country.R;
import tk.quavolor.ui.country.database.DBCountry;
import tk.quavolor.ui.country.models.ModelCountry;
import tk.quavolor.ui.country.models.ModelCountryDetails;

public class UtilityClassCountry {
    private AppCompatImageView appCompatImageViewProgress;

    public UtilityClassCountry() {
    }

    public UtilityClassCountry(View view) {
        appCompatImageViewProgress = view.findViewById(R.id.id_progress_bar);
    }

    public UtilityClassCountry(Activity activity) {
        appCompatImageViewProgress = activity.findViewById(R.id.id_progress_bar);
    }

    public void initializeData(ModelCountryDetails modelCountryDetails) {
        // These are the default JSON keys and endpoints, and they overwrite whatever the details
        // object already held.
        modelCountryDetails.setTagCountry("country");
        modelCountryDetails.setTagISO("iso");
        modelCountryDetails.setTagCountryCode("countrycode");
        modelCountryDetails.setTagFlag("flag");
        modelCountryDetails.setUrlImageDownload("https://flags.country-picker.example/CountryFlag/");
        modelCountryDetails.setUrlGetCountry("https://api.country-picker.example/public/country/2");
    }

    public void startProgressBar() {
        appCompatImageViewProgress.setVisibility(View.VISIBLE);
        // The animated drawable is set before the animation starts, because startRegularAnimation
        // works on whatever drawable the image currently holds.
        appCompatImageViewProgress.setImageResource(R.drawable.library_avd_progress_bar);
        startRegularAnimation(appCompatImageViewProgress);
    }

    public void startRegularAnimation(AppCompatImageView avcImage) {
        Drawable drawable = avcImage.getDrawable();
        // The platform AnimatedVectorDrawable is used on API 21 and up, and the compat class
        // otherwise; any other drawable stays static.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
            avd.start();
        } else if (drawable instanceof AnimatedVectorDrawableCompat) {
            AnimatedVectorDrawableCompat avd = (AnimatedVectorDrawableCompat) drawable;
            avd.start();
        }
    }

    public void closeProgressBar() {
        if (appCompatImageViewProgress != null) {
            appCompatImageViewProgress.setVisibility(View.GONE);
        }
    }

    public void setRecyclerViewCache(RecyclerView recyclerView, int cacheSize, boolean hasFixedSize) {
        recyclerView.setItemViewCacheSize(cacheSize);
        recyclerView.setHasFixedSize(hasFixedSize);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Elements that are not objects, objects missing any of the four keys or with a null value,
     * and codes that are not numbers are skipped; a null response does nothing.
     */
    public void parseJsonResponse(ArrayList<ModelCountry> countryArrayList, JSONArray response, DBCountry dbAdapter, ModelCountryDetails modelCountryDetails) {
        try {
            if (response != null) {
                for (int i = 0; i < response.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and dataCheck
                    // then rejects it.
                    JSONObject o = response.optJSONObject(i);
                    if (dataCheck(o, modelCountryDetails.getTagCountry()) && dataCheck(o, modelCountryDetails.getTagCountryCode())
                            && dataCheck(o, modelCountryDetails.getTagISO()) && dataCheck(o, modelCountryDetails.getTagFlag())
                            && !Double.isNaN(o.optDouble(modelCountryDetails.getTagCountryCode()))) {
                        countryArrayList.add(new ModelCountry(
                                o.getString(modelCountryDetails.getTagCountry()),
                                o.getInt(modelCountryDetails.getTagCountryCode()),
                                o.getString(modelCountryDetails.getTagISO()),
                                o.getString(modelCountryDetails.getTagFlag())));
                    }
                }
                // The insert takes the whole list, including entries the caller already had; a
                // JSONException jumps past it, leaving the models parsed so far in the list but
                // not stored.
                dbAdapter.insertCountry(countryArrayList);
            }
        } catch (JSONException ignored) {
        }
    }

    private boolean dataCheck(JSONObject jsonObject, String tag) {
        // False for a null object, a missing key or a JSON null value, so each of the four checks
        // fails in any of these cases.
        return jsonObject != null && jsonObject.has(tag) && !jsonObject.isNull(tag);
    }

    public void setView(View view) {
        appCompatImageViewProgress = view.findViewById(R.id.id_progress_bar);
    }

    public void validateData(ModelCountryDetails modelCountryDetailsOld, ModelCountryDetails modelCountryDetailsNew) {
        if (modelCountryDetailsOld == null) {
            modelCountryDetailsOld = new ModelCountryDetails();
        }
        // Each field is copied only when the new value is non-null, so a null in the new details
        // keeps the old setting.
        if (modelCountryDetailsNew.getUrlImageDownload() != null) {
            modelCountryDetailsOld.setUrlImageDownload(modelCountryDetailsNew.getUrlImageDownload());
        }
        if (modelCountryDetailsNew.getUrlGetCountry() != null) {
            modelCountryDetailsOld.setUrlGetCountry(modelCountryDetailsNew.getUrlGetCountry());
        }
        if (modelCountryDetailsNew.getTagFlag() != null) {
            modelCountryDetailsOld.setTagFlag(modelCountryDetailsNew.getTagFlag());
        }
        if (modelCountryDetailsNew.getTagCountry() != null) {
            modelCountryDetailsOld.setTagCountry(modelCountryDetailsNew.getTagCountry());
        }
        if (modelCountryDetailsNew.getTagCountryCode() != null) {
            modelCountryDetailsOld.setTagCountryCode(modelCountryDetailsNew.getTagCountryCode());
        }
        if (modelCountryDetailsNew.getTagISO() != null) {
            modelCountryDetailsOld.setTagISO(modelCountryDetailsNew.getTagISO());
        }

    }
}
