/*
 * Supplies the home screen pager with its tab fragments: getItem builds a fresh fragment for
 * positions 0 to 4, getPageTitle reads the title array and getCount returns the tab count passed
 * in. The count and the titles must agree with those five positions, since nothing here checks
 * them. The one-argument constructor leaves the titles null and the count 0, so a pager using it
 * shows no pages.
 */
package com.elnora.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.elnora.homescreen.AlarmsFragment;
import com.elnora.homescreen.FitnessFragment;
import com.elnora.homescreen.ElnoraLifeFragment;
import com.elnora.homescreen.NFCTagsFragment;
import com.elnora.homescreen.SecurityFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	
	private CharSequence[] Titles;
	private int NumbOfTabs;
	private Toolbar toolbar;
	private Context context;
	LinearLayout mCustomView;
	
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[],int mNumbOfTabsumb, Context context, Toolbar toolbar) {
		super(fm);
		
		this.toolbar = toolbar;
		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabsumb;
		this.context = context;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Stays null for any position outside 0 to 4, so a tab count above 5 makes this return
		// null.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new AlarmsFragment();
			break;
			
		case 1:
			fragment = new FitnessFragment();
			break;

		case 2:
			fragment = new ElnoraLifeFragment();
			break;
			
		case 3:
			fragment = new SecurityFragment();
			break;
			
		case 4:
			fragment = new NFCTagsFragment();
			break;

		default:
			break;
		}

		return fragment;

	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Reads the array without a bounds check, so it needs at least getCount() titles.
		return Titles[position];
	}
	
	@Override
	public int getCount() {
		// The pager asks getItem only for positions below this value, so 5 covers every fragment
		// built above.
		return NumbOfTabs;
	}
	
}
