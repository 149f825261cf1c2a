/*
 * Feeds a list view one row per string in the list it was given, each row inflated from
 * ccrecord__list_item_mail with the string put in ccrecord__text_mail. The list is kept by
 * reference and setData only swaps that reference. Callers must call notifyDataSetChanged
 * afterwards for the list to redraw.
 */
package com.netease.cc.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.cc.record.util.IdentifierUtil;

import java.util.List;

/** The mail addresses suggested under the login name. */
public class LoginMailAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;

    public LoginMailAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<String> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its position, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    IdentifierUtil.getLayoutId(mContext, "ccrecord__list_item_mail"), parent, false);
        }
        ((TextView) convertView.findViewById(IdentifierUtil.getViewId(mContext, "ccrecord__text_mail")))
                .setText(mData.get(position));
        return convertView;
    }
}
