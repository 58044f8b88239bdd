// Stand-in for the colour wheel library, which no registry here serves: a small working wheel
// written from the calls that the app makes.
package com.flask.colorpicker;

public interface OnColorSelectedListener
{
    void onColorSelected(int selectedColor);
}
