/*
 * Shows a bottom-sheet grid of apps and sends an ACTION_SEND intent with text, a subject and an
 * optional file to the app the user taps. Callers set a context through setThings (and a
 * FileProvider authority when sharing a file), may add a title, a ready-made list or a
 * copy-to-clipboard entry, and then call shareThings, which stores the payload and shows the
 * sheet. If no list was supplied, setupDialog starts LoadApplications, which scans installed apps
 * in the background and adds the matching ones to the grid on the main thread. A tap either hands
 * the text to the clipboard callback or starts the share for a result on the host activity. The
 * host must pass that result code back to setResultCode, which reports success or cancel for the
 * chosen app.
 */
package tk.quavolor.ui.pickers.views.intents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.pickers.models.ModelShareFiles;

public class PickerShareFiles extends BottomSheetDialogFragment {
    /**
     * This request code goes to the host activity's startActivityForResult, so the host's
     * onActivityResult receives it and should forward the result code to setResultCode.
     */
    public static final int ACTION_REQUEST_ACTIVITY = 11;

    /**
     * Only the setThings overloads assign this. LoadApplications depends on it, so setThings must
     * run before the sheet is shown with an empty list.
     */
    private PackageManager packageManager;
    private Context context;
    private ArrayList<ModelShareFiles> arrayList = new ArrayList<>();
    private RecyclerAdapter recyclerAdapter;
    private String text;
    private File file;
    private String subject;
    private String storageProvider;
    private boolean enableCopyToClipboard;
    private String title;
    /**
     * The app the user tapped last. It is set just before the share starts and read by
     * setResultCode, which does nothing while it is null.
     */
    private ModelShareFiles modelShareFiles;
    private OnClickResult onClickResult;
    private CopyToClipboard copyToClipboard;
    private Drawable copyIcon;

    public PickerShareFiles() {
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.LibraryBottomSheetDialogTheme);
    }

    public PickerShareFiles setOnClickResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
        return this;
    }

    public PickerShareFiles setArrayList(ArrayList<ModelShareFiles> arrayListApps) {
        this.arrayList = arrayListApps;
        return this;
    }

    public PickerShareFiles setStorageProvider(String storageProvider) {
        this.storageProvider = storageProvider;
        return this;
    }

    /**
     * Returns void, so it cannot be chained. The flag is read by the loader, which appends the
     * clipboard entry; with a list supplied through setArrayList no loader runs, so the entry
     * appears only if that list already holds an item whose package name is null.
     */
    public void enableCopyToClipboard(@NonNull Drawable copyIcon, CopyToClipboard copyToClipboard) {
        this.copyIcon = copyIcon;
        this.copyToClipboard = copyToClipboard;
        enableCopyToClipboard = true;
    }

    /**
     * storageProvider is the FileProvider authority used to build content URIs for a shared file
     * on Android N and later.
     */
    public PickerShareFiles setThings(@NonNull Context context, @NonNull String storageProvider) {
        this.context = context;
        this.storageProvider = storageProvider;
        this.packageManager = context.getPackageManager();
        return this;
    }

    public PickerShareFiles setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickerShareFiles setThings(@NonNull Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        return this;
    }

    /**
     * A null file gives a text-only share; otherwise the file is attached as a stream alongside
     * the text.
     */
    public void shareThings(@NonNull FragmentManager supportFragmentManager, File file, @NonNull String text, @NonNull String subject) {
        this.subject = subject;
        this.text = text;
        this.file = file;
        show(supportFragmentManager, getTag());
    }

    /**
     * The file field is left as it is, so on a reused instance a file stored by an earlier call
     * would still be attached.
     */
    public void shareThings(@NonNull FragmentManager supportFragmentManager, @NonNull String text, @NonNull String subject) {
        this.subject = subject;
        this.text = text;
        show(supportFragmentManager, getTag());
    }


    /**
     * setupDialog and onPostExecute both run on the main thread, so the loader's result cannot
     * arrive before recyclerAdapter is assigned a few lines below.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.library_intent_share_files, null);
        dialog.setContentView(contentView);

        TextView text_title = contentView.findViewById(R.id.id_text_title);

        if (title != null)
            text_title.setText(title);

        RecyclerView recyclerView = contentView.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // A non-empty list supplied by the caller is shown as it is, with no scan.
        if (arrayList.isEmpty())
            new LoadApplications().execute();

        recyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * RESULT_OK maps to RESULT_SUCCESS and every other code, for example RESULT_CANCELED (0), maps
     * to RESULT_CANCEL. The click handler also calls this when the share cannot start.
     */
    public void setResultCode(int resultCode) {
        if (onClickResult != null) {
            if (modelShareFiles != null) {
                if (resultCode == Activity.RESULT_OK) {
                    onClickResult.onClick(modelShareFiles, OnClickResult.RESULT_SUCCESS);
                } else {
                    onClickResult.onClick(modelShareFiles, OnClickResult.RESULT_CANCEL);
                }
            }
        }
    }

    public interface OnClickResult {
        int RESULT_SUCCESS = 1;
        int RESULT_CANCEL = 2;

        void onClick(ModelShareFiles modelShareFiles, int resultCode);
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * The size is cached separately from getItemCount and is refreshed only by updateAdapter.
         */
        private int size;

        public RecyclerAdapter() {
            this.size = arrayList.size();
        }

        /**
         * Called after the loader appends its apps, so the grid redraws with the new entries.
         */
        private void updateAdapter() {
            this.size = arrayList.size();
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_intent_share_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final ModelShareFiles modelShareFiles = arrayList.get(position);
            holder.textViewName.setText(modelShareFiles.getName());
            holder.imageView.setImageDrawable(modelShareFiles.getDrawable());
        }

        /**
         * The count comes from the live list rather than the cached size.
         */
        public int getItemCount() {
            return arrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            AppCompatImageView imageView;
            TextView textViewName;

            ViewHolder(View v) {
                super(v);
                textViewName = v.findViewById(R.id.id_text);
                imageView = v.findViewById(R.id.id_image);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int adapterPosition = getAdapterPosition();
                // The copy-to-clipboard item is the one without a package name
                if (enableCopyToClipboard && arrayList.get(adapterPosition).getPackageName() == null) {
                    if (copyToClipboard != null)
                        copyToClipboard.getTextToCopy(text);
                } else {
                    modelShareFiles = arrayList.get(adapterPosition);
                    // Any exception from building or starting the intent, including
                    // requireActivity on a detached fragment, lands in the catch below.
                    try {
                        Uri uri = null;
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        if (file != null) {
                            // From N (API 24) on, the file is exposed as a content URI through
                            // FileProvider with the storageProvider authority; earlier versions
                            // use a plain file URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, storageProvider, file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            // The type is not taken from the file, so the wildcard MIME type is
                            // sent for every file.
                            share.setType("*/*");
                        } else {
                            share.setType("text/plain");
                        }
                        // Text and subject are added in both branches, so a file share also
                        // carries them.
                        share.putExtra(Intent.EXTRA_TEXT, text);
                        share.putExtra(Intent.EXTRA_SUBJECT, subject);
                        // Targeting the chosen package sends the intent straight to that app, with
                        // no system chooser.
                        share.setPackage(modelShareFiles.getPackageName());
                        // The share is started on the host activity, so its result goes to the
                        // activity's onActivityResult and not to this fragment.
                        requireActivity().startActivityForResult(share, ACTION_REQUEST_ACTIVITY);
                    } catch (Exception e) {
                        Log.e(PickerShareFiles.class.getSimpleName(), e.getMessage() + " ");
                        // A share that could not start is reported as cancelled.
                        setResultCode(Activity.RESULT_CANCELED);
                    }
                }
                // Reached after both branches and after a failed start, so any tap closes the
                // sheet.
                dismiss();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and added to the grid's list on the main thread.
         */
        private final ArrayList<ModelShareFiles> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * This runs on a background thread, so it adds to loaded, not to the list the adapter reads.
         */
        private void checkForLaunchIntent(List<ApplicationInfo> list) {
            // Each app is kept only if it has a launch intent and its package name is in the fixed
            // list below. An exception on one app skips just that app, so the scan continues.
            for (ApplicationInfo info : list) {
                try {
                    String packageName = info.packageName;
                    if (null != packageManager.getLaunchIntentForPackage(packageName)) {
                        if (packageName.equals("com.whatsapp") || packageName.equals("com.android.bluetooth") ||
                                packageName.equals("com.twitter.android") || packageName.equals("com.bsb.hike") ||
                                packageName.equals("com.google.android.talk") || packageName.equals("com.lenovo.anyshare.gps") ||
                                packageName.equals("com.google.android.gm") || packageName.equals("com.google.android.apps.docs") ||
                                packageName.equals("com.facebook.katana") || packageName.equals("com.facebook.orca") ||
                                packageName.equals("com.facebook.lite") || packageName.equals("com.google.android.apps.plus") ||
                                packageName.equals("com.pinterest") || packageName.equals("com.textedin.android") ||
                                packageName.equals("com.reddit.frontpage") || packageName.equals("com.tumblr") ||
                                packageName.equals("com.imo.android.imoim") || packageName.equals("jp.naver.line.android") ||
                                packageName.equals("com.tencent.mm") || packageName.equals("kik.android") ||
                                packageName.equals("com.skype.m2") || packageName.equals("org.telegram.messenger") ||
                                packageName.equals("com.snapchat.android") || packageName.equals("com.instagram.android") ||
                                packageName.equals("org.telegram.messenger") || packageName.equals("com.android.email") ||
                                packageName.equals("com.android.mms"))
                            loaded.add(new ModelShareFiles(info.loadLabel(packageManager).toString(), packageName, info.loadIcon(packageManager)));
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (enableCopyToClipboard) {
                    // This entry is added last; its null package name marks it as the clipboard
                    // action for the click handler.
                    loaded.add(new ModelShareFiles("Copy to\nClipboard", null, copyIcon));
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This asks the package manager for every installed application; the scan then filters
            // them in checkForLaunchIntent.
            checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Appending on the main thread means the adapter never sees the list change while it
            // is binding.
            arrayList.addAll(loaded);
            recyclerAdapter.updateAdapter();
        }
    }

    public interface CopyToClipboard {
        void getTextToCopy(String text);
    }
}
