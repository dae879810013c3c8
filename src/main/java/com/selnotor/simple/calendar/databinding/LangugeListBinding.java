/*
 * Groups a ConstraintLayout root, a nested RlFirstTopviewBinding, a RecyclerView and a FrameLayout
 * as public final fields, all set once by the constructor and never reassigned.
 */
package com.selnotor.simple.calendar.databinding;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class LangugeListBinding implements ViewBinding
{
    public final FrameLayout frameLayout;
    public final RecyclerView recyclerView;
    public final RlFirstTopviewBinding topViewBinding;
    public final ConstraintLayout rootView;
    
    /**
     * Parameters arrive in root, top bar, recycler, frame order, which differs from the field
     * declaration order, so call sites must follow this parameter list.
     */
    public LangugeListBinding(final ConstraintLayout constraintLayout, final RlFirstTopviewBinding topViewBinding, final RecyclerView recyclerView, final FrameLayout frameLayout) {
        this.rootView = constraintLayout;
        this.topViewBinding = topViewBinding;
        this.recyclerView = recyclerView;
        this.frameLayout = frameLayout;
    }

    /**
     * Narrows the interface's View return type to ConstraintLayout, letting callers use the root
     * without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
