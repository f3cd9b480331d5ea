// Stands in for Palette v7's Palette (obfuscated android.support.v7.d.e): a vibrant and a muted swatch computed from a bitmap's pixels.
package android.support.v7.d;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class e {
    private i vibrant;
    private i muted;

    e(Bitmap bitmap) {
        // Samples at most about 64 x 64 opaque pixels and groups them by colour, 4 bits a channel.
        Map<Integer, int[]> groups = new HashMap<Integer, int[]>();
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 64);
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int key = (Color.red(pixel) >> 4) << 8 | (Color.green(pixel) >> 4) << 4 | Color.blue(pixel) >> 4;
                int[] group = groups.get(key);
                if (group == null) {
                    group = new int[4];
                    groups.put(key, group);
                }
                group[0]++;
                group[1] += Color.red(pixel);
                group[2] += Color.green(pixel);
                group[3] += Color.blue(pixel);
            }
        }
        // Vibrant: a saturated, not dark colour, weighted by how much of the image it covers.
        // Muted: the commonest greyish colour that is neither near black nor near white.
        float vibrantScore = 0;
        int mutedCount = 0;
        for (int[] group : groups.values()) {
            int r = group[1] / group[0], g = group[2] / group[0], b = group[3] / group[0];
            int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
            float value = max / 255f;
            float saturation = max == 0 ? 0 : (max - min) / (float) max;
            if (saturation >= 0.35f && value >= 0.3f) {
                if (saturation * group[0] > vibrantScore) {
                    vibrantScore = saturation * group[0];
                    vibrant = new i(Color.rgb(r, g, b));
                }
            } else if (value >= 0.3f && value <= 0.85f && group[0] > mutedCount) {
                mutedCount = group[0];
                muted = new i(Color.rgb(r, g, b));
            }
        }
    }

    /** getVibrantSwatch, or null */
    public i a() {
        return vibrant;
    }

    /** getMutedSwatch, or null */
    public i b() {
        return muted;
    }
}
