/*
 * Supplies the pages of a ViewPager-based onboarding flow. Each position inflates its own layout
 * from the layouts array and fills it with the title, description and image at the same index of
 * three resource arrays. instantiateItem inflates a page, binds the adapter's three view fields to
 * it through ButterKnife, fills them and adds the page to the container; destroyItem removes that
 * page again. The page View itself is the key object, which isViewFromObject compares by identity.
 * The layouts array and all three resource arrays need at least getCount() entries, or indexing by
 * position fails.
 */
package com.pribeno.loyaltyuser.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.pribeno.loyaltyuser.R;
import com.glide.slider.library.svg.GlideApp;

public class OnBoardingViewPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * One layout resource per page; its length sets the page count.
     */
    private int[] layouts;

    /**
     * These fields are shared by every page and point at the views of whichever page was
     * instantiated last, so they are only meaningful right after binding.
     */
    @BindView(R.id.child_onboarding_desc)
    TextView textview_desc;

    @BindView(R.id.child_onboarding_title)
    TextView textview_title;

    @BindView(R.id.child_onboarding_image)
    ImageView imageview_image;

    public OnBoardingViewPagerAdapter(Context context, int[] layouts) {
        this.context = context;
        this.layouts = layouts;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(layouts[position], container, false);

            // Rebinds the shared fields to this new page, overwriting the previous page's
            // references, so the fields must be filled before another page is instantiated.
            ButterKnife.bind(this, view);

            String arrays_title[] = context.getResources().getStringArray(R.array.array_tutorial_title);
            String arrays_desc[] = context.getResources().getStringArray(R.array.array_tutorial_desc);
            TypedArray images = context.getResources().obtainTypedArray(R.array.array_tutorial_image);

            textview_title.setText(arrays_title[position]);
            textview_desc.setText(arrays_desc[position]);
            imageview_image.setImageDrawable(images.getDrawable(position));

            // A signature built from the current time gives each request a new cache key, and the
            // disk cache is off, so Glide never reuses an earlier result for this image.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .onlyRetrieveFromCache(false)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
            // Glide loads the same drawable already set on the line above, showing the placeholder
            // meanwhile and the default image on failure; both listener callbacks return false, so
            // Glide still delivers the result to the view itself.
            GlideApp.with(context).load(images.getDrawable(position)).apply(requestOptions)
                    .placeholder(R.drawable.ic_shimmer_user)
                    .error(R.drawable.ic_default_user)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageview_image);

            // Recycled only after both getDrawable calls, because a recycled TypedArray can no
            // longer be read.
            images.recycle();
            container.addView(view);
            return view;
        }
        return false;
    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned for this position.
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
