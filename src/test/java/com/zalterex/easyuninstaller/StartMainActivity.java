package com.zalterex.easyuninstaller;

import android.view.View;
import android.widget.TextView;

import com.zalterex.appbackup.R;

import org.junit.Test;

import java.io.File;

/**
 * Not a test: the README's start command. Starts MainActivity under Robolectric over the folder
 * given as -Dfolder=... (saved as the Settings choice) and prints the rows it lists.
 */
public class StartMainActivity extends MainActivityTestBase {
    @Test
    public void start() {
        // The folder defaults to target/test-apks. It is made absolute, so the saved and printed
        // path does not depend on the working directory.
        start(new File(System.getProperty("folder", "target/test-apks")).getAbsoluteFile());
        System.out.println("Archive folder: " + MainActivity.filePickerPath);
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            StringBuilder line = new StringBuilder();
            for (int id : new int[] {R.id.appName, R.id.appVer, R.id.appSize, R.id.appDate, R.id.appStatus}) {
                // Fields are separated by two spaces, and trim drops the trailing pair.
                line.append(((TextView) row.findViewById(id)).getText()).append("  ");
            }
            System.out.println(line.toString().trim());
        }
    }
}
