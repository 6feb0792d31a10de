/*
 * Media items of one bucket; AlbumAdapter shows selectedCount as its badge.
 */
package zensanor.moviex.maker.model;

import java.util.ArrayList;

public class Folder {
    public int selectedCount;
    public ArrayList<MediaItem> items;
    public String bucketId;
}
