/*
 * Base for a progress indicator drawn for a host View and driven by a list of Animators that
 * subclasses build in createAnimators. setView must come before the size and invalidate methods,
 * which read the view directly. initAnimators must run before applyStatus does anything, since a
 * null list makes it return at once. applyStatus moves each animator to the requested state.
 */
package com.evvanor.plugin.app.sdk.pull.listview;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class ProgressViewController {

    public enum AnimStatus {
        START, 
        
        END,
        
        CANCEL
    }
    
    public View view;
    
    public List<Animator> animators;
    
    public int getViewHeight() {
        return view.getHeight();
    }
    
    public int getViewWidth() {
        return view.getWidth();
    }
    
    public void initAnimators() {
        animators = createAnimators();
    }
    
    public void invalidateView() {
        view.postInvalidate();
    }
    
    public abstract List<Animator> createAnimators();
    
    public void applyStatus(AnimStatus status) {
        if (animators == null) {
            return;
        }
        int i = 0;
        int s = animators.size();
        while (i < s) {
            Animator animator = animators.get(i);
            // Running state is read once per animator, so START starts only stopped animators and
            // CANCEL or END act only on running ones.
            boolean isStarted = animator.isRunning();
            switch (status) {
                case START :
                    if (!isStarted) {
                        animator.start();
                    }
                    break;
                case CANCEL :      
                    if (isStarted) {
                        animator.cancel();
                    }
                    break;
                case END :              
                    if (isStarted) {
                       animator.end();
                    }
                    break;
                default: 
                    break;
            }
            
            i++;
        }
    }
    
    public abstract void draw(Canvas canvas, Paint paint);
    
    public void setView(View view) {
        this.view = view;
    }
}
