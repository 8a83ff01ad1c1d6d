/*
 * Settings screen that mirrors stored preferences into toggle buttons and label rows and writes
 * user changes back. onCreateView binds the views. initViews attaches toggle listeners that save
 * each switch and fills each row with the label for its stored value. initData then sets the three
 * toggles from their preferences and shows the cache size. Tapping a row flips a toggle, clears
 * the cache after confirmation, starts an update check, or opens a single-choice dialog through
 * showPreferencePicker. That picker uses resolvePreferenceText to turn labels into a preselected
 * index and into the value to store.
 */
package com.norvivel.eq.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvivel.core.AppManager;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.utils.DialogUtils;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.StorageUtils;
import com.norvivel.core.widget.dialog.entity.DialogMenuItem;
import com.norvivel.core.widget.togglebutton.ToggleButton;
import com.norvivel.eq.R;
import com.norvivel.eq.service.UpdateChecker;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.widget.dialog.ChoiceDialog;
import com.norvivel.eq.utils.MiscUtils;

import lib.ui.dialog.listener.OnBtnClickListener;
import lib.ui.dialog.listener.OnItemSelectListener;

import java.io.File;
import java.util.ArrayList;

public class SettingFragment extends BaseFragment {

	@BindView(R.id.tb_show_feltRange)
	ToggleButton mTbFeltRange;
	@BindView(R.id.tb_double_click_exit)
	ToggleButton mTbDoubleClickExit;
	@BindView(R.id.tb_accept)
	ToggleButton mTbNotification;
	@BindView(R.id.tv_cache_size)
	TextView mTvCacheSize;
	@BindView(R.id.tv_version)
	TextView mTvVersionStatus;
	@BindView(R.id.tv_type)
	TextView mTvType;
	@BindView(R.id.tv_mg)
	TextView mTvMg;
	@BindView(R.id.tv_region)
	TextView mTvRegion;
	@BindView(R.id.tv_time)
	TextView mTvTime;
	@BindView(R.id.tv_notice_mg)
	TextView mTvNoticeMg;
	@BindView(R.id.tv_notice_region)
	TextView mTvNoticeRegion;
	@BindView(R.id.tv_unit)
	TextView mTvUnit;
	@BindView(R.id.tv_map)
	TextView mTvMap;

	/**
	 * Adds up the sizes of the internal files dir, the cache dir and, on FROYO or later, the
	 * external files dir. When the total is zero the label keeps the literal 0KB and
	 * formatFileSize is not called.
	 */
	private void updateCacheSize() {
		String fileSize = "0KB";
		long cacheSize = 0;
		cacheSize += FileUtils.getDirSize(getActivity().getFilesDir());
		cacheSize += FileUtils.getDirSize(getActivity().getCacheDir());
        if (BaseAppContext.isSdkVersionAtLeast(Build.VERSION_CODES.FROYO)) {
            File externalFilesDir = StorageUtils.getExternalFilesDir(getActivity());
            cacheSize += FileUtils.getDirSize(externalFilesDir);
        }
		if (cacheSize > 0) {
			fileSize = FileUtils.formatFileSize(cacheSize);
		}
		mTvCacheSize.setText(fileSize);
	}

	/**
	 * Clears only after the user confirms in the choice sheet, then sets the label to 0KB directly
	 * instead of measuring the directories again.
	 */
	private void confirmClearCache() {
		DialogUtils.createChoiceSheet(getActivity(), getString(R.string.p_cache_clear_confirm),
				new OnBtnClickListener() {

					@Override
					public void onBtnClick() {
						PageNavigator.clearAppCache(getActivity());
						mTvCacheSize.setText("0KB");
					}
				});
	}

	private void exitApp() {
		// The preference is written as false before AppManager exits the app and the activity
		// finishes.
		BaseApplication.setBoolPref("KEY_NOTIFICATION_DISABLE_WHEN_EXIT",
				false);
		AppManager.getInstance().exitApp(getActivity());
		getActivity().finish();
	}

	private void checkUpgrade() {
		new UpdateChecker(getActivity(), true).startCheck();
	}

	@Override
	public void initData() {
		// Each of the three reads passes true as the default, so a switch whose key was never
		// stored starts on.
		if (BaseApplication.getBoolPref("KEY_DOUBLE_CLICK_EXIT", true)) {
			mTbDoubleClickExit.toggleOn();
		} else {
			mTbDoubleClickExit.toggleOff();
		}
		if (BaseApplication.getBoolPref("KEY_FELT_RANGE", true)) {
			mTbFeltRange.toggleOn();
		} else {
			mTbFeltRange.toggleOff();
		}
		if (BaseApplication.getBoolPref("p_notice_switch", true)) { 
			mTbNotification.toggleOn();
		} else {
			mTbNotification.toggleOff();
		}
		updateCacheSize();
	}

	@Override
	@OnClick({ R.id.rl_show_feltRange, R.id.rl_double_click_exit,
			R.id.rl_clean_cache, R.id.rl_check_upgrade, R.id.rl_accept,
			R.id.rl_type, R.id.rl_mg, R.id.rl_region, R.id.rl_time,
			R.id.rl_notice_mg, R.id.rl_notice_region, R.id.rl_unit,R.id.rl_mapTyp })
	public void onClick(View v) {
		switch (v.getId()) {
            // The three switch rows only call toggle on their button; the preference write lives
            // in the OnToggleChanged listeners set in initViews.
            case R.id.rl_show_feltRange:
    			 mTbFeltRange.toggle();
    			break;
		case R.id.rl_double_click_exit:
			mTbDoubleClickExit.toggle();
			break;
		case R.id.rl_clean_cache:
			confirmClearCache();
			break;
		case R.id.rl_check_upgrade:
			checkUpgrade();
			break;
		case R.id.rl_accept:
			mTbNotification.toggle();
			break;
		case R.id.rl_type:
			// Each picker row passes its title, the TextView showing the current label, the
			// preference key and the label array. The key must be one that resolvePreferenceText
			// handles, with the array that branch uses.
			showPreferencePicker(activity, getString(R.string.p_type_select),
					mTvType, "p_type",
					getResources().getStringArray(R.array.type_list_preference));
			break;
		case R.id.rl_mg:
			showPreferencePicker(activity, getString(R.string.p_mg_select),
					mTvMg, "p_min_dis_mag", getResources()
							.getStringArray(R.array.min_dis_mag_preference));
			break;
		case R.id.rl_region:
			showPreferencePicker(activity, getString(R.string.p_region_select),
					mTvRegion, "p_region",
					getResources().getStringArray(R.array.p_region));
			break;
		case R.id.rl_time:
			showPreferencePicker(activity, getString(R.string.p_time_select),
					mTvTime, "p_time", getResources().getStringArray(R.array.p_time));
			break;
		case R.id.rl_notice_mg:
			showPreferencePicker(activity,
					getString(R.string.p_notice_mg_select), mTvNoticeMg,
					"p_notice_mg", getResources().getStringArray(
							R.array.min_dis_mag_preferenceX));
			break;
		case R.id.rl_notice_region:
			// Reuses the p_region label array, because resolvePreferenceText handles
			// p_notice_region in the same branch as p_region.
			showPreferencePicker(activity,
					getString(R.string.p_notice_region_select),
					mTvNoticeRegion, "p_notice_region",
					getResources().getStringArray(R.array.p_region));
			break;
		case R.id.rl_unit:
			showPreferencePicker(activity,
					getString(R.string.p_view_units_select), mTvUnit,
					"p_units", getResources().getStringArray(R.array.units_list_preference));
			break;
		case R.id.rl_mapTyp:
			showPreferencePicker(activity,
					getString(R.string.p_view_map), mTvMap,
					"p_gmap_typ", getResources().getStringArray(R.array.gmap_list_preference));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Views must be bound before initViews and initData run, since both dereference the
		// @BindView fields.
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);
		ButterKnife.bind(this, view);
		initViews(view);
		initData();
		return view;
	}

	@Override
	public void initViews(View view) {
		// Each listener stores the new state under the same key that initData reads it from.
		mTbDoubleClickExit.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				BaseApplication.setBoolPref("KEY_DOUBLE_CLICK_EXIT", on);
			}
		});
		
		mTbFeltRange.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				BaseApplication.setBoolPref("KEY_FELT_RANGE", on);
			}
		});
		
		mTbNotification
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

					@Override
					public void onToggle(boolean on) {
						// 启用或关闭新信息通知
						BaseApplication.setBoolPref(
								"p_notice_switch", on);
						// Called after the new switch state has been stored.
						MiscUtils.subscribePushTopic(activity);

					}
				});
		mTvVersionStatus.setText("v " + DeviceInfo.getVersionName());

		// 绑定默认数据到界面
		mTvType.setText(CollectionUtils.getLabelByValue(activity,
				R.array.type_list_preference, R.array.type_list_value_preference,
				BaseApplication.getPref("p_type", "")));  
		mTvMg.setText(CollectionUtils.getLabelByValue(activity,
				R.array.min_dis_mag_preference,
				R.array.min_dis_mag_value_preference,
				BaseApplication.getPref("p_min_dis_mag", "")));
		mTvRegion.setText(CollectionUtils.getLabelByValue(activity, R.array.p_region,
				R.array.p_region_value, BaseApplication.getPref("p_region", ""))); 
		mTvTime.setText(CollectionUtils.getLabelByValue(activity, R.array.p_time, R.array.p_time_value,
				BaseApplication.getPref("p_time", "")));
		mTvNoticeMg.setText(CollectionUtils.getLabelByValue(activity,
				R.array.min_dis_mag_preferenceX,
				R.array.min_dis_mag_value_preferenceX,
				BaseApplication.getPref("p_notice_mg", "")));
		mTvNoticeRegion.setText(CollectionUtils.getLabelByValue(activity,
				R.array.p_region, R.array.p_region_value,
				BaseApplication.getPref("p_notice_region", "")));
		mTvUnit.setText(CollectionUtils.getLabelByValue(activity,
				R.array.units_list_preference, R.array.unit_list_value_preference,
				BaseApplication.getPref("p_units", "")));
		// Only the map row passes a non-empty default, Traffic, for when p_gmap_typ has never been
		// stored; every other row passes an empty string.
		mTvMap.setText(CollectionUtils.getLabelByValue(activity,
				R.array.gmap_list_preference, R.array.gmap_list_value_preference,
				BaseApplication.getPref("p_gmap_typ", "Traffic")));		
	}

	/**
	 * Preselects the current choice and saves a new one. If items is {A, B, C} and the row shows
	 * B, resolvePreferenceText returns "1", so index 1 is preselected. Picking C then sets the row
	 * text to C and stores the value that getValueByLabel pairs with C. prefKey must be handled by
	 * resolvePreferenceText so that Integer.valueOf gets a numeric string.
	 */
	private void showPreferencePicker( final Context context,
			String dialogTitle, TextView textView, final String prefKey,
			final String[] items) {
		// 获取ID
		 int preferenceValue = Integer.valueOf(resolvePreferenceText(prefKey,
				items, -1, textView.getText().toString()));

		// buildPickerItems keeps the order of items, so a dialog position is also an index into
		// items.
		final ChoiceDialog choiceDialog = new ChoiceDialog(context,
				buildPickerItems(items));
	    // Html.fromHtml(...).toString() strips any markup from the title resource before it is
	    // shown.
	    choiceDialog.title(Html.fromHtml(dialogTitle).toString())
				.titleBgColor(Color.parseColor("#36569c")).layoutAnimation(null)
				.widthScale(0.6f).selectedIndex(preferenceValue).show();

		// The listener captures textView, prefKey and items, so position indexes the same labels
		// the dialog lists.
		choiceDialog.setOnItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
				// 修改选项
				String text = resolvePreferenceText(prefKey, items, position, null);
			    //修改文本
				textView.setText(items[position]);
				
				// 保存选项
				BaseApplication.setPref(prefKey, text);

				// 判断偏好（默认震级/默认地区）修改后, 主题有所变化, 重新订阅
				if ((StringUtils.equals("p_notice_mg", prefKey)) || (StringUtils.equals("p_notice_region", prefKey))) {
				   MiscUtils.subscribePushTopic(context);
				}
				// The dialog closes only after the value is saved and any resubscription has been
				// started.
				choiceDialog.dismiss();
			}
		});
	}
	

	/**
	 * Works in two modes for the same key. With item -1 it returns, as a decimal string, the index
	 * of desc in the key's label array. With any other item it returns the stored value that pairs
	 * with the label items[item]. An unknown key gives the empty string.
	 */
	private String resolvePreferenceText(String propertyName, String[] items,
			int item, String desc) {
		String value = "";
		// Each branch names one key's label array and its parallel value array. The p_notice_mg
		// branch uses the X-suffixed arrays rather than those of p_min_dis_mag.
		if (StringUtils.equals(propertyName, "p_type")) {
			if (item == -1) {
				// Concatenating with an empty string turns the int index into the String that
				// showPreferencePicker parses back with Integer.valueOf.
				value = ""
						+ CollectionUtils.indexOfLabel(activity,
								R.array.type_list_preference, desc);
			} else {
				value = CollectionUtils.getValueByLabel(
						activity,
						R.array.type_list_preference,
						R.array.type_list_value_preference,
						items[item]);
			}
		} else if (StringUtils.equals(propertyName, "p_min_dis_mag")) {
				if (item == -1) {
					value = ""
							+ CollectionUtils.indexOfLabel(activity,
									R.array.min_dis_mag_preference, desc);
				} else {
					value = CollectionUtils
							.getValueByLabel(activity,
									R.array.min_dis_mag_preference,
									R.array.min_dis_mag_value_preference,
									items[item]);
				}
		}else if (StringUtils.equals(propertyName, "p_notice_mg")) {
				if (item == -1) {
					value = ""
							+ CollectionUtils.indexOfLabel(activity,
									R.array.min_dis_mag_preferenceX, desc);
				} else {
					value = CollectionUtils
							.getValueByLabel(activity,
									R.array.min_dis_mag_preferenceX,
									R.array.min_dis_mag_value_preferenceX,
									items[item]);
				}
		} else if (StringUtils.equals(propertyName, "p_time")) {
				if (item == -1) {
					value = ""
							+ CollectionUtils.indexOfLabel(activity, R.array.p_time, desc);
				} else {
					value = CollectionUtils.getValueByLabel(activity,
							R.array.p_time, R.array.p_time_value,
							items[item]);
				}
		} else if ((StringUtils.equals(propertyName, "p_region")) || (StringUtils.equals(propertyName, "p_notice_region"))) {
			// p_region and p_notice_region share the same label and value arrays.
			if (item == -1) {
				value = ""
						+ CollectionUtils.indexOfLabel(activity, R.array.p_region, desc);
			} else {
				value = CollectionUtils.getValueByLabel(activity, R.array.p_region, R.array.p_region_value,
						items[item]);
			}
		} else if (StringUtils.equals(propertyName, "p_units")){
			if (item == -1) {
				value = "" + CollectionUtils.indexOfLabel(activity, R.array.units_list_preference, desc);
			} else {
				value = CollectionUtils.getValueByLabel(activity, R.array.units_list_preference, R.array.unit_list_value_preference,
						items[item]);
		    }
	   } else if (StringUtils.equals(propertyName, "p_gmap_typ")){
		 if (item == -1) {
            value = "" + CollectionUtils.indexOfLabel(activity, R.array.gmap_list_preference, desc);
 	       } else {
		       value = CollectionUtils.getValueByLabel(activity, R.array.gmap_list_preference, R.array.gmap_list_value_preference,
				     items[item]);
  	       }
	   }else{
			value = "";
		}
		return value;
	}

	/**
	 * Builds one entry per label, in array order, each carrying the selected and unselected
	 * drawables.
	 */
	private ArrayList<DialogMenuItem> buildPickerItems(String[] items) {

		ArrayList<DialogMenuItem> data = new ArrayList<DialogMenuItem>();

		for (int k = 0; k < items.length; k++) {
			data.add(new DialogMenuItem(
					items[k], R.drawable.btn_select,
					R.drawable.btn_unselect));
		}
		return data;
	}

}
