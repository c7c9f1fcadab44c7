package com.example.administrator.bangya.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

/**
 * Keeps an amount field to at most `digits` decimals and reports each change: the amount goes into
 * workPlay.money and to the pay widget's callback under the field's tag.
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;
    private int digits = 2;
    private PlayMent.Returninter returninter;
    private WorkPlay workPlay;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public MoneyTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    public void setReturninter(PlayMent.Returninter returninter, WorkPlay workPlay) {
        this.returninter = returninter;
        this.workPlay = workPlay;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        if (dot >= 0 && text.length() - dot - 1 > digits) {
            // Drops the extra decimals; the call re-enters this method with the trimmed text.
            s.delete(dot + digits + 1, text.length());
            return;
        }
        if (text.startsWith(".")) {
            s.insert(0, "0");
            return;
        }
        if (workPlay != null) {
            workPlay.money = text;
        }
        if (returninter != null) {
            returninter.ret((String) editText.getTag(), text, workPlay);
        }
    }
}
