package com.norvivel.eq.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norvivel.core.BaseAppContext;
import com.norvivel.core.services.session.UserSessionService;
import com.norvivel.eq.AppStart;
import com.norvivel.eq.R;
import com.norvivel.eq.ui.widget.banner.BannerIndicators;
import com.norvivel.eq.ui.widget.banner.SimpleWizardBanner;

import lib.banner.widget.page.style.PageStyle;

public class AppWizardActivity extends Activity {
    private Context context = this;
    private boolean fromBanner;
    private Class<? extends ViewPager.j> jumpTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wizard);

        this.fromBanner = getIntent().getBooleanExtra("isFromBannerHome", false);

        int position = getIntent().getIntExtra("position", -1);
        jumpTarget = position != -1 ? BannerIndicators.indicatorClasses[position] : null;
        setupBanner();
    }

    private void setupBanner() {
        SimpleWizardBanner wizardBanner = findViewById(R.id.wizard);

        wizardBanner.setDotWidth(6.0F)
                .setDotHeight(6.0F)
                .setDotSpacing(12.0F)
                .setDotRadius(3.5F)
                .setPageClass(PageStyle.class)
                .setJumpTarget(jumpTarget)
                .setPadding(0.0F, 10.0F, 0.0F, 10.0F)
                .setIndicators(BannerIndicators.defaultIndicators())
                .show();

        wizardBanner.setOnJumpClickL(new SimpleWizardBanner.OnJumpClickListener() {
            @Override
            public void onJumpClick() {
                if (fromBanner) {
                    finish();
                } else {
                    if (BaseAppContext.isFirstStart()) {
                        UserSessionService.handleFirstStart(BaseAppContext.getInstance());
                        BaseAppContext.setFirstStart(false);
                    }

                    Intent intent = new Intent(context, AppStart.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
