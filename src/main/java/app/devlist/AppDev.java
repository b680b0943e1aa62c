/*
 * Serializable record of one listed app: icon resource, texts, and a store link that the adapter
 * parses for its package name.
 */
package app.devlist;

import java.io.Serializable;

public final class AppDev implements Serializable {
    public int iconRes;
    public String title;
    public String preview;
    public String description;
    public String storeUrl;

    public AppDev() {
    }

    public AppDev(int iconRes, String title, String preview, String description, String storeUrl) {
        this.title = title;
        this.preview = preview;
        this.description = description;
        this.iconRes = iconRes;
        this.storeUrl = storeUrl;
    }
}
