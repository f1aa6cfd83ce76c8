/*
 * Backs a RecyclerView grid of sticker image paths and lets the user pick one. addAll replaces the
 * list and clears the pick, onBindViewHolder loads each path through the shared ImageLoader and
 * marks the picked cell with setSelected, and a tap records its position and rebinds every row.
 * getSelectedItem reads the pick back, giving an empty string while nothing is picked.
 */
package images.tovideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import jig.bvn.anniversaryvideomaker.R;

/**
 * The sticker grid of StickerActivity: "assets://folder/name" items. A tap selects one sticker,
 * which is shown with the selected background.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.Holder> {
	Context mContext;
	ImageLoader imageLoader;
	ArrayList<String> data = new ArrayList<String>();
	/**
	 * Index into data of the picked sticker, or -1 for none; addAll resets it so an index from the
	 * old list is never read against the new one.
	 */
	int selected = -1;

	public StickerListAdapter(Context context, ImageLoader imageLoader) {
		this.mContext = context;
		this.imageLoader = imageLoader;
	}

	public void addAll(ArrayList<String> list) {
		data.clear();
		data.addAll(list);
		selected = -1;
		notifyDataSetChanged();
	}

	public String getSelectedItem() {
		if (selected == -1) {
			return "";
		}
		return data.get(selected);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.row_sticker_list, parent, false);
		return new Holder(v);
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		imageLoader.displayImage(data.get(position), holder.ivSticker);
		holder.itemView.setSelected(position == selected);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the holder at tap time rather than from the bound
				// position, because a recycled holder may since have been rebound to another row.
				selected = holder.getAdapterPosition();
				// Rebinding all rows also clears the selected state of the cell that was picked
				// before.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		ImageView ivSticker;

		Holder(View v) {
			super(v);
			ivSticker = (ImageView) v.findViewById(R.id.iv_sticker);
		}
	}
}
