/*
 * Shows country rows in a RecyclerView and turns taps into selection changes reported to a
 * PickerListenerCountry. Binding fills each row with the name and ISO code, the dialing code after
 * a plus sign, and a flag loaded from imagePath joined to the model's flag path, and it records
 * the row's position on the model. The ViewHolder's click handler flips the isSelected flag kept
 * on the models themselves, and in single mode it uses those recorded positions to redraw the rows
 * it clears. The list is held by reference and swapped by update or setDataChanged, which redraw
 * every row.
 */
package tk.quavolor.ui.country.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import tk.jamun.volley.classes.VolleyImageDownload;
import tk.quavolor.ui.country.R;
import tk.quavolor.ui.country.extras.PickerListenerCountry;
import tk.quavolor.ui.country.models.ModelCountry;

public class RecyclerAdapterCountry extends RecyclerView.Adapter<RecyclerAdapterCountry.ViewHolder> {
    private ArrayList<ModelCountry> arrayList;
    private String imagePath;
    private PickerListenerCountry pickerListener;
    /**
     * isSomeoneSelectedFirst becomes true once any selected row is bound or a row is tapped into
     * selection, and it is what lets single mode clear earlier choices.
     */
    private boolean selectionModeMulti,isSomeoneSelectedFirst;

    public RecyclerAdapterCountry(ArrayList<ModelCountry> arrayList,
                                  String imagePath,
                                  PickerListenerCountry listener,
                                  boolean selectionModeMulti) {
        this.arrayList = arrayList;
        this.pickerListener=listener;
        this.imagePath = imagePath;
        this.selectionModeMulti=selectionModeMulti;
    }

    /**
     * Selection state lives on the models, so a new list brings its own checked rows, and every
     * row is rebound.
     */
    public void update(ArrayList<ModelCountry> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void setDataChanged(ArrayList<ModelCountry> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_country_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelCountry countryModel = arrayList.get(position);
        // A model that arrives already selected also sets isSomeoneSelectedFirst, so the first tap
        // in single mode can still clear it.
        if (countryModel.isSelected()) {
            holder.imageViewCheck.setVisibility(View.VISIBLE);
            isSomeoneSelectedFirst=true;
        } else {
            holder.imageViewCheck.setVisibility(View.GONE);
        }
        holder.textViewName.setText(countryModel.getCountryName() + " (" + countryModel.getCountryISO() + ")");
        holder.textViewCode.setText("+" + countryModel.getCountryCode());
        // The URL is a plain concatenation: an imagePath ending in a slash plus a flag path such
        // as "in.png" gives ".../in.png", and the placeholder shows until the image loads.
        VolleyImageDownload.get().downloadImage(imagePath + countryModel.getFlagUrl(), holder.imageView, R.drawable.library_placeholder_image_light);
        // The stored position is later passed to notifyItemChanged when this row is cleared in
        // single mode.
        countryModel.setChildPosition(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private NetworkImageView imageView;
        private TextView textViewCode, textViewName;
        private AppCompatImageView imageViewCheck;
        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.id_image);
            textViewCode = itemView.findViewById(R.id.id_text_code);
            textViewName = itemView.findViewById(R.id.id_text_name);
            imageViewCheck = itemView.findViewById(R.id.id_image_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION (-1) while a layout is pending, for example right
            // after update; such a tap is ignored, before any row changes.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // In single mode every selected row is cleared and redrawn at its recorded position,
            // so after the tap below only the tapped model is left selected.
            if (!selectionModeMulti&&isSomeoneSelectedFirst)
            {
                for (ModelCountry countryModel : arrayList) {
                    if (countryModel.isSelected()) {
                        countryModel.setSelected(false);
                        notifyItemChanged(countryModel.getChildPosition());
                    }
                }
            }
            // Adding the plus-prefixed code here means the listener receives a model whose code is
            // ready to display.
            ModelCountry countryModel = arrayList.get(getAdapterPosition());
            countryModel.setCountryCodeWithPlus("+" + countryModel.getCountryCode());
            countryModel.setFlagUrl(countryModel.getFlagUrl());
            // In multi mode a tap on a checked row unchecks it, while every other tap checks the
            // row; the icon is set directly on this holder, not through a rebind.
            if (selectionModeMulti && countryModel.isSelected()) {
                countryModel.setSelected(false);
                imageViewCheck.setVisibility(View.GONE);
            } else {
                countryModel.setSelected(true);
                imageViewCheck.setVisibility(View.VISIBLE);
                isSomeoneSelectedFirst=true;
            }
            // The listener gets singleModeData in both modes, including when multi mode has just
            // unchecked the row.
            pickerListener.singleModeData(countryModel);
        }
    }
}
