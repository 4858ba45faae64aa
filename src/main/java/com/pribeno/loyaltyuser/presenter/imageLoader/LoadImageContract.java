/*
 * Pairs an image-loading presenter with a listener that gets the caller's flag back when a load
 * fails or a resource is ready.
 */
package com.pribeno.loyaltyuser.presenter.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.pribeno.loyaltyuser.presenter.BasePresenter;

public interface LoadImageContract {



    interface Presenter extends BasePresenter {
        void loadImage(Context context,String ctrlname,int flag, String url,  ImageView imageView, int placeholder,boolean isUseDiskCache);
    }

    void onLoadfailed(int value);
    void onResourceready(int value);

}
