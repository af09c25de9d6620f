package com.prisario.photoeditor.utils;

import android.content.Context;

import res.PhotoEditorStringRes;

/** The screen title for a template type; a null or unknown type gets the general title. */
public class TemplateTitleUtil {

    /**
     * Types match exactly and case-sensitively, so "Collage" gets the general title.
     */
    public static String getTitle(Context context, String type) {
        if ("collage".equals(type)) {
            return context.getString(PhotoEditorStringRes.template_title_collage);
        }
        if ("poster".equals(type)) {
            return context.getString(PhotoEditorStringRes.template_title_poster);
        }
        return context.getString(PhotoEditorStringRes.template_title_all);
    }
}
