/*
 * Stand-in for com.rain.photopicker.bean.MediaData of PhotoPicker (yudu233). No registry serves it (it is
 * published only on JitPack); see PhotoSelector for what the stand-in does.
 */
package com.rain.photopicker.bean;

/** A chosen picture: its file, and the cropped and compressed copies (empty: not made here). */
public class MediaData {

    private String originalPath = "";
    private String clipImagePath = "";
    private String compressionPath = "";

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getClipImagePath() {
        return clipImagePath;
    }

    public String getCompressionPath() {
        return compressionPath;
    }
}
