/*
 * Params of the multi-fit editor; it carries only the shared base fields, which its CREATOR reads
 * back through the base constructor.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiFitParams extends BaseParams<MultiFitParams> {

    public static final Parcelable.Creator<MultiFitParams> CREATOR = creator(MultiFitParams::new, MultiFitParams[]::new);

    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        super(in);
    }
}
