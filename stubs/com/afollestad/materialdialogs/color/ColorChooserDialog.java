/*
 * Stand-in for the material-dialogs library, which no registry serves at any version:
 * a small working replacement on Android's own AlertDialog, written from this app's callers.
 */
package com.afollestad.materialdialogs.color;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/** A dialog of colour swatches; a pick goes to the activity's ColorCallback. */
public class ColorChooserDialog extends AlertDialog {

    public interface ColorCallback {
        void onColorSelection(ColorChooserDialog dialog, int color);
    }

    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xffff9800, Color.YELLOW,
            Color.GREEN, 0xff009688, Color.CYAN, Color.BLUE, 0xff9c27b0, Color.MAGENTA, 0xff795548, 0xffc2185b};

    ColorChooserDialog(final Activity activity, int title, int preselect) {
        super(activity);
        setTitle(title);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            TextView swatch = new TextView(activity);
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            if (color == preselect) {
                swatch.setText("\u2713");
                swatch.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
            }
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ColorCallback) activity).onColorSelection(ColorChooserDialog.this, color);
                    dismiss();
                }
            });
            grid.addView(swatch, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
        setView(grid);
    }

    public static class Builder {
        private final Activity activity;
        private final int title;
        private int preselect;

        public Builder(Activity activity, int title) {
            this.activity = activity;
            this.title = title;
        }

        /** The palette has one level, so it has no sub-palette to title. */
        public Builder titleSub(int titleSub) {
            return this;
        }

        public Builder preselect(int color) {
            preselect = color;
            return this;
        }

        /** The palette offers no colour input of its own. */
        public Builder allowUserColorInput(boolean allow) {
            return this;
        }

        public ColorChooserDialog show() {
            ColorChooserDialog dialog = new ColorChooserDialog(activity, title, preselect);
            dialog.show();
            return dialog;
        }
    }
}
