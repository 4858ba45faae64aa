/*
 * Lists Country items in a spinner. The closed spinner and the drop-down rows both use the
 * child_spinner_country layout, which shows the country name and a flag image. getView and
 * getDropDownView both delegate to getCustomView, which inflates a new row on every call rather
 * than reusing convertView. The flag comes from AppUtility.getCompanyFlagDrawable, keyed by the
 * country code.
 */
package com.pribeno.loyaltyuser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.Country;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.util.List;
import java.util.Objects;

public class SpinnerAdapter extends ArrayAdapter<Country> {
    public static final String TAG = SpinnerAdapter.class.getSimpleName();
    /**
     * Kept as an Activity because its layout inflater is used directly to build each row.
     */
    private Activity context;

    public SpinnerAdapter(Activity context, int resource, List<Country> data) {
        super(context, resource, data);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomView(int position, ViewGroup parent) {
        Country data = getItem(position);

        LayoutInflater layoutInflater = context.getLayoutInflater();
        View child = layoutInflater.inflate(R.layout.child_spinner_country, parent, false);

        TextView textName = child.findViewById(R.id.child_spinner_country_textview_name);
        // A null item leaves the layout's own text in place.
        if (data != null) {
            textName.setText(data.getName());
        }

        ImageView imageIcon = child.findViewById(R.id.child_spinner_country_imageview_icon);
        imageIcon.getContext().getResources();
        // A null item gets resource 0, which clears the image; a non-null item with a null code
        // throws NullPointerException from requireNonNull.
        imageIcon.setImageResource(data != null ? AppUtility.getCompanyFlagDrawable(context, Objects.requireNonNull(Objects.requireNonNull(data).getCode())) : 0);
        return child;
    }
}
