/*
 * An EditText that, on every change, strips out anything but digits and a single decimal point.
 * The watcher counts dots and remembers the last character that is neither a digit nor a dot. More
 * than one dot removes the text just inserted, and an unwanted character removes every occurrence
 * of it. Each setText fires the watcher again, so the text is filtered again until nothing is left
 * to remove.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velnozo.ln.Ln;

/**
 * 自定义数字编辑框，主要是判别输入内容是否为可用数字
 */
public class CustomNumberEditText extends EditText {

    private float mMin = Float.MAX_VALUE;
    private float mMax = Float.MIN_VALUE;

    public CustomNumberEditText(Context context) {
        super(context);
        listen();
    }

    public CustomNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        listen();
    }

    public CustomNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listen();
    }

    public void listen() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Ln.d(
                        "onTextChanged:" + CustomNumberEditText.this.getText().toString().toString() + ",max:" + mMax +
                                ",min:" + mMin);
                int pointCount = 0;
                char otherChar = '\0';
                try {
                    for (char c : charSequence.toString().toCharArray()) {
                        if (c == '.') {
                            pointCount++;
                        }
                        if (c != '.' && (c < '0' || c > '9')) {
                            otherChar = c;
                        }
                    }
                    // A second dot is removed by taking out the whole text inserted at start.
                    if (pointCount > 1) {
                        String str = charSequence.toString().substring(0, start) +
                                charSequence.toString().substring(start + count, charSequence.length());
                        CustomNumberEditText.this.setText(str);
                        CustomNumberEditText.this.setSelection(start);
                    }
                    // '\0' marks that no unwanted character was found; only the last one found is
                    // removed here, and any others go on the pass that the setText triggers, so
                    // pasting "1a2b" gives "1a2" and then "12".
                    if (otherChar > '\0') {
                        String str = charSequence.toString().replace(String.valueOf(otherChar), "");
                        CustomNumberEditText.this.setText(str);
                        CustomNumberEditText.this.setSelection(start);
                    }
                } catch (Exception e) {
                    // A failure in this rebuild is only printed, and the text stays as it was at
                    // that point.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
