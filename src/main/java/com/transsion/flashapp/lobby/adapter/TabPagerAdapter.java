/*
 * Pager adapter that serves fragments and tab titles from two parallel lists, kept as the
 * references passed to the constructor.
 */
package com.transsion.flashapp.lobby.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<String> titles;
	private List<Fragment> fragments;

	public TabPagerAdapter(FragmentManager fm, ArrayList<String> titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from titles, so fragments must hold at least as many entries or
		// getItem throws for the last pages.
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

}
