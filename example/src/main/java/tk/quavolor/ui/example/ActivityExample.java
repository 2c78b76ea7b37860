/*
 * Builds a screen with one button per entry of the example_pickers string array, plus two
 * navigation drawers that share the toolbar: country at the start edge and language at the end
 * edge. A button's index goes to open(), which starts the picker for that index. Picks come back
 * through the country and language listener fields, the gallery getResponse callbacks, the intent
 * and share sheet callbacks, and onActivityResult for the started activities. Every route ends in
 * show(), which replaces the one result text. The country settings are built once in onCreate from
 * the launching intent and shared by the drawer and every country picker.
 */
package tk.quavolor.ui.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import tk.quavolor.ui.R;
import tk.quavolor.ui.calendar.classes.ActivityCalenderDual;
import tk.quavolor.ui.calendar.classes.ActivityCalenderSingle;
import tk.quavolor.ui.calendar.model.ModelCalendar;
import tk.quavolor.ui.country.extras.PickerListenerCountry;
import tk.quavolor.ui.country.models.ModelCountry;
import tk.quavolor.ui.country.models.ModelCountryDetails;
import tk.quavolor.ui.country.views.PickerCountryActivity;
import tk.quavolor.ui.country.views.PickerCountryBottom;
import tk.quavolor.ui.country.views.PickerCountryDialog;
import tk.quavolor.ui.country.views.PickerCountryNavigation;
import tk.quavolor.ui.gallery.classes.ActivityGallery;
import tk.quavolor.ui.gallery.classes.PickerMulti;
import tk.quavolor.ui.gallery.classes.PickerSingle;
import tk.quavolor.ui.gallery.helper.InterfaceGallery;
import tk.quavolor.ui.gallery.model.ModelChild;
import tk.quavolor.ui.language.views.PickerLanguageNavigation;
import tk.quavolor.ui.pickers.extras.InterfaceLanguageListener;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.models.ModelIntentPicker;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.views.intents.PickerIntent;
import tk.quavolor.ui.pickers.views.intents.PickerShareFiles;
import tk.quavolor.ui.pickers.views.language.PickerLanguageActivity;
import tk.quavolor.ui.pickers.views.language.PickerLanguageBottom;
import tk.quavolor.ui.pickers.views.language.PickerLanguageDialog;

/**
 * A short host app: one button per picker of the five parts, a country drawer at the start edge and
 * a language drawer at the end edge, and one text view that shows what came back. The country
 * pickers are pointed at the server whose base URL comes in the extra "countryServer".
 */
public class ActivityExample extends AppCompatActivity implements InterfaceGallery.InterfaceSingleModeItemClickListener,
        InterfaceGallery.InterfaceMultiModeItemClickListener {

    /**
     * Public so a launcher can put the server's base URL in the starting intent; when the extra is
     * missing, onCreate sets no URLs on the country settings.
     */
    public static final String EXTRA_COUNTRY_SERVER = "countryServer";
    /**
     * Both calendar activities share REQUEST_CALENDAR; onActivityResult tells their results apart
     * by the extras they carry, not by the request code.
     */
    private static final int REQUEST_CALENDAR = 1100, REQUEST_GALLERY = 1102;

    /**
     * The only output: each result overwrites what the previous one showed.
     */
    private TextView textResult;
    private DrawerLayout drawerLayout;
    /**
     * One instance, built in onCreate and handed to the country drawer and to every country picker
     * in open(), so the URLs taken from the intent reach all of them.
     */
    private ModelCountryDetails countryDetails;
    /**
     * Kept so onActivityResult can pass the share result code back to the picker; it stays null
     * until the share button has been pressed.
     */
    private PickerShareFiles pickerShareFiles;

    /**
     * Shared by the country drawer and the six country pickers of open() cases 5 to 10, so every
     * country pick or list failure lands in the result text.
     */
    private final PickerListenerCountry countryListener = new PickerListenerCountry() {
        @Override
        public void singleModeData(ModelCountry modelCountry) {
            show("Country: " + modelCountry.getCountryName());
        }

        @Override
        public void apiError(int errorCode, String errorMessage) {
            show("Country list failed: " + errorCode + " " + errorMessage);
        }
    };

    /**
     * Shared by the language drawer and the pickers of open() cases 11 to 13.
     */
    private final PickerListenerLanguage languageListener = new PickerListenerLanguage() {
        @Override
        public void singleModeData(ModelLanguage modelLanguage) {
            show("Language: " + modelLanguage.getTitle());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        setSupportActionBar(toolbar);
        textResult = findViewById(R.id.id_text_result);
        drawerLayout = findViewById(R.id.id_drawer_layout);

        countryDetails = new ModelCountryDetails();
        String server = getIntent().getStringExtra(EXTRA_COUNTRY_SERVER);
        // With no extra, the URL fields are left as ModelCountryDetails has them.
        if (server != null) {
            // For a base B, the list URL becomes B + "/public/country/2" and flag images are read
            // under B + "/CountryFlag/".
            countryDetails.setUrlGetCountry(server + "/public/country/2");
            countryDetails.setUrlImageDownload(server + "/CountryFlag/");
        }

        // The cast requires the layout to host a PickerCountryNavigation fragment under
        // id_drawer_country; findFragmentById finds it only because setContentView has already
        // inflated that layout.
        PickerCountryNavigation countryDrawer = (PickerCountryNavigation) getSupportFragmentManager()
                .findFragmentById(R.id.id_drawer_country);
        countryDrawer.setTags(countryDetails);
        // Attached at Gravity.START, the edge that open() case 16 opens.
        countryDrawer.setUpDrawer(drawerLayout, toolbar, false, countryListener, Gravity.START);
        PickerLanguageNavigation languageDrawer = (PickerLanguageNavigation) getSupportFragmentManager()
                .findFragmentById(R.id.id_drawer_language);
        // Attached at Gravity.END, the edge that open() opens for every index above 16.
        languageDrawer.setUpDrawer(drawerLayout, toolbar, false, languageListener,
                InterfaceLanguageListener.LANG_MODE_NORMAL, Gravity.END);

        LinearLayout buttons = findViewById(R.id.id_buttons);
        // There is one button per array entry, in array order, so the entry at index i must name
        // the picker that case i of open() starts.
        String[] names = getResources().getStringArray(R.array.example_pickers);
        for (int i = 0; i < names.length; i++) {
            // The loop variable changes on each pass, so its value is copied into a final local
            // that the anonymous listener can capture.
            final int picker = i;
            Button button = new Button(this);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(picker);
                }
            });
            buttons.addView(button);
        }
    }

    /**
     * Maps a button index to a picker: 0 and 1 start the calendars, 2 starts the gallery activity,
     * 3 and 4 show the gallery sheets, 5 to 10 the country pickers, 11 to 13 the language pickers,
     * 14 and 15 the intent and share sheets, and 16 the country drawer. Every other index opens
     * the language drawer.
     */
    private void open(int picker) {
        switch (picker) {
            case 0:
                startActivityForResult(new Intent(this, ActivityCalenderSingle.class), REQUEST_CALENDAR);
                break;
            case 1:
                startActivityForResult(new Intent(this, ActivityCalenderDual.class), REQUEST_CALENDAR);
                break;
            case 2:
                // The result comes back under REQUEST_GALLERY, and onActivityResult reads the
                // galleryMode extra of the returned intent to tell one file from a list.
                startActivityForResult(new Intent(this, ActivityGallery.class).putExtra("comeFor", 6)
                        .putExtra("galleryMode", 8).putExtra("columnCount", 3), REQUEST_GALLERY);
                break;
            case 3:
                // Passing this as the listener sends a single pick to getResponse(ModelChild).
                new PickerSingle().setThings(this, getSupportFragmentManager(), 0, 7).setColumnCount(3)
                        .onClickListener(this).showPicker();
                break;
            case 4:
                // The submitted list arrives in getResponse(ArrayList).
                new PickerMulti().setThings(this, getSupportFragmentManager(), 6, 8).setColumnCount(3)
                        .onSubmitClickListener(this).showPicker();
                break;
            case 5:
                PickerCountryActivity.setThings(this, countryListener, countryDetails, false);
                break;
            case 6:
                new PickerCountryDialog(this).bindListener(countryListener).setTags(countryDetails)
                        .createSetUp().show();
                break;
            case 7:
                new PickerCountryBottom().setTags(countryDetails).setThings(this)
                        .bindListener(countryListener).showPicker(getSupportFragmentManager());
                break;
            case 8:
                // Cases 8 to 10 use the country classes of the pickers package, written with their
                // full names because the imported classes of the country package share their
                // simple names.
                tk.quavolor.ui.pickers.views.country.PickerCountryActivity.setThings(this, countryListener,
                        countryDetails, false);
                break;
            case 9:
                new tk.quavolor.ui.pickers.views.country.PickerCountryDialog(this).bindListener(countryListener)
                        .setTags(countryDetails).createSetUp().show();
                break;
            case 10:
                new tk.quavolor.ui.pickers.views.country.PickerCountryBottom().setTags(countryDetails)
                        .setThings(this).bindListener(countryListener).showPicker(getSupportFragmentManager());
                break;
            case 11:
                PickerLanguageActivity.setThings(this, languageListener, null,
                        InterfaceLanguageListener.LANG_MODE_NORMAL, false);
                break;
            case 12:
                new PickerLanguageDialog(this).bindListener(languageListener).createSetUp().show();
                break;
            case 13:
                new PickerLanguageBottom().bindListener(languageListener).showPicker(getSupportFragmentManager());
                break;
            case 14:
                // Two options with system menu icons; the tapped one is echoed by its name.
                ArrayList<ModelIntentPicker> options = new ArrayList<>();
                options.add(new ModelIntentPicker(android.R.drawable.ic_menu_camera, 0, "Camera"));
                options.add(new ModelIntentPicker(android.R.drawable.ic_menu_gallery, 0, "Gallery"));
                new PickerIntent().setThings(this).setPicker("Pick from", options, new PickerIntent.OnClickListener() {
                    @Override
                    public void onClick(ModelIntentPicker intentPicker) {
                        show("Intent: " + intentPicker.getName());
                    }
                }).showPicker(getSupportFragmentManager());
                break;
            case 15:
                // Stored before shareThings runs, so the field is already set when
                // onActivityResult gets the share result.
                pickerShareFiles = new PickerShareFiles().setThings(this).setTitle("Share with")
                        .setOnClickResult(new PickerShareFiles.OnClickResult() {
                            @Override
                            public void onClick(tk.quavolor.ui.pickers.models.ModelShareFiles modelShareFiles, int resultCode) {
                                show("Shared with " + modelShareFiles.getName() + ": " + resultCode);
                            }
                        });
                pickerShareFiles.shareThings(getSupportFragmentManager(), "Hello from the pickers", "Pickers");
                break;
            case 16:
                drawerLayout.openDrawer(Gravity.START);
                break;
            default:
                // Reached for 17 and every other index that no case names.
                drawerLayout.openDrawer(Gravity.END);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PickerShareFiles.ACTION_REQUEST_ACTIVITY && pickerShareFiles != null) {
            pickerShareFiles.setResultCode(resultCode);
        } else if (resultCode != RESULT_OK || data == null) {
            show("Nothing picked");
        } else if (requestCode == REQUEST_GALLERY) {
            if (data.getIntExtra("galleryMode", 7) == 7) showChild(data.<ModelChild>getParcelableExtra("11"));
            else showChildren(data.<ModelChild>getParcelableArrayListExtra("11"));
        } else if (data.hasExtra("data")) {
            show("Date: " + date(data.<ModelCalendar>getParcelableExtra("data")));
        } else {
            show("Dates: " + date(data.<ModelCalendar>getParcelableExtra("do")) + " to "
                    + date(data.<ModelCalendar>getParcelableExtra("dt")));
        }
    }

    /**
     * Formats as day/month/year and adds one to getMonth(), so a date of 5, month 2 and year Y
     * prints as "5/3/Y".
     */
    private static String date(ModelCalendar modelCalendar) {
        return modelCalendar.getDate() + "/" + (modelCalendar.getMonth() + 1) + "/" + modelCalendar.getYear();
    }

    /** The gallery sheets' listeners; a sheet rebuilt after a rotation finds them on the new activity. */
    @Override
    public void getResponse(ModelChild selectedValue) {
        showChild(selectedValue);
    }

    @Override
    public void getResponse(ArrayList<ModelChild> selectedValue) {
        // Only the size of the submitted list is shown, not its paths.
        showChildren(selectedValue);
    }

    private void showChild(ModelChild modelChild) {
        show("File: " + modelChild.getFilePath());
    }

    private void showChildren(ArrayList<ModelChild> modelChildren) {
        show(modelChildren.size() + " files picked");
    }

    /**
     * Every result path ends here, and nothing keeps earlier results.
     */
    private void show(String text) {
        textResult.setText(text);
    }
}
