/*
 * Binds a list of Bande to an ExpandableListView, with each band as a group and the Feed list from
 * its getObjets as that group's children. Group rows inflate group_row and show the band's
 * getDescBand. Child rows inflate group_child, keep their three views in a FeedView stored as the
 * row's tag, and turn the feed's level text into one of the LEVELS drawables. Ids come from the
 * data, the band value and each Feed's id, rather than from positions.
 */
package fr.lorlalor.android.feedPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Bands as groups and their feeds as children. A child row shows the name, the frequency and the
 * signal image of the feed's level, "1" to "6".
 */
public class ELVAdapter extends BaseExpandableListAdapter {
    /**
     * Indexed by level minus one, so level "1" picks l1 and "6" picks l6; a level outside 1 to 6,
     * or one that is not a number, throws in getChildView.
     */
    private static final int[] LEVELS = {R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4, R.drawable.l5, R.drawable.l6};

    private final Context context;
    /**
     * The list passed in is kept as it is, so counts and rows always read its current contents.
     */
    private final ArrayList<Bande> groups;

    public ELVAdapter(Context context, ArrayList<Bande> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getObjets().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getObjets().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the band's value, so with hasStableIds true two groups with the same
        // band value would share an id.
        return groups.get(groupPosition).getBand();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each Feed takes its id from a counter when it is created, so child ids differ between
        // feeds.
        return groups.get(groupPosition).getObjets().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new row is inflated with attachToRoot false because
        // the list adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_row, parent, false);
        }
        TextView tvGroup = convertView.findViewById(R.id.TVGroup);
        tvGroup.setText(groups.get(groupPosition).getDescBand());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FeedView feedView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_child, parent, false);
            feedView = new FeedView();
            feedView.name = convertView.findViewById(R.id.name);
            feedView.freq = convertView.findViewById(R.id.freq);
            feedView.limage = convertView.findViewById(R.id.limage);
            // Keeping the holder in the tag lets a recycled row skip findViewById; a convertView
            // that did not come from this method would fail the cast below.
            convertView.setTag(feedView);
        } else {
            feedView = (FeedView) convertView.getTag();
        }
        Feed feed = (Feed) getChild(groupPosition, childPosition);
        feedView.name.setText(feed.getRadio());
        feedView.freq.setText(feed.getFreq());
        // The level text is parsed on every bind: "3" gives index 2, so R.drawable.l3 is shown.
        feedView.limage.setImageResource(LEVELS[Integer.parseInt(feed.getLevel()) - 1]);
        return convertView;
    }

    // Children must be selectable, or child clicks never reach the list's listener.
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
