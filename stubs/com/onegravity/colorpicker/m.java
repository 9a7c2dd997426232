/*
 * Stand-in for the colour-picker library's registry of open pickers, under the names its callers
 * use: a(id, listener) attaches the listener to the open picker with that id, also after the
 * caller was recreated and kept only the id.
 */
package com.onegravity.colorpicker;

import android.util.SparseArray;

public class m {

    static final SparseArray<b> openDialogs = new SparseArray<>();

    public static void a(int dialogId, c listener) {
        b dialog = openDialogs.get(dialogId);
        if (dialog != null) {
            dialog.listener = listener;
        }
    }
}
