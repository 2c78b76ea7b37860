/*
 * Shows a bottom sheet that lists media from the device's MediaStore and hands the user's pick
 * back to the caller: images in a grid, audio or documents in a list grouped by day. The caller
 * configures it with chained setters and then showPicker; setupDialog inflates the layout and,
 * once the permission check passes, starts MediaLoadTask. That task's background query fills
 * parentArrayList or imageArrayList, and its onPostExecute then builds the matching adapter over
 * that list. The adapters report taps back through getResponse, which maintains selectedArrayList:
 * single mode passes the first pick to its listener and closes, while multi mode shows a count and
 * waits for submit. Type, mode and column count are written to the saved Bundle so a recreated
 * sheet can restore them.
 */
package tk.quavolor.ui.gallery.classes;

import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_ACTION_ADD;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_FILE_MAX_SIZE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COLUMN_COUNT;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COME_FOR;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_MODE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_MODE_MULTI;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_AUDIO;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_FILE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_IMAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import tk.quavolor.ui.gallery.R;
import tk.quavolor.ui.gallery.adapter.RecyclerAdapterImage;
import tk.quavolor.ui.gallery.adapter.RecyclerAdapterParent;
import tk.quavolor.ui.gallery.helper.CheckPermission;
import tk.quavolor.ui.gallery.helper.HelperFileFormat;
import tk.quavolor.ui.gallery.helper.InterfaceGallery;
import tk.quavolor.ui.gallery.helper.JamunAlertDialog;
import tk.quavolor.ui.gallery.model.ModelChild;
import tk.quavolor.ui.gallery.model.ModelParent;
import tk.quavolor.ui.gallery.utils.JamunDialogInterface;
import tk.quavolor.ui.gallery.utils.UtilityClass;

/**
 * The sheet passes itself to whichever adapter it builds, so every tap on a list or grid item
 * comes back through getResponse here.
 */
public class PickerSingle extends BottomSheetDialogFragment implements InterfaceGallery.InterfaceItemClickListener {

    /**
     * Used only when galleryMode is not multi; it is null-checked before each call, and a missing
     * listener is only logged.
     */
    private InterfaceGallery.InterfaceSingleModeItemClickListener interfaceSingleModeItemClickListener;
    /**
     * Called from onClickSubmit with the whole selection; it may be null, and that case is only
     * logged.
     */
    private InterfaceGallery.InterfaceMultiModeItemClickListener interfaceMultiModeItemClickListener;

    private View           view;
    private Activity       activity;
    private FragmentManager fragmentManager;

    /**
     * Only the image grid uses this value, as the span count of its GridLayoutManager.
     */
    private int columnCount = 4;

    private TextView textViewCount;
    private UtilityClass utilityClass;
    private MediaLoadTask mediaLoadTask;
    private RecyclerAdapterParent recyclerAdapter;
    private RecyclerAdapterImage  recyclerAdapterImages;

    /**
     * Both lists are handed by reference to the adapter built in initializeView, after the
     * background task has finished filling them; onPreExecute clears the one for the current type
     * before each load.
     */
    private ArrayList<ModelParent> parentArrayList;
    private ArrayList<ModelChild>  imageArrayList;
    /**
     * Holds picks in tap order; the multi-mode badge shows its size and the submit button hands it
     * out.
     */
    private ArrayList<ModelChild> selectedArrayList = new ArrayList<>();

    private HelperFileFormat helperFileFormat;

    private boolean isStarted;

    /**
     * typeOfGallery picks both the query and the layout, image grid versus grouped list;
     * galleryMode decides between single pick and multi pick.
     */
    private int galleryMode, typeOfGallery;

    /**
     * Fragments are recreated through a public no-argument constructor, so only the helper and the
     * two lists are made here; everything else comes from setThings or from the saved Bundle.
     */
    public PickerSingle() {
        helperFileFormat = new HelperFileFormat();
        imageArrayList = new ArrayList<>();
        parentArrayList = new ArrayList<>();
    }

    /**
     * Must be called before showPicker, since showPicker needs fragmentManager and every query
     * runs through activity's content resolver. It returns this so calls can be chained.
     */
    public PickerSingle setThings(Activity activity, FragmentManager fragmentManager, int typeOfGallery, int galleryMode) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.typeOfGallery = typeOfGallery;
        this.galleryMode = galleryMode;
        return this;
    }

    public PickerSingle onClickListener(InterfaceGallery.InterfaceSingleModeItemClickListener interfaceSingleModeItemClickListener) {
        this.interfaceSingleModeItemClickListener = interfaceSingleModeItemClickListener;
        return this;
    }

    public PickerSingle onSubmitClickListener(InterfaceGallery.InterfaceMultiModeItemClickListener interfaceMultiModeItemClickListener) {
        this.interfaceMultiModeItemClickListener = interfaceMultiModeItemClickListener;
        return this;
    }

    public void dismissSheet() {
        dismiss();
    }

    /**
     * Values outside 1 to 4 fall back to 4, so setColumnCount(3) keeps 3 while setColumnCount(0)
     * or setColumnCount(6) both give 4.
     */
    public PickerSingle setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        if (columnCount > 4 || columnCount < 1) {
            this.columnCount = 4;
        }
        return this;
    }

    public PickerSingle showPicker() {
        // On a first show getTag() is still null, so the sheet is added without a tag.
        show(fragmentManager, this.getTag());
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet restored after its host was recreated comes from the empty constructor, so it
        // takes back what setThings and setColumnCount gave, and the recreated host as the
        // listener it implements.
        if (savedInstanceState != null) {
            activity = getActivity();
            if (activity instanceof InterfaceGallery.InterfaceSingleModeItemClickListener)
                interfaceSingleModeItemClickListener = (InterfaceGallery.InterfaceSingleModeItemClickListener) activity;
            if (activity instanceof InterfaceGallery.InterfaceMultiModeItemClickListener)
                interfaceMultiModeItemClickListener = (InterfaceGallery.InterfaceMultiModeItemClickListener) activity;
            typeOfGallery = savedInstanceState.getInt(GALLERY_INTENT_COME_FOR);
            galleryMode = savedInstanceState.getInt(GALLERY_INTENT_MODE);
            columnCount = savedInstanceState.getInt(GALLERY_INTENT_COLUMN_COUNT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(GALLERY_INTENT_COME_FOR, typeOfGallery);
        outState.putInt(GALLERY_INTENT_MODE, galleryMode);
        outState.putInt(GALLERY_INTENT_COLUMN_COUNT, columnCount);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // isStarted only becomes true once permission has been granted and loading has started.
        // This stops a second setupDialog for the same dialog from inflating the layout and
        // querying again; onDestroyView resets it, as a later showPicker builds a new dialog.
        if (!isStarted) {
            view = View.inflate(getContext(), R.layout.library_gallery, null);
            dialog.setContentView(view);
            utilityClass = new UtilityClass(view, activity);
            checkAndStart();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isStarted = false;
    }

    /**
     * The request code 122 links this check to onRequestPermissionsResult. Nothing is wired while
     * the check fails: no title, no load and no click handlers, and isStarted stays false. Once
     * permission is granted, a second call sets all of them up.
     */
    private void checkAndStart() {
        if (CheckPermission.getInstance().checkPermission(activity, 122)) {
            setToolbar();
            mediaLoadTask = new MediaLoadTask();
            mediaLoadTask.execute();
            // Both the back arrow and the count badge go through dialogForAlert; the boolean
            // chooses whether the sheet also closes.
            view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogForAlert(true);
                }
            });

            view.findViewById(R.id.id_button_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSubmit();
                }
            });

            view.findViewById(R.id.id_frame_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogForAlert(false);
                }
            });
            isStarted = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the same request code retry the setup; any other code is passed to the
        // superclass and ignored here.
        if (requestCode == 122) {
            checkAndStart();
        }
    }

    /**
     * Any type that is not file, audio or image gets the generic title, and the loader also treats
     * such a type as documents.
     */
    private void setToolbar() {
        TextView textView  = view.findViewById(R.id.id_text_title);
        if (typeOfGallery == GALLERY_TYPE_FILE) {
            textView.setText(R.string.library_string_activity_name_picker_file_title);
        } else if (typeOfGallery == GALLERY_TYPE_AUDIO) {
            textView.setText(R.string.library_string_activity_name_picker_audio_title);
        } else if (typeOfGallery == GALLERY_TYPE_IMAGE) {
            textView.setText(R.string.library_string_activity_name_picker_image_title);
        } else {
            textView.setText(R.string.library_string_activity_name_picker);
        }
    }

    /**
     * The listener receives selectedArrayList itself; the sheet is dismissed whether or not a
     * listener was set.
     */
    public void onClickSubmit() {
        /*this is for multiple selection custom submit*/
        if (interfaceMultiModeItemClickListener != null) {
            interfaceMultiModeItemClickListener.getResponse(selectedArrayList);
        } else {
            Log.e("Jamun", "You forget to Call Listener Method, onSubmitClickListener");
        }
        dismiss();
    }

    /**
     * Order matters here. The background load is cancelled before the lists are cleared, so no
     * query keeps filling imageArrayList after the sheet is gone.
     */
    private void closeEverything() {
        dismiss();
        // mediaLoadTask is null if permission never passed, because checkAndStart only creates it
        // after the check succeeds.
        if (mediaLoadTask != null) {
            mediaLoadTask.cancel(true);
        }
        if (selectedArrayList != null) {
            selectedArrayList.clear();
        }
        if (imageArrayList != null) {
            imageArrayList.clear();
        }
    }

    /**
     * action 5 means an item was selected. Any other value removes that item from the selection.
     */
    @Override
    public void getResponse(int typeOfGallery, int action, ModelChild modelChild) {
        // This compares against GALLERY_ACTION_ADD only, so every other action value counts as a
        // removal.
        if (action == GALLERY_ACTION_ADD) {
            selectedArrayList.add(modelChild);
        } else {
            // ArrayList.remove drops only the first element equal to modelChild; if it is not in
            // the list, nothing changes.
            selectedArrayList.remove(modelChild);
        }

        // In multi mode the badge and the submit button show only while at least one item is
        // picked: after two adds and one remove, the badge reads 1.
        if (galleryMode == GALLERY_MODE_MULTI) {
            if (selectedArrayList.isEmpty()) {
                view.findViewById(R.id.id_frame_count).setVisibility(View.GONE);
                view.findViewById(R.id.id_button_submit).setVisibility(View.GONE);
            } else {
                // textViewCount is only looked up in multi mode, in initializeView, which is the
                // only branch that uses it.
                textViewCount.setText(selectedArrayList.size()+"");
                view.findViewById(R.id.id_frame_count).setVisibility(View.VISIBLE);
                view.findViewById(R.id.id_button_submit).setVisibility(View.VISIBLE);
            }
        } else {
            /*this is for single selection*/
            if (interfaceSingleModeItemClickListener != null) {
                // In single mode the item was just added above, and the list is emptied once it is
                // handed on, so index 0 is this pick. The sheet then closes right away.
                interfaceSingleModeItemClickListener.getResponse(selectedArrayList.get(0));
            } else {
                Log.e("Jamun", "You forget to Call Listener Method, onClickListener");
            }
            selectedArrayList.clear();
            dismiss();
        }
    }

    /**
     * fromBackArrow is true for the back arrow, which also closes the sheet after confirming. It is
     * false for the count badge, which only clears the selection and keeps the sheet open.
     */
    private void dialogForAlert(final boolean fromBackArrow) {
        // With nothing picked, the sheet closes without asking, whichever control was tapped.
        if (selectedArrayList != null) {
            if ((selectedArrayList.isEmpty())) {
                closeEverything();
                dismiss();
            } else {
                // With picks pending, the user has to confirm before the selection is thrown away.
                new JamunAlertDialog(activity)
                        .setTitle(R.string.library_string_alert_title_warning)
                        .setMessage(R.string.library_string_message_alert_are_you_sure_go_back)
                        .setAutoNegativeButton(R.string.library_string_button_name_no)
                        .setPositiveButton(R.string.library_string_button_name_yes_want, new JamunDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(JamunAlertDialog jamunAlertDialog) {
                                // Clearing the selection hides the badge and the submit button. Only
                                // the adapter for the current mode exists, so only that one is told
                                // to drop its marks before the list is emptied.
                                view.findViewById(R.id.id_frame_count).setVisibility(View.GONE);
                                view.findViewById(R.id.id_button_submit).setVisibility(View.GONE);
                                if (typeOfGallery == GALLERY_TYPE_IMAGE) {
                                    recyclerAdapterImages.removeAllItems(selectedArrayList);
                                } else {
                                    recyclerAdapter.removeAllItems(selectedArrayList);
                                }
                                selectedArrayList.clear();
                                // For the badge the selection is cleared but the sheet stays open,
                                // so the user can start picking again.
                                if (fromBackArrow) {
                                    closeEverything();
                                    jamunAlertDialog.dismiss();
                                }
                            }
                        })
                        .setAutoCancelable()
                        .show();
            }
        }
    }

    /**
     * Runs from onPostExecute on the main thread, once the background query has filled the list
     * this adapter will show.
     */
    private void initializeView() {
        if (galleryMode == GALLERY_MODE_MULTI) {
            textViewCount = view.findViewById(R.id.id_text_count);
        }
        // The recycler caching is set up through the utility helper with the given arguments
        // before either adapter is attached.
        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        utilityClass.setRecyclerViewCache(recyclerView, 300, true);
        if (typeOfGallery != GALLERY_TYPE_IMAGE) {
            // Audio and documents come as day groups, so they use a vertical list of parents; each
            // group's children are shown by RecyclerAdapterParent.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerAdapter = new RecyclerAdapterParent(parentArrayList, activity, galleryMode, typeOfGallery, this);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            // Images are one flat list shown in a grid of columnCount spans.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, columnCount));
            recyclerAdapterImages = new RecyclerAdapterImage(imageArrayList, activity, 0, this);
            recyclerView.setAdapter(recyclerAdapterImages);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class MediaLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Day key of the last kept row. Because it is null at the start, the first kept row always
         * opens a new group.
         */
        private String lastDate = null;
        /**
         * Full formatted date of the current row; it becomes the album name when that row opens a
         * group.
         */
        private String added;
        private long fileSize;

        /**
         * Runs on the main thread before the background work starts, so the list is emptied before
         * the query adds to it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (typeOfGallery == GALLERY_TYPE_IMAGE) {
                imageArrayList.clear();
            } else {
                parentArrayList.clear();
            }
            utilityClass.startProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Anything that is neither image nor audio falls through to the document query.
            if (typeOfGallery == GALLERY_TYPE_IMAGE) {
                return doSomeJobForImages();
            } else if (typeOfGallery == GALLERY_TYPE_AUDIO) {
                return doSomeJobForAudio();
            } else {
                return doSomeJobForFiles();
            }
        }

        /**
         * The documents query is sorted by DATE_ADDED ascending, so groups run from oldest day to
         * newest within each store.
         */
        private Void doSomeJobForFiles() {
            ArrayList<ModelChild> arrayList = new ArrayList<>();
            final String[] projection         = {MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DATE_ADDED};
            // The selection has three placeholders, so selectionArgsFile must supply exactly three
            // MIME type values.
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?"
                    + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?"
                    + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
            Uri externalFiles = MediaStore.Files.getContentUri("external");
            Uri internalFiles = MediaStore.Files.getContentUri("internal");
            Cursor cursorExternal = activity.getContentResolver().query(externalFiles, projection, selection, helperFileFormat.selectionArgsFile(), MediaStore.Files.FileColumns.DATE_ADDED + " ASC");
            Cursor cursorInternal = activity.getContentResolver().query(internalFiles, projection, selection, helperFileFormat.selectionArgsFile(), MediaStore.Files.FileColumns.DATE_ADDED + " ASC");

            // MergeCursor reads every external row and then every internal row, each in its own
            // sort order, so a day that appears in both stores gets a separate group for each.
            MergeCursor        cursor = new MergeCursor(new Cursor[]{cursorExternal, cursorInternal});
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once on the merged cursor; this works because both
                // queries share the same projection.
                int columnIndexData     = cursor.getColumnIndexOrThrow(projection[0]);
                int columnIndexTitle    = cursor.getColumnIndexOrThrow(projection[1]);
                int columnDisplayName   = cursor.getColumnIndexOrThrow(projection[2]);
                int columnMimeType      = cursor.getColumnIndexOrThrow(projection[3]);
                int columnIndexSize     = cursor.getColumnIndexOrThrow(projection[4]);
                int columnIndexDateTime = cursor.getColumnIndexOrThrow(projection[5]);
                do {
                    // SIZE is read as a string and parsed. As for images, rows with no size value
                    // are skipped; continue still runs moveToNext.
                    if (cursor.getString(columnIndexSize) == null)
                        continue;
                    fileSize = Long.parseLong(cursor.getString(columnIndexSize));
                    // Only files strictly smaller than GALLERY_FILE_MAX_SIZE are kept, so a file
                    // of exactly that size is left out.
                    if (fileSize < GALLERY_FILE_MAX_SIZE) {
                        ModelChild modelchild = new ModelChild(cursor.getString(columnIndexData), cursor.getString(columnDisplayName));
                        modelchild.setTitle(cursor.getString(columnIndexTitle));
                        modelchild.setFileType(helperFileFormat.getExtension(cursor.getString(columnMimeType)));
                        modelchild.setSize(helperFileFormat.getFileSize(Long.parseLong(cursor.getString(columnIndexSize))));
                        added = helperFileFormat.getContentDate(Long.parseLong(cursor.getString(columnIndexDateTime)));
                        modelchild.setModified(added);

                        // The first ten characters of the formatted date are the day key. Rows
                        // from the same day therefore share one group, labelled with that day.
                        if (lastDate == null || !lastDate.equals(added.substring(0, 10))) {
                            // Grouping depends only on the previous kept row. For rows with day
                            // keys D1, D1, D2, D1 this yields three groups, [a, b], [c] and [d],
                            // each labelled with the full date of its first row.
                            arrayList = new ArrayList<>();
                            ModelParent modelParent = new ModelParent();
                            modelParent.setAlbumName(added);
                            modelParent.setGalleryArrayList(arrayList);
                            parentArrayList.add(modelParent);
                        }
                        arrayList.add(modelchild);
                        lastDate = (added.substring(0, 10));
                    }
                } while (cursor.moveToNext());
            }
            // Each source cursor is closed on its own because either query may have returned null.
            if (cursorExternal != null) {
                cursorExternal.close();
            }
            if (cursorInternal != null) {
                cursorInternal.close();
            }
            cursor.close();
            return null;
        }

        /**
         * Audio is sorted by DATE_ADDED descending, so groups run from newest day to oldest within
         * each store.
         */
        private Void doSomeJobForAudio() {
            final String[] projection         = {MediaStore.Audio.AudioColumns.DATA,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.MIME_TYPE,
                    MediaStore.Audio.AudioColumns.SIZE,
                    MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.DURATION,
                    MediaStore.Audio.AudioColumns._ID};
            // As for documents, the three placeholders are filled from selectionArgsAudio.
            String selection = MediaStore.Audio.AudioColumns.MIME_TYPE + " = ?"
                    + " OR " + MediaStore.Audio.AudioColumns.MIME_TYPE + " = ?"
                    + " OR " + MediaStore.Audio.AudioColumns.MIME_TYPE + " = ? ";

            Uri externalAudio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri internalAudio = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            Cursor cursorExternal = activity.getContentResolver().query(externalAudio, projection, selection, helperFileFormat.selectionArgsAudio(), MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC");
            Cursor cursorInternal = activity.getContentResolver().query(internalAudio, projection, selection, helperFileFormat.selectionArgsAudio(), MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC");

            MergeCursor        cursor = new MergeCursor(new Cursor[]{cursorExternal, cursorInternal});
            ArrayList<ModelChild> arrayList = new ArrayList<>();

            if (cursor.moveToFirst()) {
                int columnIndexData     = cursor.getColumnIndexOrThrow(projection[0]);
                int columnIndexTitle    = cursor.getColumnIndexOrThrow(projection[1]);
                int columnDisplayName   = cursor.getColumnIndexOrThrow(projection[2]);
                int columnMimeType      = cursor.getColumnIndexOrThrow(projection[3]);
                int columnIndexSize     = cursor.getColumnIndexOrThrow(projection[4]);
                int columnIndexDateTime = cursor.getColumnIndexOrThrow(projection[5]);
                int columnDuration      = cursor.getColumnIndexOrThrow(projection[6]);

                do {
                    if (cursor.getString(columnIndexSize) == null)
                        continue;
                    // fileSize is parsed once here and reused for the size label below.
                    fileSize = Long.parseLong(cursor.getString(columnIndexSize));
                    if (fileSize < GALLERY_FILE_MAX_SIZE) {
                        ModelChild modelchild = new ModelChild(cursor.getString(columnIndexData), cursor.getString(columnDisplayName));
                        modelchild.setTitle(cursor.getString(columnIndexTitle));
                        modelchild.setFileType(helperFileFormat.getExtension(cursor.getString(columnMimeType)));
                        modelchild.setSize(helperFileFormat.getFileSize(fileSize));
                        // A row with no duration recorded shows 00:00.
                        modelchild.setDuration(helperFileFormat.getFileDuration(cursor.isNull(columnDuration) ? 0 : Long.parseLong(cursor.getString(columnDuration))));
                        added = helperFileFormat.getContentDate(Long.parseLong(cursor.getString(columnIndexDateTime)));
                        modelchild.setModified(added);

                        // As with documents, each day key gets a group of its own.
                        if (lastDate == null || !lastDate.equals(added.substring(0, 10))) {
                            arrayList = new ArrayList<>();
                            ModelParent modelParent = new ModelParent();
                            modelParent.setAlbumName(added);
                            modelParent.setGalleryArrayList(arrayList);
                            parentArrayList.add(modelParent);
                        }
                        arrayList.add(modelchild);
                        lastDate = added.substring(0, 10);
                    }
                } while (cursor.moveToNext());
            }
            if (cursorExternal != null) {
                cursorExternal.close();
            }
            if (cursorInternal != null) {
                cursorInternal.close();
            }
            cursor.close();
            return null;
        }

        /**
         * Images have no MIME filter and no grouping: each image with a size below the limit is
         * added to imageArrayList, newest first within each store.
         */
        private Void doSomeJobForImages() {
            String[] projection = {
                    MediaStore.Images.ImageColumns.TITLE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.MIME_TYPE
            };
            Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            Cursor cursorExternal = activity.getContentResolver().query(externalUri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            Cursor cursorInternal = activity.getContentResolver().query(internalUri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            MergeCursor cursor = new MergeCursor(new Cursor[]{cursorExternal, cursorInternal});
            if (cursor.moveToFirst()) {
                int columnIndexData   = cursor.getColumnIndexOrThrow(projection[3]);
                int columnIndexTitle  = cursor.getColumnIndexOrThrow(projection[0]);
                int columnMimeType    = cursor.getColumnIndexOrThrow(projection[4]);
                int columnIndexSize   = cursor.getColumnIndexOrThrow(projection[2]);
                do {
                    // Rows with no size value are skipped without a continue, so moveToNext still
                    // advances the cursor.
                    if (cursor.getString(columnIndexSize) != null) {
                        fileSize = Long.parseLong(cursor.getString(columnIndexSize));
                        if (fileSize < GALLERY_FILE_MAX_SIZE) {
                            // Only path, title and extension are set for images, since the grid
                            // needs no date or size.
                            ModelChild modelchild = new ModelChild();
                            modelchild.setFilePath(cursor.getString(columnIndexData));
                            modelchild.setTitle(cursor.getString(columnIndexTitle));
                            modelchild.setFileType(helperFileFormat.getExtension(cursor.getString(columnMimeType)));
                            imageArrayList.add(modelchild);
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursorExternal != null) {
                cursorExternal.close();
            }
            if (cursorInternal != null) {
                cursorInternal.close();
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            utilityClass.closeProgressBar();
            initializeView();
        }
    }
}
