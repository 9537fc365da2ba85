/*
 * Stand-in for the host, not part of the app: Robolectric 4.18.1's WallpaperManager shadow names
 * android.app.wallpaper.WallpaperDescription (SDK 36) in a method's signature, and SDK 35's
 * android-all lacks it, so without this empty class every WallpaperManager use fails under SDK 35.
 * Nothing calls it; the build adds stubs/robolectric to the test sources.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
