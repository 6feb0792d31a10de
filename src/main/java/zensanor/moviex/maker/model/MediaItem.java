/*
 * Media entry with a content Uri, id and position; the constructor always overwrites the -1
 * default.
 */
package zensanor.moviex.maker.model;

import android.net.Uri;

public class MediaItem {
    public Integer id;
    public int position = -1;
    public Uri uri;

    public MediaItem(Uri uri, Integer id, int position) {
        this.uri = uri;
        this.id = id;
        this.position = position;
    }
}
