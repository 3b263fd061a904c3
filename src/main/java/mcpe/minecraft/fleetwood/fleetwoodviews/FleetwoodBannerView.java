/*
 * Shows a horizontally scrolling strip of banner images fetched from the server's banner endpoint.
 * Attaching to a window starts a load while no banners are held, and a successful JSON array
 * response rebuilds both the model list and one ImageView per entry in the inner LinearLayout.
 * Visibility is recomputed after each change from two inputs: the showBanner flag, which the tab
 * layout sets through the show and hide calls, and whether banners holds items. A tap on an image
 * passes that entry's model to whatever listener is set at tap time.
 */
package mcpe.minecraft.fleetwood.fleetwoodviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodBannerModel;
import mcpe.minecraft.fleetwood.fleetwoodgson.FleetwoodGsonBanner;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodListHelper;
import mcpe.minecraft.fleetwood.fleetwoodutils.ViewsUtils;

/**
 * A row of the banners of the banner feed (a JSON array of FleetwoodGsonBanner entries), loaded
 * once the view is attached. It is visible only while shown and holding banners; a tap goes to the
 * listener.
 */
public class FleetwoodBannerView extends HorizontalScrollView {

    /**
     * The only child of this scroll view, holding one ImageView per banner in response order;
     * BrowseTest counts its children to see how many banners are shown.
     */
    private final LinearLayout bannersStrip;
    private BannerListener listener;
    /**
     * Null until the first successful response; onAttachedToWindow uses that null to decide
     * whether to fetch.
     */
    private List<FleetwoodBannerModel> banners;
    /**
     * Starts true so banners show as soon as items arrive, unless the tab layout hides them first.
     */
    private boolean showBanner = true;

    public interface BannerListener {
        void onBannerClicked(FleetwoodBannerModel banner);
    }

    public FleetwoodBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        bannersStrip = new LinearLayout(context);
        addView(bannersStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        fleetwood_updateVisibility();
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void fleetwood_showBanner() {
        showBanner = true;
        fleetwood_updateVisibility();
    }

    public void fleetwood_hideBanner() {
        showBanner = false;
        fleetwood_updateVisibility();
    }

    private void fleetwood_updateVisibility() {
        setVisibility(showBanner && FleetwoodListHelper.hasItems(banners) ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A failed load is tried again on the next attach.
        if (banners == null) fleetwood_loadBanners();
    }

    private void fleetwood_loadBanners() {
        String url = getContext().getString(R.string.fleetwood_base_url) + getContext().getString(R.string.fleetwood_url_part_banners);
        // Only onSuccess with a JSON array body is overridden, so any other response leaves
        // banners null and the next attach asks again.
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                fleetwood_setBanners(response);
            }
        });
    }

    /**
     * Each entry is read by Gson; the "map" object of a news banner is read by the map parser.
     */
    private void fleetwood_setBanners(JSONArray response) {
        // Replaces the previous list and views, so a second response does not duplicate entries.
        banners = new ArrayList<>();
        bannersStrip.removeAllViews();
        Gson gson = new Gson();
        int width = getResources().getDimensionPixelSize(R.dimen.fleetwood_banner_width);

        for (int i = 0; i < response.length(); i++) {
            JSONObject json = response.optJSONObject(i);
            // Entries that are not JSON objects, such as numbers or nulls, are skipped and get no
            // model and no view.
            if (json == null) continue;

            FleetwoodBannerModel banner = new FleetwoodBannerModel(gson.fromJson(json.toString(), FleetwoodGsonBanner.class));
            JSONObject map = json.optJSONObject("map");
            if (map != null) banner.addMap(map);
            banners.add(banner);

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.fleetwood_preview_placeholder);
            // The lambda captures this iteration's banner and reads listener only when tapped, so
            // a listener set after loading still receives taps.
            imageView.setOnClickListener(view -> {
                if (listener != null) listener.onBannerClicked(banner);
            });
            // Every image gets the fixed banner-width dimension and the strip's full height.
            bannersStrip.addView(imageView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            ViewsUtils.Companion.loadImageToImageView(banner.getImageUrl(), imageView);
        }
        // Run after the rebuild so visibility reflects the new item count.
        fleetwood_updateVisibility();
    }
}
