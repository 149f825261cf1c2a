package com.netease.cc.record.floatwindow.model;

import android.graphics.Bitmap;

import com.netease.cc.record.task.FileUploadTask;

/**
 * One record: its row in record_info (id) and its upload.
 * state: 0 not uploaded, 1 paused, 2 uploading, 3 uploaded, 4 waiting to upload.
 */
public class RecordInfo {
    public long id;
    public String recordId = "";
    public String title = "";
    public String desc = "";
    public String date = "";
    /**
     * The string fields start empty rather than null, so they can be read without a null check
     * unless something sets them to null.
     */
    public String captruePath = "";
    public String savePath = "";
    public String url = "";
    public String flv = "";
    public String m3u8 = "";
    public int state = 0;
    public Float progress = 0f;
    public long size;
    public Bitmap thumbnail;
    public FileUploadTask uploadTask;
}
