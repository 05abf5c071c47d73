package com.talnelin.walkermanager.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountCommands;

/** Helpers of the account tests. */
public abstract class AccountTestBase extends ServerTestBase {

    protected AccountCommands.AccountData accountData() {
        return server.data().section("account", AccountCommands.AccountData.class);
    }

    /** The code the server sent for this purpose and mobile (an SMS the phone would show). */
    protected String sentCode(String key) {
        return accountData().captchas.get(key).value;
    }

    /** Logs in through LoginActivity and returns the screen it goes to. */
    protected Intent logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.log_in_account, mobile);
        type(login, R.id.log_in_pw, password);
        login.findViewById(R.id.login).performClick();
        return waitForNextActivity(login);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Waits for a shown message dialog (not a loading one) and returns the newest. */
    protected static AlertDialog waitForDialog() {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof AlertDialog && !(shown instanceof ProgressDialog) && shown.isShowing()) {
                    found[0] = (AlertDialog) shown;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
