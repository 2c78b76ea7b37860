/*
 * Lists groups of file or audio children, each group a row with a title, an optional select-all
 * switch and a nested RecyclerAdapterChild that shows that group's files. onBindViewHolder hands
 * the group's list and index to the row's child adapter. Taps on a child row and the select-all
 * switch change the children's selected flags and report add or remove actions to one of two
 * static listeners, picked by mimeType. Because those listeners are static, all instances of this
 * adapter share them, and a new instance replaces the slot for its type. Selected children store
 * their group index, which removeAllItems uses to find and clear them.
 */
package tk.quavolor.ui.gallery.adapter;

import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_ACTION_ADD;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_ACTION_REMOVE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_MODE_MULTI;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_AUDIO;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_FILE;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.gallery.R;
import tk.quavolor.ui.gallery.helper.InterfaceGallery;
import tk.quavolor.ui.gallery.model.ModelChild;
import tk.quavolor.ui.gallery.model.ModelParent;
import tk.quavolor.ui.gallery.utils.HelperTime;

public class RecyclerAdapterParent extends RecyclerView.Adapter<RecyclerAdapterParent.ViewHolder> {

    private ArrayList<ModelParent> parentArrayList;
    private Activity activity;
    private int galleryMode;
    private int mimeType;

    /**
     * The constructor fills the files slot when mimeType is the file type and the audio slot
     * otherwise; each report from the child adapter picks one of the two by testing mimeType.
     */
    private static InterfaceGallery.InterfaceItemClickListener interfaceItemClickListenerFiles;
    private static InterfaceGallery.InterfaceItemClickListener interfaceItemClickListenerAudio;

    /**
     * modelChild.getPosition() must be the index of its parent group, as stored by setPosition in
     * the child adapter. Each child is deselected along with its group's select-all flag; items
     * that no group here holds belong to another adapter and are skipped.
     */
    public void removeAllItems(ArrayList<ModelChild> selectedArrayList) {
        for (ModelChild modelChild : selectedArrayList) {
            // Example: with two groups, a child stamped with position 2 is skipped, as is a child
            // whose stamped group doesn't list it.
            if (modelChild.getPosition() >= parentArrayList.size()
                    || !parentArrayList.get(modelChild.getPosition()).getGalleryArrayList().contains(modelChild))
                continue;

            ModelParent modelParent = parentArrayList.get(modelChild.getPosition());

            modelChild.setSelected(false);
            modelParent.setSelectAll(false);
            // Rebinding the group row reattaches its child list and sets the switch with its
            // listener detached, so clearing here reports no removal.
            notifyItemChanged(modelChild.getPosition());
        }

    }

    public RecyclerAdapterParent(ArrayList<ModelParent> parentArrayList, Activity activity, int galleryMode, int mimeType, InterfaceGallery.InterfaceItemClickListener interfaceItemClickListener) {
        this.parentArrayList = parentArrayList;
        this.activity = activity;
        this.mimeType = mimeType;
        this.galleryMode = galleryMode;

        if (mimeType == GALLERY_TYPE_FILE)
            interfaceItemClickListenerFiles = interfaceItemClickListener;
        else
            interfaceItemClickListenerAudio = interfaceItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.library_activity_gallery_recycler_parent, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        ModelParent modelParent = parentArrayList.get(position);

        // A recycled holder may have shown another group, so every bind attaches this group's list.
        holder.recyclerAdapterChild.updateAdapter(modelParent.getGalleryArrayList(), position);

        // The switch shows this group's select-all flag; its listener is off meanwhile, so the
        // bind reports no selection change.
        if (galleryMode == GALLERY_MODE_MULTI) {
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(modelParent.isSelectAll());
            holder.checkBox.setOnCheckedChangeListener(holder);
        }

        holder.textViewTitle.setText("Added on : " + HelperTime.getInstance().getDateFormatWithToday(modelParent.getAlbumName()));

    }

    @Override
    public int getItemCount() {
        return parentArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private TextView textViewTitle;
        private SwitchCompat checkBox;

        private RecyclerAdapterChild recyclerAdapterChild;

        private ViewHolder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.id_text_title);
            RecyclerView recyclerView = itemView.findViewById(R.id.id_recycler_view);

            // Each row owns a nested list. Fixed size tells RecyclerView that adapter changes
            // won't resize it, up to 50 scrolled-off rows are kept without rebinding, and nested
            // scrolling is off so drags scroll the outer list.
            recyclerView.setHasFixedSize(true);

            recyclerView.setItemViewCacheSize(50);

            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            recyclerView.setNestedScrollingEnabled(false);

            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            // One child adapter per holder, pointed at a new group on each bind through
            // updateAdapter rather than recreated.
            recyclerAdapterChild = new RecyclerAdapterChild();

            recyclerView.setAdapter(recyclerAdapterChild);

            // Outside multi mode checkBox stays null and no click listener is set, so onClick and
            // onCheckedChanged are only reachable in multi mode.
            if (galleryMode == GALLERY_MODE_MULTI) {

                itemView.findViewById(R.id.id_text_select_all).setOnClickListener(this);
                checkBox = itemView.findViewById(R.id.id_checkbox);

                checkBox.setOnCheckedChangeListener(this);
            } else {
                itemView.findViewById(R.id.id_checkbox).setVisibility(View.GONE);
                itemView.findViewById(R.id.id_text_select_all).setVisibility(View.GONE);
            }
        }


        /**
         * Tapping the select-all label only flips the switch; the switch's own listener,
         * onCheckedChanged, then does the selecting.
         */
        @Override
        public void onClick(View v) {

            ModelParent modelParent = parentArrayList.get(getAdapterPosition());

            if (!modelParent.isSelectAll())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            parentArrayList.get(getAdapterPosition()).setSelectAll(isChecked);

            // Checking reports an add only for children not yet selected; unchecking reports a
            // remove for every child in the group, selected or not.
            if (isChecked)
                recyclerAdapterChild.notifySelectAll(parentArrayList.get(getAdapterPosition()).getGalleryArrayList());
            else
                recyclerAdapterChild.notifyUnselectAll(parentArrayList.get(getAdapterPosition()).getGalleryArrayList());

        }

    }

    /**
     * position is the index of the parent group currently shown, and size is the child count
     * cached for the last-row divider test in onBindViewHolder.
     */
    class RecyclerAdapterChild extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<ModelChild> childArrayList = new ArrayList<>();
        private int position;
        private int size;

        private void updateAdapter(ArrayList<ModelChild> childArrayList, int position) {
            this.childArrayList = childArrayList;
            this.position = position;
            size = childArrayList.size();
            notifyDataSetChanged();
        }

        /**
         * Recounts after the group's list has changed elsewhere, so the divider test uses the new
         * last index.
         */
        void notifyChanges() {
            if (childArrayList != null) {
                size = childArrayList.size();
                notifyDataSetChanged();
            }
        }

        /**
         * Each newly selected child is stamped with the group index that removeAllItems needs.
         * Children that were already selected keep their stamp and aren't reported again, so the
         * listener gets no duplicate add.
         */
        void notifySelectAll(ArrayList<ModelChild> childArrayList) {
            size = childArrayList.size();

            for (ModelChild modelChild : childArrayList) {
                if (!modelChild.isSelected()) {

                    modelChild.setSelected(true);
                    modelChild.setPosition(position);

                    if (mimeType == GALLERY_TYPE_FILE)
                        interfaceItemClickListenerFiles.getResponse(mimeType, GALLERY_ACTION_ADD, modelChild);
                    else
                        interfaceItemClickListenerAudio.getResponse(mimeType, GALLERY_ACTION_ADD, modelChild);

                }
            }

            this.childArrayList = childArrayList;

            notifyDataSetChanged();

        }


        /**
         * Positions stamped earlier are left as they are; only the flags and the reports change.
         */
        void notifyUnselectAll(ArrayList<ModelChild> childArrayList) {
            size = childArrayList.size();

            for (ModelChild modelChild : childArrayList) {

                modelChild.setSelected(false);

                if (mimeType == GALLERY_TYPE_AUDIO)
                    interfaceItemClickListenerAudio.getResponse(mimeType, GALLERY_ACTION_REMOVE, modelChild);
                else
                    interfaceItemClickListenerFiles.getResponse(mimeType, GALLERY_ACTION_REMOVE, modelChild);

            }

            notifyDataSetChanged();

        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolderFiles(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.library_activity_gallery_recycler_file, parent, false));
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            ModelChild modelChild = childArrayList.get(position);

            // onCreateViewHolder only ever creates ViewHolderFiles, so this cast holds for every
            // row.
            ViewHolderFiles holder = (ViewHolderFiles) viewHolder;

            holder.textViewSub.setText(modelChild.getSize());

            if (mimeType == GALLERY_TYPE_AUDIO) {

                holder.imageView.setImageResource(R.drawable.library_icon_vd_audio_add);
                holder.textViewDuration.setText(modelChild.getDuration());

            } else {
                holder.imageViewCheck.setBackgroundResource(R.drawable.library_background_file_check);
                holder.textViewType.setBackgroundResource(R.drawable.library_background_file_type);
                holder.textViewDuration.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.library_icon_vd_file);
            }


            // Only the last row's divider is hidden; every other row shows it, as a recycled
            // holder may have been the last row before.
            holder.itemView.findViewById(R.id.id_view).setVisibility(position == size - 1 ? View.GONE : View.VISIBLE);


            holder.textViewType.setText(modelChild.getFileType().toUpperCase());

            holder.textViewTitle.setText(modelChild.getTitle());

            if (modelChild.isSelected())
                holder.linearLayout.setVisibility(View.VISIBLE);
            else
                holder.linearLayout.setVisibility(View.GONE);

        }


        @Override
        public int getItemCount() {
            return childArrayList.size();
        }


        public class ViewHolderFiles extends RecyclerView.ViewHolder implements View.OnClickListener {

            private AppCompatImageView imageView, imageViewCheck;
            private TextView textViewTitle, textViewSub, textViewType, textViewDuration;
            private LinearLayout linearLayout;

            ViewHolderFiles(View itemView) {
                super(itemView);

                imageViewCheck = itemView.findViewById(R.id.id_image_check);
                textViewSub = itemView.findViewById(R.id.id_text_sub);
                textViewType = itemView.findViewById(R.id.id_text_type);
                textViewDuration = itemView.findViewById(R.id.id_text_duration);
                textViewTitle = itemView.findViewById(R.id.id_text_title);
                imageView = itemView.findViewById(R.id.id_image);
                linearLayout = itemView.findViewById(R.id.id_linear_selection);


                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                doneSelection();
            }


            /**
             * An unselected child is marked, shown, reported added and then stamped with this
             * adapter's group index; a selected child is reported removed before its flag and
             * overlay are cleared.
             */
            private void doneSelection() {

                int adapterPos = getAdapterPosition();
                ModelChild modelChild = childArrayList.get(adapterPos);

                if (!modelChild.isSelected()) {

                    modelChild.setSelected(true);
                    linearLayout.setVisibility(View.VISIBLE);

                    if (mimeType == GALLERY_TYPE_AUDIO)
                        interfaceItemClickListenerAudio.getResponse(mimeType, GALLERY_ACTION_ADD, modelChild);
                    else
                        interfaceItemClickListenerFiles.getResponse(mimeType, GALLERY_ACTION_ADD, modelChild);

                    // RecyclerAdapterParent.removeAllItems reads this stamp to find the child's
                    // group; without it, clearing from outside would look in the wrong group and
                    // skip the child.
                    modelChild.setPosition(position);

                } else {

                    if (mimeType == GALLERY_TYPE_AUDIO) {
                        interfaceItemClickListenerAudio.getResponse(mimeType, GALLERY_ACTION_REMOVE, modelChild);
                        interfaceItemClickListenerAudio.getResponse(mimeType, GALLERY_ACTION_REMOVE, modelChild);
                    } else
                        interfaceItemClickListenerFiles.getResponse(mimeType, GALLERY_ACTION_REMOVE, modelChild);

                    linearLayout.setVisibility(View.GONE);
                    modelChild.setSelected(false);
                }
            }
        }
    }
}
