/*
 * Shows the app's preference screen and lets the user choose the archive folder. Tapping the
 * folder preference opens FilePicker, with request code 1, starting at
 * MainActivity.filePickerPath. onActivityResult then stores the returned path under "filePicker"
 * in the default shared preferences and shows it as the summary.
 */
package com.zalterex.easyuninstaller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

import com.zalterex.appbackup.R;

public class SettingPreferenceActivity extends PreferenceActivity {
    /**
     * Editor on the default shared preferences, made in onCreate and used later by
     * onActivityResult.
     */
    SharedPreferences.Editor editor;
    Preference filePickerPreference;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the request started from the folder preference; a cancelled pick or
        // missing data changes nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String selFolderPath = data.getStringExtra("sel_folder_path");
                    Log.d("selFolderPath", selFolderPath+"");
                    // commit writes the chosen path to storage synchronously before the summary is
                    // updated.
                    editor.putString("filePicker", selFolderPath).commit();
                    filePickerPreference.setSummary(selFolderPath);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        SwitchPreference notificationPreference = (SwitchPreference) findPreference("notification");
        notificationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The switch value is not acted on; returning true lets the preference store the
                // new state.
                return true;
            }
        });


        filePickerPreference = findPreference("filePicker");
        // The summary shows the stored folder, or MainActivity.filePickerPath when none has been
        // chosen yet.
        filePickerPreference.setSummary(sharedPreferences.getString("filePicker", MainActivity.filePickerPath));
        filePickerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingPreferenceActivity.this, FilePicker.class);
                intent.putExtra("EXTRA_FILE_PATH", MainActivity.filePickerPath);
                intent.putExtra("EXTRA_SHOW_HIDDEN_FILES", false);
                startActivityForResult(intent, 1);
                return true;
            }
        });

        // When the running app's package name equals this source package's name, the folder
        // preference is removed from the screen, so no folder can be picked there.
        if ("com.zalterex.easyuninstaller".equalsIgnoreCase(getApplicationContext().getPackageName())) {
            getPreferenceScreen().removePreference(filePickerPreference);
        }

    }
}
