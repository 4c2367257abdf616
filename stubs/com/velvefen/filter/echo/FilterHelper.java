/*
 * Stand-in for the maker's filter library (com.velvefen.filter.echo), which no registry serves.
 * Its GPU filters are not rebuilt: each position is a colour matrix applied on the CPU.
 */
package com.velvefen.filter.echo;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.velvefen.filter.echo.insta.InstaFilter;

public class FilterHelper {

    /** The filter at position 0..17: 0 leaves the photo as it is, each other one a colour treatment. */
    public static InstaFilter getFilter(Context context, int position) {
        ColorMatrix m = new ColorMatrix();
        switch (position) {
            case 0: return new InstaFilter(null);
            case 1: m.setSaturation(0); break;                                     // grey
            case 2: m.setSaturation(0); m.postConcat(scale(1.07f, 0.74f, 0.43f)); break; // sepia
            case 3: m.set(scale(1.15f, 1.0f, 0.8f)); break;                        // warm
            case 4: m.set(scale(0.85f, 1.0f, 1.2f)); break;                        // cool
            case 5: m.set(contrast(0.7f, 40)); m.preConcat(saturation(0.7f)); break; // faded
            case 6: m.set(contrast(1.5f, 0)); break;                               // contrast
            case 7: m.setSaturation(1.8f); break;                                  // vivid
            case 8: m.set(contrast(1f, 40)); break;                                // bright
            case 9: m.set(contrast(1f, -50)); break;                               // dark
            case 10: m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}); break; // invert
            case 11: m.set(scale(1.25f, 0.9f, 1.0f)); break;                       // rose
            case 12: m.set(scale(0.9f, 1.2f, 0.85f)); break;                       // leaf
            case 13: m.set(scale(0.8f, 0.95f, 1.3f)); m.preConcat(saturation(1.2f)); break; // sky
            case 14: m.setSaturation(0.4f); break;                                 // muted
            case 15: m.set(scale(1.1f, 0.95f, 0.75f)); m.preConcat(contrast(0.85f, 20)); break; // vintage
            case 16: m.setSaturation(0); m.postConcat(contrast(1.6f, -10)); break; // noir
            case 17: m.set(scale(1.2f, 1.05f, 0.6f)); m.preConcat(saturation(1.3f)); break; // gold
            default: return null;
        }
        return new InstaFilter(m);
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1);
        return m;
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    /** Scales each colour about mid grey by c, then adds offset. */
    private static ColorMatrix contrast(float c, float offset) {
        float t = 128 * (1 - c) + offset;
        return new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
    }
}
