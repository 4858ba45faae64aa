/*
 * Static data-binding adapters that layouts call through custom attributes to fill ImageViews, a
 * RadioButton and a TextView from bound values. The string-based image adapters share one rule: a
 * null or empty value shows ic_card_ordinary, and anything else is handed to GlideApp with disk
 * caching turned off. The two adapters that also take a view id look up a ProgressBar in the same
 * view tree, show it first, and hide it again on each way out: null or empty input, load failure
 * or load success. The Firebase variant turns a storage URL into a StorageReference before
 * loading.
 */
package com.pribeno.loyaltyuser.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.glide.slider.library.svg.GlideApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class BindingAdapter {
    /**
     * Layouts reach this through app:setImageUrl. A non-empty string is loaded by Glide with
     * nothing written to the disk cache, so each bind fetches it again unless Glide still holds it
     * in memory.
     */
    @androidx.databinding.BindingAdapter({"app:setImageUrl"})
    public static void setImageUrl(ImageView imageView, String imageUrl) {
        if (imageUrl!=null) {
            if (imageUrl.isEmpty()) {
                imageView.setImageResource(R.drawable.ic_card_ordinary);
            }else{
                GlideApp.with(imageView.getContext())
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .onlyRetrieveFromCache(false)
                        .into(imageView);
            }
        }else{
            imageView.setImageResource(R.drawable.ic_card_ordinary);
        }
    }

    @androidx.databinding.BindingAdapter({"loadImage"})
    public static void loadImage(ImageView imageView, String imageUrl, int id) {
        // The progress bar is found by id from the root of the whole view tree, so it may sit
        // anywhere on the same screen and not only next to the image; the id must name a
        // ProgressBar in that tree.
        ProgressBar progress_bar = imageView.getRootView().findViewById(id);
        // The spinner is shown before the branches, so every path below starts from a visible
        // spinner and must hide it when it ends.
        progress_bar.setVisibility(View.VISIBLE);
        if (imageUrl!=null) {
            if (imageUrl.isEmpty()) {
                imageView.setImageResource(R.drawable.ic_card_ordinary);
                progress_bar.setVisibility(View.GONE);
            }else{
                GlideApp.with(imageView.getContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_shimmer_user)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .onlyRetrieveFromCache(false)
                        .listener(new RequestListener<Drawable>() {
                            // On failure the spinner is hidden and the fallback card image is set;
                            // returning false still lets Glide apply its own error handling to the
                            // target afterwards.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progress_bar.setVisibility(View.GONE);
                                imageView.setImageResource(R.drawable.ic_card_ordinary);
                                return false;
                            }

                            // Returning false lets Glide put the loaded drawable into the
                            // ImageView itself; the listener only hides the spinner.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progress_bar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView);
            }
        }else{
            imageView.setImageResource(R.drawable.ic_card_ordinary);
            progress_bar.setVisibility(View.GONE);
        }
    }


    /**
     * Here the string is a card type rather than a URL: AppUtility.getCardDrawable maps it to
     * whatever Glide loads, and null or empty types fall back to ic_card_ordinary.
     */
    @androidx.databinding.BindingAdapter({"app:setImageDrawable"})
    public static void setImageDrawable(ImageView imageView, String cardType) {
        if (cardType!=null) {
            if (cardType.isEmpty()) {
                imageView.setImageResource(R.drawable.ic_card_ordinary);
            }else{
                GlideApp.with(imageView.getContext())
                        .load(AppUtility.getCardDrawable(cardType))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .onlyRetrieveFromCache(false)
                        .into(imageView);
            }
        }else{
            imageView.setImageResource(R.drawable.ic_card_ordinary);
        }
    }

    /**
     * Glide treats the int as a resource id. Unlike the other image adapters, this one caches
     * everything on disk and has no fallback branch.
     */
    @androidx.databinding.BindingAdapter({"app:setSupportIcon"})
    public static void setSupportIcon(ImageView imageView, int icon) {
        GlideApp.with(imageView.getContext())
                .load(icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .onlyRetrieveFromCache(false)
                .into(imageView);
    }

    /**
     * Only null or the exact text STATUS_CODE_INACTIVE leaves the button unchecked. Any other
     * value checks it, even an empty string or the same text in lower case, because equals is
     * case-sensitive.
     */
    @androidx.databinding.BindingAdapter({"app:setCheckStatus"})
    public static void setCheckStatus(RadioButton radioButton, String status) {
        if (status!=null) {
            if (status.equals("STATUS_CODE_INACTIVE")) {
                radioButton.setChecked(false);
            }else{
                radioButton.setChecked(true);
            }
        }else{
            radioButton.setChecked(false);
        }
    }

    @androidx.databinding.BindingAdapter({"app:setCapitalize"})
    public static void setCapitalize(TextView textView, String str) {
        // The text is lowercased before AppUtility.capitalize sees it, so "GOLD" and "gold" give
        // the same result; str must not be null, because toLowerCase is called on it directly.
        textView.setText(AppUtility.capitalize(str.toLowerCase()));
    }

    @androidx.databinding.BindingAdapter({"loadImageFirebase"})
    public static void loadImageFirebase(ImageView imageView, String imageUrl, int id) {
        ProgressBar progress_bar = imageView.getRootView().findViewById(id);
        progress_bar.setVisibility(View.VISIBLE);
        if (imageUrl!=null) {
            if (imageUrl.isEmpty()) {
                imageView.setImageResource(R.drawable.ic_card_ordinary);
                progress_bar.setVisibility(View.GONE);
            }else{
                Log.d("BindingAdapter", "loadFirebaseUrl:"+imageUrl);
                // The bound string must be a Firebase Storage URL that getReferenceFromUrl
                // accepts. Glide gets the resulting StorageReference instead of the string, while
                // the spinner and fallback handling match loadImage.
                StorageReference path = FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl);
                GlideApp.with(imageView.getContext())
                        .load(path)
                        .placeholder(R.drawable.ic_shimmer_user)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .onlyRetrieveFromCache(false)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progress_bar.setVisibility(View.GONE);
                                imageView.setImageResource(R.drawable.ic_card_ordinary);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progress_bar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView);
            }
        }else{
            imageView.setImageResource(R.drawable.ic_card_ordinary);
            progress_bar.setVisibility(View.GONE);
        }
    }
}
