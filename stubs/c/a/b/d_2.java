package c.a.b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for a feedback-dialog library that no registry serves, under the shrunk name that the
 * install screen calls. Its dialog shows the app's name and icon and offers two actions: rate
 * (the app's store page) and feedback (a mail to the contact).
 */
public class d_2 {

    /**
     * Collects the dialog's settings; a() makes the dialog.
     */
    public static class f {

        private final Bundle settings = new Bundle();
        private boolean cancelable;

        public f(String packageName, String appName) {
            settings.putString("packageName", packageName);
            settings.putString("appName", appName);
        }

        /** Title text colour. */
        public void a(int color) {
            settings.putInt("titleText", color);
        }

        /** Message text colour. */
        public void b(int color) {
            settings.putInt("messageText", color);
        }

        /** Title background colour. */
        public void c(int color) {
            settings.putInt("titleBackground", color);
        }

        /** Rate action colour. */
        public void d(int color) {
            settings.putInt("rateText", color);
        }

        /** Feedback action colour. */
        public void e(int color) {
            settings.putInt("feedbackText", color);
        }

        /** The app's icon. */
        public void f(int icon) {
            settings.putInt("icon", icon);
        }

        /** Whether the dialog can be cancelled. */
        public void a(boolean cancelable) {
            this.cancelable = cancelable;
        }

        /** The e-mail address that feedback goes to. */
        public void a(String email) {
            settings.putString("email", email);
        }

        public DialogFragment a() {
            FeedbackDialog dialog = new FeedbackDialog();
            dialog.setArguments(settings);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    public static class FeedbackDialog extends DialogFragment implements DialogInterface.OnClickListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle settings = getArguments();
            TextView title = new TextView(getActivity());
            title.setText(settings.getString("appName"));
            title.setTextSize(20);
            title.setPadding(32, 32, 32, 32);
            title.setCompoundDrawablePadding(24);
            title.setCompoundDrawablesWithIntrinsicBounds(settings.getInt("icon"), 0, 0, 0);
            title.setTextColor(settings.getInt("titleText"));
            title.setBackgroundColor(settings.getInt("titleBackground"));
            TextView message = new TextView(getActivity());
            message.setText("Do you like " + settings.getString("appName") + "? Rate it, or tell us what to improve.");
            message.setPadding(32, 32, 32, 0);
            message.setTextColor(settings.getInt("messageText"));
            return new AlertDialog.Builder(getActivity())
                    .setCustomTitle(title)
                    .setView(message)
                    .setPositiveButton("Rate", this)
                    .setNegativeButton("Feedback", this)
                    .create();
        }

        @Override
        public void onStart() {
            super.onStart();
            AlertDialog dialog = (AlertDialog) getDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getArguments().getInt("rateText"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getArguments().getInt("feedbackText"));
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(which == DialogInterface.BUTTON_POSITIVE
                    ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getArguments().getString("packageName")))
                    : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getArguments().getString("email"))));
        }
    }
}
