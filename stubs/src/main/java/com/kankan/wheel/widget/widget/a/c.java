// Stand-in for the android-wheel library's list text adapter, under the name the code uses
// (package "a", class "c"); a(index) is the item's text.
package com.kankan.wheel.widget.widget.a;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class c extends ArrayAdapter<String> {

    public c(Context context, int itemResource, int itemTextResource, List<String> items) {
        super(context, itemResource, itemTextResource, items);
    }

    public CharSequence a(int index) {
        return getItem(index);
    }
}
