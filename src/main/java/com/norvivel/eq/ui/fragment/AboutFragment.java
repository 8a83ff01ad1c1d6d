/*
 * Shows the about screen: the app version name, an HTML-styled about text, and rows that reopen
 * the start screen, open the app market or open the app's website and social page. onCreateView
 * binds the views with ButterKnife before initViews and initData, because both use the bound
 * TextViews. Every clickable row is routed to the single onClick switch.
 */
package com.norvivel.eq.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.eq.AppStart;
import com.norvivel.eq.BaseContext;
import com.norvivel.eq.R;
import com.norvivel.eq.ui.PageNavigator;

public class AboutFragment extends BaseFragment {

    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;
    @BindView(R.id.tv_html)
    TextView mTvHtml;

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_about, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void initData() {
        // DeviceInfo supplies the version name, shown with a "v " prefix.
        mTvVersionName.setText("v " + DeviceInfo.getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_welcome:
                Intent intent = new Intent(getActivity(), AppStart.class);
                // The isFromOther extra flags this launch of AppStart as coming from this screen.
                intent.putExtra("isFromOther", true);
                startActivity(intent);
                break;

            case R.id.rl_grade:
                DeviceInfo.openAppMarket(getActivity());
                break;

            case R.id.tv_kyhsite:
                PageNavigator.openBrowser(getActivity(), "http://eq.vendor.example", false, true);
                break;
            case R.id.tv_kyhsite_wb:
                // BaseContext.isNotChinese picks which social page opens.
                if (BaseContext.isNotChinese()) {
                    PageNavigator.openBrowser(getActivity(), "http://twitter.com/exampleapp", false, true);
                } else {
                    PageNavigator.openBrowser(getActivity(), "http://weibo.com/exampleapp", false, true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void initViews(View view) {
        // Each row uses this fragment as its listener, so a new row needs both a line here and a
        // case in onClick.
        view.findViewById(R.id.rl_welcome).setOnClickListener(this);
        view.findViewById(R.id.rl_grade).setOnClickListener(this);
        view.findViewById(R.id.tv_kyhsite).setOnClickListener(this);
        view.findViewById(R.id.tv_kyhsite_wb).setOnClickListener(this);
        // Html.fromHtml turns the markup in the about_text string resource into styled text.
        mTvHtml.setText(Html.fromHtml(getString(R.string.about_text)));

    }
}
