/*
 * Helpers for a country picker screen. They fill a ModelCountryDetails with default JSON key names
 * and service URLs, let non-null values from a second details object replace them, and turn a JSON
 * array of countries into ModelCountry rows saved through DBCountry. They also show or hide an
 * animated progress image. That image view is the only state; it is looked up by id from the View
 * or Activity given to a constructor or to setView. startProgressBar needs the view to be set,
 * while closeProgressBar works without it.
 */
package tk.quavolor.ui.pickers.extras;

import android.app.Activity;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.country.database.DBCountry;
import tk.quavolor.ui.country.models.ModelCountry;
import tk.quavolor.ui.country.models.ModelCountryDetails;

public class UtilityClassCountry {


    // ########################### Main View Attributes ########################### //

    private AppCompatImageView appCompatImageViewProgress;


    // ########################### default constructor of the class ########################### //

    public UtilityClassCountry() {
    }


    // ########################### Updates Variables ########################### //


    public UtilityClassCountry(View view) {

        appCompatImageViewProgress = view.findViewById(R.id.id_progress_bar);

    }


    public UtilityClassCountry(Activity activity) {

        appCompatImageViewProgress = activity.findViewById(R.id.id_progress_bar);

    }


    /**
     * @param modelCountryDetails modelCountryDetails
     */
    public void initializeData(ModelCountryDetails modelCountryDetails) {

        // These tags are the JSON keys parseJsonResponse reads from each object, and validateData
        // can later replace any of them with a non-null value.
        modelCountryDetails.setTagCountry("country");
        modelCountryDetails.setTagISO("iso");
        modelCountryDetails.setTagCountryCode("countrycode");
        modelCountryDetails.setTagFlag("flag");

        // Flag Image Download URL
        modelCountryDetails.setUrlImageDownload("https://flags.example/CountryFlag/");

        // Get Country URL
        modelCountryDetails.setUrlGetCountry("https://api.example/public/country/2");

    }


    /**
     * Opens the Progress Bar View
     */
    public void startProgressBar() {

        // The view is made visible and given the animated drawable before the animation starts,
        // because startRegularAnimation animates whatever drawable the view holds at that moment.
        appCompatImageViewProgress.setVisibility(View.VISIBLE);
        appCompatImageViewProgress.setImageResource(R.drawable.library_avd_progress_bar);
        startRegularAnimation(appCompatImageViewProgress);

    }


    /**
     * Starts AVD Image
     */
    public void startRegularAnimation(AppCompatImageView imageView) {

        Drawable drawable = imageView.getDrawable();

        // The platform AnimatedVectorDrawable exists only from Lollipop, so its branch checks the
        // SDK level, and the compat class covers drawables built by the support library. Any other
        // drawable is shown without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
            avd.start();
        } else if (drawable instanceof AnimatedVectorDrawableCompat) {
            AnimatedVectorDrawableCompat avd = (AnimatedVectorDrawableCompat) drawable;
            avd.start();
        }

    }


    /**
     * Closes the Progress Bar View
     */
    public void closeProgressBar() {

        // The null check lets this run even when no progress view was found, and GONE also gives
        // up the view's layout space.
        if (appCompatImageViewProgress != null) {
            appCompatImageViewProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the Recyclerview Cache
     *
     * @param recyclerView     object of RecyclerView
     * @param size             size of cache
     * @param hasFixedSizeFlag hasFixedSize
     */
    public void setRecyclerViewCache(RecyclerView recyclerView, int size, boolean hasFixedSizeFlag) {

        // Keeps up to size offscreen item views ready for reuse, and hasFixedSize tells
        // RecyclerView that item changes do not change its own size.
        recyclerView.setItemViewCacheSize(size);
        recyclerView.setHasFixedSize(hasFixedSizeFlag);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    /**
     * Parses the Json Response
     *
     * @param dataList             object of list
     * @param response             response JSONArray
     * @param dbCountry            object of Country Database
     * @param modelCountryDetails  object of ModelCountryDetails
     */
    public void parseJsonResponse(ArrayList<ModelCountry> dataList, JSONArray response,
                                  DBCountry dbCountry, ModelCountryDetails modelCountryDetails) {

        try {

            if (response != null) {

                for (int i = 0; i < response.length(); i++) {

                    JSONObject jsonObject = response.getJSONObject(i);

                    // An object is kept only if all four tagged fields are present and not JSON
                    // null, so an entry with no flag adds nothing and raises no error.
                    if (dataCheck(jsonObject, modelCountryDetails.getTagCountry()) &&
                            dataCheck(jsonObject, modelCountryDetails.getTagCountryCode()) &&
                            dataCheck(jsonObject, modelCountryDetails.getTagISO()) &&
                            dataCheck(jsonObject, modelCountryDetails.getTagFlag())
                    ) {

                        // The country code is read as an int, so a non-numeric code throws
                        // JSONException. That ends the loop and skips the database insert, but
                        // rows added before it stay in dataList.
                        dataList.add(new ModelCountry(
                                jsonObject.getString(modelCountryDetails.getTagCountry()),
                                jsonObject.getInt(modelCountryDetails.getTagCountryCode()),
                                jsonObject.getString(modelCountryDetails.getTagISO()),
                                jsonObject.getString(modelCountryDetails.getTagFlag())));

                    }

                }

                // The whole list is inserted, including any rows dataList already held, and a null
                // response inserts nothing.
                dbCountry.insertCountry(dataList);

            }

        } catch (JSONException exp) {

            Log.d("CountryPicker", exp.getMessage());

        }

    }

    private boolean dataCheck(JSONObject jsonObject, String tag) {

        // True only when the object exists and has the key mapped to a value that is not JSON
        // null.
        return !(jsonObject == null || !jsonObject.has(tag) || jsonObject.isNull(tag));

    }


    public void setView(View view) {

        appCompatImageViewProgress = view.findViewById(R.id.id_progress_bar);

    }


    /**
     * Copies each non-null URL and tag from modelCountryDetailsNew onto modelCountryDetails, and
     * keeps the existing value wherever the new one is null.
     */
    public void validateData(ModelCountryDetails modelCountryDetails,
                             ModelCountryDetails modelCountryDetailsNew) {

        if (modelCountryDetails == null) {
            modelCountryDetails = new ModelCountryDetails();
        }

        // Flag Image Download URL
        if (modelCountryDetailsNew.getUrlImageDownload() != null) {
            modelCountryDetails.setUrlImageDownload(modelCountryDetailsNew.getUrlImageDownload());
        }

        // Get Country URL
        if (modelCountryDetailsNew.getUrlGetCountry() != null) {
            modelCountryDetails.setUrlGetCountry(modelCountryDetailsNew.getUrlGetCountry());
        }

        if (modelCountryDetailsNew.getTagFlag() != null) {
            modelCountryDetails.setTagFlag(modelCountryDetailsNew.getTagFlag());
        }

        if (modelCountryDetailsNew.getTagCountry() != null) {
            modelCountryDetails.setTagCountry(modelCountryDetailsNew.getTagCountry());
        }

        if (modelCountryDetailsNew.getTagCountryCode() != null) {
            modelCountryDetails.setTagCountryCode(modelCountryDetailsNew.getTagCountryCode());
        }


        if (modelCountryDetailsNew.getTagISO() != null) {
            modelCountryDetails.setTagISO(modelCountryDetailsNew.getTagISO());
        }


    }


}
