/*
 * Shows a list of strings taken from its arguments as plain one-line rows. onCreate reads that
 * list before any view exists, so the arguments must already be set, as newInstance does.
 */
package com.lib.alexey.app;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.lib.alexey.util.Log;

import java.util.ArrayList;

// Список файлов выбранного дня, FragmentCaledar кладет его в аргументы под KEY
public class FragmentListFiles extends ListFragment {

    public final String TAG = "a_" + getClass().getSimpleName();
    /**
     * The key is the runtime class's simple name, "FragmentListFiles" here, and the caller must
     * store the list under that same string.
     */
    private final String KEY = getClass().getSimpleName();
    private final boolean debug = true; // for show logs

    public static Fragment newInstance(Bundle args) {
        FragmentListFiles fragment = new FragmentListFiles();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = getArguments().getStringArrayList(KEY);
        if (debug) Log.v(TAG, "onCreate files= " + names);
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }
}
