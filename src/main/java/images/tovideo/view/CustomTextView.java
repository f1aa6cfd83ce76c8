package images.tovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The TextView of the app's headers, titles and time labels. */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
