/*
 * Builds an alert dialog for network call failures with a fixed title, the caller's message and a
 * red-tinted block icon. The single OK button has an empty listener, so tapping it only triggers
 * the dialog's standard dismissal.
 */
package com.dalrono.swachata.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.dalrono.swachata.R;

public class RetrofitErrorDialog extends AlertDialog {
    public RetrofitErrorDialog(Context context, String message) {
        super(context);
        setIcon(colorize(R.drawable.ic_block_white_24dp, Color.RED));
        setTitle("Network error");
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                new OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * mutate gives this dialog its own drawable state, so the red MULTIPLY filter does not tint
     * other uses of the same icon.
     */
    private Drawable colorize(int iconRes, int color) {
        Drawable d = getContext().getResources().getDrawable(iconRes)
                .mutate();
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return d;
    }
}
