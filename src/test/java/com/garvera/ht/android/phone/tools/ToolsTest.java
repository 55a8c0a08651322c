/*
 * Builds a Robolectric activity, starts the address-book upload from Tools through its confirm
 * dialog, and checks that an empty address book ends in the "exporting none" message.
 */
package com.garvera.ht.android.phone.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.garvera.ht.android.phone.R;
import com.garvera.ht.android.phone.application.IMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** The More tab's upload: TcpClient reports to the listener it is given, which must be set first. */
    @Test
    public void addressListUploadReportsAnEmptyAddressBook() throws Exception {
        // setup() takes the activity through create, start and resume, so the dialogs that Tools
        // shows have a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMApplication app = (IMApplication) activity.getApplication();
        app.setImID("100000001");
        Tools.uploadAddressList(activity, app.getTcpClient(activity));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This waits up to 100 rounds of 50 ms while the latest dialog is still the question or a
        // progress dialog. Idling the main looper each round runs callbacks posted to the main
        // thread, so a dialog shown from there becomes the latest one.
        for (int i = 0; i < 100 && (ShadowAlertDialog.getLatestAlertDialog() == ask
                || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the wait runs out, the latest dialog is still the question or progress dialog, and
        // this comparison fails instead of the test hanging.
        assertEquals(activity.getString(R.string.address_list_exporting_none),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
