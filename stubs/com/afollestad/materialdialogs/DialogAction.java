/*
 * Stand-in for the material-dialogs library, which no registry serves at any version:
 * a small working replacement on Android's own AlertDialog, written from this app's callers.
 */
package com.afollestad.materialdialogs;

/** The button of a MaterialDialog that was pressed. */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
