package com.prisario.photoeditor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks downloaded zip archives. */
public final class ZipUtil {

    private ZipUtil() {
    }

    /** Extracts zip into dir (created when missing); entries that would land outside dir are refused. */
    public static boolean unzip(String zip, String dir) {
        if (zip == null || dir == null || !new File(zip).isFile()) {
            return false;
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            File root = new File(dir).getCanonicalFile();
            if (!root.isDirectory() && !root.mkdirs()) {
                return false;
            }
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.equals(root) && !target.getPath().startsWith(root.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether every entry of zip exists in dir. */
    public static boolean isUnzipped(String zip, String dir) {
        if (zip == null || dir == null || !new File(zip).isFile() || !new File(dir).isDirectory()) {
            return false;
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                if (!new File(dir, entries.nextElement().getName()).exists()) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
