package au.com.pelnovan.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transition for the onboarding pager.
 */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    /**
     * DEPTH: the page to the left slides normally, the page to the right fades out and shrinks
     * behind it.
     */
    public enum TransformType {
        DEPTH
    }

    private final TransformType transformType;

    public ReaderViewPagerTransformer(TransformType transformType) {
        this.transformType = transformType;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (transformType == TransformType.DEPTH)
            transformDepth(page, position);
    }

    /**
     * position is -1 for the page one width to the left, 0 for the centred page and 1 for the
     * page one width to the right.
     */
    private void transformDepth(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Counteract the swipe so the page stays in place while it fades and shrinks.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
