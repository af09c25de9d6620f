/*
 * Params of the stitch editor; it carries only the shared base fields, which its CREATOR reads
 * back through the base constructor.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

public class StitchParams extends BaseParams<StitchParams> {

    public static final Parcelable.Creator<StitchParams> CREATOR = creator(StitchParams::new, StitchParams[]::new);

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
    }
}
