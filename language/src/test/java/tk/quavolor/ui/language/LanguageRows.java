package tk.quavolor.ui.language;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

/**
 * Test helper for the language pickers: lays a picker's view out on a tall screen and finds the
 * shown group titles and language rows.
 */
public final class LanguageRows {

    /** A host's list: one group titled group, holding names (ids 100, 101, ...). */
    public static ArrayList<ModelLanguageParent> hostList(String group, String... names) {
        ArrayList<ModelLanguage> languages = new ArrayList<>();
        // languages.size() grows with each add, so ids run 100, 101, ... in argument order, and
        // the language field is the name plus "!", e.g. "Latin" gives "Latin!".
        for (String name : names) languages.add(new ModelLanguage(100 + languages.size(), name, name + "!"));
        ArrayList<ModelLanguageParent> list = new ArrayList<>();
        list.add(new ModelLanguageParent(languages, group));
        return list;
    }

    /** The host's screen: a DrawerLayout whose start drawer holds picker. */
    public static DrawerLayout drawer(AppCompatActivity host, Fragment picker) {
        DrawerLayout drawerLayout = new DrawerLayout(host);
        // This child has no gravity, so DrawerLayout treats it as the main content. The gravity
        // START child added below is the drawer.
        drawerLayout.addView(new FrameLayout(host));
        FrameLayout drawer = new FrameLayout(host);
        drawer.setId(View.generateViewId());
        drawerLayout.addView(drawer, new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.START));
        host.setContentView(drawerLayout);
        // commitNow runs the add at once, so the picker's view exists by the time this returns.
        host.getSupportFragmentManager().beginTransaction().add(drawer.getId(), picker).commitNow();
        return drawerLayout;
    }

    /** Lays the view out 1000 by 4000 pixels, so every row of the list is bound. */
    public static View lay(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 4000);
        return root;
    }

    /** The shown group titles and language names, in order. */
    public static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        collect(lay(root), titles, null);
        return titles;
    }

    /** The row whose name shows as title, as the user sees it. */
    public static TextView row(View root, String title) {
        List<View> rows = new ArrayList<>();
        collect(lay(root), null, rows);
        for (View row : rows) {
            TextView text = row.findViewById(R.id.id_text_title);
            if (text.getText().toString().equals(title)) return text;
        }
        throw new AssertionError(title + " not shown in " + titles(root));
    }

    /** Taps the row whose name shows as title. */
    public static void tap(View root, String title) {
        ((View) row(root, title).getParent()).performClick();
    }

    private static void collect(View view, List<String> titles, List<View> rows) {
        // Views that are not visible, and everything under them, are skipped, so rows hidden by a
        // search are not counted.
        if (view.getVisibility() != View.VISIBLE) return;
        // Group titles and language names both use this id, so both land in titles. A null list
        // skips that kind.
        if (view.getId() == R.id.id_text_title && titles != null)
            titles.add(((TextView) view).getText().toString());
        if (view.getId() == R.id.id_linear_parent && rows != null) rows.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), titles, rows);
    }
}
