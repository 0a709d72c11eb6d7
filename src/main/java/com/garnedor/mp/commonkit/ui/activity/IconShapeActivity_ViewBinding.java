/*
 * Butter Knife binder for IconShapeActivity. It looks up each of the twelve ids in a source view,
 * casts the result and stores it in the matching field, and unbind clears those fields again. The
 * one-argument constructor searches the window's decor view, so it must run after the content view
 * has been set. findRequiredViewAsType fails when an id is missing or has the wrong type, and it
 * names the quoted field in its message.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class IconShapeActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which also serves as the flag that the bindings were already cleared.
     */
    private IconShapeActivity target;

    @UiThread
    public IconShapeActivity_ViewBinding(IconShapeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IconShapeActivity_ViewBinding(IconShapeActivity target, View source) {
        this.target = target;

        // The lookups use R.id values with the same names as the R2.id ids in the activity's
        // @BindView annotations.
        target.circleIcon = Utils.findRequiredViewAsType(source, R.id.circle_avaster, "field 'circleIcon'", AvatarImageView.class);
        target.squareIcon = Utils.findRequiredViewAsType(source, R.id.square_avaster, "field 'squareIcon'", AvatarImageView.class);
        target.circleCheck = Utils.findRequiredViewAsType(source, R.id.iv_circle_check, "field 'circleCheck'", ImageView.class);
        target.squareCheck = Utils.findRequiredViewAsType(source, R.id.iv_square_check, "field 'squareCheck'", ImageView.class);
        target.circleParent = Utils.findRequiredViewAsType(source, R.id.ll_circle, "field 'circleParent'", LinearLayout.class);
        target.squareParent = Utils.findRequiredViewAsType(source, R.id.ll_square, "field 'squareParent'", LinearLayout.class);
        target.orangeCheck = Utils.findRequiredViewAsType(source, R.id.iv_orange_check, "field 'orangeCheck'", ImageView.class);
        target.blueCheck = Utils.findRequiredViewAsType(source, R.id.iv_blue_check, "field 'blueCheck'", ImageView.class);
        target.redCheck = Utils.findRequiredViewAsType(source, R.id.iv_red_check, "field 'redCheck'", ImageView.class);
        target.orangeParent = Utils.findRequiredViewAsType(source, R.id.ll_orange, "field 'orangeParent'", LinearLayout.class);
        target.blueParent = Utils.findRequiredViewAsType(source, R.id.ll_blue, "field 'blueParent'", LinearLayout.class);
        target.redParent = Utils.findRequiredViewAsType(source, R.id.ll_red, "field 'redParent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IconShapeActivity target = this.target;
        // A second unbind throws, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field drops the activity's references to the bound views.
        target.circleIcon = null;
        target.squareIcon = null;
        target.circleCheck = null;
        target.squareCheck = null;
        target.circleParent = null;
        target.squareParent = null;
        target.orangeCheck = null;
        target.blueCheck = null;
        target.redCheck = null;
        target.orangeParent = null;
        target.blueParent = null;
        target.redParent = null;
    }
}
