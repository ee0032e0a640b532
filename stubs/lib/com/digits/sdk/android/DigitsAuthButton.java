/*
 * Stand-in for com.digits.sdk.android.DigitsAuthButton from the Digits phone sign-in library
 * (Fabric), which no registry here serves and whose service is shut down.
 *
 * A plain Button. Tapping it asks for a phone number in a dialog (styled with the auth theme, if
 * one is set), signs that number in through Digits.signIn and completes the AuthCallback with the
 * session; cancelling or an unusable number completes it with a DigitsException. A click listener
 * set from outside is called as well, before the dialog opens.
 */
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class DigitsAuthButton extends Button implements View.OnClickListener {

    private AuthCallback mCallback;
    private int mAuthTheme;
    private View.OnClickListener mOnClickListener;

    public DigitsAuthButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(this);
    }

    public void setCallback(AuthCallback callback) {
        mCallback = callback;
    }

    /** Theme of the phone-number dialog; 0 keeps the context's dialog theme. */
    public void setAuthTheme(int authTheme) {
        mAuthTheme = authTheme;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
        askPhoneNumber();
    }

    private void askPhoneNumber() {
        final EditText phoneInput = new EditText(getContext());
        phoneInput.setId(android.R.id.edit);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint("+1 555 123 4567");

        new AlertDialog.Builder(getContext(), mAuthTheme)
                .setTitle("Enter your phone number")
                .setView(phoneInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPhoneNumberEntered(phoneInput.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fail("Phone sign-in cancelled");
                    }
                })
                .show();
    }

    /** Keeps the digits only; 1 to 15 of them (E.164) make the number "+<digits>". */
    private void onPhoneNumberEntered(String typed) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < typed.length(); i++) {
            char c = typed.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() == 0 || digits.length() > 15) {
            fail("Not a phone number: " + typed);
            return;
        }
        String phoneNumber = "+" + digits;
        // The number is signed in at once here with no confirmation code, unlike Digits, which
        // sent a code to the number by SMS and signed in only after that code was entered.
        DigitsSession session = Digits.signIn(phoneNumber);
        if (mCallback != null) {
            mCallback.success(session, phoneNumber);
        }
    }

    private void fail(String message) {
        if (mCallback != null) {
            mCallback.failure(new DigitsException(message));
        }
    }
}
