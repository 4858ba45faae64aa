/*
 * Builds the inner contents of Google Maps info windows for merchant markers. The title and
 * address come from the marker, and the contact number and logo come from the Merchant stored as
 * the marker tag. The map draws the returned view as a snapshot, so a logo that Glide delivers
 * after the view is returned would not show. For that reason the listeners hide and re-show the
 * window 500 ms later, which makes the map call getInfoContents again. The merchant's
 * markerImageStatus flag is set on the first load result, and it limits that delayed redraw to
 * once per merchant.
 */
package com.pribeno.loyaltyuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.Merchant;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowGoogleMapAdapter implements GoogleMap.InfoWindowAdapter {
    private final static String TAG = InfoWindowGoogleMapAdapter.class.getSimpleName();

    private Context context;

    public InfoWindowGoogleMapAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(@NonNull Marker marker) {
        Log.d(TAG, "getInfoContents");

        // A new view is inflated on every call, so nothing from an earlier showing is kept; the
        // context must be an Activity, because its inflater is reached through a cast.
        View view = ((Activity)context).getLayoutInflater()
                .inflate(R.layout.map_merchant, null);

        TextView textView_name = view.findViewById(R.id.map_merchant_textview_name);
        TextView textView_contact = view.findViewById(R.id.map_merchant_textview_contact);
        TextView textView_address = view.findViewById(R.id.map_merchant_textview_address);
        ImageView imageView_logo = view.findViewById(R.id.map_merchant_imageview_logo);
        ProgressBar progressBar = view.findViewById(R.id.map_merchant_progress);
        Button button = view.findViewById(R.id.map_merchant_button);

        textView_name.setText(marker.getTitle());
        textView_address.setText(marker.getSnippet());
        // The spinner stays visible while the logo loads; if the marker has no Merchant tag,
        // nothing below hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The tag must be a Merchant or null. Its markerImageStatus flag is the only state carried
        // from one redraw to the next.
        Merchant merchant = (Merchant) marker.getTag();

        if (merchant != null){
            textView_contact.setText(merchant.getContact_no());

            // getImage_url must not return null; an empty URL takes the branch that loads the
            // bundled fallback drawable instead.
            if(!merchant.getImage_url().equals("")){
                // A logo that fails to load shows the fallback in the view it was loading into.
                Glide.with(context)
                        .load(merchant.getImage_url())
                        .error(R.drawable.ic_card_ordinary)
                        .listener(new RequestListener<Drawable>() {
                            // Only the first failure for this merchant schedules a redraw; after
                            // the flag is set, a failure just hides the spinner.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                Log.d(TAG, "onLoadFailed:"+merchant.getMarkerImageStatus());
                                if (!merchant.getMarkerImageStatus()){
                                    // Glide calls its listeners on the main thread, so this
                                    // Handler posts there. After 500 ms, if the window is still
                                    // open, it is hidden and shown again, and the map builds and
                                    // snapshots a fresh view.
                                    new Handler().postDelayed(() -> {
                                        if (marker.isInfoWindowShown()){
                                            marker.hideInfoWindow();

                                            // This load goes into the view built by the earlier
                                            // call; the window shown next comes from a fresh
                                            // getInfoContents call.
                                            Glide.with(context)
                                                    .load(R.drawable.ic_card_ordinary)
                                                    .into(imageView_logo);

                                            marker.showInfoWindow();
                                        }
                                    }, 500);
                                    // The flag is set at once, before the delayed redraw runs.
                                    // That makes the delayed hide and show happen only once per
                                    // merchant. Once it is set, a failure draws the window no
                                    // more: the error drawable puts the fallback in this view, and
                                    // each redraw would load the failing URL again.
                                    merchant.setMarkerImageStatus(true);
                                }

                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            // A successful first load also triggers one delayed redraw, so the
                            // logo Glide has just fetched appears in the new snapshot.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d(TAG, "markerImageStatus:"+merchant.getMarkerImageStatus());
                                if (!merchant.getMarkerImageStatus()){

                                    new Handler().postDelayed(() -> {
                                        if (marker.isInfoWindowShown()){
                                            marker.hideInfoWindow();

                                            if(!merchant.getImage_url().equals("")){
                                                Glide.with(context)
                                                        .load(merchant.getImage_url())
                                                        .into(imageView_logo);
                                            }else {
                                                Glide.with(context)
                                                        .load(R.drawable.ic_card_ordinary)
                                                        .into(imageView_logo);
                                            }

                                            marker.showInfoWindow();
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }, 500);
                                    merchant.setMarkerImageStatus(true);
                                }

                                // Also in a view built once the flag is set, whose logo comes at once.
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView_logo);

            }else {
                // An empty URL still goes through Glide, with the bundled drawable, so the same
                // once-per-merchant redraw runs on this path too.
                Glide.with(context)
                        .load(R.drawable.ic_card_ordinary)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                Log.d(TAG, "onLoadFailed:"+merchant.getMarkerImageStatus());
                                if (!merchant.getMarkerImageStatus()){
                                    new Handler().postDelayed(() -> {
                                        if (marker.isInfoWindowShown()){
                                            marker.hideInfoWindow();

                                            Glide.with(context)
                                                    .load(R.drawable.ic_card_ordinary)
                                                    .into(imageView_logo);

                                            marker.showInfoWindow();
                                        }
                                    }, 500);
                                    merchant.setMarkerImageStatus(true);
                                }else {
                                    if (marker.isInfoWindowShown()){
                                        marker.hideInfoWindow();

                                        Glide.with(context)
                                                .load(R.drawable.ic_card_ordinary)
                                                .into(imageView_logo);

                                        marker.showInfoWindow();
                                    }
                                }

                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d(TAG, "markerImageStatus:"+merchant.getMarkerImageStatus());
                                if (!merchant.getMarkerImageStatus()){

                                    new Handler().postDelayed(() -> {
                                        if (marker.isInfoWindowShown()){
                                            marker.hideInfoWindow();

                                            Glide.with(context)
                                                    .load(R.drawable.ic_card_ordinary)
                                                    .into(imageView_logo);

                                            marker.showInfoWindow();
                                            // This hides the spinner in the earlier view as well,
                                            // after its redraw has been requested.
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }, 500);
                                    merchant.setMarkerImageStatus(true);
                                }

                                // Also in a view built once the flag is set, whose logo comes at once.
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView_logo);
            }

        }

        button.setOnClickListener(view1 -> {
            Log.d(TAG, "Click");
        });

        return view;
    }
}
