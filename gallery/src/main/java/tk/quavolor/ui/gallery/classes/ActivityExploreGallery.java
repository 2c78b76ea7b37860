/*
 * Shows one picked image in a full-screen viewer. The launching intent carries a ModelChild
 * parcel; the file at its path is decoded and center-cropped to 728 by 1024 pixels before it goes
 * into the image view. The toolbar up arrow closes the screen.
 */
package tk.quavolor.ui.gallery.classes;

import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_FOR_MODEL;

import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tk.quavolor.ui.gallery.R;
import tk.quavolor.ui.gallery.model.ModelChild;

public class ActivityExploreGallery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.library_activity_explore_image);

        ModelChild modelChild = getIntent().getParcelableExtra(GALLERY_INTENT_FOR_MODEL);

        // Without a model there is no file path to load, so the activity closes before it touches
        // the image view or the toolbar.
        if (modelChild == null) {
            finish();
        } else {
            ImageView imageView = findViewById(R.id.id_image);
            // extractThumbnail scales the full decoded bitmap and crops it to exactly 728 by 1024,
            // so the whole file is decoded in memory first.
            imageView
                    .setImageBitmap(ThumbnailUtils
                            .extractThumbnail(BitmapFactory.decodeFile(modelChild.getFilePath()),
                                    728,
                                    1024));

            setToolbar();
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.id_app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes the activity; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
