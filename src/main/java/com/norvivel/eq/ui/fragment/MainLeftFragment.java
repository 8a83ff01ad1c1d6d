/*
 * The main screen's left drawer. onCreateView inflates the layout and binds the listed menu ids to
 * onClick through ButterKnife. It also hooks the avatar and name by hand and registers a receiver
 * with the activity, which onDestroyView removes. showUser draws the name and picture from
 * BaseAppContext's login state and stored properties, once at creation and again on each
 * user-change broadcast. onClick takes every tap: the list and map items switch the content, and
 * the rest close the drawer, then open a page through PageNavigator or share the app link.
 */
package com.norvivel.eq.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.AvatarView;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.ui.MainActivity;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.utils.MiscUtils;

/**
 * The main screen's drawer: the user's picture and name (a tap logs in or shows the user), and
 * the menu, each item opening what its id names.
 */
public class MainLeftFragment extends BaseFragment {
    public static final String APP_URL = "http://eq.vendor.example";

    AvatarView ivAvatar;
    ImageView dot;
    View mMenu_item_list;
    View mMenu_item_map;
    View mMenu_item_search;
    View mMenu_item_near;
    View mMenu_item_fav;
    View mMenu_item_share;
    View mMenu_item_about;
    View mMenu_item_feedback;
    View mMenu_item_setting;
    View jkh;
    private TextView userName;

    /**
     * One receiver serves both registered actions: the red-dot action only reveals dot, and
     * anything else, which with this filter is the user-change action, redraws the name and
     * picture.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PageNavigator.SHOW_REDDOT_ACTION.equals(intent.getAction())) {
                dot.setVisibility(View.VISIBLE);
            } else {
                showUser();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_left, container, false);
        ButterKnife.bind(this, view);
        userName = view.findViewById(R.id.tv_user_name);
        // The avatar and name ids are not in the @OnClick list, so their clicks are sent to the
        // same onClick by hand.
        ivAvatar.setOnClickListener(this);
        userName.setOnClickListener(this);
        IntentFilter filter = new IntentFilter(PageNavigator.USER_CHANGE_ACTION);
        filter.addAction(PageNavigator.SHOW_REDDOT_ACTION);
        // Registered with the activity for as long as this view exists; onDestroyView undoes it.
        requireActivity().registerReceiver(receiver, filter);
        // Shows the current user at once, since the receiver only reacts to later changes.
        showUser();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two must stay matched.
        requireActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void showUser() {
        BaseAppContext app = BaseAppContext.getInstance();
        if (app.isLogin()) {
            String nickname = app.getProperty("user.nickname");
            // Uses the nickname when StringUtils finds it not empty, otherwise the user name.
            userName.setText(StringUtils.isNotEmpty(nickname) ? nickname : app.getProperty("user.username"));
            ivAvatar.setAvatarUrl(app.getProperty("user.portraitUrl"));
        } else {
            userName.setText(R.string.login);
            ivAvatar.setImageResource(R.drawable.ic_avatar);
        }
    }

    @OnClick({R.id.menu_item_list, R.id.menu_item_map, R.id.menu_item_search, R.id.menu_item_near,
            R.id.menu_item_fav, R.id.menu_item_share, R.id.menu_item_about, R.id.menu_item_feedback,
            R.id.menu_item_setting, R.id.menu_item_stats, R.id.download_jkh, R.id.menu_item_pro})
    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException if the host is any activity other than MainActivity.
        MainActivity main = (MainActivity) getActivity();
        int id = v.getId();
        // List and map only switch the content, with true meaning the map, and return before the
        // drawer is closed.
        if (id == R.id.menu_item_list || id == R.id.menu_item_map) {
            main.showContent(id == R.id.menu_item_map);
            return;
        }
        // Every other id closes the drawer first, even an id that no branch below matches.
        main.closeDrawer();
        if (id == R.id.iv_avatar || id == R.id.tv_user_name) {
            if (BaseAppContext.getInstance().isLogin()) {
                PageNavigator.openMyInfo(main);
            } else {
                PageNavigator.openLogin(main);
            }
        } else if (id == R.id.menu_item_search) {
            PageNavigator.startBackPage(main, SimpleBackPage.EQ_SEARCH);
        } else if (id == R.id.menu_item_near) {
            PageNavigator.openNearBy(main);
        } else if (id == R.id.menu_item_fav) {
            PageNavigator.openFavorite(main);
        } else if (id == R.id.menu_item_share) {
            MiscUtils.shareContent(null, main, "app", APP_URL, null, getString(R.string.share_app_text));
        } else if (id == R.id.menu_item_about) {
            PageNavigator.startBackPage(main, SimpleBackPage.ABOUT_ZB);
        } else if (id == R.id.menu_item_feedback) {
            PageNavigator.startBackPage(main, SimpleBackPage.FEED_BACK);
        } else if (id == R.id.menu_item_setting) {
            PageNavigator.startBackPage(main, SimpleBackPage.EQ_SETTING);
        } else if (id == R.id.menu_item_stats) {
            PageNavigator.openEqMap(main, "true");
        } else if (id == R.id.download_jkh) {
            PageNavigator.startDownload(main, EqApi.serviceUrl + "app/jkh-release.apk", getString(R.string.jkh_title));
        } else if (id == R.id.menu_item_pro) {
            // The pro item opens the same APP_URL that sharing sends.
            PageNavigator.openBrowser(main, APP_URL, false, true);
        }
    }
}
