/*
 * Binds a list of recording entries to reusable row views, each a horizontal scroll view whose
 * front panel is stretched to the list's width. getView inflates a row once, caches its child
 * views in a RecordViewHolder stored as the row's tag, then calls resetView to fill it from the
 * entry at that position. When the entry has no bitmap yet, loadThumbnail decodes one on the
 * TaskWorker thread, stores it on the entry and posts the display back to the main thread. The
 * hosting Context also serves as the touch and click listener for every row.
 */
package com.netease.cc.record.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cc.record.adapter.holder.RecordViewHolder;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.task.TaskWorker;
import com.netease.cc.record.util.FileUtil;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.StringUtil;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class RecordAdapter extends BaseAdapter {
    /**
     * Used for inflation and resource id lookups, and also cast to View.OnTouchListener and
     * View.OnClickListener for each row, so a context that implements neither throws
     * ClassCastException when the first row is built.
     */
    private Context mContext = null;
    /**
     * Held as given and read directly by getCount and getItem, so it must be non-null before the
     * list asks for rows.
     */
    private List<RecordInfo> data = null;
    /**
     * Bound to the main looper so decoded thumbnails can be handed back to the UI thread.
     */
    private Handler mUIHandler = null;
    /**
     * Pixel width given to each row's front layout, making that panel span exactly the list width
     * inside the horizontal scroll view.
     */
    private int mListViewWidth;

    /**
     * Swaps the backing list without notifying the list view; notifyDataSetChanged must follow for
     * visible rows to be rebuilt.
     */
    public void setData(List<RecordInfo> data) {
        this.data = data;
    }

    public RecordAdapter(Context context, List<RecordInfo> data, int listviewWidth) {
        this.data = data;
        mContext = context;
        mListViewWidth = listviewWidth;
        mUIHandler = new Handler(context.getMainLooper());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Positions double as ids, so an id changes whenever entries are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder vholder;

        // With no recycled row, inflate and build the holder once; otherwise reuse the holder from
        // the tag and skip every findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(IdentifierUtil.getLayoutId(mContext, "ccrecord__list_item_record"), null);
            vholder = getViewHolder(convertView);
            convertView.setTag(vholder);
        } else {
            vholder = (RecordViewHolder) convertView.getTag();
        }

        // Rebound on every call because a recycled row may still point at the entry it showed
        // before.
        vholder.rinfo = (RecordInfo) getItem(position);

        resetView(vholder);

        return convertView;
    }

    private RecordViewHolder getViewHolder(View view) {
        RecordViewHolder vholder = new RecordViewHolder();

        // The inflated root must be a HorizontalScrollView, or this cast fails.
        vholder.scrollItem = (HorizontalScrollView) view;
        vholder.scrollItem.setOnTouchListener((View.OnTouchListener)mContext);

        vholder.thumbnail = (ImageView) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__item_record_thumbnail"));
        vholder.thumbnailLayout = (RelativeLayout) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__layout_record_thumbnail"));
        vholder.mask = (ImageView) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__item_mask"));
        vholder.pauseLayout = (RelativeLayout) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__layout_paused"));
        vholder.uploadingLayout = (RelativeLayout) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__layout_uploading"));
        vholder.waitingLayout = (RelativeLayout) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__layout_waiting"));
        vholder.uploadProgressText = (TextView) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__item_progress_percent"));
        vholder.uploadProgress = (ProgressBar) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__item_upload_progress"));

        vholder.time = (TextView) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__item_record_time"));
        // Lets the time text scroll inside its own bounds.
        vholder.time.setMovementMethod(ScrollingMovementMethod.getInstance());
        vholder.size = (TextView) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__item_record_size"));

        vholder.uploadedLayout = (RelativeLayout) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__layout_uploaded"));

        vholder.commentBtn = (Button) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__btn_comment"));
        vholder.uploadBtn = (Button) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__btn_upload"));
        vholder.cancelUploadBtn = (Button) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__btn_cancel_upload"));
        vholder.deleteBtn = (Button) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__btn_delete"));
        vholder.shareBtn = (Button) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__btn_share"));

        // Each clickable view carries the holder as its tag, so the shared click listener can
        // reach the tapped entry through holder.rinfo.
        vholder.thumbnailLayout.setTag(vholder);
        vholder.thumbnailLayout.setOnClickListener((View.OnClickListener) mContext);
        vholder.commentBtn.setTag(vholder);
        vholder.commentBtn.setOnClickListener((View.OnClickListener) mContext);
        vholder.uploadBtn.setTag(vholder);
        vholder.uploadBtn.setOnClickListener((View.OnClickListener) mContext);
        vholder.cancelUploadBtn.setTag(vholder);
        vholder.cancelUploadBtn.setOnClickListener((View.OnClickListener) mContext);
        vholder.deleteBtn.setTag(vholder);
        vholder.deleteBtn.setOnClickListener((View.OnClickListener) mContext);
        vholder.shareBtn.setTag(vholder);
        vholder.shareBtn.setOnClickListener((View.OnClickListener) mContext);

        // The front layout's width is set in code because the list width is only known at runtime.
        RelativeLayout frontLayout = (RelativeLayout) view.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__item_front"));
        ViewGroup.LayoutParams p = frontLayout.getLayoutParams();
        p.width = mListViewWidth;
        frontLayout.setLayoutParams(p);
        return vholder;
    }

    private void resetView(RecordViewHolder vholder) {
        // A missing bitmap starts an asynchronous load, which fills the image view once decoding
        // finishes.
        if (vholder.rinfo.thumbnail == null) {
            loadThumbnail(vholder);
        } else {
            setThumbnailView(vholder);
        }

        // Keeps the first 16 characters, so date must be at least that long or substring throws
        // StringIndexOutOfBoundsException.
        vholder.time.setText(vholder.rinfo.date.substring(0, 16));
        // Bytes to mebibytes with one decimal: 5242880 / 1024 / 1024 = 5.0, shown as 5.0M; the
        // decimal separator follows the default locale.
        vholder.size.setText(String.format("%.1fM", vholder.rinfo.size / 1024f / 1024f));

        // states: 0 not uploaded, 1 paused, 2 uploading, 3 uploaded, 4 waiting to upload
        if (vholder.rinfo.state == 0) {
            // Every branch sets all eleven state views, since a recycled row may carry
            // visibilities from another state.
            vholder.uploadBtn.setVisibility(View.VISIBLE);
            vholder.cancelUploadBtn.setVisibility(View.GONE);
            vholder.commentBtn.setVisibility(View.GONE);
            vholder.shareBtn.setVisibility(View.GONE);
            vholder.mask.setVisibility(View.GONE);
            vholder.uploadingLayout.setVisibility(View.GONE);
            vholder.pauseLayout.setVisibility(View.GONE);
            vholder.waitingLayout.setVisibility(View.GONE);
            vholder.uploadProgressText.setVisibility(View.GONE);
            vholder.uploadProgress.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the uploaded layout's space reserved, so the row
            // does not change size between states.
            vholder.uploadedLayout.setVisibility(View.INVISIBLE);
        } else if (vholder.rinfo.state == 1) {
            vholder.uploadBtn.setVisibility(View.GONE);
            vholder.cancelUploadBtn.setVisibility(View.VISIBLE);
            vholder.commentBtn.setVisibility(View.GONE);
            vholder.shareBtn.setVisibility(View.GONE);
            vholder.mask.setVisibility(View.VISIBLE);
            vholder.uploadingLayout.setVisibility(View.GONE);
            vholder.pauseLayout.setVisibility(View.VISIBLE);
            vholder.waitingLayout.setVisibility(View.GONE);
            vholder.uploadProgressText.setVisibility(View.VISIBLE);
            // The text rounds while the bar truncates: progress 42.6 shows 43% but sets the bar to
            // 42.
            vholder.uploadProgressText.setText(String.format("%.0f%%", vholder.rinfo.progress));
            vholder.uploadProgress.setVisibility(View.VISIBLE);
            vholder.uploadProgress.setProgress(vholder.rinfo.progress.intValue());
            vholder.uploadedLayout.setVisibility(View.INVISIBLE);
        } else if (vholder.rinfo.state == 2) {
            vholder.uploadBtn.setVisibility(View.GONE);
            vholder.cancelUploadBtn.setVisibility(View.VISIBLE);
            vholder.commentBtn.setVisibility(View.GONE);
            vholder.shareBtn.setVisibility(View.GONE);
            vholder.mask.setVisibility(View.VISIBLE);
            vholder.uploadingLayout.setVisibility(View.VISIBLE);
            vholder.pauseLayout.setVisibility(View.GONE);
            vholder.waitingLayout.setVisibility(View.GONE);
            vholder.uploadProgressText.setVisibility(View.VISIBLE);
            vholder.uploadProgressText.setText(String.format("%.0f%%", vholder.rinfo.progress));
            vholder.uploadProgress.setVisibility(View.VISIBLE);
            vholder.uploadProgress.setProgress(vholder.rinfo.progress.intValue());
            vholder.uploadedLayout.setVisibility(View.INVISIBLE);
        } else if (vholder.rinfo.state == 3) {
            vholder.uploadBtn.setVisibility(View.GONE);
            vholder.cancelUploadBtn.setVisibility(View.GONE);
            vholder.commentBtn.setVisibility(View.VISIBLE);
            vholder.shareBtn.setVisibility(View.VISIBLE);
            vholder.mask.setVisibility(View.GONE);
            vholder.uploadingLayout.setVisibility(View.GONE);
            vholder.pauseLayout.setVisibility(View.GONE);
            vholder.waitingLayout.setVisibility(View.GONE);
            vholder.uploadProgressText.setVisibility(View.GONE);
            vholder.uploadProgress.setVisibility(View.GONE);
            vholder.uploadedLayout.setVisibility(View.VISIBLE);
        } else if (vholder.rinfo.state == 4) {
            vholder.uploadBtn.setVisibility(View.GONE);
            vholder.cancelUploadBtn.setVisibility(View.VISIBLE);
            vholder.commentBtn.setVisibility(View.GONE);
            vholder.shareBtn.setVisibility(View.GONE);
            vholder.mask.setVisibility(View.VISIBLE);
            vholder.uploadingLayout.setVisibility(View.GONE);
            vholder.pauseLayout.setVisibility(View.GONE);
            vholder.waitingLayout.setVisibility(View.VISIBLE);
            vholder.uploadProgressText.setVisibility(View.VISIBLE);
            vholder.uploadProgressText.setText(String.format("%.0f%%", vholder.rinfo.progress));
            vholder.uploadProgress.setVisibility(View.VISIBLE);
            vholder.uploadProgress.setProgress(vholder.rinfo.progress.intValue());
            vholder.uploadedLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setThumbnailView(RecordViewHolder vholder) {
        // Guards against a row layout that lacks the thumbnail view.
        if (vholder.thumbnail != null) {
            vholder.thumbnail.setImageBitmap(vholder.rinfo.thumbnail);
        }
    }

    // Decodes the thumbnail on the worker thread, then shows it on the UI thread.
    private void loadThumbnail(final RecordViewHolder vholder) {
        // The decoded bitmap is written onto the entry bound when the load began.
        final RecordInfo rinfo = vholder.rinfo;
        TaskWorker.getHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // A capture image path takes priority and is decoded only when it names an
                    // existing file; a non-empty path that is not a file leaves the bitmap null
                    // without trying the video, which is used only when the capture path is null
                    // or empty.
                    if (StringUtil.isNotNullOrEmpty(rinfo.captruePath)) {
                        File captrueFile = new File(rinfo.captruePath);
                        if (!rinfo.captruePath.isEmpty() && captrueFile != null && captrueFile.isFile()) {
                            rinfo.thumbnail = BitmapFactory.decodeFile(rinfo.captruePath);
                        }
                    } else if (StringUtil.isNotNullOrEmpty(rinfo.savePath)) {
                        rinfo.thumbnail = FileUtil.getVideoThumbnail(rinfo.savePath);
                    }
                } catch (Exception e) {
                    // Any decoding failure leaves the bitmap null, so the next getView for this
                    // entry starts another load.
                    e.printStackTrace();
                    rinfo.thumbnail = null;
                }

                // Recreates the main-thread handler if it is missing before posting to it.
                if (mUIHandler == null) {
                    mUIHandler = new Handler(mContext.getMainLooper());
                }

                // Image views may only be changed on the main thread, so the display step is
                // posted there.
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        setThumbnailView(vholder);
                    }

                });
            }

        });
    }
}
