/*
 * Draws a loading animation made of two 270° pie wedges around the view's center that open and
 * close, plus a small circle that slides from the right edge toward the center while fading.
 * createAnimators starts four infinitely repeating 650 ms ValueAnimators, each writing one field
 * and requesting a redraw, and draw reads those fields on every frame. View size and invalidation
 * come from the ProgressViewController base.
 */
package app.ui.progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.evvanor.plugin.app.sdk.pull.listview.ProgressViewController;

import java.util.ArrayList;
import java.util.List;

@TargetApi(11) @SuppressLint("NewApi")
public class ArcSpinnerController extends ProgressViewController {
    /**
     * The circle's x position, written by the move animator; drawArcs uses a local of the same
     * name for the view center.
     */
    public float centerX;
    public int alpha;
    public float rotation;
    public float sweepRotation;

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<Animator>();
        // The radius is the view width over 11. With a width of 110 the circle moves from x 100 to
        // 55, ending at the wedges' center, and each repeat restarts it at 100.
        final float circleRadius = getViewWidth() / 11;

        //center circle move
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(getViewWidth()
                        - circleRadius, getViewWidth() / 2);
        moveAnimator.setDuration(650);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                centerX = (Float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        moveAnimator.start();

        //circle alpha change
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 122);
        // Alpha falls from full to about half over each cycle, then jumps back to 255 when the
        // cycle repeats.
        alphaAnimator.setDuration(650);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer) animation.getAnimatedValue();
                invalidateView();
            }
        });
        alphaAnimator.start();

        //rotation change
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0, 45f, 0);
        // Keyframes 0, 45, 0 turn the first wedge out and back within one cycle; the sweep
        // animator mirrors this with -45, so the two wedges turn in opposite directions.
        rotationAnimator.setDuration(650);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        rotationAnimator.start();

        //sweeping rotation change
        ValueAnimator sweepRotationAnimator = ValueAnimator.ofFloat(0, -45f, 0);
        sweepRotationAnimator.setDuration(650);
        sweepRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepRotation = (Float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        sweepRotationAnimator.start();

        animators.add(moveAnimator);
        animators.add(alphaAnimator);
        animators.add(rotationAnimator);
        animators.add(sweepRotationAnimator);

        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Wedges are drawn first so the circle lands on top of them.
        drawArcs(canvas, paint);
        drawCenterCircle(canvas, paint);
    }

    public final void drawCenterCircle(Canvas canvas, Paint paint) {
        final float circleRadius = getViewWidth() / 11;
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, getViewHeight() / 2, circleRadius, paint);
    }

    /**
     * The first wedge spans 0°–270° turned by rotation, and the second spans 90°–360° turned by
     * sweepRotation. At 0 they cover the full circle; at 45 and -45 both span 45°–315°, leaving a
     * 90° opening on the right, which is where the circle travels.
     */
    public final void drawArcs(Canvas canvas, Paint paint) {
        final float centerX = getViewWidth() / 2;
        final float centerY = getViewHeight() / 2;
        final float arcA = 1.7f;
        RectF rectF;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        // Reset to opaque because drawCenterCircle changes the alpha on the Paint it is given.
        paint.setAlpha(255);
        // The oval's half-size is the center offset over 1.7, so in a 170×170 view the wedge
        // radius is 85 / 1.7 = 50.
        rectF = new RectF(-centerX / arcA, -centerY / arcA, centerX / arcA, centerY / arcA);
        canvas.drawArc(rectF, 0, 270f, true, paint);
        // restore undoes the translate and rotate, so the second wedge starts again from unrotated
        // coordinates.
        canvas.restore();
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(sweepRotation);
        paint.setAlpha(255);
        rectF = new RectF(-centerX / arcA, -centerY / arcA, centerX / arcA, centerY / arcA);
        canvas.drawArc(rectF, 90f, 270f, true, paint);
        canvas.restore();
    }
}
