package com.images.editpack;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * The edits of one chosen image. brightness and contrast 0 and saturation 256 leave the image as
 * it was.
 */
public class IEditImageInfo {
	public Matrix matrix;
	public ArrayList<Path> patharr;
	public int brightness;
	public int contrast;
	public int saturation;
}
