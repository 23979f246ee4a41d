/*
 * Each test gets a fresh temporary folder and copies built apks into it. start saves the folder as
 * the "filePicker" preference before building MainActivity, so onCreate reads that folder. Idling
 * the main looper lets posted work finish before rows are read.
 */
package com.zalterex.easyuninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterex.appbackup.R;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity over a real archive folder holding the apks that the build makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainActivityTestBase {
    /**
     * A new empty folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    File archive;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    File copyApk(String name, File folder, String fileName) throws Exception {
        File file = new File(folder, fileName);
        // Files.copy without a replace option fails if the target exists, so each file name can be
        // copied once per folder; the source path is relative to the working directory.
        Files.copy(new File("target/test-apks/" + name + ".apk").toPath(), file.toPath());
        return file;
    }

    void start(File folder) {
        archive = folder;
        // commit writes synchronously, so the preference is in place before MainActivity reads it
        // in onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("filePicker", folder.getPath()).commit();
        // setup runs create, start and resume, so the activity is visible when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, including fragment commits and posted list
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView list() {
        return (ListView) activity.findViewById(R.id.lstApp);
    }

    List<String> labels() {
        idle();
        List<String> labels = new ArrayList<String>();
        // Counts child views, meaning rows laid out on screen, not adapter items.
        for (int i = 0; i < list().getChildCount(); i++) {
            labels.add(((TextView) list().getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        return labels;
    }
}
