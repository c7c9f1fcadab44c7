package com.example.administrator.bangya.widget;

/**
 * Told the chosen option of each level once a level with no options below is reached; a level
 * that is not reached is null.
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(First_stage first, Level_second second, Level_third third, Level_fourth fourth, Fifth_degree fifth);
}
