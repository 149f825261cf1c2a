/*
 * Tests ProtocolDialog, which shows an agreement text in pages. show(html, restricted) fills the
 * dialog; the page label reads "current/total", and the left and right arrows turn the page.
 * Accept closes the dialog and stores true under the uid given to the constructor in the
 * "unisdk_protocol" preferences. Reject closes it and finishes the activity. In restricted mode
 * only a Confirm button shows, and it closes the dialog without storing consent.
 */
package com.netease.ntunisdk.base.protocol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View show(ProtocolDialog dialog, String html, boolean restricted) {
        dialog.show(html, restricted);
        ShadowLooper.idleMainLooper();
        // The dialog's views live under its window's decor view, not the activity's.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private View view(View root, String name) {
        // Ids are looked up by resource name in the app's package at run time.
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String page(View root) {
        return ((TextView) view(root, "unisdk_protocol_page_tv")).getText().toString();
    }

    private boolean consent(String uid) {
        // A uid that was never stored reads as false.
        return activity.getSharedPreferences("unisdk_protocol", Context.MODE_PRIVATE).getBoolean(uid, false);
    }

    @Test
    public void pagesTurnAndAcceptStoresConsentForTheUid() {
        StringBuilder html = new StringBuilder();
        // Sixty paragraphs make the text long enough to need more than two pages, which the
        // assertion below requires.
        for (int i = 0; i < 60; i++) {
            html.append("<p>Clause ").append(i).append(" of the user agreement.</p>");
        }
        ProtocolDialog dialog = new ProtocolDialog(activity, "uid-7");
        View root = show(dialog, html.toString(), false);
        // Drops the leading "1/", so "1/5" gives "5". This relies on the first page number being a
        // single digit.
        String total = page(root).substring(2);
        assertTrue(page(root).startsWith("1/") && Integer.parseInt(total) > 2);
        // On the first page the left arrow is INVISIBLE, which keeps its layout space, rather than
        // GONE.
        assertEquals(View.INVISIBLE, view(root, "unisdk_protocol_left_btn").getVisibility());

        view(root, "unisdk_protocol_right_btn").performClick();
        assertEquals("2/" + total, page(root));
        assertEquals(View.VISIBLE, view(root, "unisdk_protocol_left_btn").getVisibility());
        view(root, "unisdk_protocol_left_btn").performClick();
        assertEquals("1/" + total, page(root));

        assertFalse(consent("uid-7"));
        view(root, "unisdk_protocol_accept_btn").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(consent("uid-7"));
        // Consent is stored only under the dialog's own uid.
        assertFalse(consent("uid-8"));
    }

    @Test
    public void restrictedShowsOnlyConfirmWhichClosesWithoutConsent() {
        ProtocolDialog dialog = new ProtocolDialog(activity, "uid-9");
        View root = show(dialog, "<p>Terms</p>", true);
        assertEquals(View.VISIBLE, view(root, "unisdk_protocol_confirm_ll").getVisibility());
        assertEquals(View.GONE, view(root, "unisdk_protocol_accept_ll").getVisibility());
        assertEquals(View.GONE, view(root, "unisdk_protocol_reject_ll").getVisibility());
        view(root, "unisdk_protocol_confirm_btn").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(consent("uid-9"));
    }

    @Test
    public void aTextShorterThanAPageIsOnePageWithoutArrows() {
        // Both a single line and a short three-line text must fit on one page, with both arrows
        // hidden.
        for (String html : new String[] {"One line.", "Line 1<br>Line 2<br>Line 3"}) {
            View root = show(new ProtocolDialog(activity, "uid-1"), html, false);
            assertEquals(html, "1/1", page(root));
            assertEquals(View.INVISIBLE, view(root, "unisdk_protocol_left_btn").getVisibility());
            assertEquals(View.INVISIBLE, view(root, "unisdk_protocol_right_btn").getVisibility());
        }
    }

    @Test
    public void rejectClosesTheDialogAndEndsTheGame() {
        ProtocolDialog dialog = new ProtocolDialog(activity, "uid-2");
        View root = show(dialog, "<p>Terms</p>", false);
        view(root, "unisdk_protocol_reject_btn").performClick();
        assertFalse(dialog.isShowing());
        // Rejecting the agreement finishes the host activity as well as closing the dialog.
        assertTrue(activity.isFinishing());
        assertFalse(consent("uid-2"));
    }
}
