/*
 * Binds three lists kept in step (ids, titles and cover addresses) to rows. Each row shows a title
 * and an ImageLoader cover. Each row also carries its own click listener, which starts ebook_pages
 * with that book's id and title.
 */
package com.welvovio.naatain;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * books_tab's list: a row per book with its cover and title, over books_tab's own lists. A tap
 * opens the book's pages.
 */
public class ebook_custom_adapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    ArrayList<Integer> book_id;
    ArrayList<String> book_title;
    ArrayList<String> book_img;

    public ebook_custom_adapter(Context context, ArrayList<Integer> book_id, ArrayList<String> book_title, ArrayList<String> book_img) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.book_id = book_id;
        this.book_title = book_title;
        this.book_img = book_img;
    }

    @Override
    public int getCount() {
        // The count comes from book_id alone, so book_title and book_img need at least as many
        // entries, or getView fails on a missing index.
        return book_id.size();
    }

    @Override
    public String getItem(int position) {
        return book_title.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.ebook_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.textView)).setText(book_title.get(position));
        ImageLoader.getInstance().displayImage(book_img.get(position), (ImageView) view.findViewById(R.id.img));
        // Set on every bind, not once at inflation, so a recycled row opens the book now at its
        // position rather than the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, ebook_pages.class);
                in.putExtra("ebook_id", book_id.get(position));
                in.putExtra("ebook_title", book_title.get(position));
                mContext.startActivity(in);
            }
        });
        return view;
    }
}
