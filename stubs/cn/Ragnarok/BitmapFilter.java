// Stand-in for the image-filter library cn.Ragnarok (not served), written from MainActivity's calls:
// changeStyle returns a new bitmap of the same size with one style applied to its pixels. Only the
// style codes that MainActivity passes are written; the option is the style's strength, 0 to 1.
package cn.Ragnarok;

import android.graphics.Bitmap;

public class BitmapFilter {
    private static final double[][] SEPIA = {{.393, .769, .189}, {.349, .686, .168}, {.272, .534, .131}};
    private static final int[] GOTHAM_TINT = {-20, 0, 25};

    public static Bitmap changeStyle(Bitmap bitmap, int styleNo, Object... options) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        double strength = ((Number) options[0]).doubleValue();
        // Only the styles that read a blur pay for it.
        int[] near = styleNo == 11 ? blur(in, w, h, 1) : null;
        int[] wide = styleNo == 14 || styleNo == 16 || styleNo == 17 ? blur(in, w, h, 4) : null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, right = y * w + Math.min(x + 1, w - 1), below = Math.min(y + 1, h - 1) * w + x;
                int gray = gray(in[i]);
                // 0 in the middle of the picture, 1 in its corners
                double edge = Math.hypot(x - w / 2.0, y - h / 2.0) / Math.hypot(w / 2.0, h / 2.0);
                out[i] = in[i] & 0xff000000;
                for (int s = 0; s < 3; s++) {
                    int v = channel(in[i], s);
                    double o;
                    switch (styleNo) {
                        case 1: // grayscale
                            o = gray; break;
                        case 5: // neon: bright edges on black
                            o = 4 * (Math.abs(v - channel(in[right], s)) + Math.abs(v - channel(in[below], s))); break;
                        case 10: // old photo: sepia
                            o = SEPIA[s][0] * channel(in[i], 0) + SEPIA[s][1] * channel(in[i], 1) + SEPIA[s][2] * channel(in[i], 2); break;
                        case 11: // sharpen
                            o = v + 3 * (v - channel(near[i], s)); break;
                        case 12: // light: a bright spot in the middle
                            o = v + 150 * Math.max(0, 1 - 2 * edge); break;
                        case 13: // lomo: more contrast, dark corners
                            o = ((v - 128) * 1.4 + 128) * (1 - 0.8 * edge * edge); break;
                        case 14: // HDR: lifted shadows and local contrast
                            o = 255 * Math.sqrt(v / 255.0) + 2 * (v - channel(wide[i], s)); break;
                        case 16: // soft glow: the picture screened with its blur
                            o = 255 - (255 - v) * (255 - channel(wide[i], s)) / 255.0; break;
                        case 17: // sketch: white paper, dark lines where the picture darkens
                            o = gray * 255.0 / (1 + gray(wide[i])); break;
                        case 19: // gotham: pale, cold and hard
                            o = ((gray + v) / 2.0 - 128) * 1.3 + 128 + GOTHAM_TINT[s]; break;
                        default:
                            throw new UnsupportedOperationException("style " + styleNo);
                    }
                    out[i] |= (int) Math.max(0, Math.min(255, v + strength * (o - v))) << 16 - 8 * s;
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int channel(int pixel, int s) {
        return pixel >> 16 - 8 * s & 255;
    }

    private static int gray(int pixel) {
        return (299 * channel(pixel, 0) + 587 * channel(pixel, 1) + 114 * channel(pixel, 2)) / 1000;
    }

    /** Box blur of radius r, edges repeated. */
    private static int[] blur(int[] p, int w, int h, int r) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] sum = new int[3];
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        int q = p[Math.max(0, Math.min(h - 1, y + dy)) * w + Math.max(0, Math.min(w - 1, x + dx))];
                        for (int s = 0; s < 3; s++) {
                            sum[s] += channel(q, s);
                        }
                    }
                }
                int n = (2 * r + 1) * (2 * r + 1);
                out[y * w + x] = sum[0] / n << 16 | sum[1] / n << 8 | sum[2] / n;
            }
        }
        return out;
    }
}
