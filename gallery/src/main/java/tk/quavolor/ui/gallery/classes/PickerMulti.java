/*
 * Bottom sheet that shows gallery pages, collects the items they report as picked and hands the
 * result to a caller's listener. A caller chains setThings, the listener setters and
 * setColumnCount, then calls showPicker. Once the view exists, checkAndStart runs a permission
 * check and then sets up the title, the pager and the buttons. Child pages report each add or
 * remove through getResponse. In multi mode the selection is kept until submit or back; in single
 * mode the first pick goes straight to the listener and the sheet closes.
 */
package tk.quavolor.ui.gallery.classes;

import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_ACTION_ADD;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COLUMN_COUNT;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COME_FOR;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_MODE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_MODE_MULTI;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_ALL;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_AUDIO;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_FILE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_IMAGE;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import tk.quavolor.ui.gallery.R;
import tk.quavolor.ui.gallery.frags.FragmentGallery;
import tk.quavolor.ui.gallery.frags.FragmentImages;
import tk.quavolor.ui.gallery.helper.CheckPermission;
import tk.quavolor.ui.gallery.helper.InterfaceGallery.InterfaceItemClickListener;
import tk.quavolor.ui.gallery.helper.InterfaceGallery.InterfaceMultiModeItemClickListener;
import tk.quavolor.ui.gallery.helper.InterfaceGallery.InterfaceOnBackClick;
import tk.quavolor.ui.gallery.helper.InterfaceGallery.InterfaceRemoveAll;
import tk.quavolor.ui.gallery.helper.InterfaceGallery.InterfaceSingleModeItemClickListener;
import tk.quavolor.ui.gallery.helper.JamunAlertDialog;
import tk.quavolor.ui.gallery.model.ModelChild;
import tk.quavolor.ui.gallery.utils.JamunDialogInterface;

public class PickerMulti extends BottomSheetDialogFragment implements InterfaceItemClickListener {

    /**
     * These remove-all listeners and the back listener are static, so every instance shares them;
     * each bind method overwrites the previous value.
     */
    public static InterfaceRemoveAll interfaceRemoveAllImages;
    public static InterfaceRemoveAll interfaceRemoveAllFile;
    public static InterfaceRemoveAll interfaceRemoveAllAudio;
    public static InterfaceOnBackClick interfaceOnBackClick;
    /**
     * Restarts empty on restore, because onSaveInstanceState keeps only the three ints and not the
     * selection.
     */
    private ArrayList<ModelChild> selectedArrayList = new ArrayList<>();
    private int typeOfGallery;
    private int columnCount;
    private int galleryMode;
    private View view;
    private TextView textViewCount;
    private Activity activity;
    private FragmentManager fragmentManager;
    private InterfaceSingleModeItemClickListener interfaceSingleModeItemClickListener;
    private InterfaceMultiModeItemClickListener interfaceMultiModeItemClickListener;

    /**
     * Null unless multi mode is set and initializeView has run, since only that path looks the
     * view up.
     */
    public TextView getTextViewCount() {
        return textViewCount;
    }

    /**
     * Call this before showPicker, which passes the stored fragmentManager to show().
     */
    public PickerMulti setThings(Activity activity, FragmentManager fragmentManager, int typeOfGallery, int galleryMode) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.typeOfGallery = typeOfGallery;
        this.galleryMode = galleryMode;
        return this;
    }

    public PickerMulti onClickListener(InterfaceSingleModeItemClickListener interfaceSingleModeItemClickListener) {
        this.interfaceSingleModeItemClickListener = interfaceSingleModeItemClickListener;
        return this;
    }

    public PickerMulti onSubmitClickListener(InterfaceMultiModeItemClickListener interfaceMultiModeItemClickListener) {
        this.interfaceMultiModeItemClickListener = interfaceMultiModeItemClickListener;
        return this;
    }

    public void dismissSheet() {
        dismiss();
    }

    public PickerMulti setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    /**
     * Returns this so it can end a builder chain; the tag comes from getTag(), which the fragment
     * only has once it has been shown.
     */
    public PickerMulti showPicker() {
        show(fragmentManager, getTag());
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet restored after its host was recreated comes from the empty constructor, so it
        // takes back what setThings and setColumnCount gave, and the recreated host as the
        // listener it implements.
        if (savedInstanceState != null) {
            activity = getActivity();
            if (activity instanceof InterfaceSingleModeItemClickListener)
                interfaceSingleModeItemClickListener = (InterfaceSingleModeItemClickListener) activity;
            if (activity instanceof InterfaceMultiModeItemClickListener)
                interfaceMultiModeItemClickListener = (InterfaceMultiModeItemClickListener) activity;
            // The same three keys are written in onSaveInstanceState; a key that is missing reads
            // back as 0.
            typeOfGallery = savedInstanceState.getInt(GALLERY_INTENT_COME_FOR);
            galleryMode = savedInstanceState.getInt(GALLERY_INTENT_MODE);
            columnCount = savedInstanceState.getInt(GALLERY_INTENT_COLUMN_COUNT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Listeners and the selection list are not written here, so onCreate has to recover them
        // from the host activity.
        super.onSaveInstanceState(outState);
        outState.putInt(GALLERY_INTENT_COME_FOR, typeOfGallery);
        outState.putInt(GALLERY_INTENT_MODE, galleryMode);
        outState.putInt(GALLERY_INTENT_COLUMN_COUNT, columnCount);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent and not attached; the dialog fragment places the
        // returned view itself.
        return inflater.inflate(R.layout.library_gallery_tabs, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because the click handlers, getResponse and the dialog callback look up
        // child views long after this call.
        this.view = view;
        checkAndStart();
    }

    public static void bindListenerImages(InterfaceRemoveAll interfaceRemove) {
        interfaceRemoveAllImages = interfaceRemove;
    }

    public static void bindListenerFiles(InterfaceRemoveAll interfaceRemoveFile) {
        interfaceRemoveAllFile = interfaceRemoveFile;
    }

    public static void bindListenerAudio(InterfaceRemoveAll interfaceRemoveAudio) {
        interfaceRemoveAllAudio = interfaceRemoveAudio;
    }

    public static void bindListener(InterfaceOnBackClick interfaceOn) {
        interfaceOnBackClick = interfaceOn;
    }

    /**
     * When the permission check fails, nothing is set up and the sheet stays empty.
     * onRequestPermissionsResult runs this again when the result for the same request code 122
     * comes back.
     */
    private void checkAndStart() {
        if (CheckPermission.getInstance().checkPermission(activity, 122)) {
            setToolbar();
            initializeView();
            // The back arrow and the count frame both go through dialogForAlert, so leaving with
            // items picked always asks first.
            view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogForAlert();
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
                    dialogForAlert();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code used in checkAndStart re-runs setup; other request codes are ignored here.
        if (requestCode == 122) {
            checkAndStart();
        }
    }

    /**
     * The title names one type when the sheet has a single type; GALLERY_TYPE_ALL and any
     * unmatched value get the general picker title.
     */
    private void setToolbar() {
        TextView textView = view.findViewById(R.id.id_text_title);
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
     * Hands over the live list object, not a copy. It then dismisses even when no listener was
     * set, and only logs the missing listener.
     */
    public void onClickSubmit() {
        if (interfaceMultiModeItemClickListener != null) {
            interfaceMultiModeItemClickListener.getResponse(selectedArrayList);
        } else {
            Log.e("Jamun", "You forget to Call Listener Method, onSubmitClickListener");
        }
        dismiss();
    }

    private void initializeView() {
        // The count view is used only in multi mode; single mode closes on the first pick and
        // never shows a count.
        if (galleryMode == GALLERY_MODE_MULTI) {
            textViewCount = view.findViewById(R.id.id_text_count);
        }
        ViewPager viewPager = view.findViewById(R.id.id_view_pager);
        // Uses the child fragment manager, so the pages belong to this sheet and not to the host
        // activity.
        viewPager.setAdapter(new ManageAdapter(getChildFragmentManager()));
        if (typeOfGallery == GALLERY_TYPE_ALL) {
            TabLayout tabLayout = view.findViewById(R.id.id_tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // With three pages, a limit of 3 keeps every page alive when tabs switch, so their
            // state is not rebuilt on each swipe.
            viewPager.setOffscreenPageLimit(3);
        } else {
            // A single-type sheet has one page, so the tab strip is hidden rather than showing one
            // tab.
            view.findViewById(R.id.id_tab_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pages from the outer fields typeOfGallery, galleryMode and columnCount. Each page
     * gets the sheet as its click listener, which is how picks reach getResponse.
     */
    private class ManageAdapter extends FragmentPagerAdapter {

        ManageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (typeOfGallery == GALLERY_TYPE_ALL) {
                if (position == 0) {
                    // Position 0 is the image page, the only one that takes columnCount.
                    return FragmentImages.getInstance(galleryMode, columnCount, PickerMulti.this);
                } else {
                    // Here the page position takes the argument slot that the single-type branch
                    // fills with typeOfGallery. Positions 1 and 2 are therefore read by
                    // FragmentGallery as a type value.
                    return FragmentGallery.getInstance(position, galleryMode, PickerMulti.this);
                }
            } else {
                if (typeOfGallery == GALLERY_TYPE_IMAGE) {
                    return FragmentImages.getInstance(galleryMode, columnCount, PickerMulti.this);
                } else {
                    return FragmentGallery.getInstance(typeOfGallery, galleryMode, PickerMulti.this);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the page order in getItem: 0 images, 1 audio, 2 files. Any other
            // position falls through to the video title.
            if (typeOfGallery == GALLERY_TYPE_ALL) {
                if (position == 0) {
                    return getString(R.string.library_string_activity_name_picker_image);
                } else if (position == 1) {
                    return getString(R.string.library_string_activity_name_picker_audio);
                } else if (position == 2) {
                    return getString(R.string.library_string_activity_name_picker_file);
                } else {
                    return getString(R.string.library_string_activity_name_picker_video);
                }
            } else {
                if (typeOfGallery == GALLERY_TYPE_IMAGE) {
                    return getString(R.string.library_string_activity_name_picker_image);
                } else if (typeOfGallery == GALLERY_TYPE_AUDIO) {
                    return getString(R.string.library_string_activity_name_picker_audio);
                } else if (typeOfGallery == GALLERY_TYPE_FILE) {
                    return getString(R.string.library_string_activity_name_picker_file);
                } else {
                    // A single type other than image, audio or file is titled as video.
                    return getString(R.string.library_string_activity_name_picker_video);
                }
            }
        }

        @Override
        public int getCount() {
            // Three pages for GALLERY_TYPE_ALL, one for any other type; getItem and getPageTitle
            // depend on this count.
            if (typeOfGallery == GALLERY_TYPE_ALL) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    /**
     * Dismisses first, then tells the bound back listener, then empties the selection. The clear
     * comes last so the back listener runs while the list still has its items.
     */
    private void closeEverything() {
        dismiss();
        if (interfaceOnBackClick != null) {
            interfaceOnBackClick.onBackPress();
        }
        if (selectedArrayList != null) {
            selectedArrayList.clear();
        }
    }

    @Override
    public void getResponse(int typeOfGallery, int action, ModelChild modelChild) {
        // ArrayList.remove(Object) drops only the first element equal to modelChild. Adding the
        // same item twice therefore needs two removes to clear it.
        if (action == GALLERY_ACTION_ADD) {// 5 means the item was selected
            selectedArrayList.add(modelChild);
        } else {
            selectedArrayList.remove(modelChild);
        }
        if (galleryMode == GALLERY_MODE_MULTI) {
            // An empty selection hides the count and submit. For example, after two adds the count
            // shows "2" and both controls show; removing both hides them again.
            if (selectedArrayList.isEmpty()) {
                view.findViewById(R.id.id_frame_count).setVisibility(View.GONE);
                view.findViewById(R.id.id_button_submit).setVisibility(View.GONE);
            } else {
                textViewCount.setText(selectedArrayList.size() + "");
                view.findViewById(R.id.id_frame_count).setVisibility(View.VISIBLE);
                view.findViewById(R.id.id_button_submit).setVisibility(View.VISIBLE);
            }
        } else {
            if (interfaceSingleModeItemClickListener != null) {
                // In single mode the list is emptied once the pick is handed on, so a reused
                // instance hands on its new pick at get(0).
                interfaceSingleModeItemClickListener.getResponse(selectedArrayList.get(0));
            } else {
                Log.e("Jamun", "You forget to Call Listener Method, onClickListener");
            }
            // Clearing here keeps the next single pick at index 0, as the comment above relies on.
            selectedArrayList.clear();
            dismiss();
        }
    }

    /**
     * With nothing picked the sheet closes without asking. Otherwise a confirm dialog opens, and
     * only its positive button clears the selection and closes.
     */
    private void dialogForAlert() {
        if (selectedArrayList != null) {
            if (selectedArrayList.isEmpty()) {
                closeEverything();
                dismiss();
            } else {
                new JamunAlertDialog(activity)
                        .setTitle(R.string.library_string_alert_title_warning)
                        .setMessage(R.string.library_string_message_alert_are_you_sure_go_back)
                        .setAutoNegativeButton(R.string.library_string_button_name_no)
                        .setPositiveButton(R.string.library_string_button_name_yes_want, new JamunDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(JamunAlertDialog jamunAlertDialog) {
                                // The count frame is hidden at once. The submit button is not
                                // touched here because the sheet is about to close.
                                view.findViewById(R.id.id_frame_count).setVisibility(View.GONE);
                                // Each bound page receives the same list so it can unmark those
                                // items. This must happen before closeEverything, which clears the
                                // list these calls read.
                                if (interfaceRemoveAllAudio != null) {
                                    interfaceRemoveAllAudio.removeAll(selectedArrayList);
                                }
                                if (interfaceRemoveAllFile != null) {
                                    interfaceRemoveAllFile.removeAll(selectedArrayList);
                                }
                                if (interfaceRemoveAllImages != null) {
                                    interfaceRemoveAllImages.removeAll(selectedArrayList);
                                }
                                closeEverything();
                                jamunAlertDialog.dismiss();
                            }
                        })
                        .setAutoCancelable()
                        .show();
            }
        }
    }
}
