/*
 * Turns the img list of icon addresses into rows: count, item and id follow img's positions, and
 * each row's picture is loaded through ImageLoader.
 */
package com.welvovio.naatain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * more_apps' list: a row per app showing its icon from img. more_apps handles the tap.
 */
public class custom_adapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<String> img;

    public custom_adapter(Context context, ArrayList<String> img) {
        inflater = LayoutInflater.from(context);
        this.img = img;
    }

    @Override
    public int getCount() {
        return img.size();
    }

    @Override
    public String getItem(int position) {
        return img.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while img keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; displayImage then gives it the picture for this
        // position.
        if (view == null) {
            view = inflater.inflate(R.layout.more_apps_item, parent, false);
        }
        ImageLoader.getInstance().displayImage(img.get(position), (ImageView) view.findViewById(R.id.img));
        return view;
    }
}
