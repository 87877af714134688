/*
 * Not the app's code: Android 16 adds this class, and Robolectric 4.18.1's WallpaperManager shadow
 * names it in its methods, so WallpaperManager can't load on SDK 35 (the host here) without it.
 * It only has to exist; nothing on SDK 35 creates one.
 */
package android.app.wallpaper;

/**
 * Declares no members beyond the implicit constructor, so loading the class needs nothing else.
 */
public final class WallpaperDescription {
}
