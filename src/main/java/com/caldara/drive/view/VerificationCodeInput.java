/*
 * A numeric input that accepts at most six digits and calls a listener whenever the text is
 * exactly six characters long. The constructor sets the input type, a length filter, centering and
 * letter spacing. A TextWatcher checks the length after each change.
 */
package com.caldara.drive.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 六位数字验证码输入框，输满六位时回调Listener.onComplete
 */
public class VerificationCodeInput extends EditText {

    //验证码位数
    private static final int CODE_LENGTH = 6;

    private Listener listener;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter cuts off anything past six characters, so even a longer paste ends at six and
        // still reaches the length check.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires again each time the text returns to six, for example after the last
                // digit is deleted and retyped. With no listener set, a full code is ignored.
                if (listener != null && s.length() == CODE_LENGTH) {
                    listener.onComplete(s.toString());
                }
            }
        });
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null removes it.
     */
    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onComplete(String content);
    }
}
