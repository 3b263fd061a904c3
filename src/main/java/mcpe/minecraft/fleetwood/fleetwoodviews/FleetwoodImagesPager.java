/*
 * Shows a list of image URLs as ViewPager pages. update asks the map model for its display list
 * and installs a fresh ImagesAdapter, which creates a full-size, center-cropped ImageView for a
 * page when the pager asks for it and removes it when the pager discards it. The page view itself
 * serves as the adapter's key object, which is why isViewFromObject compares by identity.
 */
package mcpe.minecraft.fleetwood.fleetwoodviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;

/**
 * Swipeable gallery of an item's images, each loaded by URL with Glide.
 */
public class FleetwoodImagesPager extends ViewPager {

    public FleetwoodImagesPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the item's gallery, or its main image when it has no gallery, from the first page.
     */
    public void update(FleetwoodMapModel map) {
        setAdapter(new ImagesAdapter(map.getImagesListForDisplay()));
    }

    private static class ImagesAdapter extends PagerAdapter {
        /**
         * Kept as passed in; getCount and instantiateItem read it directly on every call.
         */
        private final List<String> imageUrls;

        ImagesAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide loads asynchronously, so the view is returned empty and filled when the image
            // arrives.
            Glide.with(imageView).load(imageUrls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the ImageView returned by instantiateItem, so the cast holds.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
