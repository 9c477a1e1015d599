/*
 * Keeps progress dialogs in one process-wide instance, keyed by their message. Code that shows a
 * dialog and code that dismisses it need to share only that string. Showing a key whose dialog is
 * up reuses that dialog, and dismissing removes the key. Failures while showing or dismissing are
 * swallowed.
 */
package com.syvefen.android_alpha;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {

    /**
     * Created lazily without locking, and the map is a plain HashMap, so all calls belong on a
     * single thread.
     */
    private static DialogManager sharedInstance;
    private Map<String, Dialog> mDialogMap = new HashMap<>();

    public static DialogManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new DialogManager();
        }
        return sharedInstance;
    }

    private DialogManager() {}

    public Dialog showProgressDialog(String msg, Activity activity)
    {
        Dialog dialog = mDialogMap.get(msg);
        // A mapped dialog that is no longer showing is replaced by a new one.
        if (dialog == null || !dialog.isShowing()) {
            try {
                dialog = ProgressDialog.show(activity, msg, "Please wait...");
                mDialogMap.put(msg, dialog);
            }
            catch (Exception e) {}
        }
        // If showing failed, this is the old map value, which may be null.
        return dialog;
    }

    public void dismissDialog(String msg) {
        Dialog dialog = mDialogMap.get(msg);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            }
            catch (Exception e) {}
        }
        // The key is removed even when the dialog was not showing or dismiss failed.
        mDialogMap.remove(msg);
    }

    public void dismissAllDialogs() {
        for (Dialog dialog : mDialogMap.values()) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                }
                catch (Exception e) {}
            }
        }
        mDialogMap.clear();
    }
}
