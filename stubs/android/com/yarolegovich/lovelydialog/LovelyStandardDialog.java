/*
 * Stand-in for LovelyStandardDialog of the LovelyDialog library, which no registry here serves:
 * a dialog with a coloured top holding an icon, a message and up to two buttons, with only the
 * members that the app calls. A button closes the dialog, then runs its listener.
 */
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyStandardDialog {

    private final Context context;
    private final Dialog dialog;
    private final ImageView icon;
    private final TextView message;
    private final Button negativeButton;
    private final Button positiveButton;

    public LovelyStandardDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(context);
        icon.setPadding(0, 32, 0, 32);
        layout.addView(icon);
        message = new TextView(context);
        message.setPadding(32, 32, 32, 32);
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = addButton(buttons);
        positiveButton = addButton(buttons);
        layout.addView(buttons);
        dialog.setContentView(layout);
    }

    private Button addButton(LinearLayout buttons) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        buttons.addView(button);
        return button;
    }

    /**
     * The setters in this stub return void, unlike the library's, which return the dialog so that
     * calls can be chained.
     */
    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    /**
     * This stub colours only the icon's background, whereas the library colours the whole top area
     * of the dialog.
     */
    public void setTopColorRes(int colorRes) {
        icon.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public void setButtonsColor(int color) {
        negativeButton.setTextColor(color);
        positiveButton.setTextColor(color);
    }

    public void setIcon(int iconRes) {
        icon.setImageResource(iconRes);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
