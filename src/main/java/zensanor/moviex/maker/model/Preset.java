/*
 * Plain data holder with a uri string, serial, position, width and media id.
 */
package zensanor.moviex.maker.model;

public class Preset {
    public String uri;
    public int serial;
    public int position;
    public int width;
    public int mediaId;
}
