/*
 * Loads every image under the size limit from the external and internal media store into
 * imageArrayList in a background task, then shows the images through RecyclerAdapterImage.
 * getInstance keeps the mode and column count in the arguments and the click listener in a static
 * field. onCreate reads these back and clamps the column count. onViewCreated binds the removal
 * and back-press callbacks before the task starts, and closeEverything cancels the task and
 * empties the list. getFileSize turns each byte count into the size label stored on the item.
 */
package tk.quavolor.ui.gallery.frags;

import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_FILE_MAX_SIZE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COLUMN_COUNT;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_MODE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.gallery.R;
import tk.quavolor.ui.gallery.adapter.RecyclerAdapterImage;
import tk.quavolor.ui.gallery.classes.ActivityGallery;
import tk.quavolor.ui.gallery.classes.PickerMulti;
import tk.quavolor.ui.gallery.helper.HelperFileFormat;
import tk.quavolor.ui.gallery.helper.InterfaceGallery;
import tk.quavolor.ui.gallery.model.ModelChild;
import tk.quavolor.ui.gallery.utils.UtilityClass;

/**
 * This lists images in a flat grid of columnCount columns, with no grouping by date.
 */
@SuppressWarnings("all")
public class FragmentImages extends Fragment {

    /**
     * The starting 4 in columnCount serves as the default when the argument is missing and as the
     * replacement when the argument falls outside 1 to 6.
     */
    private int galleryMode,columnCount = 4;
    private View view;
    private HelperFileFormat helperFileFormat;
    private RecyclerAdapterImage recyclerAdapter;
    private MediaLoadTask mediaLoadTask;
    private UtilityClass utilityClass;
    private Activity activity;
    private ArrayList<ModelChild> imageArrayList;
    /**
     * This field is static, as in FragmentGallery, so the latest getInstance call sets the
     * listener for every adapter built after it.
     */
    private static InterfaceGallery.InterfaceItemClickListener interfaceItemClickListener;

    // Create Instance to call this Fragment
    public static FragmentImages getInstance(int galleryMode, int columnCount, InterfaceGallery.InterfaceItemClickListener itemClickListener){
        FragmentImages fragmentImages = new FragmentImages();
        interfaceItemClickListener = itemClickListener;

        Bundle bundle = new Bundle();
        bundle.putInt(GALLERY_INTENT_MODE, galleryMode);
        // The mode and column count go into the arguments, so they survive recreation. The
        // listener does not.
        bundle.putInt(GALLERY_INTENT_COLUMN_COUNT, columnCount);
        fragmentImages.setArguments(bundle);
        return fragmentImages;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = getActivity();
        this.helperFileFormat = new HelperFileFormat();
        // A page restored after its host was recreated was not built by getInstance, so it takes
        // its host, the picker sheet or the activity, as the listener.
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        if (savedInstanceState != null && host instanceof InterfaceGallery.InterfaceItemClickListener)
            interfaceItemClickListener = (InterfaceGallery.InterfaceItemClickListener) host;
        if (getArguments() != null) {
            this.galleryMode = getArguments().getInt(GALLERY_INTENT_MODE);
        }
        this.imageArrayList = new ArrayList<>();
        // Out-of-range values are reset: 0 and 7 both become 4, while 1 through 6 are kept as
        // given.
        this.columnCount = getArguments().getInt(GALLERY_INTENT_COLUMN_COUNT,columnCount);
        if (columnCount > 6 || columnCount < 1){
            columnCount = 4;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_activity_gallery_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        this.utilityClass = new UtilityClass(view,activity);
        // The removal callbacks are bound first. They test recyclerAdapter, which is only assigned
        // once onPostExecute builds the grid.
        initializeListener();
        // Async Task for retrieving Data
        mediaLoadTask = new MediaLoadTask();
        mediaLoadTask.execute();

        // stop loading and clear data on back press
        ActivityGallery.bindListener(new InterfaceGallery.InterfaceOnBackClick() {
            @Override
            public void onBackPress() {
                // A cancelled AsyncTask never runs onPostExecute, so the grid is not built after a
                // back press.
                mediaLoadTask.cancel(true);
                closeEverything();
            }
        });

        PickerMulti.bindListener(new InterfaceGallery.InterfaceOnBackClick() {
            @Override
            public void onBackPress() {
                mediaLoadTask.cancel(true);
                closeEverything();
            }
        });
    }

    // set listener on remove all
    private void initializeListener(){
        // Remove all selected item
            ActivityGallery.bindListenerImages(new InterfaceGallery.InterfaceRemoveAll() {
                @Override
                public void removeAll(ArrayList<ModelChild> arrayList) {
                    // Unlike FragmentGallery, there is no type test and no emptiness test here; a
                    // built adapter is the only condition.
                    if (recyclerAdapter != null)
                        recyclerAdapter.removeAllItems(arrayList);
                }
            });

            // Remove all selected item
            PickerMulti.bindListenerImages(new InterfaceGallery.InterfaceRemoveAll() {
                @Override
                public void removeAll(ArrayList<ModelChild> arrayList) {
                    if (recyclerAdapter != null)
                        recyclerAdapter.removeAllItems(arrayList);
                }
            });
    }

    // FOR INITIALIZE RECYCLER VIEW
    private void initializeView(){
        // With no images the adapter is never built, so both removal callbacks stay no-ops.
        if (imageArrayList.isEmpty()) {
            view.findViewById(R.id.id_text_message).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.id_text_message).setVisibility(View.GONE);
            RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
            // FOCUS_BEFORE_DESCENDANTS lets the RecyclerView take focus itself before its item
            // views are offered it.
            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            utilityClass.setRecyclerViewCache(recyclerView,300,true);
            // The grid width is the columnCount clamped in onCreate.
            recyclerView.setLayoutManager(new GridLayoutManager(activity,columnCount));
            recyclerAdapter = new RecyclerAdapterImage(imageArrayList,getActivity(),galleryMode,interfaceItemClickListener);
            recyclerView.setAdapter(recyclerAdapter);
        }
    }


    @SuppressLint("StaticFieldLeak")
    class MediaLoadTask extends AsyncTask<Void,Void, Void> {

        private long fileSize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progress bar
            imageArrayList.clear();
            utilityClass.startProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return doSomeJobForImages();
        }

        // image data
        private Void doSomeJobForImages(){
            // This projection has neither DATE_ADDED nor DURATION. Sorting by DATE_ADDED still
            // works because the sort order does not need a projected column.
            String[] imageProjection = {MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE};
            Uri imageExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri imageInternal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            Cursor cursorExternal = activity.getContentResolver().query(imageExternal, imageProjection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED+" DESC");
            Cursor cursorInternal = activity.getContentResolver().query(imageInternal, imageProjection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED+" DESC");
            // External rows come first, then internal ones, and each part is newest first, so the
            // grid keeps that order.
            Cursor cursor =  new MergeCursor(new Cursor[]{cursorExternal,cursorInternal});

            if (cursor.moveToFirst()){
                // These indexes follow the projection: 3 is DATA, 0 TITLE, 1 DISPLAY_NAME, 4
                // MIME_TYPE and 2 SIZE.
                int columnImage = cursor.getColumnIndexOrThrow(imageProjection[3]);
                int columnTitle = cursor.getColumnIndexOrThrow(imageProjection[0]);
                int columnDisplayImage = cursor.getColumnIndexOrThrow(imageProjection[1]);
                int columnMime = cursor.getColumnIndexOrThrow(imageProjection[4]);
                int columnSize = cursor.getColumnIndexOrThrow(imageProjection[2]);

                do {
                    if (cursor.getString(columnSize) == null)
                        continue;
                    fileSize = Long.parseLong(cursor.getString(columnSize));
                    if (fileSize < GALLERY_FILE_MAX_SIZE) {

                        // There is no grouping here, so each kept row becomes one item, appended
                        // in cursor order.
                        ModelChild modelChild = new ModelChild();
                        modelChild.setFilePath(cursor.getString(columnImage));
                        modelChild.setTitle(cursor.getString(columnTitle));
                        modelChild.setDisplayName(cursor.getString(columnDisplayImage));
                        modelChild.setFileType(helperFileFormat.getExtension(cursor.getString(columnMime)));
                        // The size label comes from this fragment's own getFileSize, not from
                        // HelperFileFormat as in FragmentGallery.
                        modelChild.setSize(getFileSize(fileSize));
                        imageArrayList.add(modelChild);
                    }
                } while (cursor.moveToNext());
            }
            if (cursorExternal != null)
                cursorExternal.close();
            if (cursorInternal != null)
                cursorInternal.close();
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            utilityClass.closeProgressBar();
            initializeView();
        }
    }

    /**
     * Integer division truncates at every step. For example, 3,500,000 bytes gives 3,500,000 /
     * 1024 / 1024 = 3, printed as "3 Mb", while 512 bytes prints "512 Bytes".
     */
    public String getFileSize(long size) {

        if (size >= 1024 * 1024){
            return (size / 1024 / 1024)+" Mb";
        }else if (size < 1024){
            return size + " Bytes";
        }else {
            // This branch only sees 1024 to 1,048,575 bytes, so size becomes 1 to 1023 KB and
            // megabytes below is always 0.
            size = (size / 1024) ;
            // Exactly 100 KB is not greater than 100, so it prints "100 Kb". 150 KB gives a
            // remainder of 150, then 150 / 100 = 1, which prints "0.1 Mb".
            if (size > 100) {
                long megabytes = size / 1024;
                long remainder = size % 1024;
                if (remainder != 0){
                    // The KB remainder is kept in whole 100 KB steps, at most 9. For example,
                    // 200 KB prints "0.2 Mb" and 1000 KB prints "0.9 Mb".
                    remainder = Math.min(remainder / 100, 9);
                    return megabytes + "." + remainder + " Mb";
                }else{
                    return megabytes + " Mb";
                }
            }else{
                return size + " Kb";
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroying the fragment cancels a load still in progress and empties the list the
        // adapter was given.
        closeEverything();
    }

    private void closeEverything(){
        // The null checks let this run even if onViewCreated never created the task.
        if (mediaLoadTask != null)
        mediaLoadTask.cancel(true);

        if (imageArrayList != null)
            imageArrayList.clear();
    }

}
