/*
 * Clips the image to a centered circle whose diameter is the shorter side, unless the shared
 * preference "icon_is_circle" is false (it defaults to true), in which case the image draws
 * unclipped as a rectangle.
 */
package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garnedor.mp.sdk.core.utils.PublicTool;

/**
 * ImageView drawn inside the largest circle that fits its bounds (base of AvatarImageView), or
 * square when the icon shape setting (IconShapeActivity) says so.
 */
public class CircleImageView extends ImageView {

    /**
     * The path is reused on every draw and rebuilt from the current size, so there is no
     * allocation per frame.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The preference is read on each draw, so a change shows at the next redraw.
        if (!PublicTool.getDefaultSharedPreferences(getContext()).getBooleanValue("icon_is_circle", true)) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Restoring to the saved count keeps the clip from affecting anything drawn after the
        // image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
