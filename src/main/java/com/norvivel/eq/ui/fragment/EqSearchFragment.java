/*
 * Runs an earthquake search on demand from a form with magnitude and region spinners and start and
 * end dates, and lists the results page by page. Nothing is fetched until the search button sets
 * searchState; until then, and after the clear button, the empty layout asks the user to choose
 * parameters. requestNetworkData reads the form at request time and calls EqApi.searchAll with the
 * page index, while the base class handles paging, caching under the key prefix given here, and
 * the list itself. Tapping a result opens its detail page.
 */
package com.norvivel.eq.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norvivel.core.bean.Page;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.FilterVo;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.adapter.EqListAdapter;
import com.norvivel.eq.ui.base.CachedPageListFragment;
import com.norvivel.eq.utils.FilterUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 地震查询
 * 
 */
public class EqSearchFragment extends CachedPageListFragment<EarthQuake> {

	private ArrayAdapter<String> magAdapter,  regionAdapter,sortAdapter;
	private String[] magDistOptions, regionOptions, sortOptions ;
	/**
	 * 0 means no search has run or the form was cleared; 1 means requests read the form and go to
	 * the network.
	 */
	private int searchState = 0;
	private FilterVo filter = new FilterVo();
	private Spinner magSpinner, regionSpinner, sortSpinner ;
	private TextView  startDateView, endDateView;
	@BindView(R.id.rl_result)
	RelativeLayout rlResult;


	/**
	 * Each spinner shows a display array, and the chosen position later indexes a parallel value
	 * array in requestNetworkData, so both arrays must keep the same order and length.
	 */
	public void initViews(View rootView) {
		magSpinner = (Spinner) rootView.findViewById(R.id.sp_mg);
		regionSpinner = (Spinner) rootView.findViewById(R.id.sp_region);
		sortSpinner = (Spinner) rootView.findViewById(R.id.sp_sort);
		startDateView = (TextView) rootView.findViewById(R.id.tv_sdate);
		endDateView = (TextView) rootView.findViewById(R.id.tv_edate);

		magDistOptions = getResources().getStringArray(R.array.min_dis_mag_preference);
		magAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, magDistOptions);
		magAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		magSpinner.setAdapter(magAdapter);
		magSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		regionOptions = getResources().getStringArray(R.array.p_region);
		regionAdapter =  new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, regionOptions);
		regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regionSpinner.setAdapter(regionAdapter);
	}

	@Override
	protected Page<EarthQuake> parsePage(Serializable eqs){
		// Only a cast; the value must already be a Page of EarthQuake.
		return (Page<EarthQuake>) eqs;
	}

	@Override
	@OnClick({R.id.clear_btn,R.id.search_btn,R.id.ll_sdate,R.id.ll_edate,R.id.rl_result})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_btn:
				searchState = 1;
				// Starting again at page 1 replaces earlier results with the first page for the
				// new form.
				pageIndex = 1;
				loadData(true);
				break;
			case R.id.ll_sdate:
				showDatePicker(startDateView );
				break;
			case R.id.ll_edate:
				showDatePicker(endDateView );
				break;
			case R.id.clear_btn:
				searchState = 0;
				// Position 0 is the first option in each display array.
				magSpinner.setSelection(0);
				regionSpinner.setSelection(0);
				endDateView.setText("");
				startDateView.setText("");
				filter = new FilterVo();

				mErrorLayout.setNoDataContent(getString(R.string.choose_param));
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EarthQuake eq = (EarthQuake) adapter.getItem(position);
		PageNavigator.openQuakeDetail(getActivity(), eq);
	}

	@Override
	protected void requestNetworkData() {
		if( searchState != 0){
			FilterVo filter = new FilterVo();
			// Display and value arrays share positions, so position 2 picks the third entry of
			// min_dis_mag_value_preference.
			String mag = (String) activity.getResources().getTextArray(R.array.min_dis_mag_value_preference)[magSpinner.getSelectedItemPosition()];
			String region = (String) activity.getResources().getTextArray(R.array.p_region_value)[regionSpinner.getSelectedItemPosition()];
			filter.minDisMag = mag;
			filter.region = region;
			// The start date text is sent as keyword and the end date text as sortOrder; an empty
			// field sends an empty string.
			filter.keyword = startDateView.getText().toString();
			filter.sortOrder = endDateView.getText().toString();

			// 如果是第一页，显示正在加载中
			if (pageIndex == 1) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			}
			EqApi.searchAll(pageResponseHandler, filter,pageIndex );
		}else {
			// With no search run, no request is made and the prompt is shown instead.
			mErrorLayout.setNoDataContent(getString(R.string.choose_param));
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_eq_search, null);
	}

	@Override
	protected EqListAdapter createAdapter() {
		return new EqListAdapter(getActivity(), false);
	}

	@Override
	public void setupViews(View rootView){
		// The form views are found before the base setup runs, and then the choose-parameters
		// prompt replaces whatever state that setup left.
		initViews(rootView);
		super.setupViews(rootView);
		mErrorLayout.setNoDataContent(getString(R.string.choose_param));
		mErrorLayout.setErrorType(EmptyLayout.NODATA);
	}

	/**
	 * The picker opens on the current year and month; Calendar months start at 0, hence the +1.
	 * Picking a date writes its string into the given field and closes the dialog.
	 */
	private void showDatePicker(final TextView tv){
		FilterUtils.init();
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its window content is replaced, because the dialog builds its
		// own layout when first shown.
		dialog.show();
		DatePicker picker = new DatePicker(activity);
		Calendar cal = Calendar.getInstance();
		picker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
		picker.setMode(DPMode.SINGLE);
		picker.setFestivalDisplay(false);
		picker.setHolidayDisplay(false);
		picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {
				tv.setText(date);
				dialog.dismiss();
			}
		});

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(picker, params);
		dialog.getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "eq_search_list";
	}

	@Override
	protected Page<EarthQuake> fetchPage(String json) {
		return JSON.parseObject(json,new TypeReference<Page<EarthQuake>>() {
		});
	}

	@Override
	protected boolean isForceNetwork() {
		return true;
	}
}
