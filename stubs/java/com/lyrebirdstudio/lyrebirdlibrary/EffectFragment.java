// Stand-in for the effects library: EffectFragment applies one of 34 colour effects to a bitmap's
// pixels in place: a colour matrix per effect, then a tone curve or a vignette for a few of them.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;

public class EffectFragment {

    /**
     * The colour matrix of each effect, null until a() runs. Each row of 12 is r', g', b' as
     * weights of r, g, b plus an offset in 0..255 units.
     */
    public static float[][] d;

    /** Prepares the effect table. */
    public static void a() {
        d = new float[][] {
                sat(0f), tone(1.2f, 1f, 0.75f), m(-1, -1, -1, 255, 255, 255),
                m(1, 1, 1, 50, 50, 50), m(1, 1, 1, -50, -50, -50),
                m(1.5f, 1.5f, 1.5f, -64, -64, -64), m(0.65f, 0.65f, 0.65f, 60, 60, 60),
                sat(1.8f), sat(0.4f), m(1.15f, 1f, 0.8f, 12, 4, 0), m(0.8f, 1f, 1.15f, 0, 4, 12),
                m(1, 1, 1, 60, 0, 0), m(1, 1, 1, 0, 50, 0), m(1, 1, 1, 0, 0, 60),
                {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0},
                {0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0}, tone(1.3f, 0.2f, 0.3f), m(0, 1, 1, 0, 0, 0),
                {0.5f, 0.4f, 0.1f, 30, 0.35f, 0.5f, 0.1f, 20, 0.25f, 0.3f, 0.3f, 10},
                tone(1.25f, 1f, 0.4f), tone(0.25f, 0.45f, 1.25f), tone(1.05f, 0.55f, 1.2f),
                tone(0.4f, 1.15f, 0.7f), tone(1.6f, 1.6f, 1.6f, -77), m(1, 0.75f, 1, 20, 0, 20),
                m(1.2f, 1.1f, 0.7f, -20, -10, 50), m(1, 1, 1, 0, 0, 0), sat(0f),
                m(1, 1, 1, 0, 0, 0), m(1.2f, 1f, 0.75f, 0, 0, 0), sat(0.5f), sat(0.6f), sat(1.4f)
        };
    }

    /** Applies effect 0..33 to the bitmap in place; any other index leaves it unchanged. */
    public static void a(int effect, Bitmap bitmap) {
        if (effect < 0 || effect > 33) {
            return;
        }
        if (d == null) {
            a();
        }
        float[] k = d[effect];
        int[] curve = new int[256];
        for (int v = 0; v < 256; v++) {
            curve[v] = curve(effect, v);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = (c >> 16) & 255;
            float g = (c >> 8) & 255;
            float bl = c & 255;
            float f = 1f;
            if (effect == 33) {
                // Lomo darkens towards the corners.
                float x = 2f * (i % w) / w - 1f;
                float y = 2f * (i / w) / h - 1f;
                f = 1f - 0.35f * (x * x + y * y);
            }
            int nr = (int) (curve[clamp(k[0] * r + k[1] * g + k[2] * bl + k[3])] * f);
            int ng = (int) (curve[clamp(k[4] * r + k[5] * g + k[6] * bl + k[7])] * f);
            int nb = (int) (curve[clamp(k[8] * r + k[9] * g + k[10] * bl + k[11])] * f);
            px[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** The tone curve that follows the matrix: posterize, threshold, solarize, gammas, S-curve. */
    private static int curve(int effect, int v) {
        switch (effect) {
            case 27: return v / 64 * 85;
            case 28: return v < 128 ? 0 : 255;
            case 29: return v > 128 ? 255 - v : v;
            case 30: return (int) (255 * Math.pow(v / 255.0, 0.5));
            case 31: return (int) (255 * Math.pow(v / 255.0, 2.0));
            case 32: return (int) (127.5 * (1 - Math.cos(Math.PI * v / 255)));
            default: return v;
        }
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    /** Scales each channel and adds an offset to it. */
    private static float[] m(float r, float g, float b, float ro, float go, float bo) {
        return new float[] {r, 0, 0, ro, 0, g, 0, go, 0, 0, b, bo};
    }

    /** Scales saturation: 0 is grey, 1 leaves the colours as they are. */
    private static float[] sat(float s) {
        float r = 0.213f * (1 - s);
        float g = 0.715f * (1 - s);
        float b = 0.072f * (1 - s);
        return new float[] {r + s, g, b, 0, r, g + s, b, 0, r, g, b + s, 0};
    }

    private static float[] tone(float r, float g, float b) {
        return tone(r, g, b, 0);
    }

    /** Turns the luminance into this colour, plus an offset. */
    private static float[] tone(float r, float g, float b, float o) {
        return new float[] {0.299f * r, 0.587f * r, 0.114f * r, o, 0.299f * g, 0.587f * g,
                0.114f * g, o, 0.299f * b, 0.587f * b, 0.114f * b, o};
    }
}
