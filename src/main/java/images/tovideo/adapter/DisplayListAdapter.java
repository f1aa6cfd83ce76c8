package images.tovideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import images.tovideo.activity.SelectImageActivity;
import images.tovideo.fragment.DisplayPhotoFragment;
import images.tovideo.object.AlbumImage;
import images.tovideo.utils.Utils;

import jig.bvn.anniversaryvideomaker.R;

/**
 * The grid cells of DisplayPhotoFragment.data. A tap adds that photo of the album to
 * Utils.selectImageList and refreshes the chosen photos of SelectImageActivity.
 */
public class DisplayListAdapter extends RecyclerView.Adapter<DisplayListAdapter.Holder> {

	Context mContext;
	ImageLoader imageLoader;
	int bucketid;

	public DisplayListAdapter(Context context, ImageLoader imageLoader, int bucketid) {
		mContext = context;
		this.imageLoader = imageLoader;
		this.bucketid = bucketid;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.row_album_photo, parent, false);
		// Three square cells per row.
		v.getLayoutParams().height = Utils.getScreenWidth() / 3;
		return new Holder(v);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		final AlbumImage item = DisplayPhotoFragment.data.get(position);
		imageLoader.displayImage(item.imgUri, holder.ivPhoto);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is the photo's place in the album, which also holds its size.
				Utils.selectImageList.add(Utils.imageUri.get(bucketid).imgUri.get(item.index));
				((SelectImageActivity) mContext).showSelected();
			}
		});
	}

	@Override
	public int getItemCount() {
		return DisplayPhotoFragment.data.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		ImageView ivPhoto;

		Holder(View v) {
			super(v);
			ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
		}
	}
}
