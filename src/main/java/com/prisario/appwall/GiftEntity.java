package com.prisario.appwall;

import com.google.gson.annotations.SerializedName;
import com.prisario.photoeditor.model.download.DownloadConstants;

/** One app offered in the gift banner, read from gift.json. */
public class GiftEntity {

    private String title;
    private String description;
    private String icon;
    /**
     * The key is a Java keyword, so the field takes another name.
     */
    @SerializedName("package")
    private String packageName;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The stored icon is a path relative to the download server.
     */
    public String getIconUrl() {
        return DownloadConstants.BASE_URL + icon;
    }

    public String getPackageName() {
        return packageName;
    }

    // true once the offered app is installed, so the banner should show another gift
    public boolean needsRefresh() {
        return AppWallManager.getInstance().getGiftManager().isInstalled(packageName);
    }
}
