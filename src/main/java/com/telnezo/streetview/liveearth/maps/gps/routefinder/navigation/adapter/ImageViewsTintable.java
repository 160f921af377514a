/*
 * Image view that tints its drawable with a color state list, recomputing the color from the
 * view's current drawable state. The list comes from XML in the constructors that take attributes,
 * or from setColorFilter(ColorStateList). After that, drawableStateChanged reapplies the matching
 * color whenever states such as pressed or focused change. The tint field is the state these paths
 * share; the one-argument constructor leaves it null.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;

public class ImageViewsTintable extends ImageView {
    /**
     * Null means no tint; drawableStateChanged checks for null before using it.
     */
    private ColorStateList tint;

    public ImageViewsTintable(Context context) {
        super(context);
    }

    /**
     * The tint comes from TintableImageView's tintColorStateList and stays null when that
     * attribute is not set. recycle() must come after the read.
     */
    private void initTint(Context context, AttributeSet attributeSet, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.TintableImageView, defStyleAttr, 0);
        this.tint = attributes.getColorStateList(R.styleable.TintableImageView_tintColorStateList);
        attributes.recycle();
    }

    private void applyTint() {
        // 0 is the color used when no entry in the list matches the current state.
        setColorFilter(this.tint.getColorForState(getDrawableState(), 0));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful list can yield a different color when the drawable state changes, so
        // other lists are not recomputed here.
        if (this.tint != null && this.tint.isStateful()) {
            applyTint();
        }
    }

    public void setColorFilter(ColorStateList colorStateList) {
        // Stored first so later state changes recompute from this list.
        this.tint = colorStateList;
        super.setColorFilter(this.tint.getColorForState(getDrawableState(), 0));
    }

    public ImageViewsTintable(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTint(context, attributeSet, 0);
    }

    public ImageViewsTintable(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initTint(context, attributeSet, defStyleAttr);
    }
}
