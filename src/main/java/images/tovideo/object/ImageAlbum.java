package images.tovideo.object;

import java.util.ArrayList;

/** One photo album (a MediaStore bucket) and its photos. */
public class ImageAlbum {
	public String bucketName;
	public ArrayList<AlbumImage> imgUri = new ArrayList<AlbumImage>();
}
