package android.app.wallpaper;

/**
 * Test-classpath stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in
 * its method signatures, and android-all 15 lacks it, so WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}
