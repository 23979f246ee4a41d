/*
 * onCreate reads the start folder and the hidden-folder flag from the launching intent, wires the
 * list and the select button, then calls showFolder. Every later move only replaces currentFolder
 * and calls showFolder again. rowFolders and the adapter are rebuilt together, so a row's position
 * in the list is also its index in rowFolders, and that is how a tap finds the folder to open.
 */
package com.zalterex.easyuninstaller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalterex.appbackup.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder picker: starts at EXTRA_FILE_PATH, lists its sub-folders (hidden ones only when
 * EXTRA_SHOW_HIDDEN_FILES is true), opens a tapped one or goes up with "..", and returns the shown
 * folder as "sel_folder_path" with RESULT_OK when it is selected. Back returns nothing.
 */
public class FilePicker extends AppCompatActivity {
    /**
     * The folder shown now; the title, the rows and the returned path all come from it.
     */
    File currentFolder;
    boolean showHiddenFiles;
    /** The folder each row opens, by position. */
    final List<File> rowFolders = new ArrayList<File>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_picker);
        // getStringExtra gives null when the extra is absent and new File(null) throws, so the
        // caller must pass EXTRA_FILE_PATH.
        currentFolder = new File(getIntent().getStringExtra("EXTRA_FILE_PATH"));
        showHiddenFiles = getIntent().getBooleanExtra("EXTRA_SHOW_HIDDEN_FILES", false);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.lstFolders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rowFolders directly because showFolder adds to both lists in
                // the same order; row 0 is the parent whenever one exists.
                currentFolder = rowFolders.get(position);
                showFolder();
            }
        });
        findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, new Intent().putExtra("sel_folder_path", currentFolder.getPath()));
                finish();
            }
        });
        showFolder();
    }

    void showFolder() {
        setTitle(currentFolder.getPath());
        // Both lists are emptied before refilling so they keep equal length and matching order.
        rowFolders.clear();
        adapter.clear();
        File parent = currentFolder.getParentFile();
        // getParentFile is null at a root or for a bare relative name, so no ".." row is offered
        // there.
        if (parent != null) {
            rowFolders.add(parent);
            adapter.add("..");
        }
        // listFiles returns null when the path is not a readable folder; the list then holds at
        // most the ".." row.
        File[] files = currentFolder.listFiles();
        if (files != null) {
            // File ordering compares path names, so folders follow ".." in name order, e.g.
            // archive before other.
            Arrays.sort(files);
            for (File file : files) {
                // Only folders pass; a hidden one (on Unix, a name starting with a dot) appears
                // only when showHiddenFiles is set.
                if (file.isDirectory() && (showHiddenFiles || !file.isHidden())) {
                    rowFolders.add(file);
                    adapter.add(file.getName());
                }
            }
        }
    }
}
