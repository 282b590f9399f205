/*
 * Hosts a two-tab page of app lists. onCreateView inflates the layout, then bindWidget attaches a
 * pager adapter to the ViewPager and links the TabLayout to it. The adapter owns a list holding a
 * recommend page and a my-app page, both BaseAppFragment subclasses, and takes their titles from a
 * string array by position. refresh reaches into that list and makes both pages request their data
 * again; before the view has been created it does nothing.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function 应用
 */
public class AppMgrFragment extends Fragment
{
	private static final String STR_TAG = "AppMgrFragment";

	private View mvBase;
	private TabLayout mtabLayoutTitle;
	private ViewPager mviewPagerContent;
	private AppMgrFragmentPagerAdapter adapter;
	
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
    	LogEx.i(STR_TAG, "onCreateView");
    	
    	mvBase = inflater.inflate(R.layout.fragment_mgr_app, container, false);
    	
    	bindWidget();
    	
    	return mvBase;
    }
    
    @Override
    public void onStart()
    {
    	LogEx.i(STR_TAG, "onStart");
    	super.onStart();
    }
    
    @Override
    public void onResume()
    {
    	LogEx.i(STR_TAG, "onResume");
    	super.onResume();
    }
    
    
	private void bindWidget()
	{	
		mtabLayoutTitle = (TabLayout)mvBase.findViewById(R.id.tabLayout_app_mgr);
		mviewPagerContent = (ViewPager)mvBase.findViewById(R.id.viewPager_app_mgr);
		
		// The child fragment manager nests the pages inside this fragment, and the adapter's field
		// initializer calls getActivity(), so it must be built while attached, as it is here. With
		// two pages and an offscreen limit of 1, both pages stay built once shown.
		adapter = new AppMgrFragmentPagerAdapter(getChildFragmentManager());
		// 设置Adapter
		mviewPagerContent.setAdapter(adapter);
		// 设置最多缓存几个view,缓存越多,view重建次数就越少
		mviewPagerContent.setOffscreenPageLimit(1);
		// 关联ViewPager
		mtabLayoutTitle.setupWithViewPager(mviewPagerContent);
	}
	
	public void refresh()
	{
		if(adapter != null)
		{
			// The size check skips the reload unless the list holds both pages; index 0 is the
			// recommend page and index 1 the my-app page, matching the tab order.
			if(2 == adapter.getFragments().size())
			{
				adapter.getFragments().get(0).requestData();
				adapter.getFragments().get(1).requestData();
			}
		}
	}
	
    @Override
    public void onStop()
    {
    	LogEx.i(STR_TAG, "onStop");
    	super.onStop();
    }
    
    @Override
    public void onDestroyView()
    {
    	LogEx.i(STR_TAG, "onDestroyView");
    	super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
    	LogEx.i(STR_TAG, "onDestroy");
    	super.onDestroy();
    }
	
	
    /**
     * Positions 0 and 1 map both to the list entries and to the same indices of the title_app_mgr
     * array.
     */
    class AppMgrFragmentPagerAdapter extends FragmentPagerAdapter
    {
        private List<BaseAppFragment> mlstFragments = new ArrayList<>();
        
        /**
         * The array is read during construction; it needs at least getCount() entries, or
         * getPageTitle throws for the later tabs.
         */
        private String[] mstrArrayPageTitle = getActivity().getResources().getStringArray(R.array.title_app_mgr);

        public List<BaseAppFragment> getFragments()
        {
            return mlstFragments;
        }
        
        public AppMgrFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
            // The list always starts with exactly two fresh pages; instantiateItem may later put
            // in their place the instances the fragment manager kept.
            mlstFragments.clear();
            mlstFragments.add(new RecommendAppFragment());
            mlstFragments.add(new MyAppFragment());
        }

        @Override
        public Fragment getItem(int position)
        {
            return mlstFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // A rebuilt view gets the page the child manager kept, so the list holds that page.
            mlstFragments.set(position, (BaseAppFragment) super.instantiateItem(container, position));
            return mlstFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return mlstFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mstrArrayPageTitle[position];
        }
    }
}
