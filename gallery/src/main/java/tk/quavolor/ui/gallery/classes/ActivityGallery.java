/*
 * Hosts a media picker that either shows one picker or several pickers in tabs, and returns the
 * chosen items to the caller. The intent picks the gallery type, the selection mode and the column
 * count, but only after the permission check passes. Fragments report each select or deselect
 * through getResponse, which keeps the shared selection list. That list drives the submit button,
 * the badge on the clear menu item and the back-navigation warning. Listeners bound through the
 * static bind methods are told when the selection is cleared or when back is pressed with nothing
 * selected.
 */
package tk.quavolor.ui.gallery.classes;

import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_ACTION_ADD;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COLUMN_COUNT;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COME_FOR;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_COME_FROM;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_FOR_MODEL;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_INTENT_MODE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_MODE_MULTI;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_MODE_SINGLE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_ALL;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_AUDIO;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_FILE;
import static tk.quavolor.ui.gallery.helper.InterfaceGallery.GALLERY_TYPE_IMAGE;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import tk.quavolor.ui.gallery.R;
import tk.quavolor.ui.gallery.frags.FragmentGallery;
import tk.quavolor.ui.gallery.frags.FragmentImages;
import tk.quavolor.ui.gallery.helper.BadgeDrawable;
import tk.quavolor.ui.gallery.helper.CheckPermission;
import tk.quavolor.ui.gallery.helper.HelperActionBar;
import tk.quavolor.ui.gallery.helper.InterfaceGallery;
import tk.quavolor.ui.gallery.helper.JamunAlertDialog;
import tk.quavolor.ui.gallery.model.ModelChild;
import tk.quavolor.ui.gallery.utils.JamunDialogInterface;

public class ActivityGallery extends AppCompatActivity implements InterfaceGallery.InterfaceItemClickListener {

    private ExtendedFloatingActionButton floatingActionButton;
    /**
     * Holds the items in the order they were picked; the submit button and the badge both read it.
     */
    private ArrayList<ModelChild> selectedArrayList = new ArrayList<>();

    /**
     * These are static, so a bound listener outlives this activity instance, and each bind call
     * replaces the previous one.
     */
    public static InterfaceGallery.InterfaceRemoveAll interfaceRemoveAllImages, interfaceRemoveAllFile, interfaceRemoveAllAudio;
    public static InterfaceGallery.InterfaceOnBackClick interfaceOnBackClick;

    private int typeOfGallery, galleryMode;
    /**
     * Set only in onCreateOptionsMenu when multiple selection is on; setBadgeCount depends on it
     * being present.
     */
    private LayerDrawable iconClear;
    private int columnCount;

    public static void bindListenerImages(InterfaceGallery.InterfaceRemoveAll interfaceRemove) {
        interfaceRemoveAllImages = interfaceRemove;
    }

    public static void bindListenerFiles(InterfaceGallery.InterfaceRemoveAll interfaceRemoveFile) {
        interfaceRemoveAllFile = interfaceRemoveFile;
    }

    public static void bindListenerAudio(InterfaceGallery.InterfaceRemoveAll interfaceRemoveAudio) {
        interfaceRemoveAllAudio = interfaceRemoveAudio;
    }

    public static void bindListener(InterfaceGallery.InterfaceOnBackClick interfaceOn) {
        interfaceOnBackClick = interfaceOn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkAndStart();
    }

    /**
     * Runs from onCreate and again after the permission result. If the check fails, no layout is
     * set and nothing below runs.
     */
    private void checkAndStart() {
        // The request code 122 links this check to the matching branch in
        // onRequestPermissionsResult.
        if (CheckPermission.getInstance().checkPermission(this, 122)) {

            typeOfGallery = getIntent().getIntExtra(GALLERY_INTENT_COME_FOR, GALLERY_TYPE_IMAGE);

            // 6 shows all pickers in tabs, anything else a single picker
            if (typeOfGallery == GALLERY_TYPE_ALL) {
                setContentView(R.layout.library_activity_gallery);
            } else {
                setContentView(R.layout.library_activity_gallery_single);
            }

            // Values outside 1 to 4 fall back to 4; for example, 0 or 7 become 4, while 3 is kept.
            columnCount = getIntent().getIntExtra(GALLERY_INTENT_COLUMN_COUNT, 4);
            if (columnCount > 4 || columnCount < 1) {
                columnCount = 4;
            }

            galleryMode = getIntent().getIntExtra(GALLERY_INTENT_MODE, GALLERY_MODE_SINGLE);

            setToolbar();

            floatingActionButton = findViewById(R.id.id_float_submit);
            floatingActionButton.hide();

            initializeView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the whole setup regardless of grant results; checkAndStart stays idle again if
        // the check still fails.
        if (requestCode == 122) {
            checkAndStart();
        }
    }

    /**
     * Picks the toolbar title from the gallery type; an unmatched type, such as the tabbed mode,
     * gets the generic picker title.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.id_app_bar);
        setSupportActionBar(toolbar);
        if (typeOfGallery == GALLERY_TYPE_FILE) {
            HelperActionBar.getActionBar(getSupportActionBar(), R.string.library_string_activity_name_picker_file_title, this);
        } else if (typeOfGallery == GALLERY_TYPE_AUDIO) {
            HelperActionBar.getActionBar(getSupportActionBar(), R.string.library_string_activity_name_picker_audio_title, this);
        } else if (typeOfGallery == GALLERY_TYPE_IMAGE) {
            HelperActionBar.getActionBar(getSupportActionBar(), R.string.library_string_activity_name_picker_image_title, this);
        } else {
            HelperActionBar.getActionBar(getSupportActionBar(), R.string.library_string_activity_name_picker, this);
        }
    }

    /**
     * The result always carries the mode, so the caller knows whether the model extra is one
     * parcel or a list. It relies on the list being non-empty, which holds while the button is
     * visible.
     */
    public void onClickSubmit(View view) {
        // 7 is single selection mode
        if (galleryMode == GALLERY_MODE_SINGLE) {
            Intent intent = new Intent();
            intent.putExtra(GALLERY_INTENT_MODE, galleryMode);
            // Only the first picked item is returned in single mode, even if the list holds more.
            intent.putExtra(GALLERY_INTENT_FOR_MODEL, selectedArrayList.get(0));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra(GALLERY_INTENT_MODE, galleryMode);
            intent.putParcelableArrayListExtra(GALLERY_INTENT_FOR_MODEL, selectedArrayList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds the pager. In tabbed mode the tabs and the pager are linked both ways, and an
     * offscreen limit of 3 keeps every page alive, so picks on one tab survive swiping to another.
     */
    private void initializeView() {
        ViewPager viewPager = findViewById(R.id.id_view_pager);
        ManageAdapter manageAdapter = new ManageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(manageAdapter);

        if (typeOfGallery == GALLERY_TYPE_ALL) {
            TabLayout tabLayout = findViewById(R.id.id_tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            viewPager.setOffscreenPageLimit(3);
        }

        // An absent extra reads as -1 and keeps the first page; for example, 2 opens the third
        // page in tabbed mode.
        if (getIntent().getIntExtra(GALLERY_INTENT_COME_FROM, -1) != -1) {
            viewPager.setCurrentItem(getIntent().getIntExtra(GALLERY_INTENT_COME_FROM, 0));
        }
    }

    private class ManageAdapter extends FragmentPagerAdapter {
        ManageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // In tabbed mode the page position itself is passed as the gallery type, so pages 1
            // and 2 ask FragmentGallery for those type values. Only the image fragment receives
            // the column count.
            if (typeOfGallery == GALLERY_TYPE_ALL) {
                if (position == 0) {
                    return FragmentImages.getInstance(galleryMode, columnCount, ActivityGallery.this);
                } else {
                    return FragmentGallery.getInstance(position, galleryMode, ActivityGallery.this);
                }
            } else if (typeOfGallery == GALLERY_TYPE_IMAGE) {
                return FragmentImages.getInstance(galleryMode, columnCount, ActivityGallery.this);
            } else {
                return FragmentGallery.getInstance(typeOfGallery, galleryMode, ActivityGallery.this);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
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
            } else if (typeOfGallery == GALLERY_TYPE_IMAGE) {
                return getString(R.string.library_string_activity_name_picker_image);
            } else if (typeOfGallery == GALLERY_TYPE_AUDIO) {
                return getString(R.string.library_string_activity_name_picker_audio);
            } else if (typeOfGallery == GALLERY_TYPE_FILE) {
                return getString(R.string.library_string_activity_name_picker_file);
            } else {
                return getString(R.string.library_string_activity_name_picker_video);
            }
        }

        @Override
        public int getCount() {
            // Tabbed mode has three pages; every single-type picker has exactly one.
            if (typeOfGallery == GALLERY_TYPE_ALL) {
                return 3;
            } else {
                return 1;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeEverything();
    }

    /**
     * Empties the shared selection so no picks remain when the screen closes or is abandoned.
     */
    private void closeEverything() {
        if (selectedArrayList != null) {
            selectedArrayList.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Any pending selection makes back ask for confirmation instead of leaving at once.
        if (!selectedArrayList.isEmpty()) dialogForAlert();
        else {
            // The back listener is told only on this path; the home button and the confirmation
            // dialog close the screen without calling it.
            if (interfaceOnBackClick != null) {
                interfaceOnBackClick.onBackPress();
            }
            closeEverything();
            super.onBackPressed();
        }
    }

    /**
     * Confirmation before discarding picks: "yes" dismisses the dialog, clears the selection and
     * finishes, while "no" and cancelling just close the dialog.
     */
    private void dialogForAlert() {
        new JamunAlertDialog(this)
                .setTitle(R.string.library_string_alert_title_warning)
                .setMessage(R.string.library_string_message_alert_are_you_sure_go_back)
                .setAutoNegativeButton(R.string.library_string_button_name_no)
                .setPositiveButton(R.string.library_string_button_name_yes_want, new JamunDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(JamunAlertDialog jamunAlertDialog) {
                        jamunAlertDialog.dismiss();
                        closeEverything();
                        finish();
                    }
                })
                .setAutoCancelable()
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 8 is multiple selection mode
        if (galleryMode == GALLERY_MODE_MULTI) {
            getMenuInflater().inflate(R.menu.menu_gallery, menu);
            MenuItem menuItem = menu.findItem(R.id.id_menu_clear);
            // The cast assumes the menu icon is a layered drawable that contains a layer with the
            // clear item's id.
            iconClear = (LayerDrawable) menuItem.getIcon();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (galleryMode == GALLERY_MODE_MULTI) {
            MenuItem menuItemClear = menu.findItem(R.id.id_menu_clear);
            // With nothing picked, the clear item is hidden and the badge shows "0"; with three
            // picks it shows "3".
            if (selectedArrayList.isEmpty()) {
                menuItemClear.setVisible(false);
                setBadgeCount("0");
            } else {
                setBadgeCount(String.valueOf(selectedArrayList.size()));
                menuItemClear.setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reuses the badge already placed in the clear layer when one is there, otherwise creates one,
     * then puts it back under the same layer id.
     */
    public void setBadgeCount(String count) {
        Drawable reuse = iconClear.findDrawableByLayerId(R.id.id_menu_clear);

        BadgeDrawable badge;
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(this);
        }
        badge.setCount(count);
        // mutate gives this icon its own drawable state, so replacing the layer does not change
        // other drawables loaded from the same resource.
        iconClear.mutate();
        iconClear.setDrawableByLayerId(R.id.id_menu_clear, badge);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home leaves at once only when nothing is picked; otherwise it shows the same
            // confirmation as back.
            if (selectedArrayList.isEmpty()) {
                finish();
            } else {
                dialogForAlert();
            }
        } else if (item.getItemId() == R.id.id_menu_clear) {
            // Each bound picker drops its marks from the shared selection, then the list is cleared.
            if (interfaceRemoveAllAudio != null) {
                // Each bound listener gets the full list before it is cleared, so every picker can
                // unmark its own items; clearing first would hand them an empty list.
                interfaceRemoveAllAudio.removeAll(selectedArrayList);
            }

            if (interfaceRemoveAllFile != null) {
                interfaceRemoveAllFile.removeAll(selectedArrayList);
            }

            if (interfaceRemoveAllImages != null) {
                interfaceRemoveAllImages.removeAll(selectedArrayList);
            }
            selectedArrayList.clear();
            floatingActionButton.hide();
            // Triggers onPrepareOptionsMenu, which hides the clear item and resets the badge.
            invalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getResponse(int typeOfGallery, int action, ModelChild modelChild) {
        // 5 means the item was selected, otherwise it was deselected
        if (action == GALLERY_ACTION_ADD) {
            selectedArrayList.add(modelChild);
        } else {
            // Removes only the first item equal to the model, so matching depends on ModelChild
            // equality.
            selectedArrayList.remove(modelChild);
        }

        // The submit button is visible exactly while at least one item is picked, which
        // onClickSubmit relies on.
        if (selectedArrayList.isEmpty()) {
            floatingActionButton.hide();
        } else {
            floatingActionButton.show();
        }
        // Rebuilds the menu state so the badge count follows every change.
        invalidateOptionsMenu();
    }
}
