/*
 * Supplies the setup wizard pager with one fragment per step: getItem builds a fresh fragment for
 * positions 0 to 5, getPageTitle reads the title array and getCount returns the step count passed
 * in. The count should not exceed six or the length of the title array. The one-argument
 * constructor leaves the titles null and the count 0, so a pager using it shows no steps.
 */
package com.elnora.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.LinearLayout;

import com.elnora.wizard.WizardFiveFragment;
import com.elnora.wizard.WizardFourFragment;
import com.elnora.wizard.WizardOneFragment;
import com.elnora.wizard.WizardSixFragment;
import com.elnora.wizard.WizardThreeFragment;
import com.elnora.wizard.WizardTwoFragment;

public class WizardViewPagerAdapter extends FragmentStatePagerAdapter {
	
	private CharSequence[] Titles;
	private int NumbOfTabs;
	private Context context;
	LinearLayout mCustomView;
	
	public WizardViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public WizardViewPagerAdapter(FragmentManager fm, CharSequence mTitles[],int mNumbOfTabsumb, Context context) {
		super(fm);
		
		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabsumb;
		this.context = context;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Stays null for any position outside 0 to 5, so a step count of 7 would hand the pager a
		// null fragment at position 6.
		Fragment fragment = null;
		switch (position) {
		
		case 0:
			fragment = new WizardOneFragment();
			break;
			
		case 1:
			fragment = new WizardTwoFragment();
			break;
			
		case 2:
			fragment = new WizardThreeFragment();
			break;
			
		case 3:
			fragment = new WizardFourFragment();
			break;

		case 4:
			fragment = new WizardFiveFragment();
			break;
			
		case 5:
			fragment = new WizardSixFragment();
			break;
			
		default:
			break;
		}
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Needs at least getCount() titles, because the index is not checked against the array
		// length.
		return Titles[position];
	}
	
	@Override
	public int getCount() {
		// With a count of 6 the pager asks for positions 0 to 5, which is every wizard step built
		// above.
		return NumbOfTabs;
	}
	
}
