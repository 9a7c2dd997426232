/*
 * Stand-in for the colour-picker library's listener, under the names its callers use: f(int)
 * gets the chosen colour, c() is called when the dialog closes.
 */
package com.onegravity.colorpicker;

public interface c {
    void f(int color);

    void c();
}
