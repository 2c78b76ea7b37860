/*
 * Robolectric tests of PickerShareFiles, a dialog grid of apps that can receive shared text or a
 * file. install registers packages with ShadowPackageManager, adding a launcher entry only when
 * launchable is true, and overriding the AsyncTask executor decides when the picker's app lookup
 * runs. The tests check which installed apps reach the grid, and that the copy cell hands the text
 * to CopyToClipboard without starting an activity. They also check that apps found on another
 * thread appear only after the main looper runs. The last test shows a host-supplied app receiving
 * an ACTION_SEND intent, whose result the host passes back through setResultCode.
 */
package tk.quavolor.ui.pickers.views.intents;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.pickers.models.ModelShareFiles;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tk.quavolor.ui.language.LanguageRows.lay;

@RunWith(RobolectricTestRunner.class)
public class PickerShareFilesTest {

    /** A host that hands the share's outcome back to the picker, as the picker asks. */
    public static class Host extends AppCompatActivity {
        /**
         * Must be set before a result for ACTION_REQUEST_ACTIVITY arrives, because
         * onActivityResult forwards the result code to it.
         */
        PickerShareFiles picker;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == PickerShareFiles.ACTION_REQUEST_ACTIVITY)
                picker.setResultCode(resultCode);
        }
    }

    /**
     * Built through setup, so the host is resumed before any picker is shown over it. JUnit
     * creates a new one for each test.
     */
    private final Host host = Robolectric.buildActivity(Host.class).setup().get();
    /**
     * Collects the copy callbacks as "copy <text>" and the share results as "<package> <code>", in
     * the order they arrive.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Every package gets an ApplicationInfo with a non-localized label. Only a launchable package
     * also gets a ResolveInfo that answers an ACTION_MAIN, CATEGORY_LAUNCHER intent limited to
     * that package.
     */
    private void install(String packageName, String label, boolean launchable) {
        ShadowPackageManager packageManager = shadowOf(host.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        if (!launchable) return;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /**
     * Idles the main looper so the dialog is showing and laid out, then returns its grid.
     */
    private RecyclerView show(PickerShareFiles picker) {
        shadowOf(getMainLooper()).idle();
        return lay(picker.getDialog().getWindow().getDecorView()).findViewById(R.id.id_recycler_view);
    }

    private PickerShareFiles.CopyToClipboard copy = new PickerShareFiles.CopyToClipboard() {
        @Override
        public void getTextToCopy(String text) {
            heard.add("copy " + text);
        }
    };

    @Test
    public void gridListsInstalledShareAppsAndTheCopyCellHandsTextToHost() {
        // Of these three, the grid asserted below keeps only WhatsApp. It leaves out Tumblr, which
        // has no launcher entry, and also Notes, which does have one.
        install("com.whatsapp", "WhatsApp", true);
        install("com.tumblr", "Tumblr", false);
        install("com.example.notes", "Notes", true);
        // Running AsyncTask work inline makes the app lookup finish before the dialog is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PickerShareFiles picker = new PickerShareFiles().setThings(host).setTitle("Share with");
        picker.enableCopyToClipboard(new ColorDrawable(), copy);
        picker.shareThings(host.getSupportFragmentManager(), "Hello", "Greeting");
        RecyclerView grid = show(picker);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.id_text)).getText().toString());
        assertEquals(Arrays.asList("WhatsApp", "Copy to\nClipboard"), names);

        // Cell 1 is the copy cell after WhatsApp. Tapping it hands "Hello" to the callback, starts
        // no activity and removes the picker.
        grid.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("copy Hello"), heard);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(picker.isAdded());
    }

    @Test
    public void appsLoadedInTheBackgroundReachTheGridOnlyOnTheMainThread() throws Exception {
        install("com.whatsapp", "WhatsApp", true);
        List<Runnable> load = new ArrayList<>();
        // Queuing the task instead of running it lets the test run the lookup itself on a separate
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        PickerShareFiles picker = new PickerShareFiles().setThings(host);
        picker.shareThings(host.getSupportFragmentManager(), "Hello", "Greeting");
        RecyclerView grid = show(picker);
        Thread background = new Thread(load.get(0));
        background.start();
        background.join();
        // After the background thread has finished, the adapter still has 0 items. Only idling the
        // main looper delivers the one app, so the result reaches the grid through the main
        // thread.
        assertEquals(0, grid.getAdapter().getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingHostsLastAppSendsTextAndFileToItAndTheResultReachesOnClickResult() {
        // These packages are not installed and their icons are null, yet the tap below on cell 1
        // still sends to com.example.chat.
        ArrayList<ModelShareFiles> apps = new ArrayList<>(Arrays.asList(
                new ModelShareFiles("Mail", "com.example.mail", null),
                new ModelShareFiles("Chat", "com.example.chat", null)));
        // The second argument to setThings is the authority that appears in the content URI of the
        // shared file asserted below.
        host.picker = new PickerShareFiles().setThings(host, "tk.quavolor.ui.fileprovider")
                .setOnClickResult(new PickerShareFiles.OnClickResult() {
                    @Override
                    public void onClick(ModelShareFiles modelShareFiles, int resultCode) {
                        heard.add(modelShareFiles.getPackageName() + " " + resultCode);
                    }
                }).setArrayList(apps);
        host.picker.enableCopyToClipboard(new ColorDrawable(), copy);
        // This shareThings overload carries the file as EXTRA_STREAM alongside the text.
        host.picker.shareThings(host.getSupportFragmentManager(), new File(host.getCacheDir(), "note.txt"), "Hello", "Greeting");
        show(host.picker).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();

        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PickerShareFiles.ACTION_REQUEST_ACTIVITY, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.example.chat", sent.intent.getPackage());
        assertEquals("Hello", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://tk.quavolor.ui.fileprovider/cache/note.txt"),
                sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // RESULT_OK goes through Host to setResultCode, which reports the tapped app with
        // RESULT_SUCCESS to OnClickResult.
        shadowOf(host).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("com.example.chat " + PickerShareFiles.OnClickResult.RESULT_SUCCESS), heard);
    }
}
