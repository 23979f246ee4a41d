/*
 * Robolectric tests for the archived-apks list in MainActivity: row details, the six sorts and the
 * saved choice, search, select-all, delete, install, share, refresh and the ad shown on actions.
 * setUp copies three built apks into the temporary root with fixed modification times, plus a file
 * that is not an apk, so orders by name, date and size are known in advance. Helpers reach rows by
 * child index, click views and dialog buttons, type into the search box, and idle the main looper
 * so posted work finishes before assertions.
 */
package com.zalterex.easyuninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterex.appbackup.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ArchivedAppsFragmentTest extends MainActivityTestBase {
    /**
     * The three copied apks, whose labels are Alpha, Bravo and Charlie.
     */
    File alpha;
    File bravo;
    File charlie;

    @Before
    public void setUp() throws Exception {
        alpha = copyApk("alpha", temp.getRoot(), "alpha.apk");
        bravo = copyApk("bravo", temp.getRoot(), "bravo.apk");
        // The extension is matched in any case.
        charlie = copyApk("charlie", temp.getRoot(), "charlie.APK");
        // A file without the apk extension, which the list must skip.
        temp.newFile("notes.txt");
        // Dates: bravo oldest, then charlie, then alpha. Sizes: bravo, alpha, charlie.
        bravo.setLastModified(1000000000000L);
        charlie.setLastModified(1100000000000L);
        alpha.setLastModified(1200000000000L);
    }

    View row(int position) {
        // Child views exist only for laid-out rows, which covers the few rows these tests hold.
        return list().getChildAt(position);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void check(int position) {
        row(position).findViewById(R.id.chkSelect).performClick();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void search(String text) {
        ((EditText) activity.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText(text);
        idle();
    }

    AlertDialog dialog() {
        // The last dialog shown, whether sort, delete confirmation or no-selection message.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    void assertNoSelectionMessage() {
        TextView message = (TextView) dialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_app_sel_msg), message.getText().toString());
        dialog().dismiss();
    }

    void addBrokenApk() throws Exception {
        // Bytes that are not a zip archive, so the file cannot be read as an apk.
        Files.write(new File(temp.getRoot(), "broken.apk").toPath(), "not an archive".getBytes());
    }

    @Test
    public void listsTheApksOfTheArchiveFolderWithTheirDetails() throws Exception {
        addBrokenApk();
        // A package named test.alpha is installed; the Alpha row then shows "Installed" with this
        // install time, so that is alpha's package name.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "test.alpha";
        installed.firstInstallTime = 1300000000000L;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        start(temp.getRoot());

        // An unreadable archive sorts as an empty label and shows under its file name.
        assertEquals(Arrays.asList("broken.apk", "Alpha", "Bravo", "Charlie"), labels());
        // The broken row has no version name, leaving only the "v " prefix.
        assertEquals("v ", text(row(0), R.id.appVer));
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
        assertEquals("v 1.0", text(row(1), R.id.appVer));
        // The size field also carries the file's modification date, while appDate comes from
        // firstInstallTime.
        assertEquals("0 MB | " + sdf.format(new Date(alpha.lastModified())), text(row(1), R.id.appSize));
        assertEquals(sdf.format(new Date(1300000000000L)), text(row(1), R.id.appDate));
        assertEquals("Installed", text(row(1), R.id.appStatus));
        // Bravo is not installed, so its status and install date are blank, though its icon is
        // still set.
        assertEquals("", text(row(2), R.id.appStatus));
        assertEquals("", text(row(2), R.id.appDate));
        assertNotNull(((ImageView) row(2).findViewById(R.id.appIcon)).getDrawable());
    }

    @Test
    public void eachSortGivesItsOrderAndIsUsedAtTheNextStart() {
        start(temp.getRoot());
        // Expected label order for sort positions 0 to 5: name up and down, date oldest first and
        // newest first, size in setUp's order and then reversed.
        String[][] orders = {
                {"Alpha", "Bravo", "Charlie"}, {"Charlie", "Bravo", "Alpha"},
                {"Bravo", "Charlie", "Alpha"}, {"Alpha", "Charlie", "Bravo"},
                {"Bravo", "Alpha", "Charlie"}, {"Charlie", "Alpha", "Bravo"}};
        for (int position = 0; position < orders.length; position++) {
            shadowOf(activity).clickMenuItem(R.id.action_sort);
            idle();
            dialog().getListView().performItemClick(null, position, 0);
            assertEquals(Arrays.asList(orders[position]), labels());
        }
        // A new activity shows the last chosen sort, position 5, read back from the saved
        // preference.
        controller.pause().stop().destroy();
        start(temp.getRoot());
        assertEquals(Arrays.asList(orders[5]), labels());
    }

    @Test
    public void searchShowsTheMatchingLabelsAndClearingShowsAll() throws Exception {
        addBrokenApk();
        start(temp.getRoot());
        // Matching ignores case and finds the text inside a label.
        search("RAV");
        assertEquals(Arrays.asList("Bravo"), labels());
        search("");
        // An empty query brings back every row in its first order.
        assertEquals(Arrays.asList("broken.apk", "Alpha", "Bravo", "Charlie"), labels());
    }

    @Test
    public void selectAllChecksAndClearsEveryRow() {
        start(temp.getRoot());
        // With one row already checked, the first press checks every row rather than toggling
        // each, and the second press clears them all.
        check(1);
        for (boolean checked : new boolean[] {true, false}) {
            click(R.id.selAll);
            for (int i = 0; i < 3; i++) {
                assertEquals(checked, ((CheckBox) row(i).findViewById(R.id.chkSelect)).isChecked());
            }
        }
    }

    @Test
    public void deleteAfterAFilterRemovesOnlyTheCheckedFileAndCancelRemovesNothing() {
        start(temp.getRoot());
        click(R.id.selAll);
        // After the filter, only Charlie remains visible, at row 0.
        search("char");
        check(0);
        click(R.id.txtDel);
        // The negative button cancels, so no file is removed.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(alpha.exists() && bravo.exists() && charlie.exists());

        click(R.id.txtDel);
        press(AlertDialog.BUTTON_POSITIVE);
        // Only the file visible and checked after the filter is deleted; alpha and bravo, checked
        // by select-all before the search, stay.
        assertFalse(charlie.exists());
        assertTrue(alpha.exists() && bravo.exists());
        // The folder is read again in its own order.
        assertEquals(2, labels().size());
    }

    @Test
    public void installStartsOneInstallerPerSelectedApk() {
        start(temp.getRoot());
        click(R.id.txtInstall);
        // With nothing checked, a message dialog appears and no installer starts.
        assertNoSelectionMessage();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // In name order, rows 0 and 2 are alpha and charlie.
        check(0);
        check(2);
        click(R.id.txtInstall);
        for (File apk : new File[] {charlie, alpha}) { // the most recent first
            // Each call pops one recorded intent, so the loop plus the final null check prove that
            // exactly two were started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            assertEquals(Uri.fromFile(apk), intent.getData());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheSelectedFilesThroughAChooser() {
        start(temp.getRoot());
        click(R.id.txtShare);
        assertNoSelectionMessage();

        // Row 1 is bravo, so the stream list holds only its file URI.
        check(1);
        click(R.id.txtShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(bravo)), uris);
        // The text ends with a details?id= link for the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.zalterex.appbackup"));
    }

    @Test
    public void refreshCreatesAMissingFolderAndShowsNewFiles() throws Exception {
        File folder = new File(temp.getRoot(), "new");
        // The folder does not exist yet; the test expects the list screen to create it.
        start(folder);
        assertTrue(folder.isDirectory());
        assertEquals(0, list().getCount());

        copyApk("bravo", folder, "b.apk");
        // No idle here; labels() idles the looper before it reads rows.
        activity.findViewById(R.id.refresh).performClick();
        // The refresh icon is given an animation while the list reloads.
        assertNotNull(activity.findViewById(R.id.refresh).getAnimation());
        assertEquals(Arrays.asList("Bravo"), labels());
    }

    @Test
    public void actionsShowTheInterstitialAd() {
        start(temp.getRoot());
        // Starting the screen shows no ad; the first action does, as the "Ad" toast that
        // InterstitialAd.show puts up.
        assertNull(ShadowToast.getTextOfLatestToast());
        click(R.id.selAll);
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }
}
