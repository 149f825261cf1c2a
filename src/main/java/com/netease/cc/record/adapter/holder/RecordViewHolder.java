/*
 * Has no behaviour of its own: every field is public and stays null until the code that fills a
 * row assigns it, so no view may be assumed present.
 */
package com.netease.cc.record.adapter.holder;

import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cc.record.floatwindow.model.RecordInfo;

/** The views of one row of the record list and the record it shows. */
public class RecordViewHolder {
    /**
     * The record shown in this row; its state and progress fields hold the upload status that the
     * views display.
     */
    public RecordInfo rinfo;
    public HorizontalScrollView scrollItem;
    public ImageView thumbnail;
    public ImageView mask;
    public RelativeLayout thumbnailLayout;
    public RelativeLayout pauseLayout;
    public RelativeLayout uploadingLayout;
    public RelativeLayout waitingLayout;
    public RelativeLayout uploadedLayout;
    public TextView uploadProgressText;
    public TextView time;
    public TextView size;
    public ProgressBar uploadProgress;
    public Button commentBtn;
    public Button uploadBtn;
    public Button cancelUploadBtn;
    public Button deleteBtn;
    public Button shareBtn;
}
