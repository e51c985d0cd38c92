package com.zallafen.insurance.android.agentapp.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.AppHost;

import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

/** The form tests' part: a user's steps on the metadata-driven form pages, found by the labels they show. */
final class FormScreens {

    /** The landing page that a notification's redirect to the auto quote opens after sign-in. */
    static Activity landing() {
        Intent launcher = AppHost.launcherIntent().putExtra("FROM_NOTIFICATION", true).putExtra("TRANSACTION_REDIRECT", "/AutoQuote");
        return AppHost.signIn(AppHost.start(launcher), "ann@hubuddy.example", "secret1");
    }

    /** The quote's first page, Applicant. */
    static Activity transaction() {
        Activity landing = landing();
        ((GridView) landing.findViewById(R.id.menu_container)).performItemClick(null, 0, 0);
        Activity page = AppHost.follow(landing);
        idle();
        return page;
    }

    /** Fills the quote's Applicant (single) and Policy pages with the coverage; returns the page, now Garage. */
    static Activity garage(Activity page, String coverage) {
        type(page, "First name", "Ann");
        type(page, "Last name", "Lee");
        type(page, "E-mail", "ann@hubuddy.example");
        type(page, "ZIP code", "30301");
        choose(page, "State", "Georgia");
        choose(page, "Marital status", "Single");
        date(page, "Date of birth", 1990, 2, 15);
        tap(page, "Next");
        choose(page, "Coverage", coverage);
        find(input(page, "Any claims in the last three years?"), "No").performClick();
        ((CheckBox) input(page, "I agree to be contacted about this quote")).setChecked(true);
        tap(page, "Next");
        return page;
    }

    /** The page the screen's web view loads, once loaded. */
    static String answer(Activity screen) {
        WebView web = screen.findViewById(R.id.quote_draft);
        AppHost.idleUntil(() -> shadowOf(web).getLastLoadData() != null);
        return URLDecoder.decode(shadowOf(web).getLastLoadData().data);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view whose text, without the required mark, is the given one or starts with it and a space. */
    static TextView find(View view, String text) {
        String shown = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString().replace("*", "") : "";
        if (shown.equals(text) || shown.startsWith(text + " ")) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /** The input that follows the label in its row. */
    static View input(Activity screen, String label) {
        View shown = find(screen, label);
        ViewGroup row = (ViewGroup) shown.getParent();
        return row.getChildAt(row.indexOfChild(shown) + 1);
    }

    static void type(Activity screen, String label, String text) {
        ((EditText) input(screen, label)).setText(text);
    }

    static void choose(Activity screen, String label, String choice) {
        Spinner spinner = (Spinner) input(screen, label);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(choice)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    static void tap(Activity screen, String text) {
        find(screen, text).performClick();
        idle();
    }

    /** Taps the date field and sets the date (month from 0) in the picker it opens. */
    static void date(Activity screen, String label, int year, int month, int day) {
        input(screen, label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
