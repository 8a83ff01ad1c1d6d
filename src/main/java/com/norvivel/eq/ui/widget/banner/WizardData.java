/*
 * Supplies the wizard's three pages, each a colour resource and a text resource, and two page
 * transformers a caller picks by index.
 */
package com.norvivel.eq.ui.widget.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvivel.eq.R;

import java.util.Arrays;
import java.util.List;

/**
 * The first-start wizard's pages, and the page transitions a caller may choose by position.
 */
public class WizardData {

    public static class Item {
        public final int colorRes;
        public final int textRes;

        Item(int colorRes, int textRes) {
            this.colorRes = colorRes;
            this.textRes = textRes;
        }
    }

    /**
     * Created raw because Java cannot create an array of a generic type, hence the suppression;
     * index 0 fades, index 1 zooms.
     */
    @SuppressWarnings("unchecked")
    public static final Class<? extends ViewPager.PageTransformer>[] transformers = new Class[]{
            FadeTransformer.class, ZoomTransformer.class};

    public static List<Item> getItems() {
        // The list is fixed-size: entries may be replaced, but adding or removing throws.
        return Arrays.asList(new Item(R.color.wizard_1, R.string.wizard_1),
                new Item(R.color.wizard_2, R.string.wizard_2),
                new Item(R.color.wizard_3, R.string.wizard_3));
    }

    public static class FadeTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Opaque at the centre (position 0), half transparent at ±0.5, invisible a full page
            // away.
            page.setAlpha(1 - Math.min(1, Math.abs(position)));
        }
    }

    public static class ZoomTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Scale is 1 at the centre and 0.9 at ±0.5, and never drops below 0.8.
            float scale = 1 - Math.min(1, Math.abs(position)) * 0.2f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
