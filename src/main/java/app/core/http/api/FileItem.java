/*
 * An immutable holder, built once, for one file's form-field name, its location and its header
 * values, read back through getters.
 */
package app.core.http.api;

/**
 * One file of an upload (filePath is the file, name the form field) or the target of a download
 * (filePath is the directory, fileName the file in it). Empty fileName, contentType and
 * disposition fall back to the file's name, its MIME type and "form-data".
 */
public class FileItem {
    private final String name;
    private final String filePath;
    private final String fileName;
    private final String contentType;
    private final String disposition;

    /**
     * No argument is checked or defaulted here, so any of them may be null or empty as passed.
     */
    public FileItem(String name, String filePath, String fileName, String contentType, String disposition) {
        this.name = name;
        this.filePath = filePath;
        this.fileName = fileName;
        this.contentType = contentType;
        this.disposition = disposition;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDisposition() {
        return disposition;
    }
}
