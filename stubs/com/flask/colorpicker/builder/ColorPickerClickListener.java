// Stand-in for the colour wheel library, which no registry here serves: a small working wheel
// written from the calls that the app makes.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener
{
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
