/*
 * Lists the .apk files in the folder at MainActivity.filePickerPath and lets the user sort,
 * filter, install, delete and share them. refreshApkList scans the folder into the static
 * displayedApkPaths and allApkPaths, and the inner adapter draws each path by reading its archive
 * for label, icon and version. Selection lives in the static checkedStates array, one flag per
 * displayed row, which is recreated whenever the displayed list is rebuilt. The static adapter
 * must exist, as onCreateView arranges, before refreshApkList runs, because that method notifies
 * it.
 */
package com.zalterex.easyuninstaller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalterex.appbackup.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArchivedAppsFragment extends Fragment {
    Button installButton;
    ListView listView;
    /**
     * Static so the static refreshApkList can notify it; it is assigned in onCreateView before the
     * first scan.
     */
    static AppListAdapter adapter;
    CheckBox selectAllCheckBox;
    ProgressBar progressBar;
    /**
     * Current sort option, 0 to 5, as chosen by sortApps; onCreateView seeds it from the
     * "SortType" preference.
     */
    int sortType = 0;
    private int lastSortType = 0;

    /**
     * Paths of the rows the list shows, in display order; getView, the selection handlers and
     * checkedStates all index it by row position.
     */
    static List displayedApkPaths;
    /**
     * Source list for filterApps: every apk refreshApkList found, so a filter builds from this
     * list and not from the folder contents.
     */
    static List allApkPaths = new ArrayList<String>();


    /**
     * Rescans the archive folder, creating it if absent, and rebuilds both lists and the selection
     * array, so any filter and selection are dropped and rows come in listFiles order, not the
     * saved sort.
     */
    public static void refreshApkList() {
        File archiveFolder = new File(MainActivity.filePickerPath);
        if (!archiveFolder.exists()) {
            archiveFolder.mkdir();
        }
        File[] files = archiveFolder.listFiles();
        displayedApkPaths = new ArrayList<String>();
        // Both names now point at one list object, so sorting displayedApkPaths also reorders
        // allApkPaths until filterApps replaces displayedApkPaths with a copy.
        allApkPaths = displayedApkPaths;
        // listFiles returns null when the path is not a readable directory; then the list stays
        // empty.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Log.d("Files", "FileName:" + files[i].getName());
                String filePath = files[i].getPath();
                // Keeps a file when the text after the last dot is "apk" in any case:
                // "/x/Game.APK" splits into ["/x/Game", "APK"] and is kept, while "/x/dir.d/apk"
                // ends in "d/apk" and is skipped.
                String[] segs = filePath.split("\\.");
                if (segs[segs.length - 1].equalsIgnoreCase("apk")) {
                    displayedApkPaths.add(filePath);
                }
            }
        }

        // one selection flag per listed apk
        checkedStates = new boolean[displayedApkPaths.size()];
        adapter.notifyDataSetChanged();
    }

    /**
     * Reorders displayedApkPaths in place: 0 and 1 by app label ascending and descending, 2 and 3
     * by file modification time, 4 and 5 by file size; each descending case sorts ascending and
     * then reverses. Any other value leaves the order and sortType unchanged, and checkedStates is
     * not reordered, so flags stay with row positions.
     */
    public void sortApps(int position) {
        switch (position) {
            case 0:
                sortType = 0;
                Collections.sort(displayedApkPaths, new Comparator<Object>() {
                    public int compare(Object apk1, Object apk2) {
                        // Each comparison parses both archives again to get their labels.
                        PackageManager pm = getActivity().getPackageManager();

                        String strAppName_1 = "";
                        String strAppName_2 = "";
                        String fileName1 = apk1.toString();
                        PackageInfo packageInfo1 = pm.getPackageArchiveInfo(fileName1, 0);
                        // An unreadable archive, on either side, keeps the empty name and so sorts
                        // before every label.
                        if (packageInfo1 != null) {
                            // Pointing the source dirs at the archive lets loadLabel read the
                            // label from the apk's own resources.
                            packageInfo1.applicationInfo.sourceDir = fileName1;
                            packageInfo1.applicationInfo.publicSourceDir = fileName1;
                            strAppName_1 = (String) packageInfo1.applicationInfo.loadLabel(pm);
                        }

                        String fileName2 = apk2.toString();
                        PackageInfo packageInfo2 = pm.getPackageArchiveInfo(fileName2, 0);
                        if (packageInfo2 != null) {
                            packageInfo2.applicationInfo.sourceDir = fileName2;
                            packageInfo2.applicationInfo.publicSourceDir = fileName2;
                            strAppName_2 = (String) packageInfo2.applicationInfo.loadLabel(pm);
                        }

                        return String.CASE_INSENSITIVE_ORDER.compare(strAppName_1, strAppName_2);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 1:
                sortType = 1;
                Collections.sort(displayedApkPaths, new Comparator<Object>() {
                    public int compare(Object apk1, Object apk2) {
                        PackageManager pm = getActivity().getPackageManager();

                        String strAppName_1 = "";
                        String strAppName_2 = "";
                        String fileName1 = apk1.toString();
                        PackageInfo packageInfo1 = pm.getPackageArchiveInfo(fileName1, 0);
                        if (packageInfo1 != null) {
                            packageInfo1.applicationInfo.sourceDir = fileName1;
                            packageInfo1.applicationInfo.publicSourceDir = fileName1;
                            strAppName_1 = (String) packageInfo1.applicationInfo.loadLabel(pm);
                        }

                        String fileName2 = apk2.toString();
                        PackageInfo packageInfo2 = pm.getPackageArchiveInfo(fileName2, 0);
                        if (packageInfo2 != null) {
                            packageInfo2.applicationInfo.sourceDir = fileName2;
                            packageInfo2.applicationInfo.publicSourceDir = fileName2;
                            strAppName_2 = (String) packageInfo2.applicationInfo.loadLabel(pm);
                        }

                        return String.CASE_INSENSITIVE_ORDER.compare(strAppName_1, strAppName_2);
                    }
                });
                // Reversing the ascending result gives Z to A by label.
                Collections.reverse(displayedApkPaths);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                sortType = 2;
                Collections.sort(displayedApkPaths, new Comparator<Object>() {
                    public int compare(Object apk1, Object apk2) {
                        String fileName1 = apk1.toString();
                        File archivedApp_1 = new File(fileName1);
                        // lastModified is 0 for a file that no longer exists, so such a file sorts
                        // first here.
                        double millis1 = archivedApp_1.lastModified();

                        String fileName2 = apk2.toString();
                        File archivedApp_2 = new File(fileName2);
                        double millis2 = archivedApp_2.lastModified();
                        return Double.compare(millis1, millis2);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 3:
                sortType = 3;
                Collections.sort(displayedApkPaths, new Comparator<Object>() {
                    public int compare(Object apk1, Object apk2) {
                        String fileName1 = apk1.toString();
                        File archivedApp_1 = new File(fileName1);
                        double millis1 = archivedApp_1.lastModified();

                        String fileName2 = apk2.toString();
                        File archivedApp_2 = new File(fileName2);
                        double millis2 = archivedApp_2.lastModified();
                        return Double.compare(millis1, millis2);
                    }
                });
                // Reversing gives newest first.
                Collections.reverse(displayedApkPaths);
                adapter.notifyDataSetChanged();
                break;
            case 4:
                sortType = 4;
                Collections.sort(displayedApkPaths, new Comparator<Object>() {
                    public int compare(Object apk1, Object apk2) {
                        String fileName1 = apk1.toString();
                        File archivedApp_1 = new File(fileName1);
                        // Sizes are widened to double for the comparison; a missing file has
                        // length 0 and sorts first.
                        long size1 = archivedApp_1.length();// in bytes

                        String fileName2 = apk2.toString();
                        File archivedApp_2 = new File(fileName2);
                        long size2 = archivedApp_2.length();
                        return Double.compare(size1, size2);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 5:
                sortType = 5;
                Collections.sort(displayedApkPaths, new Comparator<Object>() {
                    public int compare(Object apk1, Object apk2) {
                        String fileName1 = apk1.toString();
                        File archivedApp_1 = new File(fileName1);
                        long size1 = archivedApp_1.length();
                        String fileName2 = apk2.toString();
                        File archivedApp_2 = new File(fileName2);
                        long size2 = archivedApp_2.length();
                        return Double.compare(size1, size2);
                    }
                });
                // Reversing gives largest first.
                Collections.reverse(displayedApkPaths);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * Passes the filter on only while this fragment is visible, so input meant for another screen
     * does not rebuild this list.
     */
    void filterApps(String strFilter) {
        if (this.isVisible()) {
            adapter.filterApps(strFilter);
        }
    }

    /**
     * Sends all given apk files in one ACTION_SEND_MULTIPLE intent through a chooser, with a
     * subject and a text ending in a store link built from this app's package name. Afterwards it
     * clears every selection and the select-all box.
     */
    void shareApks(List<String> selApkList) {
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        String strPackageName = getActivity().getPackageName();

        share.setType("application/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.share_app_subject));
        share.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.share_app_text)
                + " \nhttps://play.google.com/store/apps/details?id=" + strPackageName);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int j = 0; j < selApkList.size(); j++) {
            // Each path becomes a file Uri in the EXTRA_STREAM list, in the same order as
            // selApkList.
            uris.add(Uri.fromFile(new File(selApkList.get(j))));
        }
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        getActivity().startActivity(Intent.createChooser(share, getActivity().getResources().getString(R.string.share_result)));
        Arrays.fill(checkedStates, false);
        selectAllCheckBox.setChecked(false);
        adapter.notifyDataSetChanged();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_achived_app, container, false);
        listView = (ListView) view.findViewById(R.id.lstApp);
        installButton = (Button) view.findViewById(R.id.txtInstall);
        Button deleteButton = (Button) view.findViewById(R.id.txtDel);
        Button shareApps = (Button) view.findViewById(R.id.txtShare);
        final ImageView imgRefresh = (ImageView) view.findViewById(R.id.refresh);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.selAll);
        LinearLayout llAppProgress = (LinearLayout) view.findViewById(R.id.llprogress);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        displayedApkPaths = new ArrayList<String>();
        // The adapter starts with a zero-length checkedStates; refreshApkList on the next line
        // replaces the list and resizes the array to the scanned count.
        adapter = new AppListAdapter(displayedApkPaths.size());
        listView.setAdapter(adapter);
        refreshApkList();
        //preference related variable
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // Reads the saved sort option from the preferences file named after the app_name string,
        // falling back to 0, label ascending.
        sortType = sharedPreferences.getInt("SortType", 0);
        sortApps(sortType);
        final Animation rotation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotation);
        installButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MainActivity.showInterstitialAd();
                boolean isSelectedApp = false;
                // Starts one install (ACTION_VIEW with the package-archive type) per checked row,
                // so choosing three apks opens three install prompts.
                for (int j = 0; j < checkedStates.length; j++) {
                    if (checkedStates[j]) {
                        isSelectedApp = true;
                        String filePath = displayedApkPaths.get(j).toString();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(filePath);
                        intent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                }
                // With nothing checked the user gets a message and the selection is left alone;
                // otherwise all flags and the select-all box are cleared.
                if (isSelectedApp == false) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage(getResources().getString(R.string.no_app_sel_msg));
                    alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();

                } else {
                    Arrays.fill(checkedStates, false);
                    selectAllCheckBox.setChecked(false);
                    adapter.notifyDataSetChanged();
                }

            }

        });
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.showInterstitialAd();
                imgRefresh.startAnimation(rotation);
                // Rescans the folder, which also clears any filter and selection.
                refreshApkList();
            }
        });
        // Fires on user taps and on the setChecked(false) calls in the other handlers, but only
        // when the checked state actually changes.
        selectAllCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MainActivity.showInterstitialAd();
                if (isChecked) {
                    // Sets every row's flag, including rows scrolled out of view, then redraws so
                    // the visible boxes match.
                    Arrays.fill(checkedStates, true);

                } else {
                    Arrays.fill(checkedStates, false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.showInterstitialAd();
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setMessage(getResources().getString(R.string.del_confirmation));
                alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes each checked file; a failed delete is not reported, and
                                // the rescan below simply lists the file again.
                                for (int j = 0; j < checkedStates.length; j++) {
                                    if (checkedStates[j]) {
                                        String filePath = displayedApkPaths.get(j).toString();
                                        File file = new File(filePath);
                                        file.delete();
                                    }
                                }
                                // Flags are cleared before refreshApkList replaces the array, and
                                // the rescan drops any active filter.
                                Arrays.fill(checkedStates, false);
                                selectAllCheckBox.setChecked(false);
                                refreshApkList();
                            }
                        }
                );
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();

            }
        });
        shareApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.showInterstitialAd();
                // Gathers the checked paths in row order; shareApks runs only if at least one is
                // checked.
                List<String> selApkList = new ArrayList<String>();
                boolean isSelectedApp = false;
                for (int j = 0; j < checkedStates.length; j++) {
                    if (checkedStates[j]) {
                        selApkList.add(displayedApkPaths.get(j).toString());
                        isSelectedApp = true;
                    }
                }
                if (isSelectedApp == false) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            getActivity()).create();
                    alertDialog.setMessage(getResources().getString(R.string.no_app_sel_msg));
                    alertDialog.getWindow().requestFeature(
                            Window.FEATURE_NO_TITLE);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else {
                    shareApks(selApkList);
                }
            }
        });

        return view;
    }

    /**
     * One selection flag per row of displayedApkPaths; it is replaced (all false) whenever that
     * list is rebuilt, so both must keep the same length.
     */
    private static boolean[] checkedStates;

    /**
     * Adapter over the static displayedApkPaths; because getCount and getItem read the static
     * field each time, a replaced list shows up on the next notifyDataSetChanged.
     */
    class AppListAdapter extends BaseAdapter {


        /**
         * Caches a row's child views on the row's tag.
         */
        class AppViewHolder {
            TextView appNameView;
            TextView appDateView;
            TextView appSizeView;
            TextView appStatusView;
            TextView appVersionView;
            CheckBox selectCheckBox;
            ImageView appIconView;

        }

        /**
         * Holder of the row currently being built, reassigned at the start of every getView.
         */
        AppViewHolder viewHolder;

        AppListAdapter(int count) {
            // Sizes the selection array to the given count, discarding any earlier flags.
            checkedStates = new boolean[count];
        }

        @Override
        public int getCount() {

            return displayedApkPaths.size();
        }

        @Override
        public Object getItem(int i) {
            return displayedApkPaths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reports whether a package with this name is installed on the device: a successful lookup
         * means yes, NameNotFoundException means no.
         */
        private boolean isInstalled(String strPackageName) {
            boolean isInstalled = false;
            PackageManager pkgManager = getActivity().getPackageManager();
            try {
                pkgManager.getPackageInfo(strPackageName, PackageManager.GET_ACTIVITIES);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
            return isInstalled;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            viewHolder = null;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_app_detail, null);

                viewHolder = new AppViewHolder();
                view.setTag(viewHolder);

            } else {
                viewHolder = (AppViewHolder) view.getTag();
                // Detaches the listener a recycled row still holds for its old position, so the
                // setChecked calls below do not write into checkedStates at that old index.
                viewHolder.selectCheckBox.setOnCheckedChangeListener(null);
            }
            viewHolder.appNameView = (TextView) view.findViewById(R.id.appName);
            viewHolder.appVersionView = (TextView) view.findViewById(R.id.appVer);
            viewHolder.appDateView = (TextView) view.findViewById(R.id.appDate);
            viewHolder.appSizeView = (TextView) view.findViewById(R.id.appSize);
            viewHolder.appStatusView = (TextView) view.findViewById(R.id.appStatus);
            viewHolder.selectCheckBox = (CheckBox) view.findViewById(R.id.chkSelect);
            viewHolder.appIconView = (ImageView) view.findViewById(R.id.appIcon);
            view.setClickable(true);
            view.setFocusable(true);

            String strfileName = displayedApkPaths.get(position).toString();
            PackageManager pm = getActivity().getPackageManager();
            // Parsing the archive on every bind gives the label, icon, version and package name
            // shown in the row.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(strfileName, 0);
            if (packageInfo == null) {
                // An unreadable archive shows under its file name, with the default icon and no
                // version.
                packageInfo = new PackageInfo();
                packageInfo.versionName = "";
                packageInfo.applicationInfo = new ApplicationInfo();
                packageInfo.applicationInfo.packageName = "";
                packageInfo.applicationInfo.nonLocalizedLabel = new File(strfileName).getName();
            }
            // Pointing the source dirs at the archive lets loadIcon and loadLabel read the apk's
            // own resources.
            packageInfo.applicationInfo.sourceDir = strfileName;
            packageInfo.applicationInfo.publicSourceDir = strfileName;
            Drawable iconDraw = packageInfo.applicationInfo.loadIcon(pm);
            String strAppName = (String) packageInfo.applicationInfo.loadLabel(pm);
            String strPackageName = packageInfo.applicationInfo.packageName;
            Log.d("strPackageName", strPackageName);
            String strVersionName = packageInfo.versionName;
            // Stays empty when no installed package has this name; otherwise it is that package's
            // first install time as day-month-year.
            String strDate = "";
            try {
                PackageManager pkgManager = getActivity().getApplicationContext().getPackageManager();
                PackageInfo installedPackageInfo = pkgManager.getPackageInfo(strPackageName, 0);
                long installDate = installedPackageInfo.firstInstallTime;
                Date installedDate = new Date(installDate);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
                strDate = sdf.format(installedDate);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            File archivedApp = new File(displayedApkPaths.get(position).toString());
            Date lastModDate = new Date(archivedApp.lastModified());
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
            String strLastModDate = sdf.format(lastModDate);

            // Converts bytes to megabytes by two divisions by 1024: 1,572,864 bytes gives 1536 KB,
            // then 1.5 MB, which formats as "1.5".
            double bytes = archivedApp.length();
            double kilobytes = bytes / 1024;
            double megabytes = kilobytes / 1024;

            // The pattern prints at most two decimals and drops trailing zeros, so 2.0 MB shows as
            // "2" and 12.345 MB as "12.35".
            viewHolder.appSizeView.setText(new DecimalFormat("##.##").format(megabytes) + " MB | " + strLastModDate);

            viewHolder.appVersionView.setText("v " + strVersionName);
            viewHolder.appNameView.setText(strAppName);
            viewHolder.appDateView.setText(strDate);
            viewHolder.appIconView.setImageDrawable(iconDraw);

            if (isInstalled(strPackageName)) {
                viewHolder.appStatusView.setText("Installed");
            } else {
                viewHolder.appStatusView.setText("");
            }
            // The row is reset first; with an empty checkedStates it stays unchecked, otherwise it
            // takes this position's flag.
            viewHolder.selectCheckBox.setChecked(false);
            if (checkedStates.length > 0) {

                if (checkedStates[position]) {
                    viewHolder.selectCheckBox.setChecked(true);
                } else {
                    viewHolder.selectCheckBox.setChecked(false);
                }
            }
            // The new listener is attached only after the box state is set, so restoring the state
            // does not write back; it captures this row's final position.
            viewHolder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkedStates[position] = true;
                    } else {
                        checkedStates[position] = false;
                    }
                }
            });
            return view;
        }

        /**
         * Rebuilds displayedApkPaths from allApkPaths, keeping apks whose label contains the
         * filter ignoring case; an empty filter keeps all. For example "Cam" becomes "cam" and
         * matches the label "Camera". Every selection is dropped.
         */
        public void filterApps(String s) {
            // for case insensitive filter
            String strFilter = s.toLowerCase(Locale.getDefault());
            // The static list is replaced here, and checkedStates is resized below to match the
            // filtered rows.
            displayedApkPaths = new ArrayList<String>();
            if (strFilter.length() == 0) {
                // A copy, not the same list, so later sorts of the displayed rows leave
                // allApkPaths unchanged.
                displayedApkPaths.addAll(allApkPaths);
            } else {
                for (Object apkPath : allApkPaths) {
                    String fileName1 = apkPath.toString();
                    // Parses each archive again for its label on every filter call.
                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(fileName1, 0);
                    // An unreadable archive has no label to match.
                    if (packageInfo == null) {
                        continue;
                    }
                    packageInfo.applicationInfo.sourceDir = fileName1;
                    packageInfo.applicationInfo.publicSourceDir = fileName1;

                    String strAppName = (String) packageInfo.applicationInfo.loadLabel(pm);
                    if (strAppName.toLowerCase().contains(strFilter)) {
                        displayedApkPaths.add(apkPath.toString());
                    }
                }
            }
            checkedStates = new boolean[displayedApkPaths.size()];
            notifyDataSetChanged();
        }

    }
}
