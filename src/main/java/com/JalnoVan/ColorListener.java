/*
 * Callback for a click on a colour item, with its view and position.
 */
package com.JalnoVan;

import android.view.View;

public interface ColorListener {
    void OnColorClick(View v, int position);
}
