/*
 * Shows image children as thumbnails and turns taps into selection changes reported to a listener.
 * onBindViewHolder draws each ModelChild's file with Glide and shows the selection overlay from
 * its selected flag. ViewHolder.doneSelection flips that flag, toggles the overlay at once and
 * calls the listener with an add or remove action. In multi mode items toggle independently; in
 * any other mode selectionChildPos tracks the one picked index, so the earlier pick is cleared and
 * rebound when another item is tapped. A long press opens ActivityExploreGallery for the item, and
 * removeAllItems clears flags and resets the single-pick index.
 */
package tk.quavolor.ui.gallery.adapter;

import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_ACTION_ADD;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_ACTION_REMOVE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_FOR_MODEL;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_MODE_MULTI;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_IMAGE;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import tk.quavolor.ui.gallery.R;
import tk.quavolor.ui.gallery.classes.ActivityExploreGallery;
import tk.quavolor.ui.gallery.helper.InterfaceGallery;
import tk.quavolor.ui.gallery.model.ModelChild;

public class RecyclerAdapterImage extends RecyclerView.Adapter<RecyclerAdapterImage.ViewHolder> {

    /**
     * The adapter keeps the list reference it was given, so flags set here are seen by anyone else
     * holding the same ModelChild objects.
     */
    private ArrayList<ModelChild> imageArrayList;
    private int galleryMode;
    private Activity activity;

    /**
     * Index of the one picked item in single mode, or -1 when none is picked; multi mode doesn't
     * use it apart from the reset in removeAllItems.
     */
    private int selectionChildPos = -1;
    private InterfaceGallery.InterfaceItemClickListener interfaceItemClickListener;

    public RecyclerAdapterImage(ArrayList<ModelChild> imageArrayList, Activity activity, int galleryMode, InterfaceGallery.InterfaceItemClickListener interfaceItemClickListener) {
        this.imageArrayList = imageArrayList;
        this.activity = activity;
        this.galleryMode = galleryMode;
        this.interfaceItemClickListener = interfaceItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.library_activity_gallery_recycler_images, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        ModelChild modelChild = imageArrayList.get(position);

        // Glide first shows a thumbnail at half the target resolution, then the center-cropped
        // full image; the placeholder stays until either arrives.
        Glide.with(activity)
                .load(new File(modelChild.getFilePath()))
                .thumbnail(0.5f)
                .centerCrop()
                .placeholder(R.drawable.library_placeholder_image_light)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewHolder.imageView);

        // Both branches set visibility because a recycled holder may still show the overlay of the
        // item it held before.
        if (modelChild.isSelected())
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
        else
            viewHolder.linearLayout.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return imageArrayList.size();
    }

    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView imageView;
        private LinearLayout linearLayout;

        private ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.id_image);
            linearLayout = itemView.findViewById(R.id.id_linear_selection);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
           doneSelection();
        }

        @Override
        public boolean onLongClick(View v) {

            // The extra key is "11". Returning false lets the click handling continue after the
            // long press.
            activity.startActivity(new Intent(activity, ActivityExploreGallery.class)
                    .putExtra(GALLERY_INTENT_FOR_MODEL, imageArrayList.get(getAdapterPosition())));
            return false;

        }


        private void doneSelection() {

            int adapterPos = getAdapterPosition();
            ModelChild modelChild = imageArrayList.get(adapterPos);

            // In multi mode a tap only toggles: an unselected item is marked, shown and reported
            // added; tapping it again reports the removal first, then hides and unmarks it.
            if (galleryMode == GALLERY_MODE_MULTI) {

                if (!modelChild.isSelected()) {

                    modelChild.setSelected(true);
                    linearLayout.setVisibility(View.VISIBLE);
                    interfaceItemClickListener.getResponse(GALLERY_TYPE_IMAGE, GALLERY_ACTION_ADD, modelChild);

                } else {

                    interfaceItemClickListener.getResponse(GALLERY_TYPE_IMAGE, GALLERY_ACTION_REMOVE, modelChild);
                    linearLayout.setVisibility(View.GONE);
                    modelChild.setSelected(false);
                }

            } else {

                // Single mode trace: with the index at -1, tapping item 3 selects it and stores 3.
                // Tapping item 5 next takes the else branch: item 3 is reported removed, unmarked
                // and rebound, then 5 is stored and reported added. Tapping 5 again reports it
                // removed and resets the index to -1.
                if (!modelChild.isSelected() && selectionChildPos == -1) {

                    selectionChildPos = adapterPos;

                    modelChild.setSelected(true);

                    imageArrayList.get(selectionChildPos).setSelected(true);

                    linearLayout.setVisibility(View.VISIBLE);

                    interfaceItemClickListener.getResponse(GALLERY_TYPE_IMAGE, GALLERY_ACTION_ADD, modelChild);


                } else {

                    // Code 4 is reported for the item that loses the selection: the tapped one
                    // when it is cleared, the previous one when the tapped item takes over.
                    interfaceItemClickListener.getResponse(GALLERY_TYPE_IMAGE, GALLERY_ACTION_REMOVE, imageArrayList.get(selectionChildPos));

                    if (adapterPos == selectionChildPos) {

                        linearLayout.setVisibility(View.GONE);
                        modelChild.setSelected(false);

                        imageArrayList.get(selectionChildPos).setSelected(false);
                        selectionChildPos = -1;

                    } else {

                        linearLayout.setVisibility(View.VISIBLE);

                        modelChild.setSelected(true);

                        imageArrayList.get(selectionChildPos).setSelected(false);
                        // Only this holder's overlay is set directly; the previous pick's row
                        // shows its cleared flag only once it is rebound here.
                        notifyItemChanged(selectionChildPos);

                        selectionChildPos = adapterPos;

                        imageArrayList.get(selectionChildPos).setSelected(true);

                        interfaceItemClickListener.getResponse(GALLERY_TYPE_IMAGE, GALLERY_ACTION_ADD, modelChild);

                    }
                }
            }
        }
    }

    /**
     * Items of other adapters in the list are skipped.
     */
    public void removeAllItems(ArrayList<ModelChild> selectedArrayList) {
        // contains relies on ModelChild equality; only the flags change, and the listener is not
        // told of these removals.
        for (ModelChild modelChild : selectedArrayList) {
            if (imageArrayList.contains(modelChild))
                modelChild.setSelected(false);
        }

        selectionChildPos = -1;

        // A full rebind makes every overlay match the flags again, including the previous single
        // pick.
        notifyDataSetChanged();
    }

}
