/*
 * Stand-in for the material-dialogs library, which no registry serves at any version:
 * a small working replacement on Android's own AlertDialog, written from this app's callers.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * This stub extends Android's AlertDialog, so the platform draws the title, message and buttons;
 * the library's MaterialDialog extends Dialog and builds its own layout.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final MaterialDialog dialog;
        // A button keeps its words and its callback; either may be given first.
        private final CharSequence[] texts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
            dialog = new MaterialDialog(context);
        }

        public Builder title(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder title(int title) {
            return title(context.getText(title));
        }

        public Builder content(int content) {
            dialog.setMessage(context.getText(content));
            return this;
        }

        /** The view is shown in a scroller when wrapInScrollView is true. */
        public Builder customView(View view, boolean wrapInScrollView) {
            if (wrapInScrollView) {
                android.widget.ScrollView scroller = new android.widget.ScrollView(context);
                scroller.addView(view);
                view = scroller;
            }
            dialog.setView(view);
            return this;
        }

        public Builder positiveText(int text) {
            return button(BUTTON_POSITIVE, text);
        }

        public Builder negativeText(int text) {
            return button(BUTTON_NEGATIVE, text);
        }

        public Builder neutralText(int text) {
            return button(BUTTON_NEUTRAL, text);
        }

        public Builder onPositive(SingleButtonCallback callback) {
            return callback(BUTTON_POSITIVE, DialogAction.POSITIVE, callback);
        }

        public Builder onNegative(SingleButtonCallback callback) {
            return callback(BUTTON_NEGATIVE, DialogAction.NEGATIVE, callback);
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            return callback(BUTTON_NEUTRAL, DialogAction.NEUTRAL, callback);
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public MaterialDialog show() {
            dialog.show();
            return dialog;
        }

        private Builder button(int which, int text) {
            texts[-which - 1] = context.getText(text);
            return apply(which);
        }

        private Builder callback(int which, final DialogAction action, final SingleButtonCallback callback) {
            listeners[-which - 1] = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int button) {
                    callback.onClick(dialog, action);
                }
            };
            return apply(which);
        }

        private Builder apply(int which) {
            if (texts[-which - 1] != null) {
                dialog.setButton(which, texts[-which - 1], listeners[-which - 1]);
            }
            return this;
        }
    }
}
