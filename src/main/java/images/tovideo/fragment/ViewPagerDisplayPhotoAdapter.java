/*
 * Feeds a support-library ViewPager with pages built on demand from the context, image loader and
 * bucket id captured at construction, ignoring the position asked for. Because getItemPosition
 * reports every page as gone, a data-set change makes the pager drop and rebuild all of them.
 */
package images.tovideo.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pager whose every page is a DisplayPhotoFragment for the same bucket id. The page count is fixed by
 * the constructor.
 */
public class ViewPagerDisplayPhotoAdapter extends
		FragmentStatePagerAdapter {

	int NumbOfTabs;
	Context pagerContext;
	ImageLoader imgLoader;
	FragmentManager mFragement;
	int bucketid;
	/**
	 * With this constructor every field stays unset, so getCount returns 0 and the pager shows no
	 * pages.
	 */
	public ViewPagerDisplayPhotoAdapter(FragmentManager fm) {
		super(fm);
	}
	public ViewPagerDisplayPhotoAdapter(FragmentManager fm,int numbOfTabs,Context context,ImageLoader imageloader,int bucketId) {
		super(fm);
		mFragement = fm;
		pagerContext = context;
		NumbOfTabs = numbOfTabs;
		imgLoader=imageloader;
		this.bucketid=bucketId;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment tab1 = new DisplayPhotoFragment(pagerContext, imgLoader,bucketid);
		return tab1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
		
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
		
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// A null title leaves any attached tab strip without labels.
		return null;

	}

	@Override
	public int getCount() {
		return NumbOfTabs;
	}
}
