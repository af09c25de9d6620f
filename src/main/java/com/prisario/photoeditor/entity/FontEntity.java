/*
 * Parcelable record of one downloadable font. Its paths are derived from the relative zip name:
 * the download url adds the server base, while the save and unzip paths join the local directory
 * with the file name. The save and unzip paths differ only in the flag passed to
 * FileUtil.getFileName.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.utils.FileUtil;

/** A downloadable font from font.json; zip and thumb are relative to the content server. */
public class FontEntity implements Parcelable {

    private String name;
    private String language;
    private String zip;
    private String thumb;

    protected FontEntity(Parcel in) {
        // Fields are read in the order writeToParcel writes them; changing one order means
        // changing the other.
        name = in.readString();
        language = in.readString();
        zip = in.readString();
        thumb = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getDownloadPath() {
        return DownloadConstants.BASE_URL + zip;
    }

    public String getSavePath() {
        return DownloadConstants.LOCAL_DIR + FileUtil.getFileName(zip, true);
    }

    public String getUnzipPath() {
        return DownloadConstants.LOCAL_DIR + FileUtil.getFileName(zip, false);
    }

    public String getThumbPath() {
        // Returned as stored, relative to the server. DialogResourceDownload adds the base url
        // itself.
        return thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(language);
        dest.writeString(zip);
        dest.writeString(thumb);
    }

    /**
     * Built from the Parcel constructor through BaseParams.creator.
     */
    public static final Creator<FontEntity> CREATOR = BaseParams.creator(FontEntity::new, FontEntity[]::new);
}
