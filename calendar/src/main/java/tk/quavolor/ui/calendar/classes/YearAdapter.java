/*
 * Displays a list of years as RecyclerView rows, showing the selected year large, bold and in full
 * colour, and tagging years that mark a range end with "From", "To" or both. The constructor
 * resolves the colours and the row background once, and each ViewHolder applies the background and
 * tag colour when it is created. A tap clears the previously selected YearItem, marks the tapped
 * one, restyles its text at once and hands the item to the listener. updateSelectionFor moves the
 * range tags between years. All state lives in the YearItems of the shared years list, which the
 * adapter changes in place.
 */
package tk.quavolor.ui.calendar.classes;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.calendar.R;
import tk.quavolor.ui.calendar.inter.CalendarConstants;
import tk.quavolor.ui.calendar.model.YearItem;
import tk.quavolor.ui.calendar.model.ModelThemeCustom;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.ViewHolder> {
    private int bold = Typeface.BOLD;
    private int normal = Typeface.NORMAL;
    /**
     * The colour fields hold resolved colour ints from Resources.getColor; background holds a
     * drawable resource id that each ViewHolder sets on its row.
     */
    private int yearTextColor, background, yearTextAlphaColor, yearTagTextColor;
    private float largeTextSize, subTextSize;
    /**
     * Kept by reference, so selection changes made here are seen by whoever passed the list in,
     * and any change to its size must be followed by a notify call.
     */
    private ArrayList<YearItem> years;
    private CalendarConstants.YearSelectionListener listener;

    public YearAdapter(final Resources resources,

                       final CalendarConstants.YearSelectionListener listener,
                       final ArrayList<YearItem> years, boolean comeFrom) {
        this.listener = listener;
        this.years = years;
        largeTextSize = resources.getDimension(R.dimen.library_dimen_common_text_size_large);
        subTextSize = resources.getDimension(R.dimen.library_dimen_common_text_size_sub);

        // comeFrom picks the palette. True uses the theme singleton's colours, but only after one
        // of its year setters has raised the changed flag; otherwise it uses the library's
        // calendar colours. False uses white and translucent white on a transparent background.
        if (comeFrom) {

            if (ModelThemeCustom.getInstance().isSingleDatePickerBackgroundChanged()) {
                background = R.drawable.library_more_layouts_click_trans;

                // The theme singleton holds R.color ids, so each is looked up as a colour.
                yearTextColor = resources.getColor(ModelThemeCustom.getInstance().getSingleDatePickerYearTextColor());
                yearTextAlphaColor = resources.getColor(ModelThemeCustom.getInstance().getSingleDatePickerYearTextAlphaColor());
                yearTagTextColor = resources.getColor(ModelThemeCustom.getInstance().getSingleDatePickerYearTagTextColor());

            } else {
                yearTextAlphaColor = resources.getColor(R.color.libraryColorCalenderTextColorLight);
                yearTextColor = resources.getColor(R.color.libraryColorCalenderTextColor);
                background = R.drawable.library_more_layouts_click_shaded;
                yearTagTextColor = resources.getColor(R.color.libraryColorPrimaryDark);
            }
        } else {
            yearTextAlphaColor = resources.getColor(R.color.libraryColorWhiteAlpha);
            background = R.drawable.library_more_layouts_click_trans;
            yearTextColor = resources.getColor(R.color.libraryColorWhite);
            yearTagTextColor = resources.getColor(R.color.libraryColorWhiteAlpha);
        }

    }

    // selectionFor: 0 = none, 1 = "From", 2 = "To", 3 = "From :  To" (both bits)
    public void updateSelectionFor(int yearPos, int selectionFor) {
        // pos starts at 0, so when no other year shares a bit with selectionFor, row 0 is
        // refreshed.
        int pos = 0;
        for (int i = 0; i < years.size(); i++) {
            // Another year holding an end that selectionFor names gives that end up and keeps the other.
            if (i != yearPos && (years.get(i).getSelectionFor() & selectionFor) != 0) {
                years.get(i).setSelectionFor(years.get(i).getSelectionFor() & ~selectionFor);
                pos = i;
                // The break means only the first other year holding such a bit is cleared.
                break;
            }
        }
        notifyItemChanged(pos);

        // The target's value is replaced rather than merged. With year 4 holding 2 ("To"), a call
        // updateSelectionFor(4, 1) clears bit 1 elsewhere and leaves year 4 at 1, without its "To"
        // tag.
        years.get(yearPos).setSelectionFor(selectionFor);
        notifyItemChanged(yearPos);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_activity_calander_recycler_year, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows are recycled, so both branches set colour, typeface and size, and both tag branches
        // set visibility; dropping one would let a row keep the styling of the year it showed
        // before.
        YearItem yearItem = years.get(position);

        holder.yearText.setText(yearItem.getYear() + "");

        if (yearItem.isSelected()) {
            holder.yearText.setTextColor(yearTextColor);
            holder.yearText.setTypeface(holder.yearText.getTypeface(), bold);
            holder.yearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        } else {
            holder.yearText.setTextColor(yearTextAlphaColor);
            holder.yearText.setTypeface(Typeface.create(holder.yearText.getTypeface(), normal));
            holder.yearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
        }


        // Values other than 0, 1 and 3 all fall through to "To", so 2 shows "To".
        if (yearItem.getSelectionFor() != 0) {
            holder.selectionText.setVisibility(View.VISIBLE);
            if (yearItem.getSelectionFor() == 3) {
                holder.selectionText.setText("From :  To");
            } else if (yearItem.getSelectionFor() == 1) {
                holder.selectionText.setText("From");
            } else {
                holder.selectionText.setText("To");
            }
        } else {
            holder.selectionText.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView yearText, selectionText;

        /**
         * Runs when RecyclerView needs a new row and reads the tag colour and background chosen in
         * the adapter constructor, the only place those fields are set.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            yearText = itemView.findViewById(R.id.id_text_year);
            selectionText = itemView.findViewById(R.id.id_text);
            selectionText.setTextColor(yearTagTextColor);
            LinearLayout parent=itemView.findViewById(R.id.id_parent_layout);
            parent.setBackgroundResource(background);
            yearText.setTextColor(ModelThemeCustom.getInstance().getSingleDatePickerYearTextAlphaColor());
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This checks the TextView's own selected state, not the YearItem's, and nothing here
            // sets that state.
            // getAdapterPosition is NO_POSITION (-1) during a layout change; such a tap is ignored.
            if (!yearText.isSelected() && getAdapterPosition() != RecyclerView.NO_POSITION) {
                YearItem yearItem = years.get(getAdapterPosition());
                // The old selection is cleared first because, after setSelected(true), the loop in
                // refreshView could find the tapped item itself when it comes first in the list
                // and unselect it again.
                refreshView();
                yearItem.setSelected(true);
                // The tapped row is restyled directly, matching the selected branch of
                // onBindViewHolder, instead of waiting for a rebind.
                yearText.setTextColor(yearTextColor);
                yearText.setTypeface(yearText.getTypeface(), bold);
                yearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                // The listener runs after the model is updated, so the item it receives already
                // reports isSelected() as true.
                listener.getYear(yearItem);
            }
        }
        /**
         * Unselects the first selected YearItem found and refreshes its row so onBindViewHolder
         * redraws it unselected; with none selected, row 0 is refreshed instead.
         */
        private void refreshView() {
            int pos = 0;
            for (int i = 0; i < years.size(); i++) {
                if (years.get(i).isSelected()) {
                    years.get(i).setSelected(false);
                    pos = i;
                    break;
                }
            }
            notifyItemChanged(pos);
        }
    }

}
