/*
 * Shows the intro wizard as a scrolling banner and decides where the skip action leads. onCreate
 * reads two intent extras and picks an optional page transformer. setupBanner then configures and
 * starts the banner and installs the skip handler.
 */
package com.norvivel.eq.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norvivel.core.BaseAppContext;
import com.norvivel.eq.AppStart;
import com.norvivel.eq.R;
import com.norvivel.eq.ui.widget.banner.SimpleWizardBanner;
import com.norvivel.eq.ui.widget.banner.WizardData;

import anim.IndicatorSelectAnimation;

public class AppWizardActivity extends Activity {
    private boolean fromBanner;
    private Class<? extends ViewPager.PageTransformer> transformerClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wizard);

        // True when launched from the home banner, in which case skipping just closes this screen.
        this.fromBanner = getIntent().getBooleanExtra("isFromBannerHome", false);

        int position = getIntent().getIntExtra("position", -1);
        // -1, the default when the extra is absent, means no transformer; any other value indexes
        // WizardData.transformers and must be in range or this throws.
        transformerClass = position != -1 ? WizardData.transformers[position] : null;
        setupBanner();
    }

    private void setupBanner() {
        SimpleWizardBanner wizardBanner = findViewById(R.id.wizard);

        // Indicator dots are 6 by 6 with a gap of 12 and a corner radius of 3.5; the source is set
        // before startScroll so scrolling begins over the loaded items.
        wizardBanner.setIndicatorWidth(6)
                .setIndicatorHeight(6)
                .setIndicatorGap(12)
                .setIndicatorCornerRadius(3.5F)
                .setSelectAnimClass(IndicatorSelectAnimation.class)
                .setTransformerClass(transformerClass)
                .barPadding(0, 10, 0, 10)
                .setSource(WizardData.getItems())
                .startScroll();

        wizardBanner.setOnJumpClickListener(new SimpleWizardBanner.OnJumpClickListener() {
            @Override
            public void onJumpClick() {
                if (fromBanner) {
                    finish();
                } else {
                    // On the first start, runs the first-start check and then clears the flag, so
                    // this branch happens once.
                    if (BaseAppContext.isFirstStart()) {
                        BaseAppContext.checkFirstStart();
                        BaseAppContext.setFirstStart(false);
                    }

                    Intent intent = new Intent(AppWizardActivity.this, AppStart.class);
                    startActivity(intent);
                    // Finishing keeps the wizard off the back stack once AppStart opens.
                    finish();
                }
            }
        });
    }
}
