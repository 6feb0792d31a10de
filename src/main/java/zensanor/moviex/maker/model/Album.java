package zensanor.moviex.maker.model;

import android.net.Uri;

/**
 * Plain data holder. AlbumAdapter compares id against the bucketId of MediaUtils entries.
 */
public class Album {
    public Uri coverUri;
    public int coverId;
    public String id;
    public String title;
}
