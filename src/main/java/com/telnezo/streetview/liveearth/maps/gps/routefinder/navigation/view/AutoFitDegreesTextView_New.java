/*
 * TextView that can shrink its text to fit its width and draws an optional icon beside the centred
 * text. The constructor reads the icon, the shrink flag and the minimum size once. Each onDraw
 * fits the size first, then draws the text, then places the icon from the measured text width.
 * Fitting is a recursive binary search between the minimum size and the current size. Its result
 * is applied with setTextSize, so later draws measure at the reduced size.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;

public class AutoFitDegreesTextView_New extends TextView {
    private Drawable icon;
    private boolean shrinkToFit;
    private float minTextSize;

    public AutoFitDegreesTextView_New(Context context) {
        // Both shorter constructors delegate here, so attributes are read in one place.
        this(context, null, 0);
    }

    public AutoFitDegreesTextView_New(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AutoFitDegreesTextView_New(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.AutoFitDegreeTextView);
        // Only attributes that are set are visited. Unset ones keep null, false and 0.
        for (int indexCount = attributes.getIndexCount() - 1; indexCount >= 0; indexCount--) {
            int index = attributes.getIndex(indexCount);
            if (index == R.styleable.AutoFitDegreeTextView_afIcon) {
                icon = attributes.getDrawable(R.styleable.AutoFitDegreeTextView_afIcon);
            } else if (index == R.styleable.AutoFitDegreeTextView_afShrinkToFit) {
                shrinkToFit = attributes.getBoolean(R.styleable.AutoFitDegreeTextView_afShrinkToFit, false);
            } else if (index == R.styleable.AutoFitDegreeTextView_afTextMinSize) {
                minTextSize = attributes.getDimension(R.styleable.AutoFitDegreeTextView_afTextMinSize, 0.0f);
            }
        }
        attributes.recycle();
    }

    private void setTextSizeForWidth(CharSequence charSequence, float availableWidth, float lowSize, float highSize, float precision) {
        // Pixels, the same unit getTextSize() returns.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, findFittingTextSize(charSequence, availableWidth, lowSize, highSize, precision));
    }

    private void autoFitText() {
        CharSequence text = getText();
        float measureText = getPaint().measureText(text, 0, text.length());
        Drawable drawable = icon;
        // Room for the icon is reserved on both sides because the text is centred, e.g. width 300
        // with a 24 px icon leaves 252.
        int availableWidth = getWidth() - (drawable != null ? drawable.getIntrinsicWidth() : 0) * 2;
        // Text is only ever shrunk here; once it fits, no search runs and the size is never raised
        // again.
        if (shrinkToFit && measureText > (float) availableWidth) {
            // The search spans the minimum attribute size up to the current size, at half-pixel
            // precision.
            setTextSizeForWidth(text, (float) availableWidth, minTextSize, getTextSize(), 0.5f);
        }
    }

    private void drawIcon(Canvas canvas) {
        if (icon != null) {
            CharSequence text = getText();
            float measureText = getPaint().measureText(text, 0, text.length());
            Drawable drawable = icon;
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int width;
            // In right-to-left layouts the icon goes just left of the centred
            // text, otherwise just right of it.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // With width 400, text 200 and a 24 px icon, the icon starts at 76 in
                // right-to-left layouts and at 300 otherwise.
                width = getWidth() / 2 - (int) measureText / 2 - intrinsicWidth;
            } else {
                width = (int) (getWidth() / 2 + measureText / 2.0f);
            }
            // The icon is drawn at its intrinsic size from the top edge, with no vertical
            // centring.
            drawable.setBounds(width, 0, intrinsicWidth + width, intrinsicHeight);
            drawable.draw(canvas);
        }
    }

    // Binary search for the text size whose width fits the available width
    private float findFittingTextSize(CharSequence charSequence, float availableWidth, float lowSize, float highSize, float precision) {
        float midSize = (lowSize + highSize) / 2.0f;
        TextPaint paint = getPaint();
        // COMPLEX_UNIT_PX leaves the value unchanged, so the paint is measured at midSize pixels;
        // this mutates the view's own paint.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, midSize, getResources().getDisplayMetrics()));
        float measureText = paint.measureText(charSequence, 0, charSequence.length());
        // Stops once the interval is narrower than the precision and returns its lower bound.
        if (highSize - lowSize < precision) {
            return lowSize;
        }
        if (measureText > availableWidth) {
            // E.g. bounds 10 and 40 against width 200: if size 25 measures wider, the search
            // continues in 10..25; if 17.5 then measures narrower, it continues in 17.5..25.
            return findFittingTextSize(charSequence, availableWidth, lowSize, midSize, precision);
        }
        // An exact width match returns the midpoint at once.
        return measureText < availableWidth ? findFittingTextSize(charSequence, availableWidth, midSize, highSize, precision) : midSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Fitting runs before super.onDraw so this frame's text is drawn at the new size.
        autoFitText();
        super.onDraw(canvas);
        // Drawn after the text so the icon sits on top.
        drawIcon(canvas);
    }
}
