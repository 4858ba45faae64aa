/*
 * Loads a URL into an ImageView through Glide and reports the outcome to a listener. The listener
 * is tagged with the caller's flag, so one listener can tell several images apart. loadImage picks
 * cache options, builds the request with the placeholder also used as the error image, and
 * attaches a RequestListener that forwards failure or success. Glide runs the load asynchronously,
 * so the listener calls arrive after loadImage has returned.
 */
package com.pribeno.loyaltyuser.presenter.imageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.glide.slider.library.svg.GlideApp;

import timber.log.Timber;

public class LoadImagePresenter implements LoadImageContract.Presenter {

    public static final String TAG = LoadImagePresenter.class.getSimpleName();

    private LoadImageContract view;

    public LoadImagePresenter(LoadImageContract view) {
        this.view = view;

    }

    @Override
    public void start() {
    }
    @Override
    public void stop() {

    }
    @Override
    public void loadImage(Context context, String ctrlname,int flag, String url, ImageView imageView, int placeholder, boolean isUseDiskCache) {
        Timber.d("loadImage:" + ctrlname);

        try {
            RequestOptions myOptions;

            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk.
            if(isUseDiskCache) {
                myOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            }else {
                // a fresh signature on every call bypasses cached copies and forces a network load
                myOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .onlyRetrieveFromCache(false)
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
            }

            GlideApp.with(context)
                    .load(url)
                    .apply(myOptions)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .listener(new RequestListener<Drawable>()  {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {

                            LoadImagePresenter.this.view.onLoadfailed(flag);
                            // Returning false lets Glide go on to set the error drawable on the
                            // target; the listener only observes.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {

                            LoadImagePresenter.this.view.onResourceready(flag);
                            // false lets Glide put the drawable into the ImageView as usual.
                            return false;
                        }
                    })
            .into(imageView);

        } catch (Exception e) {
            // Exceptions thrown while building the request, such as Glide rejecting a destroyed
            // activity's context, are logged and swallowed, so no listener callback follows for
            // that call.
            Timber.d(ctrlname +" "+"Class Already Close");
            e.printStackTrace();
        }

    }

}
