package images.tovideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

/** SKELETON: to be written. */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.Holder> {

	public StickerListAdapter(Context context, ImageLoader imageLoader) {
	}

	public void addAll(java.util.ArrayList<String> list) {
	}

	public String getSelectedItem() {
		return "";
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(View v) {
			super(v);
		}
	}
}
