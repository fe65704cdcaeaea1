/*
 * Backs a list of crop apps: each row, from the crop_selector layout, shows one CropOption's icon
 * and title, with rows reused as the list scrolls.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CropOption;

import java.util.List;

/**
 * Rows of the crop-app chooser: each crop app's icon and name.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {
    private final LayoutInflater mInflater;

    public CropOptionAdapter(Context context, List<CropOption> options) {
        // The layout id is handed to ArrayAdapter, though getView below inflates rows itself.
        super(context, R.layout.crop_selector, options);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both views, so only their contents are reset below.
        View row = convertView != null ? convertView : mInflater.inflate(R.layout.crop_selector, parent, false);
        CropOption option = getItem(position);
        ((ImageView) row.findViewById(R.id.crop_option_icon)).setImageDrawable(option.icon);
        ((TextView) row.findViewById(R.id.crop_option_name)).setText(option.title);
        return row;
    }
}
