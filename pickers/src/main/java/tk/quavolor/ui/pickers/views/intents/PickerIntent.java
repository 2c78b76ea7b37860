/*
 * Shows a bottom sheet with an optional title, a three-column grid of choices and a cancel button,
 * and passes the tapped choice to a caller-supplied listener. Callers configure it through
 * setPicker (title, items, listener) and setThings (the context used by the grid's layout
 * manager), then call showPicker. When the dialog is built, setupDialog inflates the layout and
 * attaches the inner adapter. The adapter reads the fragment's list field directly when it counts,
 * binds and handles clicks, so that list must be set before the sheet is shown.
 */
package tk.quavolor.ui.pickers.views.intents;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.pickers.models.ModelIntentPicker;

public class PickerIntent extends BottomSheetDialogFragment {
    public static int PICKER_CAMERA = 1;
    public static int PICKER_GALLERY = 2;
    public static int PICKER_MANAGER = 3;
    public static int PICKER_REMOVE = 4;

    private Context context;
    private OnClickListener onClickListener;
    private ArrayList<ModelIntentPicker> arrayList = new ArrayList<>();
    private String title;

    /**
     * Setting the style in the constructor applies the library bottom-sheet theme before the
     * dialog is created, which is the only point where setStyle takes effect.
     */
    public PickerIntent() {
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.LibraryBottomSheetDialogTheme);
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it appear
     * the next time the grid binds; returns this so calls can be chained.
     */
    public PickerIntent setPicker(@NonNull String title, @NonNull ArrayList<ModelIntentPicker> arrayList, OnClickListener onClickListener) {
        this.title = title;
        this.onClickListener = onClickListener;
        this.arrayList = arrayList;
        return this;
    }

    /**
     * getTag() is the fragment's own tag, which is null before it has been added, so a fresh
     * instance is shown without a tag.
     */
    public void showPicker(FragmentManager supportFragmentManager) {
        show(supportFragmentManager, getTag());
    }

    /**
     * This context is used only for the grid's layout manager and is kept separately from
     * getContext().
     */
    public PickerIntent setThings(Context context) {
        this.context = context;
        return this;
    }

    /**
     * setupDialog runs only when the dialog is built, so title, items and listener must already be
     * set when it reads them.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.library_intent_picker, null);
        dialog.setContentView(contentView);

        TextView text_title = contentView.findViewById(R.id.id_text_title);

        // With a null title the layout's own text is left in place.
        if (title != null)
            text_title.setText(title);

        RecyclerView recyclerView = contentView.findViewById(R.id.id_recycler_view);
        // Three columns, so five items lay out as a row of three followed by a row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);

        contentView.findViewById(R.id.id_button_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Asks the grid to read arrayList again; the adapter keeps no count of its own, so the
        // item count comes straight from the list.
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Item taps call only this method and never dismiss the sheet, so it stays open unless the
     * listener closes it.
     */
    public interface OnClickListener {
        void onClick(ModelIntentPicker intentPicker);
    }

    /**
     * This is an inner class, so it reads the fragment's current arrayList and onClickListener
     * instead of holding copies.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_intent_picker_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            final ModelIntentPicker modelIntentPicker = arrayList.get(position);
            // Icon and background are drawable resource ids taken from the model and set on the
            // same image view.
            holder.imageView.setImageResource(modelIntentPicker.getIcon());
            holder.textView.setText(modelIntentPicker.getName());
            holder.imageView.setBackgroundResource(modelIntentPicker.getBackground());
        }

        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView textView;
            private ImageView imageView;

            private ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.id_text);
                imageView = itemView.findViewById(R.id.id_image);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is looked up when the tap happens, not captured during binding, so
                // a recycled holder reports the item it currently shows.
                int adapterPosition = getAdapterPosition();
                ModelIntentPicker modelIntentPicker = arrayList.get(adapterPosition);

                if (onClickListener != null)
                    onClickListener.onClick(modelIntentPicker);
            }
        }
    }
}
