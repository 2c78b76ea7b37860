/*
 * Shows the language list in an AlertDialog with a search field, without needing a fragment
 * manager. The caller builds it with the constructor and chained setters, then calls createSetUp
 * to prepare the data through UtilityClassLanguage and wire the views, and finally calls show.
 * Search filters the groups into copies with highlighted titles. Clicks are resolved against the
 * full list and either reported at once in single mode or toggled into a selection that the
 * floating button delivers in multi mode. The back image clears the query first and asks before
 * dropping a multi selection. clear tears down the dialog and data.
 */
package tk.quavolor.ui.pickers.views.language;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.language.adapters.RecyclerAdapterLanguage;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.extras.UtilityClassLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.LANG_MODE_NORMAL;

public class PickerLanguageDialog {

    /**
     * Null until createSetUp and again after clear; show and dismiss check for that, but isShowing
     * does not.
     */
    private AlertDialog alertDialog;
    private PickerListenerLanguage pickerListener;
    private ArrayList<ModelLanguageParent> arrayList;
    private Context context;
    private RecyclerAdapterLanguage recyclerAdapterLanguage;
    private UtilityClassLanguage utilityClass;
    private int mode = LANG_MODE_NORMAL;
    /**
     * Kept across createSetUp calls, so building the dialog again restores the last query into the
     * search field.
     */
    private String searchData = "";
    private EditText editText;
    private boolean selectionModeMulti;
    private ArrayList<ModelLanguage> arrayListSelected;
    private String editTextHint;
    /**
     * Flag for the search loop: set by any matching child of the current parent and reset once
     * that parent is added.
     */
    private boolean found;

    public PickerLanguageDialog(Context context) {
        this.context = context;
        this.arrayList = new ArrayList<>();
        // One UtilityClassLanguage per picker, reused by every createSetUp call.
        this.utilityClass = new UtilityClassLanguage();
    }

    public PickerLanguageDialog bindListener(PickerListenerLanguage pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    public PickerLanguageDialog setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
        return this;
    }

    /**
     * Must come before createSetUp. It creates the selection list used by the click handler and
     * floating button, and initializeView wires the button only when this is true.
     */
    public PickerLanguageDialog setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;
        if (selectionModeMulti) {
            arrayListSelected = new ArrayList<>();
        }
        return this;
    }

    public PickerLanguageDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Keeps the caller's list itself, which clear later empties in place.
     */
    public PickerLanguageDialog setData(ArrayList<ModelLanguageParent> arrayList) {
        this.arrayList = arrayList;
        return this;
    }

    /**
     * Builds the dialog and its views; the setters must be called before this because
     * initializeView reads their values. If the inflater is unavailable, alertDialog has no content
     * and the list is never initialized.
     */
    public PickerLanguageDialog createSetUp() {
        alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.library_language, null);
            alertDialog.setView(view);
            // initializeData runs on the list before the views are wired, so the adapter is built
            // over the list as that call leaves it.
            utilityClass.initializeData(arrayList, context, mode);
            initializeView(view);
        }

        return this;
    }

    private void initializeView(final View view) {

        if (selectionModeMulti) {
            // Delivers arrayListSelected itself rather than a copy, then closes the dialog.
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pickerListener != null)
                        pickerListener.multiModeData(arrayListSelected);
                    dismiss();
                }
            });
        }

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);
        recyclerAdapterLanguage = new RecyclerAdapterLanguage(arrayList, new PickerListenerLanguage() {
            @Override
            public void singleModeData(ModelLanguage modelLanguage) {
                super.singleModeData(modelLanguage);
                // Clicks can come from the filtered copies built in the watcher, so the item is
                // passed through findSource with the full list before it is toggled or reported.
                modelLanguage = utilityClass.findSource(arrayList, modelLanguage, selectionModeMulti);
                if (selectionModeMulti) {
                    // Toggles by equals: tapping A, B, A leaves [B], and the floating button hides
                    // once the list is empty.
                    if (arrayListSelected.indexOf(modelLanguage) == -1) {
                        arrayListSelected.add(modelLanguage);
                    } else {
                        arrayListSelected.remove(modelLanguage);
                    }
                    if (arrayListSelected.isEmpty()) {
                        view.findViewById(R.id.id_float).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }
                } else {
                    // The dialog is dismissed first and the pick reported afterwards, so the
                    // listener runs with the dialog already closing.
                    dismiss();
                    if (pickerListener != null) {
                        pickerListener.singleModeData(modelLanguage);
                    }
                }
            }
        }, context, selectionModeMulti);
        recyclerView.setAdapter(recyclerAdapterLanguage);

        editText = view.findViewById(R.id.id_edit_search);
        // Shared by every keystroke: it is cleared and refilled each time, and the adapter always
        // gets this same object.
        final ArrayList<ModelLanguageParent> newArrayListParent = new ArrayList<>();
        if (editTextHint != null) {
            editText.setHint(editTextHint);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field shows the full list again without touching searchData.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterLanguage.updateAdapter(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    searchData = utilityClass.fixText(s.toString());
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayListParent.clear();
                    for (ModelLanguageParent modelLanguageParent : arrayList) {
                        ArrayList<ModelLanguage> newArrayList = new ArrayList<>();
                        for (ModelLanguage modelLanguage : modelLanguageParent.getArrayList()) {
                            // A child matches when its title contains the fixText result. The
                            // match is copied with its id, language and selected state, and only
                            // the copy gets the title from implementThingsForSearch, so the source
                            // list stays unchanged.
                            if (modelLanguage.getTitle().contains(searchData)) {
                                ModelLanguage modelLanguageNew = new ModelLanguage();
                                modelLanguageNew.setId(modelLanguage.getId());
                                modelLanguageNew.setLanguage(modelLanguage.getLanguage());
                                modelLanguageNew.setSelected(modelLanguage.isSelected());
                                found = true;
                                modelLanguageNew.setTitle(utilityClass.implementThingsForSearch(searchData, modelLanguage.getTitle()));
                                newArrayList.add(modelLanguageNew);
                            }
                        }
                        // Only parents with at least one match are kept, and each holds just its
                        // matching children.
                        if (found) {
                            newArrayListParent.add(new ModelLanguageParent(newArrayList, modelLanguageParent.getTitle()));
                            found = false;
                        }
                    }
                    recyclerAdapterLanguage.updateAdapter(newArrayListParent);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs the stored query through the watcher, which filters the list again when the query
        // is not empty.
        editText.setText(searchData);
        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty query is cleared first, with searchData reset so a later createSetUp
                // starts empty. Only an empty field lets back close the dialog.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    // In multi mode with something chosen, closing asks first. Yes only closes the
                    // dialog; arrayListSelected stays filled and the listener is not called.
                    if (selectionModeMulti && arrayListSelected != null && !arrayListSelected.isEmpty()) {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.library_string_are_you_sure)
                                .setCancelable(true)
                                .setPositiveButton(R.string.library_string_button_name_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.library_string_button_name_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        dismiss();
                    }
                }
            }
        });

        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });

        // A query restored by setText above keeps its filter.
        if (TextUtils.isEmpty(searchData))
            recyclerAdapterLanguage.updateAdapter(arrayList);
    }

    public void clear() {
        // Dismisses a visible dialog, empties the caller's list in place and drops the references,
        // so show does nothing afterwards.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (arrayList != null) {
            arrayList.clear();
            arrayList = null;
        }
        pickerListener = null;
        alertDialog = null;

    }

    /**
     * Throws if called before createSetUp or after clear, because alertDialog is null then.
     */
    public boolean isShowing() {
        return alertDialog.isShowing();
    }

    private void dismiss() {
        // Guards against a dialog that was never built or was already cleared, so the click
        // handlers can call this at any point.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void show() {
        // Does nothing before createSetUp or after clear.
        if (alertDialog != null) {
            alertDialog.show();
        }
    }
}
