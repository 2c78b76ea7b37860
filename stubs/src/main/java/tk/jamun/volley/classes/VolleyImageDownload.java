package tk.jamun.volley.classes;

import com.android.volley.toolbox.NetworkImageView;

import tk.quavolor.ui.pickers.volley.VolleySingleton;

/**
 * Stand-in for the maker's tk.jamun.volley request helpers (not available): loads an image into a
 * NetworkImageView through VolleySingleton's ImageLoader. Call on the main thread after
 * VolleySingleton.setInstance.
 */
public class VolleyImageDownload {

    private static final VolleyImageDownload instance = new VolleyImageDownload();

    public static VolleyImageDownload get() {
        return instance;
    }

    /**
     * The placeholder shows until the image arrives, and stays when it fails.
     */
    public void downloadImage(String url, NetworkImageView imageView, int placeholderResId) {
        imageView.setDefaultImageResId(placeholderResId);
        imageView.setErrorImageResId(placeholderResId);
        imageView.setImageUrl(url, VolleySingleton.get().getImageLoader());
    }
}
