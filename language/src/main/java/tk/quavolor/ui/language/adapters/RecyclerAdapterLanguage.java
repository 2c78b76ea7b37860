/*
 * Shows languages as a two-level list: the outer adapter binds one row per group, with a title and
 * an inner RecyclerView, and each row's RecyclerAdapterChild binds that group's language rows.
 * Tick state lives on the model objects. Binding stamps each model with its child and parent
 * positions, which onClick later uses to refresh the rows it unticks. In single mode a tap clears
 * every selected model in all groups before ticking the tapped one; in multi mode a tap toggles
 * it. The outer adapter and every inner adapter share isSomeoneSelectedFirst, and each tap reports
 * the tapped model to the listener.
 */
package tk.quavolor.ui.language.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.language.R;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

public class RecyclerAdapterLanguage extends RecyclerView.Adapter<RecyclerAdapterLanguage.ViewHolder> {

    private ArrayList<ModelLanguageParent> arrayListParent;
    private PickerListenerLanguage pickerListenerLanguage;
    private Context context;
    /**
     * isSomeoneSelectedFirst becomes true when a selected row is bound or a row is ticked, and
     * nothing here sets it back to false. After that, every single-mode tap runs the clearing
     * loop.
     */
    private boolean isSomeoneSelectedFirst, selectionModeMulti;

    public RecyclerAdapterLanguage(ArrayList<ModelLanguageParent> arrayListParent, PickerListenerLanguage pickerListenerLanguage, Context context, boolean selectionModeMulti) {
        this.arrayListParent = arrayListParent;
        this.pickerListenerLanguage = pickerListenerLanguage;
        this.context = context;
        this.selectionModeMulti = selectionModeMulti;
    }

    /**
     * Only the reference is swapped; each inner list is refreshed when onBindViewHolder hands it
     * to that row's child adapter.
     */
    public void updateAdapter(ArrayList<ModelLanguageParent> arrayListParent) {
        this.arrayListParent = arrayListParent;
        notifyDataSetChanged();
    }

    /**
     * Inside RecyclerAdapterChild a bare notifyItemChanged reaches the inner adapter's own method,
     * so this wrapper is how a child row refreshes an outer group row.
     */
    private void notifyItemChangedAdapter(int position) {
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_language_recycler_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelLanguageParent modelLanguageParent = arrayListParent.get(position);
        holder.textViewTitle.setText(modelLanguageParent.getTitle());
        // The group's position goes down with its list so each language model can be stamped with
        // the group it belongs to.
        holder.recyclerAdapterChild.setDataChanged(modelLanguageParent.getArrayList(), position);
    }

    @Override
    public int getItemCount() {
        return arrayListParent.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;
        private RecyclerAdapterChild recyclerAdapterChild;

        private ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.id_text_title);
            RecyclerView recyclerView = itemView.findViewById(R.id.id_recycler_view);
            // Nested scrolling is off so the inner list scrolls with the outer one and does not
            // scroll by itself.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Each holder keeps one inner adapter and reuses it when it is rebound to another
            // group.
            recyclerAdapterChild = new RecyclerAdapterChild();
            recyclerView.setAdapter(recyclerAdapterChild);
        }
    }

    class RecyclerAdapterChild extends RecyclerView.Adapter<RecyclerAdapterChild.ViewHolder> {

        private ArrayList<ModelLanguage> arrayList;
        /**
         * size is cached in setDataChanged for the last-row divider check, and parentPosition is
         * this group's row in the outer list.
         */
        private int size, parentPosition;

        private RecyclerAdapterChild() {
            arrayList = new ArrayList<>();
        }

        private void setDataChanged(ArrayList<ModelLanguage> arrayList, int parentPosition) {
            this.arrayList = arrayList;
            this.size = arrayList.size();
            this.parentPosition = parentPosition;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_language_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ModelLanguage modelLanguage = arrayList.get(position);
            if (modelLanguage.isSelected()) {
                holder.imageView.setVisibility(View.VISIBLE);
                isSomeoneSelectedFirst = true;
            } else
                holder.imageView.setVisibility(View.GONE);
            // API 24 added the flags overload of Html.fromHtml; this check uses N_MR1 (25), so API 24 also
            // takes the older overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                holder.textViewTitle.setText(Html.fromHtml(modelLanguage.getTitle(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            else
                holder.textViewTitle.setText(Html.fromHtml(modelLanguage.getTitle()), TextView.BufferType.SPANNABLE);
            holder.textViewLanguage.setText(modelLanguage.getLanguage());

            // Only the last row hides its divider. For example, with size 3, position 2 gives 3 ==
            // 3, which hides it.
            if (size == position + 1)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);

            // onClick reads these stamps to find a selected model's row, so they exist only for
            // rows that have been bound.
            modelLanguage.setChildPosition(position);
            modelLanguage.setParentPosition(parentPosition);
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView textViewTitle, textViewLanguage;
            AppCompatImageView imageView;
            private View divider;

            ViewHolder(View v) {
                super(v);
                textViewTitle = v.findViewById(R.id.id_text_title);
                textViewLanguage = v.findViewById(R.id.id_text_language);
                imageView = v.findViewById(R.id.id_image_check);
                divider = v.findViewById(R.id.id_view);
                v.findViewById(R.id.id_linear_parent).setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition is NO_POSITION while a change to the list awaits layout; such
                // a tap is dropped before anything is unticked.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                // In single mode the earlier pick is cleared before the new tick. A row in this
                // group is refreshed in this adapter by its child position; a row in another group
                // refreshes that whole outer row, which rebinds its inner list.
                if (!selectionModeMulti && isSomeoneSelectedFirst)
                    for (ModelLanguageParent modelLanguageParent : arrayListParent)
                        for (ModelLanguage modelLanguageChild : modelLanguageParent.getArrayList()) {
                            if (modelLanguageChild.isSelected()) {
                                modelLanguageChild.setSelected(false);
                                if (parentPosition == modelLanguageChild.getParentPosition())
                                    notifyItemChanged(modelLanguageChild.getChildPosition());
                                else
                                    notifyItemChangedAdapter(modelLanguageChild.getParentPosition());
                            }
                        }
                ModelLanguage modelLanguage = arrayList.get(getAdapterPosition());
                // Only multi mode unticks an already-selected row. In single mode a tap on the
                // selected row is cleared by the loop and then ticked again here.
                if (selectionModeMulti && modelLanguage.isSelected()) {
                    modelLanguage.setSelected(false);
                    imageView.setVisibility(View.GONE);
                } else {
                    modelLanguage.setSelected(true);
                    imageView.setVisibility(View.VISIBLE);
                    isSomeoneSelectedFirst = true;
                }
                // The tapped model is reported through singleModeData in both selection modes.
                pickerListenerLanguage.singleModeData(modelLanguage);
            }
        }
    }
}
