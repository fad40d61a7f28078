// The host's part: Robolectric 4.18.1's wallpaper shadow names this Android 16 type, which the
// Android 15 jar lacks; without it every WallpaperManager call fails under Robolectric.
package android.app.wallpaper;

/**
 * Empty body: only the type's presence is needed.
 */
public final class WallpaperDescription {
}
