package android.app.wallpaper;

/**
 * Test-host stand-in: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
 * its signatures, and SDK 35 has none, so WallpaperManager can't load without it. It is never used.
 */
public final class WallpaperDescription {
}
