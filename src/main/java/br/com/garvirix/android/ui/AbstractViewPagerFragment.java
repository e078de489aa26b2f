/*
 * Inflates a layout that holds a ViewPager and attaches whatever FragmentStatePagerAdapter the
 * subclass returns from getAdapter(). getCurrentViewPager reports the index of the page currently
 * shown.
 */
package br.com.garvirix.android.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.garvirix.android.R;

public abstract class AbstractViewPagerFragment extends Fragment {

	protected ViewPager mViewPager;
	protected FragmentStatePagerAdapter mViewPagerAdapter;



	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_viewpager, container, false);

		// Cria e ajusta o Adapter que vai realizar o controle do viewpager.
		mViewPagerAdapter = getAdapter();
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(mViewPagerAdapter);
		return view;
	}



	/**
	 * Valid only after onCreateView has set mViewPager.
	 */
	public int getCurrentViewPager() {
		return mViewPager.getCurrentItem();
	}


	public abstract FragmentStatePagerAdapter getAdapter();
}
