/*
 * Holds the templates of template.json. The JSON fields are read-only, while the download, save
 * and unzip paths are plain setters filled in later by code that prepares the list.
 */
package com.prisario.photoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/** The template list of template.json; template (a zip) and preview are relative to the server. */
public class TemplateBean {

    private List<Template> templates;

    public List<Template> getTemplates() {
        // Never null; a missing list yields a fresh empty list that is not stored.
        return templates == null ? new ArrayList<Template>() : templates;
    }

    /** One template (zip, preview, size, type "collage" or "poster"); the list screen sets its paths. */
    public static class Template {

        private String template;
        private String preview;
        private int width;
        private int height;
        private String type;
        /**
         * These paths are transient, so serializers that honour the modifier leave them out, and
         * they stay null until the setters run. DialogResourceDownload reads the download and save
         * paths, so they must be set first.
         */
        private transient String downloadPath;
        private transient String savePath;
        private transient String unzipPath;

        public String getTemplate() {
            return template;
        }

        public String getPreview() {
            return preview;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getType() {
            return type;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }
    }
}
