/*
 * Supplies a ViewPager with identical theme-list pages, each a new AllThemeFragment built from the
 * stored context and image loader. The page count comes from the constructor, and POSITION_NONE
 * makes every page rebuild on a data-set change.
 */
package images.tovideo.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerThemeAdapter extends FragmentStatePagerAdapter{

	int NumbOfTabs;
	Context mContext;
	ImageLoader imageLoader;
	/**
	 * Leaves the count at 0, so a pager built this way is empty.
	 */
	public ViewPagerThemeAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ViewPagerThemeAdapter(FragmentManager fm,int numbOfTabs,Context context,ImageLoader imageloader) {
		super(fm);
		this.mContext=context;
		this.NumbOfTabs=numbOfTabs;
		this.imageLoader=imageloader;
		
	}

	@Override
	public Fragment getItem(int position) {
		Fragment tab1=new AllThemeFragment(mContext,imageLoader);
		return tab1;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
		
	}

	@Override
	public int getCount() {
	return NumbOfTabs;
	}

}
