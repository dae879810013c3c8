/*
 * Binds two image views and derives its root from the left image's parent instead of storing a
 * root of its own.
 */
package com.selnotor.simple.calendar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class RlFirstTopviewBinding implements ViewBinding
{
    public final ImageView leftImage;
    public final ImageView rightImage;
    
    public RlFirstTopviewBinding(final ImageView leftImage, final ImageView rightImage) {
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

    /**
     * The top bar that holds both images.
     */
    @Override
    public View getRoot() {
        // Before the left image is attached, getParent returns null, so this returns null; a
        // parent that is not a View would make the cast throw ClassCastException.
        return (View) leftImage.getParent();
    }
}
