/*
 * Answers count, item and id lookups by position over the Feed list it is given; an out-of-range
 * position throws from ArrayList.get, and each id comes from that Feed's getId.
 */
package fr.lorlalor.android.feedPlayer;

import android.content.Context;

import java.util.ArrayList;

public class ListFeedAdapter {
    private ArrayList<Feed> feeds;

    public ListFeedAdapter(Context c, ArrayList<Feed> feeds) {
        this.feeds = feeds;

    }

    public int getCount() {
        return feeds.size();
    }

    public Object getItem(int position) {
        return feeds.get(position);
    }

    public long getItemId(int position) {
        return feeds.get(position).getId();
    }
}
