/*
 * Serves a two-page pager: titles come from the categoryname list, and getFragment picks a game
 * page for position 0 and an app page for position 1, in the same order as the titles.
 */
package com.lorbemex.moreapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MoreAppPagerAdapter extends FragmentPagerAdapter {
	
	ArrayList<String> categoryname = new ArrayList<String>();
	
	public MoreAppPagerAdapter(FragmentManager fm) {
		super(fm);
		categoryname.clear();
		categoryname.add("GAME");
		categoryname.add("APPLICATION");
	}
	
	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}
	
	Fragment getFragment(int position)
	{
		switch(position)
		{
		case 0 :
				// request mode is fixed at 2: games first
				switch(2)
				{
				case 1 :return new AppPager();
				case 2 : return new GamePager();
				default : return null;
			}
		// With the mode fixed at 2, this case always returns the app page, matching the
		// APPLICATION title.
		case 1 : switch(2)
					{
					case 1 : return new GamePager();
					case 2 : return new AppPager();
					default : return null;
				}
	}
		return null;
	}

	@Override
	public int getCount() {
		// The page count follows the title list, so each added title needs a matching case in
		// getFragment or that page gets null.
		return categoryname.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return categoryname.get(position);
	}
	
	

}
