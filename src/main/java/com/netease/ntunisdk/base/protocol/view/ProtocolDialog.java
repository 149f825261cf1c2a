/*
 * Shows a dialog that the back key cannot close. It presents HTML-derived protocol text split into
 * pages that fit the content view, with left and right arrow buttons and a "current/total" page
 * label. show() resets paging state, parses the text, builds the view and sizes the window.
 * Pagination runs once, on the first pre-draw, when the content view has a measured size.
 * crateTextPage lays out the whole text once to fix lines per page and a page total, then cuts
 * each later page on demand and caches it in mPageList. prePage reuses that cache. The confirm,
 * reject and accept buttons each dismiss the dialog; reject also calls
 * ProtocolManager.killProcess, and accept saves a confirmation for mUid.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.protocol.data.ProtocolProvider;

import java.util.ArrayList;

public class ProtocolDialog implements View.OnClickListener {

    /**
     * Text size in density-independent units, multiplied by the screen density in initTextPage;
     * for example, density 2.0 gives 28 px.
     */
    private static final int TEXT_PAINT_SIZE = 14;

    private static final String TAG = "UniSDK-protocol-dialog";

    private Activity mActivity;

    private Dialog mDialog;

    private ProtocolContentView mContentTextView;

    private ImageView mLeftPageBtn, mRightPageBtn;

    private TextView mPageTextView;

    /**
     * Spanned result of Html.fromHtml; every character offset in this class (page ends,
     * mShowedLastCharPos) indexes into this text.
     */
    private CharSequence mContentText;

    /**
     * Built page layouts in page order, so page n sits at index n-1; set to null on dismiss.
     */
    private ArrayList<StaticLayout> mPageList;

    private WindowManager.LayoutParams mDialogLayoutParams;

    /**
     * 协议内容宽度
     */
    private int mTextViewWidth;

    /**
     * 协议内容高度
     */
    private int mTextViewHeight;

    /**
     * 协议内容总长度
     */
    private int mContentTextLength;

    /**
     * 当前显示的页面
     */
    private int mCurPage;

    /**
     * 总页数
     */
    private int mTotalPage;

    /**
     * Lines per page, computed on the first crateTextPage call of each show.
     */
    private int pageLine = 0;

    /**
     * 已显示内容最后一个字符的位置
     */
    private int mShowedLastCharPos;

    private boolean mHasNextPage;

    /**
     * Makes initTextPage run only once per show, although the pre-draw listener fires before every
     * draw.
     */
    private boolean mInitPageFlag = false;

    /**
     * Layout of the entire text at the content width, used only to find the character offset where
     * each page ends.
     */
    private StaticLayout unShowWholeLayout;

    /**
     * Key passed to ProtocolProvider.saveConfirmByUid when the user accepts; the one-argument
     * constructor uses an empty string.
     */
    private String mUid;

    private TextPaint mTextPaint;

    public ProtocolDialog(Activity activity, String uid) {
        this.mActivity = activity;
        this.mUid = uid;
    }

    public ProtocolDialog(Activity activity) {
        this(activity, "");
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    /**
     * Does nothing for null or empty content. Resets all paging state first, so a reused instance
     * starts again at page 1 with a total of 0, which tells crateTextPage to recompute.
     */
    public void show(String protocolContent, boolean isRestricted) {
        if (TextUtils.isEmpty(protocolContent)) {
            return;
        }
        this.mInitPageFlag = false;
        this.pageLine = 0;
        this.mTotalPage = 0;
        this.mCurPage = 1;
        this.mShowedLastCharPos = 0;
        this.mHasNextPage = true;
        this.mContentText = Html.fromHtml(protocolContent.trim());
        this.mContentTextLength = mContentText.length();
        initDialogView(isRestricted);
        setDialogWindowAttributes();

        // On dismiss, clears the shared property and drops the cached layouts.
        this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SdkMgr.getInst().setPropInt("USER_COMPACT_OPEN", 0);
                if (mPageList != null && !mPageList.isEmpty()) {
                    mPageList.clear();
                    mPageList = null;
                }
                if (unShowWholeLayout != null) {
                    unShowWholeLayout = null;
                }
            }
        });
        // The shared property is 1 while the dialog is open and reset to 0 by the dismiss
        // listener.
        SdkMgr.getInst().setPropInt("USER_COMPACT_OPEN", 1);
        this.mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @SuppressLint("InflateParams")
    private void initDialogView(boolean isRestricted) {
        // Every layout, view id and style is looked up by name at runtime through getResId.
        RelativeLayout mDialogView = (RelativeLayout) (LayoutInflater.from(mActivity).inflate(getResId("unisdk_protocol_view", "layout"), null));
        this.mContentTextView = (ProtocolContentView) mDialogView.findViewById(getResId("unisdk_protocol_tv", "id"));
        this.mContentTextView.setDialog(this);

        // Measured sizes are known by pre-draw time, so pagination happens here. The listener
        // stays registered; returning true lets drawing proceed.
        final ViewTreeObserver vto = mContentTextView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                initTextPage();
                return true;
            }
        });

        this.mPageTextView = (TextView) mDialogView.findViewById(getResId("unisdk_protocol_page_tv", "id"));
        this.mLeftPageBtn = (ImageView) mDialogView.findViewById(getResId("unisdk_protocol_left_btn", "id"));
        this.mLeftPageBtn.setOnClickListener(this);
        this.mRightPageBtn = (ImageView) mDialogView.findViewById(getResId("unisdk_protocol_right_btn", "id"));
        this.mRightPageBtn.setOnClickListener(this);

        Button confirmBtn, rejectBtn, acceptBtn;
        // Restricted mode shows only the confirm button, which just dismisses. Otherwise the
        // accept and reject buttons are shown instead.
        if (isRestricted) {
            mDialogView.findViewById(getResId("unisdk_protocol_confirm_ll", "id")).setVisibility(View.VISIBLE);
            mDialogView.findViewById(getResId("unisdk_protocol_accept_ll", "id")).setVisibility(View.GONE);
            mDialogView.findViewById(getResId("unisdk_protocol_reject_ll", "id")).setVisibility(View.GONE);
            confirmBtn = (Button)mDialogView.findViewById(getResId("unisdk_protocol_confirm_btn", "id"));
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(this);
        } else {
            mDialogView.findViewById(getResId("unisdk_protocol_confirm_ll", "id")).setVisibility(View.GONE);
            mDialogView.findViewById(getResId("unisdk_protocol_accept_ll", "id")).setVisibility(View.VISIBLE);
            mDialogView.findViewById(getResId("unisdk_protocol_reject_ll", "id")).setVisibility(View.VISIBLE);
            acceptBtn = (Button) mDialogView.findViewById(getResId("unisdk_protocol_accept_btn", "id"));
            rejectBtn = (Button) mDialogView.findViewById(getResId("unisdk_protocol_reject_btn", "id"));
            acceptBtn.setVisibility(View.VISIBLE);
            acceptBtn.setOnClickListener(this);
            rejectBtn.setVisibility(View.VISIBLE);
            rejectBtn.setOnClickListener(this);
        }

        this.mDialog = new Dialog(mActivity, getResId("unisdk_protocol_dialog", "style"));
        this.mDialog.setContentView(mDialogView);
        // With cancel disabled, the back key cannot dismiss the dialog, so it closes only through
        // one of the buttons.
        this.mDialog.setCancelable(false);
    }

    /**
     * Must run after initDialogView because it reads mDialog's window. The params are kept so
     * resume() can reapply them. Example: a 1920x1080 landscape screen gives a 1248x918 dialog.
     */
    private void setDialogWindowAttributes() {
        Window dialogWindow = this.mDialog.getWindow();
        this.mDialogLayoutParams = dialogWindow.getAttributes();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        UniSdkUtils.i(TAG, String.format("screenWidth = %d,screenHeight = %d", screenWidth, screenHeight));
        if (screenWidth >= screenHeight) {
            // 横屏
            this.mDialogLayoutParams.width = (int) (screenWidth * 0.65); // 宽度为屏幕宽度的65%
            this.mDialogLayoutParams.height = (int) (screenHeight * 0.85); // 高度为屏幕高度的85%
        } else {
            // 竖屏
            this.mDialogLayoutParams.width = (int) (screenWidth * 0.85); // 宽度为屏幕宽度的85%
            this.mDialogLayoutParams.height = (int) (screenHeight * 0.65); // 高度为屏幕高度的65%
        }
        dialogWindow.setAttributes(this.mDialogLayoutParams);
    }

    private void initTextPage() {

        if (mInitPageFlag) {
            return;
        }
        mInitPageFlag = true;

        // The text paint must match for every layout, so it is stored and reused by crateTextPage.
        this.mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 获得当前设备的density
        float density = mActivity.getResources().getDisplayMetrics().density;
        mTextPaint.density = density;
        mTextPaint.setTextSize(TEXT_PAINT_SIZE * density);
        this.mTextViewWidth = mContentTextView.getMeasuredWidth();
        this.mTextViewHeight = mContentTextView.getMeasuredHeight();
        UniSdkUtils.i(TAG, String.format("mTextViewWidth = %d,mTextViewHeight = %d", mTextViewWidth, mTextViewHeight));
        // 初始化内容数据
        this.mPageList = new ArrayList<StaticLayout>();
        // Builds and shows page 1. This also computes pageLine and mTotalPage.
        this.mContentTextView.setLayout(crateTextPage());

        // 判断是否还有下一页
        this.mLeftPageBtn.setVisibility(View.INVISIBLE);
        // After page 1, checks whether any non-blank text remains; if none does, the total is
        // pinned to 1.
        this.mHasNextPage = hasNextPage();
        updatePageText();

        if (!mHasNextPage) {
            // 判断后发现无需分页，右侧下一页按钮不可用
            this.mRightPageBtn.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Produces a label such as "2/8".
     */
    private void updatePageText() {
        this.mPageTextView.setText(this.mCurPage + "/" + this.mTotalPage);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click and compared with the clicked view's id.
        int id = view.getId();
        if (getResId("unisdk_protocol_left_btn", "id") == id) {
            prePage();
        } else if (getResId("unisdk_protocol_right_btn", "id") == id) {
            nextPage();
        } else if (getResId("unisdk_protocol_confirm_btn", "id") == id) {
            mDialog.dismiss();
        } else if (getResId("unisdk_protocol_reject_btn", "id") == id) {
            mDialog.dismiss();
            ProtocolManager.killProcess(mActivity);
        } else if (getResId("unisdk_protocol_accept_btn", "id") == id) {
            mDialog.dismiss();
            ProtocolProvider.saveConfirmByUid(mActivity, mUid);
        }
    }

    /**
     * 去上一页
     */
    public void prePage() {
        // The button's visibility is the guard: a hidden left button means there is no previous
        // page.
        if (this.mLeftPageBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        this.mCurPage--;
        updatePageText();
        StaticLayout textLayout = null;
        try {
            // Earlier pages are always cached. If the lookup fails, the exception is swallowed and
            // the current layout stays on screen.
            textLayout = this.mPageList.get(this.mCurPage - 1);
        } catch (Exception e) {
        }
        if (textLayout != null) {
            this.mContentTextView.setLayout(textLayout);
        }
        if (this.mCurPage == 1) {
            // 当前是第一页，禁用上一页按钮
            this.mLeftPageBtn.setVisibility(View.INVISIBLE);
        }
        // Going back from the last page re-shows the right button; for example, with a total of 5,
        // moving from page 5 to page 4.
        if (this.mTotalPage > 0 && this.mCurPage == this.mTotalPage - 1) {
            // 启用下一页按钮
            this.mRightPageBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 去下一页
     */
    public void nextPage() {
        if (this.mRightPageBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        this.mCurPage++;
        updatePageText();
        StaticLayout textLayout = null;
        try {
            // A page that is not yet cached throws IndexOutOfBoundsException and is built here.
            // The new layout lands at index mCurPage-1 because pages are only ever built in order.
            textLayout = mPageList.get(mCurPage - 1);
        } catch (IndexOutOfBoundsException e) {
            textLayout = crateTextPage();
        } catch (Exception e) {
        }
        if (textLayout != null) {
            mContentTextView.setLayout(textLayout);
        }
        // With a known total, the right button hides on the last page. With a total of 0, the code
        // checks whether non-blank text remains.
        if (this.mTotalPage > 0) {
            if (this.mCurPage == this.mTotalPage) {
                // 当前是最后一页，禁用下一页按钮
                this.mRightPageBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            this.mHasNextPage = hasNextPage();
            if (!this.mHasNextPage) {
                // 判断后发现无更多需分页内容，右侧下一页按钮不可用
                this.mRightPageBtn.setVisibility(View.INVISIBLE);
            }
        }
        // Arriving on page 2 is the only step that re-enables the left button.
        if (this.mCurPage == 2) {
            // 启用左侧上一页按钮
            this.mLeftPageBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the next page from mShowedLastCharPos, caches it and advances that offset, so calls
     * must follow page order. The first call of each show also derives pageLine and mTotalPage.
     */
    private StaticLayout crateTextPage() {

        if (this.mTotalPage == 0) {
            // Same paint and width as the page layouts, so line breaks here match what each page
            // shows.
            unShowWholeLayout = new StaticLayout(this.mContentText, this.mTextPaint, this.mTextViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            this.pageLine = unShowWholeLayout.getHeight() <= this.mTextViewHeight ? unShowWholeLayout.getLineCount() : unShowWholeLayout.getLineForVertical(this.mTextViewHeight);
            if (this.pageLine > 1) {
                this.pageLine--;
            }
            // Rounds up: 100 lines at 14 per page gives 7 with remainder 2, so 8 pages.
            this.mTotalPage = unShowWholeLayout.getLineCount() / this.pageLine;
            if (unShowWholeLayout.getLineCount() % this.pageLine != 0) {
                this.mTotalPage++;
            }
            // Offset at the end of the first line of the last page. If nothing, or only whitespace
            // and newlines, follows it, that page is dropped from the total.
            int lastSecondPos = unShowWholeLayout.getLineEnd((mTotalPage - 1) * pageLine);
            if (lastSecondPos >= mContentTextLength) {
                this.mTotalPage--;
            } else {
                CharSequence lastSecondText = this.mContentText.subSequence(lastSecondPos, this.mContentTextLength);
                String lastSecondStr = lastSecondText.toString().replace("\n", "").trim();
                if (TextUtils.isEmpty(lastSecondStr)) {
                    this.mTotalPage--;
                }
            }
        }
        // Page n ends at the end of whole-layout line n*pageLine, clamped to the last line. For
        // example, page 2 with pageLine 14 ends at getLineEnd(28).
        int end = unShowWholeLayout.getLineEnd(Math.min(mCurPage * this.pageLine, unShowWholeLayout.getLineCount() - 1));
        // The last page always runs to the end of the text, so no trailing characters are lost.
        if (end > this.mContentTextLength || this.mCurPage == this.mTotalPage) {
            end = this.mContentTextLength;
        }

        // Starts where the previous page ended.
        CharSequence curPageText = this.mContentText.subSequence(this.mShowedLastCharPos, end);
        StaticLayout curLayout = new StaticLayout(curPageText, mTextPaint, this.mTextViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        mPageList.add(curLayout);
        this.mShowedLastCharPos = end;
        return curLayout;
    }

    /**
     * Returns true only when non-whitespace text remains after mShowedLastCharPos. Otherwise it
     * pins mTotalPage to the current page, so the label and the last-page checks agree.
     */
    private boolean hasNextPage() {

        boolean hasNext = false;
        if (this.mShowedLastCharPos >= this.mContentTextLength) {
            UniSdkUtils.i(TAG, "mShowedLastCharPos =" + this.mShowedLastCharPos);
            this.mTotalPage = this.mCurPage;
        } else {
            CharSequence unShowWholeText = this.mContentText.subSequence(this.mShowedLastCharPos, this.mContentTextLength);
            if (TextUtils.isEmpty(unShowWholeText.toString().trim())) {
                // 未显示完的文本全为空白
                UniSdkUtils.i(TAG, "unShowWholeText is empty");
                this.mTotalPage = this.mCurPage;
            } else {
                hasNext = true;
            }
        }

        return hasNext;
    }


    /**
     * 重新应用对话框窗口属性
     */
    public void resume() {
        // Reapplies the saved window size. It is a no-op before the first show.
        if (this.mDialog != null) {
            Window dialogWindow = this.mDialog.getWindow();
            dialogWindow.setAttributes(this.mDialogLayoutParams);
        }
    }

    /**
     * Resources.getIdentifier returns 0 when no resource has that name and type.
     */
    private int getResId(String name, String type) {
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }
}
