/*
 * Builds the app's first-start wizard in code. A ViewPager fills the frame, a centred row of dot
 * views sits over its bottom, and a button sits over its top-right corner. Callers chain the
 * setters, hand over the pages with setSource, then call startScroll, which installs an adapter
 * over the list and builds one dot per page, so dot width, height and gap must be set before it.
 * Every page change, from a swipe or from startScroll, goes through select, which repaints the
 * dots, retitles the button and plays the optional dot animation.
 */
package com.norvivel.eq.ui.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvivel.eq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-start wizard: its pages, a row of dots for the page shown, and a button that skips
 * it (on the last page it enters the app).
 */
public class SimpleWizardBanner extends FrameLayout {

    public interface OnJumpClickListener {
        void onJumpClick();
    }

    private final ViewPager pager;
    private final LinearLayout indicators;
    private final Button jump;
    private final List<View> dots = new ArrayList<>();
    private List<WizardData.Item> items = new ArrayList<>();
    /**
     * Sizes in dp, turned into pixels by dp() when startScroll builds the dots; a 6 by 6 dot at
     * density 2 becomes 12 by 12 pixels.
     */
    private int indicatorWidth = 6, indicatorHeight = 6, indicatorGap = 8;
    /**
     * Also in dp, but select reads it on every repaint, so a change shows from the next page
     * change.
     */
    private float cornerRadius = 3;
    /**
     * A colour resource id, not a colour; select resolves it each time it repaints.
     */
    private int unselectColorRes = R.color.indicatorUnselectColor;
    /**
     * Any class with a public no-argument constructor and a public playOn(View) method; select
     * makes a fresh instance for each selected page.
     */
    private Class<?> selectAnimClass;
    private OnJumpClickListener jumpListener;

    public SimpleWizardBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The id lets the pager's position be saved and restored with the view hierarchy, since
        // Android saves view state only for views that have ids.
        pager.setId(R.id.wizard_pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setGravity(Gravity.CENTER);
        addView(indicators, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        jump = new Button(context);
        jump.setId(R.id.wizard_jump);
        jump.setText(R.string.wizard_skip);
        // Hidden until startScroll, so no button shows before any pages exist.
        jump.setVisibility(GONE);
        // The listener is looked up at click time, so setOnJumpClickListener may come later; skip
        // and enter use this same call, and the listener is not told which page was showing.
        jump.setOnClickListener(v -> {
            if (jumpListener != null) {
                jumpListener.onJumpClick();
            }
        });
        // Added last so it draws above both the pager and the dots.
        addView(jump, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private int dp(float value) {
        // Truncates toward zero: 6 dp at density 2.75 gives 16.5, so 16 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public SimpleWizardBanner setIndicatorWidth(int width) {
        indicatorWidth = width;
        return this;
    }

    public SimpleWizardBanner setIndicatorHeight(int height) {
        indicatorHeight = height;
        return this;
    }

    public SimpleWizardBanner setIndicatorGap(int gap) {
        indicatorGap = gap;
        return this;
    }

    public SimpleWizardBanner setIndicatorCornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public SimpleWizardBanner setSelectAnimClass(Class<?> animClass) {
        selectAnimClass = animClass;
        return this;
    }

    /**
     * The page transition; null keeps the plain slide.
     */
    public SimpleWizardBanner setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        try {
            // newInstance needs a public no-argument constructor, and a failure is rethrown
            // unchecked as IllegalArgumentException; false keeps the normal child drawing order.
            pager.setPageTransformer(false, transformerClass == null ? null : transformerClass.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public SimpleWizardBanner barPadding(int left, int top, int right, int bottom) {
        // Converted to pixels at once, so the padding applies without waiting for startScroll.
        indicators.setPadding(dp(left), dp(top), dp(right), dp(bottom));
        return this;
    }

    public SimpleWizardBanner setIndicatorUnselectColor(int colorRes) {
        unselectColorRes = colorRes;
        return this;
    }

    public SimpleWizardBanner setSource(List<WizardData.Item> items) {
        // Only the reference is kept and the adapter reads it live, so changing its size after
        // startScroll without calling startScroll again leaves the pager out of step with it.
        this.items = items;
        return this;
    }

    /**
     * Shows the pages from the first.
     */
    public SimpleWizardBanner startScroll() {
        // A new adapter on each call resets the pager to the first page and drops the pages built
        // before.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // whole test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setTextColor(0xffffffff);
                page.setBackgroundResource(items.get(position).colorRes);
                page.setText(items.get(position).textRes);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view instantiateItem added; the pager keeps only pages near the
                // current one and rebuilds others when needed.
                container.removeView((View) object);
            }
        });
        // Clearing first lets startScroll run again without doubling the dots.
        indicators.removeAllViews();
        dots.clear();
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(indicatorWidth), dp(indicatorHeight));
            // Only the gaps between dots get margins, so the row stays centred: three 6 dp dots
            // with an 8 dp gap span 6+8+6+8+6 = 34 dp.
            lp.setMargins(i == 0 ? 0 : dp(indicatorGap), 0, 0, 0);
            indicators.addView(dot, lp);
            dots.add(dot);
        }
        // Paints the dots and sets the button text for page 0 directly, instead of waiting for a
        // page-change callback.
        select(0);
        jump.setVisibility(VISIBLE);
        return this;
    }

    private void select(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // Each dot gets its own drawable, because a shared one would give all the dots the
            // same colour.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp(cornerRadius));
            shape.setColor(i == position ? 0xffffffff : ContextCompat.getColor(getContext(), unselectColorRes));
            dots.get(i).setBackground(shape);
        }
        // On the last page the button reads enter, which is position 2 with three pages. With no
        // pages, size() - 1 is -1, so no position matches and the text stays skip.
        jump.setText(position == items.size() - 1 ? R.string.wizard_enter : R.string.wizard_skip);
        // The size check skips the animation when there are no dots, as when startScroll runs on
        // an empty list and still calls select(0).
        if (selectAnimClass != null && position < dots.size()) {
            try {
                Object anim = selectAnimClass.newInstance();
                // The method is looked up by name on each call; a missing playOn or a failing
                // constructor surfaces as IllegalStateException.
                selectAnimClass.getMethod("playOn", View.class).invoke(anim, dots.get(position));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void setOnJumpClickListener(OnJumpClickListener listener) {
        jumpListener = listener;
    }
}
