/*
 * Holds the progress image found in a given view: startProgressBar shows it, sets the animated
 * progress drawable and starts its animation, and closeProgressBar hides it. setRecyclerViewCache
 * tunes a list's view cache, fixed-size flag and drawing cache.
 */
package tk.quavolor.ui.gallery.utils;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import tk.quavolor.ui.gallery.R;

/**
 * Progress view and RecyclerView cache for a picker page; the progress image is looked up in the
 * given view.
 */
public class UtilityClass {
    private AppCompatImageView appCompatImageViewProgress;

    public UtilityClass(View view, Activity activity) {
        // The view passed in must contain id_progress_bar.
        appCompatImageViewProgress = view.findViewById(R.id.id_progress_bar);
    }

    public void startProgressBar() {
        appCompatImageViewProgress.setVisibility(View.VISIBLE);
        // The drawable is set before the animation starts, so the animation runs on it.
        appCompatImageViewProgress.setImageResource(R.drawable.library_avd_progress_bar);
        new HelperAnimation().startRegularAnimation(appCompatImageViewProgress);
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
}
