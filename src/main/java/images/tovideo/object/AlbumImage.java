package images.tovideo.object;

/**
 * One photo of an album: its MediaStore id, its uri, its position in the album, its size, and its
 * index in the album's list.
 */
public class AlbumImage {
	public long imgId;
	public String imgUri;
	public int imgPos;
	public int width;
	public int height;
	public int index;
}
