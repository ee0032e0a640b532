/*
 * AppCompatEditText that applies a typeface from XML. It adds an optional back-key listener,
 * called on key release before the input method handles the key, and an option that clears the
 * no-enter-action flag on the editor info when an input connection is created.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.brideria.app.R;
import com.brideria.app.ui.util.ViewUtils;

/**
 * Shroom edittext.
 */
public class ShroomEditText extends AppCompatEditText {

    private View.OnClickListener mOnBackClickListener;

    /**
     * Read only in onCreateInputConnection, so a change applies when the next input connection is
     * created, for example on the next focus.
     */
    private boolean mDisableEnterAction;

    /**
     * Only the constructor taking attributes exists.
     */
    public ShroomEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.ShroomEditText);

            ViewUtils.initViewWithTypeFace(this, context, typedArray, R.styleable.ShroomEditText_typeface, isInEditMode());

            typedArray.recycle();
        }
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // Matching only ACTION_UP calls the listener once per back press instead of on both down
        // and up.
        if (mOnBackClickListener != null && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // The listener receives a null view, so it must not use its argument; returning false
            // lets the back key still reach normal handling, such as closing the keyboard.
            mOnBackClickListener.onClick(null);
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn;
        if (mDisableEnterAction) {
            conn = super.onCreateInputConnection(outAttrs);
            // The flag is cleared after super has filled outAttrs, because super sets imeOptions
            // and would overwrite an earlier change.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        } else {
            conn = super.onCreateInputConnection(outAttrs);
        }
        return conn;
    }

    public void setOnBackClickListener(final View.OnClickListener onClickListener) {
        mOnBackClickListener = onClickListener;
    }

    public void setDisableEnterAction(final boolean disableEnterAction) {
        mDisableEnterAction = disableEnterAction;
    }
}
