package tk.quavolor.ui.gallery.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public class HelperAnimation {
    /**
     * The lint suppression is covered by the SDK_INT check, so the platform AnimatedVectorDrawable
     * is only touched on Lollipop and later.
     */
    @SuppressLint("NewApi")
    public void startRegularAnimation(AppCompatImageView regularIcon) {
        // Get the animation drawable
        Drawable drawable = regularIcon.getDrawable();

        // Ensure shown drawable is AnimatedVectorDrawable and is not null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof AnimatedVectorDrawable) {
            // Start the animation
            ((AnimatedVectorDrawable) drawable).start();
        } else if (drawable instanceof AnimatedVectorDrawableCompat) {
            // Start the animation
            ((AnimatedVectorDrawableCompat) drawable).start();
        }
    }
}
