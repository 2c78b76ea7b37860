/*
 * Shows audio or general files from the media store as a vertical list of groups, one group per
 * day on which the items were added. getInstance puts the content type and mode into the
 * fragment's arguments and puts the click listener in a static field. onCreate reads these back,
 * and onViewCreated binds the removal and back-press callbacks before it starts MediaLoadTask.
 * That task clears parentArrayList on the main thread and fills it on a background thread from two
 * merged media store queries; initializeView then builds RecyclerAdapterParent over that same
 * list. closeEverything runs on back press or in onDestroy; it cancels the task and empties the
 * list.
 */
package tk.quavolor.ui.gallery.frags;

import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_FILE_MAX_SIZE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COME_FOR;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_MODE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_AUDIO;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_FILE;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.gallery.R;
import tk.quavolor.ui.gallery.adapter.RecyclerAdapterParent;
import tk.quavolor.ui.gallery.classes.ActivityGallery;
import tk.quavolor.ui.gallery.classes.PickerMulti;
import tk.quavolor.ui.gallery.helper.HelperFileFormat;
import tk.quavolor.ui.gallery.helper.InterfaceGallery;
import tk.quavolor.ui.gallery.model.ModelChild;
import tk.quavolor.ui.gallery.model.ModelParent;
import tk.quavolor.ui.gallery.utils.UtilityClass;

@SuppressWarnings("all")
public class FragmentGallery extends Fragment {

    /**
     * mimeType chooses both the query the task runs and which removal listeners get bound.
     * galleryMode is only passed on to the adapter.
     */
    private int mimeType,galleryMode;
    private View view;
    private HelperFileFormat helperFileFormat;
    private RecyclerAdapterParent recyclerAdapter;
    private MediaLoadTask mediaLoadTask;
    private UtilityClass utilityClass;
    private Activity activity;
    /**
     * The task's background thread appends groups to this list. The main thread clears it in
     * onPreExecute and closeEverything, reads it in initializeView, and checks it in the removal
     * callbacks.
     */
    private ArrayList<ModelParent> parentArrayList;
    /**
     * This field is static, so all instances share one listener. The latest getInstance call, or a
     * restored onCreate, decides which listener the next adapter built receives.
     */
    private static InterfaceGallery.InterfaceItemClickListener interfaceItemClickListener;

    // Create Instance to call this Fragment
    public static FragmentGallery getInstance(int mimeType, int galleryMode, InterfaceGallery.InterfaceItemClickListener itemClickListener){
        FragmentGallery fragmentGalleryFiles = new FragmentGallery();
        interfaceItemClickListener = itemClickListener;
        // The type and mode go into the arguments Bundle, which the framework keeps when the
        // fragment is recreated. The listener lives only in the static field.
        Bundle bundle = new Bundle();
        bundle.putInt(GALLERY_INTENT_COME_FOR, mimeType);
        bundle.putInt(GALLERY_INTENT_MODE, galleryMode);
        fragmentGalleryFiles.setArguments(bundle);
        return fragmentGalleryFiles;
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
        // Without arguments, mimeType and galleryMode keep their default of 0.
        if (getArguments() != null) {
            this.mimeType = getArguments().getInt(GALLERY_INTENT_COME_FOR);
            this.galleryMode = getArguments().getInt(GALLERY_INTENT_MODE);
        }
        // Each instance gets a new empty list, and onPreExecute clears it again before every load.
        this.parentArrayList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both gallery fragments inflate this layout, which must hold id_text_message and
        // id_recycler_view.
        return inflater.inflate(R.layout.library_activity_gallery_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        // UtilityClass is created here, not in onCreate, because it needs the created view.
        // onPreExecute calls it, so it must exist before execute runs.
        this.utilityClass = new UtilityClass(view,activity);
        // Listeners are bound before the task starts. recyclerAdapter stays null until
        // onPostExecute, and the callbacks check it before use.
        initializeListener();
        // Async Task for retrieving Data
        mediaLoadTask = new MediaLoadTask();
        // AsyncTask.execute runs onPreExecute at once on this main thread, then doInBackground on
        // a worker, then onPostExecute back on the main thread.
        mediaLoadTask.execute();

        // stop loading and clear data on back press
        ActivityGallery.bindListener(new InterfaceGallery.InterfaceOnBackClick() {
            @Override
            public void onBackPress() {
                // AsyncTask skips onPostExecute for a cancelled task, so after a back press the
                // list is never shown.
                mediaLoadTask.cancel(true);
                closeEverything();
            }
        });

        // The same stop-and-clear callback is registered with PickerMulti as well as
        // ActivityGallery.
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
        if (mimeType == GALLERY_TYPE_AUDIO) {
            // Audio pages register with the audio removal hooks of both classes. A page whose type
            // is neither audio nor file binds no removal listener.
            ActivityGallery.bindListenerAudio(new InterfaceGallery.InterfaceRemoveAll() {
                @Override
                public void removeAll(ArrayList<ModelChild> arrayList) {
                    // The list is filled before recyclerAdapter is created in onPostExecute, so
                    // a callback between those two points finds no adapter yet.
                    if (parentArrayList != null && !parentArrayList.isEmpty() && recyclerAdapter != null) {
                        recyclerAdapter.removeAllItems(arrayList);
                    }
                }
            });

            // Remove all selected item
            PickerMulti.bindListenerAudio(new InterfaceGallery.InterfaceRemoveAll() {
                @Override
                public void removeAll(ArrayList<ModelChild> arrayList) {
                    if (parentArrayList != null && !parentArrayList.isEmpty() && recyclerAdapter != null) {
                        recyclerAdapter.removeAllItems(arrayList);
                    }
                }
            });
        }else if (mimeType == GALLERY_TYPE_FILE){
            // File pages register with the file removal hooks of both classes instead of the audio
            // ones.
            ActivityGallery.bindListenerFiles(new InterfaceGallery.InterfaceRemoveAll() {
                @Override
                public void removeAll(ArrayList<ModelChild> arrayList) {
                    if (parentArrayList != null && !parentArrayList.isEmpty() && recyclerAdapter != null) {
                        recyclerAdapter.removeAllItems(arrayList);
                    }
                }
            });

            PickerMulti.bindListenerFiles(new InterfaceGallery.InterfaceRemoveAll() {
                @Override
                public void removeAll(ArrayList<ModelChild> arrayList) {
                    if (parentArrayList != null && !parentArrayList.isEmpty() && recyclerAdapter != null) {
                        recyclerAdapter.removeAllItems(arrayList);
                    }
                }
            });
        }
    }

    // FOR INITIALIZE RECYCLER VIEW
    private void initializeView(){
        // This runs from onPostExecute after the list is filled. If no row passed the size filter,
        // only the message is shown and recyclerAdapter stays null, so the removal callbacks do
        // nothing.
        if (parentArrayList.isEmpty()) {
            view.findViewById(R.id.id_text_message).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.id_text_message).setVisibility(View.GONE);

            // RECYCLER VIEW INIT
            RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
            utilityClass.setRecyclerViewCache(recyclerView, 10,true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter receives the very list object the task filled, along with the mode, the
            // type and the static listener as it stands at this moment.
            recyclerAdapter = new RecyclerAdapterParent(parentArrayList,activity,galleryMode,mimeType,interfaceItemClickListener);
            recyclerView.setAdapter(recyclerAdapter);
        }
    }


    @SuppressLint("StaticFieldLeak")
    class MediaLoadTask extends AsyncTask<Void,Void, Void>{

        /**
         * lastDate holds the day key of the previous kept row from one loop step to the next. It
         * starts null in each new task, so the first kept row always opens a group.
         */
        private String lastDate = null,added;
        private long fileSize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // progress bar
            parentArrayList.clear();
            // Clearing on the main thread before doInBackground starts keeps a new load from
            // appending to the groups of an earlier one.
            utilityClass.startProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // do some job for Audio
            if (mimeType == GALLERY_TYPE_AUDIO){
                // Any mimeType other than audio falls through to the general files query.
                return doSomeJobForAudio();
            }else{
                // do some job for Files
                return doSomeJobForFiles();
            }
        }

        // do some job for Files
        private Void doSomeJobForFiles() {

            ArrayList<ModelChild> galleryArrayList = new ArrayList<>();
            // The order of this array fixes the indexes used below: 0 is data, 1 title, 2 display
            // name, 3 MIME type, 4 size and 5 date added.
            String[] fileProjection = {MediaStore.Files.FileColumns.DATA,MediaStore.Files.FileColumns.TITLE,MediaStore.Files.FileColumns.DISPLAY_NAME,MediaStore.Files.FileColumns.MIME_TYPE,MediaStore.Files.FileColumns.SIZE,MediaStore.Files.FileColumns.DATE_ADDED};
            Uri externalFiles = MediaStore.Files.getContentUri("external");
            Uri internalFiles = MediaStore.Files.getContentUri("internal");
            // Both volumes are queried with no filter, and each result is sorted newest first on
            // its own.
            Cursor cursorExternal = activity.getContentResolver().query(externalFiles, fileProjection, null, null, MediaStore.Files.FileColumns.DATE_ADDED+" DESC");
            Cursor cursorInternal = activity.getContentResolver().query(internalFiles, fileProjection, null, null, MediaStore.Files.FileColumns.DATE_ADDED+" DESC");
            // MergeCursor walks every row of the external cursor and then every row of the
            // internal one. So rows are newest first only within each part. Grouping compares a
            // row only with the one before it, so a day found in both parts gets two separate
            // groups.
            Cursor cursor = new MergeCursor(new Cursor[]{cursorExternal,cursorInternal});

            // An empty merged result skips the loop and leaves parentArrayList empty, which
            // initializeView then shows as the message.
            if (cursor.moveToFirst()){
                int dataColumn = cursor.getColumnIndexOrThrow(fileProjection[0]);
                int titleColumn = cursor.getColumnIndexOrThrow(fileProjection[1]);
                int displayColumn = cursor.getColumnIndexOrThrow(fileProjection[2]);
                int mimeColumn = cursor.getColumnIndexOrThrow(fileProjection[3]);
                int sizeColumn =cursor.getColumnIndexOrThrow(fileProjection[4]);
                int dateColumn = cursor.getColumnIndexOrThrow(fileProjection[5]);

                do {
                    // SIZE is read as a string and parsed. As in the images loader, rows with no
                    // size value are skipped; continue still runs moveToNext.
                    if (cursor.getString(sizeColumn) == null)
                        continue;
                    // The size is parsed once here for the filter and again below for the display
                    // text. A non-numeric value throws NumberFormatException.
                    fileSize = Long.parseLong(cursor.getString(sizeColumn));
                    // GALLERY_FILE_MAX_SIZE is 4 × 1024 × 1024, so only files under 4 MiB are kept.
                    if (fileSize < GALLERY_FILE_MAX_SIZE){
                        ModelChild modelChild = new ModelChild(cursor.getString(dataColumn),cursor.getString(displayColumn));
                        modelChild.setTitle(cursor.getString(titleColumn));
                        modelChild.setFileType(helperFileFormat.getExtension(cursor.getString(mimeColumn)));
                        modelChild.setSize(helperFileFormat.getFileSize(Long.parseLong(cursor.getString(sizeColumn))));
                        // getContentDate formats the parsed DATE_ADDED. The result must be at
                        // least ten characters long, or substring(0, 10) below throws.
                        added = helperFileFormat.getContentDate(Long.parseLong(cursor.getString(dateColumn)));
                        modelChild.setModified(added);
                        // The first ten characters of the formatted date are the day key. A new
                        // key starts a group of its own, labelled with that day.
                        if (lastDate == null || !lastDate.equals(added.substring(0, 10))){
                            // Each group gets a new list, handed to its ModelParent, and later
                            // rows with the same key are added to this current list. For example,
                            // three kept rows with keys X, X and Y make two groups, holding two
                            // rows and one row.
                            galleryArrayList = new ArrayList<>();
                            ModelParent modelParent = new ModelParent();
                            // The group label is the full formatted date of the group's first and
                            // newest row, not just its ten-character key.
                            modelParent.setAlbumName(added);
                            modelParent.setGalleryArrayList(galleryArrayList);
                            parentArrayList.add(modelParent);
                        }
                        galleryArrayList.add(modelChild);
                        lastDate = (added.substring(0,10));
                    }
                }while (cursor.moveToNext());
            }
            // Each source cursor is closed if it is non-null, and then the merged cursor is
            // closed.
            if (cursorExternal != null)
                cursorExternal.close();
            if (cursorInternal != null)
                cursorInternal.close();
            cursor.close();
            return null;
        }

        // do some job for Audio
        private Void doSomeJobForAudio() {

            // The column order matches the files projection, with DURATION added at index 6 and
            // _ID at index 7.
            String[] audioProjection = {MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.MIME_TYPE, MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DATE_ADDED,MediaStore.Audio.AudioColumns.DURATION,MediaStore.Audio.AudioColumns._ID};
            // helperFileFormat.selectionArgsAudio supplies the values for these three
            // placeholders, and the same values are used for both volumes.
            String selection = "mime_type = ? OR mime_type = ? OR mime_type = ? ";
            Uri externalSong = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri internalSong = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            Cursor cursorExternal = activity.getContentResolver().query(externalSong, audioProjection, selection, helperFileFormat.selectionArgsAudio(), MediaStore.Audio.AudioColumns.DATE_ADDED+" DESC");
            Cursor cursorInternal = activity.getContentResolver().query(internalSong, audioProjection, selection, helperFileFormat.selectionArgsAudio(), MediaStore.Audio.AudioColumns.DATE_ADDED+" DESC");
            Cursor cursor = new MergeCursor(new Cursor[]{cursorExternal,cursorInternal});

            ArrayList<ModelChild> modelChildArrayList = new ArrayList<>();
            if (cursor.moveToFirst()){
                int dataColumn = cursor.getColumnIndexOrThrow(audioProjection[0]);
                int titleColumn = cursor.getColumnIndexOrThrow(audioProjection[1]);
                int displayColumn = cursor.getColumnIndexOrThrow(audioProjection[2]);
                int mimeColumn = cursor.getColumnIndexOrThrow(audioProjection[3]);
                int sizeColumn =cursor.getColumnIndexOrThrow(audioProjection[4]);
                int dateColumn = cursor.getColumnIndexOrThrow(audioProjection[5]);
                int durationColumn = cursor.getColumnIndexOrThrow(audioProjection[6]);

                do {
                    if (cursor.getString(sizeColumn) == null)
                        continue;
                    fileSize = Long.parseLong(cursor.getString(sizeColumn));
                    if (fileSize < GALLERY_FILE_MAX_SIZE) {

                        ModelChild modelChild = new ModelChild(cursor.getString(dataColumn), cursor.getString(displayColumn));
                        modelChild.setTitle(cursor.getString(titleColumn));
                        modelChild.setFileType(helperFileFormat.getExtension(cursor.getString(mimeColumn)));
                        // Unlike the files branch, this reuses the fileSize already parsed for the
                        // size label.
                        modelChild.setSize(helperFileFormat.getFileSize(fileSize));
                        // DURATION is parsed as a long; a row with no duration recorded shows 00:00.
                        modelChild.setDuration(helperFileFormat.getFileDuration(cursor.isNull(durationColumn) ? 0 : Long.parseLong(cursor.getString(durationColumn))));
                        added = helperFileFormat.getContentDate(Long.parseLong(cursor.getString(dateColumn)));
                        modelChild.setModified(added);
                        // As with files, each day key gets a group of its own.
                        if (lastDate == null || !lastDate.equals(added.substring(0, 10))){
                            modelChildArrayList = new ArrayList<>();
                            ModelParent modelParent = new ModelParent();
                            modelParent.setAlbumName(added);
                            modelParent.setGalleryArrayList(modelChildArrayList);
                            parentArrayList.add(modelParent);
                        }
                        modelChildArrayList.add(modelChild);
                        lastDate = added.substring(0, 10);
                    }
                }while (cursor.moveToNext());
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
            // The progress bar is closed before the view is built, both on the main thread.
            utilityClass.closeProgressBar();
            initializeView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaving the fragment also stops a load that is still running and empties the shared
        // list.
        closeEverything();
    }

    private void closeEverything(){
        // The null checks cover a call made before onViewCreated or onCreate has set these fields.
        // The back-press callbacks call this method right after their own cancel.
        if (mediaLoadTask != null)
        mediaLoadTask.cancel(true);

        if (parentArrayList != null)
            parentArrayList.clear();
    }

}
