/*
 * Stand-in for com.rain.photopicker.impl.PhotoSelectCallback of PhotoPicker (yudu233). No registry serves it (it is
 * published only on JitPack); see PhotoSelector for what the stand-in does.
 */
package com.rain.photopicker.impl;

import com.rain.photopicker.bean.MediaData;

import java.util.ArrayList;

public interface PhotoSelectCallback {
    void selectResult(ArrayList<MediaData> mediaDataList);
}
