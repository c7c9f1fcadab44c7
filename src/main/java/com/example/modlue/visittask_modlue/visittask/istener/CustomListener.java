package com.example.modlue.visittask_modlue.visittask.istener;

import android.view.View;

/**
 * Hands a picker's custom top-bar layout to the caller, who wires its buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
