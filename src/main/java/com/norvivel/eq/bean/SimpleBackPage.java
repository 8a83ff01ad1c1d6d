/*
 * Maps each page to an int value, a title string resource id and the fragment class that shows it.
 * getPageByValue turns a stored int back into its constant by scanning values(). The value, not
 * the ordinal, is the lookup key, and the numbering skips 13. Three constants carry title 0 and a
 * null class, and three others share EqNearViewPageFragment, told apart only by value and title.
 */
package com.norvivel.eq.bean;

import com.norvivel.eq.R;
import com.norvivel.eq.ui.fragment.AboutFragment;
import com.norvivel.eq.ui.fragment.BrowserFragment;
import com.norvivel.eq.ui.fragment.EqDetailFragment;
import com.norvivel.eq.ui.fragment.EqListFragment;
import com.norvivel.eq.ui.fragment.EqMapFragment;
import com.norvivel.eq.ui.fragment.EqNearViewPageFragment;
import com.norvivel.eq.ui.fragment.EqSearchFragment;
import com.norvivel.eq.ui.fragment.FavoriteFragment;
import com.norvivel.eq.ui.fragment.FeedBackFragment;
import com.norvivel.eq.ui.fragment.LocationFragment;
import com.norvivel.eq.ui.fragment.MyInfoFragment;
import com.norvivel.eq.ui.fragment.NotificationFragment;
import com.norvivel.eq.ui.fragment.SettingFragment;

public enum SimpleBackPage {
	/**
	 * getClz returns null for this entry and for TWEET_LIKE_USER_LIST and TWEET_TOPIC_LIST, and
	 * getTitle returns 0 for all three.
	 */
	USER_CENTER(1, 0, null), // 个人中心
	TWEET_LIKE_USER_LIST(2, 0, null), // 赞过用户列表
	BROWSER(3, R.string.app_name, BrowserFragment.class), // 浏览器
	TWEET_TOPIC_LIST(4, 0, null), // 头条列表
	MY_INFO(5, R.string.actionbar_title_my_information, MyInfoFragment.class), // 用户信息
	ABOUT_ZB(6, R.string.actionbar_title_about_us, AboutFragment.class),
	FEED_BACK(7, R.string.actionbar_title_feedback, FeedBackFragment.class),
	NOTIFICATION_VIEW_PAGE(8, R.string.actionbar_title_notification, EqNearViewPageFragment.class),
	NOTIFICATION(9, R.string.actionbar_title_notification, NotificationFragment.class),
	EQ_LIST(10, R.string.actionbar_title_eq_list , EqListFragment.class),
	EQ_DETAIL(11, R.string.actionbar_title_eq_detail , EqDetailFragment.class),
	EQ_HSI_LIST(12, R.string.actionbar_title_eq_his_list , EqNearViewPageFragment.class),
	EQ_FAVORITE(14, R.string.actionbar_title_eq_favorite , FavoriteFragment.class),
	EQ_MAP(15, R.string.actionbar_title_eq_map , EqMapFragment.class),
	EQ_NEAR(16, R.string.actionbar_title_eq_near , EqNearViewPageFragment.class),
	EQ_SEARCH(17, R.string.actionbar_title_eq_search , EqSearchFragment.class),
	EQ_SETTING(18, R.string.actionbar_title_eq_setting , SettingFragment.class),
	EQ_LOCATION(19, R.string.actionbar_title_eq_location , LocationFragment.class);

	private int title;

	private Class<?> clz;

	private int value;

	private SimpleBackPage(int value, int title, Class<?> clz) {
		this.value = value;
		this.title = title;
		this.clz = clz;
	}

	/**
	 * Returns the first constant in declaration order whose value matches, or null when none does.
	 * For example, 15 gives EQ_MAP and 13 gives null.
	 */
	public static SimpleBackPage getPageByValue(int val) {

		for (SimpleBackPage r : values()) {
			if (r.getValue() == val)
				return r;
		}
		return null;
	}

	
	public Class<?> getClz() {
		return clz;
	}

	// 标题资源ID
	public int getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}

	/**
	 * These setters change the shared enum constant itself, so a new value is seen everywhere that
	 * constant is used. A value changed through setValue also changes what getPageByValue finds.
	 */
	public void setClz(Class<?> clz) {
		this.clz = clz;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
