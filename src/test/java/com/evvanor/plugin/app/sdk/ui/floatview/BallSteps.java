package com.evvanor.plugin.app.sdk.ui.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ui.dialog.GiftDialog;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the plug-in's started services, and the player's part on the floating ball. */
public class BallSteps {

    /** One running instance per service class, as the host keeps them. */
    public static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Creates, starts and stops the services the plug-in asked the host for since the last call. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent start; (start = host.getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create());
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            services.get(name).withIntent(start).startCommand(0, 1);
        }
        for (Intent stop; (stop = host.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(stop.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** The ball in the game's window, or null. */
    public static FlyingBallView ball(Activity game) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view instanceof FlyingBallView) {
                return (FlyingBallView) view;
            }
        }
        return null;
    }

    /** What the player sees of the ball. */
    public static String state(Activity game) {
        FlyingBallView ball = ball(game);
        return ball == null ? "no ball" : ball.getVisibility() == View.VISIBLE ? "ball shown" : "ball hidden";
    }

    /**
     * Taps the ball to open its menu and clicks the item ("account", "switch" or "service"); a switch
     * is confirmed in the dialog that follows. Prints the screen or dialog that the item opened.
     */
    public static void tap(Activity game, String item) {
        FlyingBallView ball = ball(game);
        long now = SystemClock.uptimeMillis();
        ball.onTouch(ball, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.onTouch(ball, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(game.getResources().getIdentifier("dalvotor_float_" + item + "_parent", "id", game.getPackageName())).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (opened != null) {
            System.out.println("ball " + item + ": opened " + (opened.getComponent() == null ? opened.getDataString()
                    : opened.getComponent().getShortClassName() + " " + opened.getBundleExtra("bundle")));
        } else if (dialog instanceof GiftDialog && dialog.isShowing()) {
            System.out.println("ball " + item + ": dialog \"" + ((GiftDialog) dialog).titleView.getText() + "\"");
            if (item.equals("switch")) {
                ((GiftDialog) dialog).rightView.performClick();
            }
        }
    }
}
