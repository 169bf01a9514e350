package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.pay.guard.PayManager;

import static org.robolectric.Shadows.shadowOf;

/** The game's part for the account centre: PayChannel.openAccountActivity starts it, the host shows it. */
public class AccountSteps {

    public static AccountActivity open(Activity game, int page, int openView) {
        PayManager.getInstance().channel.showAccountView(game, true, page, openView, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        System.out.println("account page_index=" + page + " open_view=" + openView + (account.isFinishing() ? ": closed (no session)"
                : ": " + account.titleView.getText() + " / " + account.currentView.getClass().getSimpleName()));
        return account;
    }
}
