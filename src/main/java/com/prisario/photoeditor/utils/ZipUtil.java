/*
 * Extracts a zip archive into a folder and checks whether an earlier extraction is still present.
 * Both methods map each entry to the folder plus the entry's name, and report I/O failures as
 * false instead of throwing.
 */
package com.prisario.photoeditor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtil {

    /** Extracts zip into dir; entries that would land outside dir are refused. */
    public static boolean unzip(String zip, String dir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The root is made canonical so it can be compared with canonical entry targets, which
            // have ".." and links resolved.
            File root = new File(dir).getCanonicalFile();
            root.mkdirs();
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File target = new File(root, entry.getName()).getCanonicalFile();
                // The target must be the root or lie under the root plus a separator; the
                // separator keeps a sibling such as "out2" from matching root "out". An entry like
                // "../x" ends the whole extraction with false, and files already written remain.
                if (!target.equals(root) && !target.getPath().startsWith(root.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list files without entries for
                // their folders.
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    FileUtil.copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isUnzipped(String zip, String dir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                // Only existence is checked, not contents. An archive with no entries counts as
                // unzipped whenever dir is a folder.
                if (!new File(dir, entry.getName()).exists()) {
                    return false;
                }
            }
            return new File(dir).isDirectory();
        } catch (IOException e) {
            return false;
        }
    }
}
