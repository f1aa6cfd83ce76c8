package images.tovideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import images.tovideo.fragment.AllThemeFragment;
import images.tovideo.object.ThemeListObject;

import java.util.ArrayList;

import jig.bvn.anniversaryvideomaker.R;

/**
 * The theme list: each row shows a thumbnail and a name. A theme still on the host is marked for
 * download and a tap fetches it; a tap on a local theme chooses its full image. An isAdd row is an
 * ad slot.
 */
public class ThemesListAdapter extends RecyclerView.Adapter<ThemesListAdapter.Holder> {
	static final int TYPE_THEME = 0;
	static final int TYPE_AD = 1;

	AllThemeFragment fragment;
	Context mContext;
	ImageLoader imageLoader;
	/** Its own list: the fragment keeps adding host themes to the list it was given. */
	ArrayList<ThemeListObject> data = new ArrayList<ThemeListObject>();

	public ThemesListAdapter(AllThemeFragment fragment, Context context, ArrayList<ThemeListObject> data, ImageLoader imageLoader) {
		this.fragment = fragment;
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.data.addAll(data);
	}

	/** Replaces the rows with the list. */
	public void addAll(ArrayList<ThemeListObject> list) {
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).isAdd ? TYPE_AD : TYPE_THEME;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_AD ? R.layout.row_theme_ad : R.layout.row_theme_list;
		return new Holder(LayoutInflater.from(mContext).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {
		final ThemeListObject theme = data.get(position);
		if (theme.isAdd) {
			((AdView) holder.itemView).loadAd(new AdRequest.Builder().build());
			return;
		}
		holder.tvThemeName.setText(theme.themeName);
		holder.tvDownload.setVisibility(theme.isDownload ? View.VISIBLE : View.GONE);
		imageLoader.displayImage(theme.themeUrl, holder.ivThumb);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (theme.isDownload) {
					fragment.downloadTheme(theme.themeName, position, data);
				} else {
					// The full image n_<name>.png lies beside the thumbnail n_thumb_<name>.png.
					String url = theme.themeUrl;
					int slash = url.lastIndexOf('/') + 1;
					fragment.callEditIntent(url.substring(0, slash) + url.substring(slash).replace("n_thumb_", "n_"));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		ImageView ivThumb;
		TextView tvThemeName;
		TextView tvDownload;

		Holder(View v) {
			super(v);
			ivThumb = (ImageView) v.findViewById(R.id.ivThumb);
			tvThemeName = (TextView) v.findViewById(R.id.tvThemeName);
			tvDownload = (TextView) v.findViewById(R.id.tvDownload);
		}
	}
}
