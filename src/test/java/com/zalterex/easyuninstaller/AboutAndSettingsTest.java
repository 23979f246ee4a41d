/*
 * Robolectric tests that drive MainActivity through the About screen and the Settings folder
 * choice. Each next activity is built by hand from the intent the previous one recorded. The
 * folder test makes a temporary tree, walks the picker up to the root and into a sibling, hands
 * the picker's result back to Settings, and restarts MainActivity to see the new folder listed.
 */
package com.zalterex.easyuninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterex.appbackup.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AboutAndSettingsTest extends MainActivityTestBase {

    /**
     * Counts the items currently in the action bar's menu, which shows whether the main menu is
     * present.
     */
    int menuSize() {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().size();
    }

    /**
     * Robolectric does not launch a started activity, so this pops the recorded intent, checks its
     * target class, and builds that activity from it through setup.
     */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    static void clickRow(Activity picker, int position) {
        ListView rows = (ListView) picker.findViewById(R.id.lstFolders);
        // Calls the list's item click listener for this position; a null view is enough because
        // FilePicker's listener uses only the position.
        rows.performItemClick(null, position, 0);
    }

    static List<String> rows(Activity picker) {
        List<String> rows = new ArrayList<String>();
        ListView listView = (ListView) picker.findViewById(R.id.lstFolders);
        // Reads adapter items rather than child views, so rows not yet laid out still count.
        for (int i = 0; i < listView.getCount(); i++) {
            rows.add(listView.getItemAtPosition(i).toString());
        }
        return rows;
    }

    @Test
    public void aboutShowsTheVersionWithAnEmptyMenuAndOpensThePrivacyPolicy() {
        start(temp.getRoot());
        assertEquals(4, menuSize());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        idle();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.appVer)).getText().toString());
        // The menu is expected to be empty while About is shown, and to hold four items again
        // after Back.
        assertEquals(0, menuSize());

        activity.findViewById(R.id.privacyPolicy).performClick();
        Activity policy = startNext(activity, PrivacyPolicyActivity.class);
        ViewGroup content = (ViewGroup) policy.findViewById(android.R.id.content);
        // PrivacyPolicyActivity's content is a ScrollView whose only child is the TextView, so the
        // text is two levels below the content frame.
        TextView policyText = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy_text), policyText.getText().toString());
        // Back pops the About transaction from MainActivity's back stack.
        activity.onBackPressed();
        idle();
        assertEquals(4, menuSize());
    }

    @Test
    public void theFolderPickedInSettingsIsListed() throws Exception {
        // Tree: the root holds other (with c.apk), .hidden and an empty archive.
        File other = temp.newFolder("other");
        temp.newFolder(".hidden");
        copyApk("charlie", other, "c.apk");
        File archive = temp.newFolder("archive");
        start(archive);
        assertEquals(0, list().getCount());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        SettingPreferenceActivity settings = startNext(activity, SettingPreferenceActivity.class);
        assertEquals(archive.getPath(), settings.findPreference("filePicker").getSummary());
        // Here row 0 turns on the "notification" preference and row 1 opens the folder picker.
        settings.getListView().performItemClick(null, 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("notification", false));

        settings.getListView().performItemClick(null, 1, 0);
        FilePicker picker = startNext(settings, FilePicker.class);
        // archive has no sub-folders, so only the parent row shows.
        assertEquals(Arrays.asList(".."), rows(picker));
        clickRow(picker, 0);
        assertEquals(temp.getRoot().getPath(), picker.getTitle());
        // .hidden is left out, so hidden folders are off here; the others follow ".." in name
        // order, which makes index 2 other.
        assertEquals(Arrays.asList("..", "archive", "other"), rows(picker));
        clickRow(picker, 2);
        picker.findViewById(R.id.btnSelect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not deliver a finished activity's result, so it is passed to Settings
        // by hand.
        shadowOf(settings).receiveResult(picker.getIntent(),
                Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(other.getPath(), settings.findPreference("filePicker").getSummary());

        // Stop and restart run onRestart, which sees the changed preference and reloads the list.
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("Charlie"), labels());
    }

    @Test
    public void leavingTheFolderPickerWithBackChangesNothing() {
        start(temp.getRoot());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        SettingPreferenceActivity settings = startNext(activity, SettingPreferenceActivity.class);
        settings.getListView().performItemClick(null, 1, 0);
        FilePicker picker = startNext(settings, FilePicker.class);
        // Back finishes the picker without setting a result, so the code stays canceled and
        // Settings keeps the old folder.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
        assertEquals(temp.getRoot().getPath(), settings.findPreference("filePicker").getSummary());
    }
}
