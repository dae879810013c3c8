/*
 * A Runnable that changes the search view's text field f in one of three ways, chosen by mode.
 * Mode 0 styles it as a centred, single-line phone-number input with themed colours. Mode 1 clears
 * it and shows an error hint. Any other mode disables it.
 */
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.translations.cUu;
import com.calldorado.util.CustomizationUtil;

public final class SearchViewStyler implements Runnable {
    public final int mode;
    public final CdoSearchView searchView;

    public SearchViewStyler(CdoSearchView cdoSearchView, int i) {
        this.mode = i;
        this.searchView = cdoSearchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        CdoSearchView cdoSearchView = this.searchView;
        switch (i) {
            case 0:
                // Mode 0 sets gravity, hint, 12sp text size, a Done action key, phone input and
                // horizontal scrolling, then picks one of two colour schemes.
                cdoSearchView.f.setGravity(Gravity.CENTER);
                TextView textView = cdoSearchView.f;
                Context context = cdoSearchView.b;
                textView.setHint(cUu.a(context).Q);
                cdoSearchView.f.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                cdoSearchView.f.setImeOptions(EditorInfo.IME_ACTION_DONE);
                cdoSearchView.f.setInputType(InputType.TYPE_CLASS_PHONE);
                cdoSearchView.f.setHorizontallyScrolling(true);
                // Left padding stays zero; top, right and bottom come from CustomizationUtil.b
                // with 4, 8 and 4.
                cdoSearchView.f.setPadding(0, CustomizationUtil.b(context, 4), CustomizationUtil.b(context, 8), CustomizationUtil.b(context, 4));
                cdoSearchView.f.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231090, 0);
                // The flag read through s(context).b.a().l() chooses between the themed colours
                // and the translucent variant below.
                if (CalldoradoApplication.s(context).b.a().l()) {
                    // Both branches load the same drawable resource and cast it to
                    // GradientDrawable, so a resource of another drawable type would throw
                    // ClassCastException here.
                    GradientDrawable gradientDrawable = (GradientDrawable) AppCompatResources.getDrawable(context, 2131231159);
                    // The stroke width is 3 pixels, and its colour differs from the fill colour.
                    gradientDrawable.setStroke(3, CalldoradoApplication.s(context).k().d());
                    gradientDrawable.setColor(CalldoradoApplication.s(context).k().q(false));
                    cdoSearchView.f.setBackground(gradientDrawable);
                    cdoSearchView.f.setTextColor(CalldoradoApplication.s(context).k().n());
                    // Returning here skips the else branch, so in this branch the hint colour is
                    // left as it was.
                    return;
                }
                GradientDrawable gradientDrawable2 = (GradientDrawable) AppCompatResources.getDrawable(context, 2131231159);
                // Alpha 25 out of 255 leaves about 10% opacity, so stroke and fill are a faint
                // tint of colour i.
                gradientDrawable2.setStroke(3, ColorUtils.setAlphaComponent(CalldoradoApplication.s(context).k().i(), 25));
                gradientDrawable2.setColor(ColorUtils.setAlphaComponent(CalldoradoApplication.s(context).k().i(), 25));
                cdoSearchView.f.setBackground(gradientDrawable2);
                cdoSearchView.f.setTextColor(CalldoradoApplication.s(context).k().i());
                // The hint uses alpha 95 out of 255, about 37%, so it shows more strongly than the
                // background.
                cdoSearchView.f.setHintTextColor(ColorUtils.setAlphaComponent(CalldoradoApplication.s(context).k().i(), 95));
                return;
            case 1:
                // The text is cleared first so the fixed hint becomes visible.
                cdoSearchView.f.setText("");
                cdoSearchView.f.setHint("Invalid number");
                return;
            default:
                cdoSearchView.f.setEnabled(false);
                return;
        }
    }
}
