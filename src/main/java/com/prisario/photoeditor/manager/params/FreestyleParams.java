/*
 * Params of the freestyle editor; it carries only the shared base fields, which its CREATOR reads
 * back through the base constructor.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

public class FreestyleParams extends BaseParams<FreestyleParams> {

    public static final Parcelable.Creator<FreestyleParams> CREATOR = creator(FreestyleParams::new, FreestyleParams[]::new);

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
    }
}
