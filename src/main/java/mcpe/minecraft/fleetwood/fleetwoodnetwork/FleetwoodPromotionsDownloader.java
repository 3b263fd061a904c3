/*
 * Fetches the promotions list with one HTTP GET, parses the body with Gson into a typed list and
 * reports the outcome to the listener given at construction. Each call to fleetwood_loadPromotions
 * starts its own request with a new client; nothing is cached, retried or cancelled.
 */
package mcpe.minecraft.fleetwood.fleetwoodnetwork;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodgson.FleetwoodGsonPromotion;

/**
 * Downloads the promotions feed, a JSON array of {"name", "application_id"}, from the content
 * server and hands the parsed list to the listener.
 */
public class FleetwoodPromotionsDownloader {
    private final ResultListener listener;
    private final Context context;

    public FleetwoodPromotionsDownloader(ResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void fleetwood_loadPromotions() {
        // The two resources are joined as plain text with no separator added, so any slash between
        // them must already be part of one of them.
        String url = context.getString(R.string.fleetwood_base_url)
                + context.getString(R.string.fleetwood_url_part_promotions);
        new AsyncHttpClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                List<FleetwoodGsonPromotion> promotions;
                try {
                    // The TypeToken keeps the List element type that a plain class literal would
                    // lose to erasure; an empty body makes Gson return null rather than throw, so
                    // onSuccess can receive null.
                    promotions = new Gson().fromJson(responseString,
                            new TypeToken<List<FleetwoodGsonPromotion>>() {}.getType());
                } catch (JsonParseException e) {
                    // A malformed body is reported the same way as a network error.
                    listener.onFailure();
                    return;
                }
                listener.onSuccess(promotions);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Called for a non-2xx status or a transport error; the caller gets no status or
                // cause.
                listener.onFailure();
            }
        });
    }

    public interface ResultListener {
        void onSuccess(List<FleetwoodGsonPromotion> promotions);

        void onFailure();
    }
}
