/*
 * Shows earthquakes around one point in two tabs, a list and a map, with a filter panel that opens
 * and closes, and lets the user share the result or pick a new point. onViewCreated reads the
 * arguments into source, latitude, longitude and address, then builds the tabs, and each tab
 * fragment copies these values into its own arguments. After that, the magnitude and distance seek
 * bars push filter values straight into both tab fragments, and a new point chosen on the location
 * page reaches them through applyLocation. Broadcasts from the tabs fill in the summary text that
 * sharing reuses, or open the filter panel or the location page.
 */
package com.norvivel.eq.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.utils.ArrayUtils;
import com.norvivel.core.utils.HtmlUtils;
import com.norvivel.core.utils.MapUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.BaseContext;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.base.BaseListFragment;
import com.norvivel.eq.utils.FilterUtils;
import com.norvivel.eq.utils.GeoUtils;
import com.norvivel.eq.utils.MiscUtils;

import java.util.List;
import java.util.Map;

/**
 * 附近地震：页面片段
 * 
 */
public class EqNearViewPageFragment extends BaseFragment implements com.norvivel.core.services.listener.ServiceListener, SmartTabLayout.TabProvider {

	protected EmptyLayout emptyLayout;

	protected ViewPager viewPager;
	protected FragmentPagerItemAdapter pagerAdapter;
	protected SmartTabLayout tabLayout;

	/**
	 * Index of the selected tab, kept up to date by the page-change listener in setupTabs; sharing
	 * uses it to choose the screenshot path when the map tab is showing.
	 */
	private int currentPage = 0;
	private String[] tabTitles;

	/**
	 * Plain-text copy of the last magnitude summary from a WRITE_TIPS_ACTION broadcast, added to
	 * shared text; it stays null until the first broadcast arrives.
	 */
	private String filterHtml;
	private EarthQuake earthQuake;
	/**
	 * Distance text from the same broadcast's "kms" extra, used in the near-me share text.
	 */
	private String distanceKms;

	private View rootView;
	private ActionBar actionBar;
	/**
	 * "history" when the page opens for one quake, "nearBy" for the user's location; picking a
	 * point on the location page switches it to "nearBy".
	 */
	private String source;
	private Double latitude, longitude;
	private TextView titleView;
	private String address = "";

	/**
	 * For history, address already holds the quake's region; otherwise it is read from the saved
	 * location_address preference, falling back to "nearBy" when nothing is saved.
	 */
	private void showAddressTitle() {
		if (StringUtils.equals(source, "history")) {
			setTitle(address);
		}else {
			address = BaseApplication.getPref("location_address","nearBy");
			setTitle(address);
		}
	}

	@BindView(R.id.sb_mg)
	SeekBar sbMg;
	@BindView(R.id.sb_mg_tips)
	TextView tipsMg;
	@BindView(R.id.sb_distance)
	SeekBar sbDistance;
	@BindView(R.id.sb_distance_tips)
	TextView tipsDistance;
	@BindView(R.id.filter_text)
	TextView filterTips;
	@BindView(R.id.ll_filters)
	LinearLayout llFilter;
	@BindView(R.id.filter_btn)
	ImageView filterArrow;


	/**
	 * The panel starts hidden. Each bar turns its progress into a filter value and sends it to
	 * both tabs on every change, including changes made from code.
	 */
	private void initSeekBars() {
		llFilter.setVisibility(View.GONE);
		sbMg.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {

					@TargetApi(16)
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
						updateSeekTips(sbMg,tipsMg,true,progress);
						// Progress 0 means magnitude 3, so progress 2 sends "5".
						applyFilter("mg",""+(progress+3) );
					}


					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
		sbDistance.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
						updateSeekTips(seekBar,tipsDistance,false,progress);
						// Steps of 100 starting at 100, so progress 4 sends "500".
						applyFilter("dis",""+(progress+1)*100);
					}


					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
	}

	@Override
	@OnClick(R.id.rl_tips)
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.rl_tips:
				toggleFilter();
				break;
			default:
				break;
		}
	}
	/**
	 * Shows or hides the filter panel and sets the arrow icon to match the new state; it runs from
	 * the tips row and from OPEN_FILTER_ACTION.
	 */
	private void toggleFilter(){
		if(llFilter.getVisibility() == View.GONE){
			llFilter.setVisibility(View.VISIBLE);
			filterArrow.setImageResource(R.drawable.t_arrow_up);
		}else{
			llFilter.setVisibility(View.GONE);
			filterArrow.setImageResource(R.drawable.t_arrow_down);
		}

	}


	/**
	 * The text goes into the custom action-bar view, and the bar's own title is cleared so that
	 * only one title shows.
	 */
	public void setTitle(String title){
		this.titleView.setText(title);
		actionBar.setTitle("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in setupViews.
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Both items still return the superclass result. When sharing, the text depends on source:
	 * history uses the quake's own share string and URL, while near-me uses address, distance and
	 * the summary, which stay empty or null until the tabs have sent one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.m_position) {
			openLocationPage();
		} else if (itemId == R.id.m_share) {
			String content = "";
			if(StringUtils.equals(source,"history")){
				content = earthQuake.getShareHistoryStr(activity,BaseApplication.getPref("p_units",""), this.filterHtml);
			}else{
				content = activity.getString(R.string.share_wb_nearby_info,address, distanceKms,filterHtml);
			}

			View baseView = activity.getWindow().getDecorView();
			Fragment fragment = pagerAdapter.getPage(currentPage);

			// On the map tab the map fragment shares a screenshot itself; on any other tab the
			// whole window is shared.
			if(fragment instanceof  EqMapFragment){
				((EqMapFragment) fragment)
						.shareScreenshot(source, content, StringUtils.equals(source, "history") ? earthQuake.getShareUrl() : null);
			}else{
				MiscUtils.shareContent(baseView,
						activity,
						source,
						StringUtils.equals(source, "history") ? earthQuake.getShareUrl() : null,
						null,
						content);
			}

		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Moves the tip label so its left edge sits at the thumb's centre, then writes the value with
	 * the same mapping the listeners use: magnitude as "M5+" or "5级" depending on locale, and
	 * distance as the hundreds value followed by the unit from the p_units preference.
	 */
	@TargetApi(16)
	private void updateSeekTips(SeekBar sb,TextView tips,boolean isMgFilter ,int progress) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Drawable thumb = sb.getThumb();
		Rect thumbRect = thumb.getBounds();
		lp.setMargins(thumbRect.centerX(), 0, 0, 10);// left, top, right, bottom
		tips.setLayoutParams(lp);
		if(isMgFilter){
			if (BaseContext.isNotChinese()) {
				tips.setText( "M" + String.valueOf(progress + 3) +"+");
			} else {
				tips.setText(String.valueOf(progress + 3) + "级");
			}
		}else {
			tips.setText(String.valueOf((progress + 1) * 100) + BaseApplication.getPref("p_units",""));
		}
	}

	/**
	 * Index 0 is the list and 1 the map, matching the class order in setupTabs; both get the same
	 * type and value so the two views stay in step.
	 */
	private void applyFilter(String type,String value){
		EqListFragment listFragment = ((EqListFragment) pagerAdapter.getPage(0));
		listFragment.setFilterValue(type,value);

		EqMapFragment mapFragment = ((EqMapFragment) pagerAdapter.getPage(1));
		mapFragment.setFilterValue(type,value);

	}

	private void applyLocation(String nAddress,Double nLatitude,Double nLongitude){
		setTitle(nAddress);

		// The casts here depend on the same tab order as in applyFilter. The list fragment gets
		// the new point and its cached task is cancelled; the map gets a new centre and then
		// requests location permission. Both then load the quakes around the new point.
		EqListFragment listFragment = ((EqListFragment) pagerAdapter.getPage(0));
		listFragment.latitude = nLatitude;
		listFragment.longitude = nLongitude;
		listFragment.cancelCacheTask();
		listFragment.onRefresh();

		EqMapFragment mapFragment = ((EqMapFragment) pagerAdapter.getPage(1));
		mapFragment.centerLatitude = nLatitude;
		mapFragment.centerLongitude = nLongitude;
		mapFragment.requestLocationPermission();
		mapFragment.initData();
	}

	/**
	 * Order matters here: views are bound before setupTabs reads sbDistance, and the arguments are
	 * read before loadData builds the tabs, because each tab copies source and the point into its
	 * own arguments.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		ViewGroup navigationBarView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.actionbar_nearby_view, null);
		actionBar.setCustomView(navigationBarView);
		titleView = (TextView) navigationBarView.findViewById(R.id.ab_tit);

		Bundle bundle = getArguments();
		if (bundle != null) {
			source = bundle.getString("from");
			if (StringUtils.equals(source, "history")) {
				earthQuake = (EarthQuake) bundle.getSerializable("earthQuake");
				latitude = earthQuake.getLat();
				longitude = earthQuake.getLon();
				address = earthQuake.getRegion(activity);
			} else if (StringUtils.equals(source, "nearBy")) {
				// Without a saved location the point stays null, the tabs get no lat or lon, and a
				// GPS error toast is shown.
				final Double[] location = GeoUtils.getSavedLocation(activity);
				if (location != null) {
					latitude = location[0];
					longitude = location[1];
				} else {
					BaseApplication.showToast(getString(R.string.gps_error));
				}
			}
		}

		showAddressTitle();
		setupViews(view);
		loadData();

		// The listeners are attached after the tabs exist, because they fetch tab fragments from
		// pagerAdapter.
		initSeekBars();
		// only for Nearby
		if (StringUtils.equals(source, "nearBy")) {
			// For nearBy this replaces the saved address that showAddressTitle just put in the title.
			setTitle(getString(R.string.left_nearBy));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.viewpage_fragment_neareq, null);
		return rootView;
	}

	@Override
	public void setupViews(View rootView) {
		// One receiver serves all three actions; onReceive tells them apart by the action string.
		getActivity().registerReceiver(receiver, new IntentFilter(PageNavigator.WRITE_TIPS_ACTION));
		getActivity().registerReceiver(receiver, new IntentFilter(PageNavigator.OPEN_FILTER_ACTION));
		getActivity().registerReceiver(receiver, new IntentFilter(PageNavigator.OPEN_CUSTOM_ACTION));
		tabLayout = (SmartTabLayout) rootView.findViewById(R.id.notification_smartTab);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		emptyLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
		configPager();
	}

	protected void configPager() {
		// Keeps one page on each side alive, so with two tabs both the list and the map stay
		// created while the other is showing.
		viewPager.setOffscreenPageLimit(1);
	}


	/**
	 * 广播接收，更新数据与视图
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(PageNavigator.WRITE_TIPS_ACTION)){
				Map<String,String> tipsMap = MapUtils.newHashMap();
				Bundle bundle = intent.getBundleExtra("attrs");
				// Each extra in "attrs" maps a magnitude key to a count, both as strings; the key
				// "-1" holds the total.
				for (String key : bundle.keySet()) {
					tipsMap.put(key, bundle.getString(key));
				}

				List<String> lineList = ArrayUtils.newArrayList();
				lineList.add(getString(R.string.history_total, tipsMap.get("-1")));
                Map<String,String> sortedCounts = FilterUtils.sortByKey(tipsMap);

				List<String> tipsItems = ArrayUtils.newArrayList();
                for (Map.Entry<String, String> entry : sortedCounts.entrySet()) {
                    // Every key must parse as an integer, or parseInt throws.
                    int mag = Integer.parseInt( entry.getKey());
                    if (mag == -1){
                        continue;
					}
					// Each key other than -1 becomes one range item, so
					// {"-1":"12","4":"7","5":"5"} gives a first line with total 12 and a second
					// line with items for 4 to 5 with 7 and 5 to 6 with 5, in the order sortByKey
					// returns.
					tipsItems.add(getString(R.string.history_item, mag, mag+1, entry.getValue()));
                }
				lineList.add(StringUtils.join(tipsItems,", "));

				// The two lines are joined with an HTML break for the view, and the copy stored
				// for sharing is reduced to plain text.
				String tipsStr = StringUtils.join(lineList,"<br/>");
				filterTips.setText(Html.fromHtml(tipsStr  ));
				EqNearViewPageFragment.this.filterHtml = HtmlUtils.toPlainText( tipsStr);
				distanceKms = intent.getStringExtra("kms");

			}else if(action.equals(PageNavigator.OPEN_FILTER_ACTION)){
				toggleFilter();
			}else if(action.equals(PageNavigator.OPEN_CUSTOM_ACTION)){
				openLocationPage();
			}
		}
	};

	/**
	 * The point is passed only when it is known; request code 6 is the code onActivityResult
	 * checks.
	 */
	public void openLocationPage(){
		Bundle bundle = new Bundle();
		if(latitude != null ){
			bundle.putDouble("lat",latitude );
			bundle.putDouble("lon",longitude );
		}
		PageNavigator.startBackPageForResult(getActivity(), SimpleBackPage.EQ_LOCATION, bundle,6 );
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing coordinate extra reads as 0. A new point always turns the page into a near-me
		// page, so later shares use the near-me text, and applyLocation moves both tabs to the
		// point.
		if(requestCode == 6 && resultCode == Activity.RESULT_OK){
			this.address = data.getStringExtra("address");
			this.latitude = data.getDoubleExtra("lat", 0);
			this.longitude = data.getDoubleExtra("lon", 0);
			this.source = "nearBy";
			applyLocation(address,latitude,longitude);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each title index takes the fragment class at the same index, so titles 0 and 1 become the
	 * list and the map.
	 */
	private void setupTabs(final String[] tabTitles) {

		tabLayout.setCustomTabView(this);
		final FragmentPagerItems tabItemParamList = FragmentPagerItems.with(getActivity()).create();
		Class[] tabClasses = new Class[]{ EqListFragment.class, EqMapFragment.class};

		for (int i = 0; i < tabTitles.length; i++) {
			final String tabTitle = tabTitles[i];
			Bundle bundle = new Bundle();
			// The catalog value is the tab index as a string, "0" or "1".
			bundle.putString(BaseListFragment.CATALOG_KEY, "" + i);
			bundle.putString("from", source);
			if (StringUtils.equals(source, "history") || StringUtils.equals(source, "nearBy")) {
				if (latitude != null) {
					bundle.putDouble("lat", latitude);
					bundle.putDouble("lon", longitude);
				}
			}
			if (StringUtils.equals(source, "nearBy")) {
				// Near me starts at the distance the bar shows, as its listener gives it.
				bundle.putString("dis", "" + (sbDistance.getProgress() + 1) * 100);
			}
			tabItemParamList.add(FragmentPagerItem.of(tabTitle, tabClasses[i], bundle));
		}
		// applyFilter, applyLocation and sharing all fetch tab fragments from this adapter.
		pagerAdapter = new FragmentPagerItemAdapter(
				getChildFragmentManager(), tabItemParamList);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);

		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Tab 0 gets the list icon and tab 1 the map icon, and any other position throws. It reads the
	 * tabTitles field, which loadData sets before setupTabs runs.
	 */
	@Override
	public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View tabView = inflater.inflate(R.layout.custom_tab_item, container, false);
		TextView textView = (TextView) tabView.findViewById(R.id.custom_text);
		textView.setText(tabTitles[position]);
		switch (position) {
			case 0:
				textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.tit_list),
						null, null, null);
				break;
			case 1:
				textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.tit_map),
						null, null, null);
				break;
			default:
				throw new IllegalStateException("Invalid position: " + position);
		}
		return tabView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.near_page_menu, menu);
	}

	@Override
	public void loadData() {
		super.loadData();
		// Titles come from eq_model; they are kept in the field for createTabView and also passed
		// to setupTabs.
		tabTitles = getResources().getStringArray(R.array.eq_model);
		setupTabs(tabTitles);
	}

	@Override
	public void onServiceEvent() {

	}

}
