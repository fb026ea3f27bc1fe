/*
 * Pairs a Feed list with a title; both references are final, yet getFeeds returns the list itself,
 * so its contents can still change.
 */
package fr.lorlalor.android.feedPlayer;

import java.util.ArrayList;

public class FeedData {
    private final ArrayList<Feed> feeds;
    private final String title;

    public FeedData(ArrayList<Feed> feeds, String title) {
        this.feeds = feeds;
        this.title = title;
    }

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public String getTitle() {
        return title;
    }
}
