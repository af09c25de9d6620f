/*
 * Small file helpers: taking a file name from a path or url, checking that a path exists, building
 * the local paths of a sticker group and copying a stream. getImagePaths names each local file the
 * same way getFileName names a downloaded url, so each url and its file share one name.
 */
package com.prisario.photoeditor.utils;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FileUtil {

    /** The last segment of a path or url (without any query), with or without its extension. */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return null;
        }
        int end = path.indexOf('?') >= 0 ? path.indexOf('?') : path.length();
        // Taking everything after the last '/' gives "b.png"; with no '/', the whole string is
        // kept.
        String name = path.substring(path.lastIndexOf('/', end - 1) + 1, end);
        int dot = name.lastIndexOf('.');
        // If the name has no dot, or its only dot is the first character as in ".nomedia", it is
        // returned whole; "b.png" gives "b".
        return withExtension || dot <= 0 ? name : name.substring(0, dot);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** The local files of sticker group (type 1), named like their urls' files. */
    public static List<String> getImagePaths(List<ResourceBean.GroupBean.DataListBean> dataList, String group, int type) {
        // Each file's path is this folder plus its url's file name, extension kept.
        String folder = DownloadUtil.downloadRoot + "/Sticker/" + group;
        List<String> paths = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean bean : dataList) {
            paths.add(new File(folder, getFileName(bean.getUrl(), true)).getPath());
        }
        return paths;
    }

    /**
     * Copies until the end of the input; closing both streams is left to the caller.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
