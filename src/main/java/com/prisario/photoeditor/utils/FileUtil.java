package com.prisario.photoeditor.utils;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** File name and path helpers for downloaded resources. */
public final class FileUtil {
    /** Resource type of sticker groups, kept under downloadRoot + "/Sticker/". */
    private static final int TYPE_STICKER = 1;

    private FileUtil() {
    }

    /** The last segment of a path or url (without any query), with or without its extension. */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return null;
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String name = path.substring(path.lastIndexOf('/', end - 1) + 1, end);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** The local files of a downloaded group, one per data entry, named like its url's file. */
    public static List<String> getImagePaths(List<ResourceBean.GroupBean.DataListBean> dataList, String group, int type) {
        if (type != TYPE_STICKER) {
            throw new IllegalArgumentException("Unknown resource type " + type);
        }
        String folder = DownloadUtil.downloadRoot + "/Sticker/" + group;
        List<String> paths = new ArrayList<>();
        if (dataList != null) {
            for (ResourceBean.GroupBean.DataListBean bean : dataList) {
                paths.add(new File(folder, getFileName(bean.getUrl(), true)).getPath());
            }
        }
        return paths;
    }
}
