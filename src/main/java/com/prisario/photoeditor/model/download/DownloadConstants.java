package com.prisario.photoeditor.model.download;

/** Where resources come from (the content server) and where they are kept. */
public final class DownloadConstants {
    /** The content server, from the system property "photoeditor.server"; ends with "/". */
    public static String BASE_URL = System.getProperty("photoeditor.server", "http://127.0.0.1:8000/").replaceFirst("/?$", "/");
    /** The folder downloaded resources are saved to; ends with "/", set by the App. */
    public static String LOCAL_DIR;
}
