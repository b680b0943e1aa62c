package app.compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.Locale;

/**
 * Helpers for checking the Android API level, including preview codenames.
 */
public final class VersionCheck {

    // Queries the SDK extension versions when the class is loaded.
    static {
        // SdkExtensions exists only from API 30 (R), so each extension query runs only when
        // SDK_INT is at least 30.
        var sdk = Build.VERSION.SDK_INT;
        var ext = ExtensionVersions.INSTANCE;
        if (sdk >= Build.VERSION_CODES.R) { ext.extensionVersion(Build.VERSION_CODES.R); }
        if (sdk >= Build.VERSION_CODES.R) { ext.extensionVersion(Build.VERSION_CODES.S); }
        if (sdk >= Build.VERSION_CODES.R) { ext.extensionVersion(Build.VERSION_CODES.TIRAMISU); }
        if (sdk >= Build.VERSION_CODES.R) { ext.extensionVersion(SdkExtensions.AD_SERVICES); }
    }

    public static final class ExtensionVersions {
        public static final ExtensionVersions INSTANCE = new ExtensionVersions();
        /**
         * Returns the platform's version for the given extension number.
         */
        public final int extensionVersion(int extension) {
            return SdkExtensions.getExtensionVersion(extension);
        }
    }

    /**
     * Checks if the current preview codename is at least the specified version.
     * Uses lexicographic (case-insensitive) comparison of codenames.
     *
     * @param codename         Target codename to compare against (e.g., "S", "Tiramisu")
     * @param currentCodename  The device/system codename to compare with
     * @return true if current is the same as or after the target codename, false otherwise;
     *         always false for a release build ("REL")
     */
    public static final boolean isCodenameAtLeast(final String codename, final String currentCodename) {
        // Release builds report "REL" as their codename, so a non-preview device never counts as a
        // preview.
        if ("REL".equals(currentCodename)) {
            return false;
        }

        // Locale.ROOT makes the case folding independent of the device locale. A null
        // currentCodename throws NullPointerException here.
        final var currentStr = currentCodename.toUpperCase(Locale.ROOT);
        final var targetStr = codename.toUpperCase(Locale.ROOT);

        // Plain string order: "TIRAMISU" vs "S" gives true because 'T' follows 'S'.
        return currentStr.compareTo(targetStr) >= 0;
    }

    /**
     * Returns true if the device is running Android 12 (API 31) or higher. This includes regular
     * Android versions 12+ and preview versions of Android 12+.
     */
    public static final boolean isAtLeastS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        }

        // A preview of S reports the previous release's level (R), so lower levels cannot be an S
        // preview.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }

        return isCodenameAtLeast("S", Build.VERSION.CODENAME);
    }

    /**
     * Returns true if the device is running Android 13 (API 33) or higher. This includes regular
     * Android versions 13+ and preview versions of Android 13+.
     */
    public static final boolean isAtLeastTiramisu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }

        // Only a device at S_V2 can be running a Tiramisu preview.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            return false;
        }

        return isCodenameAtLeast("Tiramisu", Build.VERSION.CODENAME);
    }
}
