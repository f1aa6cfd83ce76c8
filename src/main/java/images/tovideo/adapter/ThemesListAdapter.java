package images.tovideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

/** SKELETON: to be written. */
public class ThemesListAdapter extends RecyclerView.Adapter<ThemesListAdapter.Holder> {

	public ThemesListAdapter(images.tovideo.fragment.AllThemeFragment fragment, Context context, java.util.ArrayList<images.tovideo.object.ThemeListObject> data, ImageLoader imageLoader) {
	}

	public void addAll(java.util.ArrayList<images.tovideo.object.ThemeListObject> list) {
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
