package com.norbevan.pdduzbekistanexam.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.norbevan.pdduzbekistanexam.MainActivity;

/**
 * A screen of MainActivity. ViewStateController keeps the instances and adds them again, so each
 * showing runs clearFields() as soon as the view exists, and init() once the view is laid out and
 * its enter animation, if any, has ended.
 */
public class BaseFragment extends Fragment {
    protected MainActivity controller;
    protected View view;
    protected boolean isInited;

    private boolean isEnterAnimated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        controller = (MainActivity) context;
    }

    @Override
    public void onViewCreated(final View createdView, Bundle savedInstanceState) {
        super.onViewCreated(createdView, savedInstanceState);
        isEnterAnimated = false;
        clearFields();
        createdView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        createdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!isEnterAnimated)
                            init();
                    }
                });
    }

    /**
     * The fragment manager asks for the enter animation after onViewCreated; its end starts
     * init().
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!enter || nextAnim == 0)
            return super.onCreateAnimation(transit, enter, nextAnim);
        isEnterAnimated = true;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                init();
            }
        });
        return animation;
    }

    /**
     * Sets the views to how the screen starts, before it is shown.
     */
    protected void clearFields() {
    }

    protected void init() {
        isInited = true;
    }
}
