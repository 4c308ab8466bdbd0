/*
 * Stores a list of strings in a SharedPreferences file as a "List_size" count plus one entry per
 * index under prefKey followed by an underscore and the index. addToList reads the list through
 * loadList, appends the item if it is absent, and rewrites the count and all entries.
 */
package com.branelor.modules.scalarm.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class AlarmPreferenceStore {

    /**
     * With prefKey "db" and a count of 2, reads "db_0" and "db_1". A missing entry becomes null.
     * The count key does not include prefKey, so two keys in one file share a single count.
     */
    static ArrayList<String> loadList(String prefFileName, String prefKey, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);

        int size = prefs.getInt("List_size", 0);
        ArrayList<String> list = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            list.add(prefs.getString(prefKey + "_" + i, null));
        }

        return list;
    }

    static public void addToList(String prefFileName, String item, String prefKey, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        ArrayList<String> arrayList = new ArrayList<>(loadList(prefFileName, prefKey, context));
        // A duplicate item returns before anything is written.
        if(arrayList.contains(item)) {
            return;
        } else {
            arrayList.add(item);
        }
        editor.putInt("List_size", arrayList.size());

        for(int index = 0; index < arrayList.size(); index++) {
            editor.putString(prefKey + "_" + index, arrayList.get(index));
        }
        // apply writes asynchronously, so a read right after this may still come from the
        // in-memory copy.
        editor.apply();
    }
}
