/*
 * onCreate creates the ad, reads the archive folder from the default preferences into the static
 * filePickerPath and, on a fresh start, puts ArchivedAppsFragment in the content area. onRestart
 * reads the folder again and asks that fragment to reload when it changed. The menu sends search
 * text and sort choices to the fragment in the content area, shows About over it on the back
 * stack, and opens the Settings activity. Both static fields hold the values of the last
 * MainActivity created and are read by other classes without an activity reference.
 */
package com.zalterex.easyuninstaller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.zalterex.appbackup.R;

import java.io.File;

import ads.InterstitialAd;

/**
 * The launcher screen: shows the archived apks and offers search, sort, About and Settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The folder the archived-apks screen lists; the Settings screen saves its choice under
     * "filePicker" in the default shared preferences.
     */
    static String filePickerPath;
    /**
     * Replaced by each onCreate with the application context; showInterstitialAd uses the latest
     * one and needs an onCreate to have run first.
     */
    static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(getApplicationContext());
        readFilePickerPath();
        // After a recreation the fragment manager restores its own fragments, so replacing again
        // would throw away the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ArchivedAppsFragment()).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from Settings, a newly picked folder is the one listed.
        String oldPath = filePickerPath;
        readFilePickerPath();
        // Reloading only on a real change avoids rereading the folder on every return, e.g. from
        // an ad or another app.
        if (!filePickerPath.equals(oldPath)) {
            ArchivedAppsFragment.refreshApkList();
        }
    }

    private void readFilePickerPath() {
        // Used when Settings never saved a choice: an AppBackup folder at the top of external
        // storage.
        String defaultPath = new File(Environment.getExternalStorageDirectory(), "AppBackup").getPath();
        filePickerPath = PreferenceManager.getDefaultSharedPreferences(this).getString("filePicker", defaultPath);
    }

    static void showInterstitialAd() {
        interstitialAd.show();
    }

    /**
     * Null when nothing is in the content area; while About is shown it is AboutUsFragment.
     */
    private Fragment shownFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false leaves a submit to the SearchView's default handling; filtering already
                // happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // While About is shown the text is consumed without filtering anything.
                if (shownFragment() instanceof ArchivedAppsFragment) {
                    ((ArchivedAppsFragment) shownFragment()).filterApps(newText);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                // The list positions are those of ArchivedAppsFragment.sortApps; the choice is
                // saved as "SortType", which the fragment reads at its next start.
                new AlertDialog.Builder(this).setItems(R.array.sort_types, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        showInterstitialAd();
                        // This preference file is named after the app_name string; it is a
                        // different store from the default preferences that hold the folder.
                        getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit()
                                .putInt("SortType", position).commit();
                        ((ArchivedAppsFragment) shownFragment()).sortApps(position);
                    }
                }).show();
                return true;
            case R.id.action_about:
                // addToBackStack lets Back bring the list fragment back instead of leaving the
                // screen.
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new AboutUsFragment()).addToBackStack(null).commit();
                return true;
            case R.id.action_settings:
                // Coming back from Settings runs onRestart, which picks up a changed folder.
                startActivity(new Intent(this, SettingPreferenceActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
