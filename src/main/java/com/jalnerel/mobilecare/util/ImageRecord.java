package com.jalnerel.mobilecare.util;

public class ImageRecord {
    final CameraImages owner;
    public long imageId;
    public String dataPath;
    public String mimeType;
    public long size;
    public long thumbnailId;
    public String thumbnailPath;

    public ImageRecord(CameraImages owner) {
        this.owner = owner;
        // -1 marks an id not yet read from the media or thumbnail table.
        thumbnailId = -1;
        imageId = -1;
    }

}
