// Stand-in for DKPlayer 3.2's com.dueeeke.videoplayer.controller.GestureVideoController: called
// members only. Tap shows or hides the controls, double tap plays or pauses, a horizontal slide
// (when allowed) moves the play position and tells the gesture components.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class GestureVideoController extends BaseVideoController {
    private final GestureDetector mGestureDetector;
    private final List<IGestureComponent> mGestureComponents = new ArrayList<>();
    private boolean mCanChangePosition = true;
    private boolean mSliding;
    private int mSlidePosition;

    public GestureVideoController(Context context) {
        this(context, null);
    }

    public GestureVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggleShowState();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mControlWrapper.togglePlay();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mCanChangePosition || e1 == null || getWidth() == 0) {
                    return false;
                }
                float deltaX = e2.getX() - e1.getX();
                // A slide that starts more vertical than horizontal is left unhandled here,
                // whereas DKPlayer uses vertical slides to change brightness or volume.
                if (!mSliding && Math.abs(deltaX) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                int duration = (int) mControlWrapper.getDuration();
                int current = (int) mControlWrapper.getCurrentPosition();
                // the whole width of the view is two minutes
                int position = current + (int) (deltaX / getWidth() * 120000);
                mSlidePosition = Math.max(0, Math.min(position, duration));
                if (!mSliding) {
                    mSliding = true;
                    for (IGestureComponent component : mGestureComponents) {
                        component.onStartSlide();
                    }
                }
                for (IGestureComponent component : mGestureComponents) {
                    component.onPositionChange(mSlidePosition, current, duration);
                }
                return true;
            }
        });
    }

    public void setCanChangePosition(boolean canChangePosition) {
        mCanChangePosition = canChangePosition;
    }

    @Override
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        super.addControlComponent(component, isPrivate);
        if (component instanceof IGestureComponent) {
            mGestureComponents.add((IGestureComponent) component);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSliding) {
            mSliding = false;
            mControlWrapper.seekTo(mSlidePosition);
            for (IGestureComponent component : mGestureComponents) {
                component.onStopSlide();
            }
        }
        return handled || super.onTouchEvent(event);
    }
}
