/*
 * Holds three text views and an image view in public fields, nothing more.
 */
package fr.lorlalor.android.feedPlayer;

import android.widget.ImageView;
import android.widget.TextView;

public class FeedView {
    public TextView name;
    public TextView freq;
    public TextView band;
    public ImageView limage;
}
