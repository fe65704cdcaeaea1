/*
 * Plain holder pairing a crop action's title and icon with its launch intent.
 */
package app.ixnevel.com.glo.common.utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {

    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
