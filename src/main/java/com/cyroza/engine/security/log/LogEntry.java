/*
 * Holds one log record as public string fields, built by create, which fills description and label
 * from fallback values when the file name or path is missing.
 */
package com.cyroza.engine.security.log;

public class LogEntry {
    public String description;
    /**
     * "0" is the kind of an entry made with the plain constructor; create overwrites it.
     */
    public String kind = "0";
    public String label;
    public String name;
    public String source;
    public String text;
    public String time;

    /**
     * For example, a null fileName and a null filePath give description = name and label = sha2.
     */
    public static LogEntry create(String type, String name, String sha2, String fileName, String filePath, String result, String time) {
        LogEntry le = new LogEntry();
        le.kind = type;
        le.name = name;
        le.text = sha2;
        if (fileName == null) {
            le.description = name;
        } else {
            le.description = fileName;
        }
        if (filePath == null) {
            le.label = sha2;
        } else {
            le.label = filePath;
        }
        le.source = result;
        le.time = time;
        return le;
    }

    public static String concat(String label, String value) {
        return label + value;
    }
}
