// Stand-in for the Radaee PDF library's Global settings (the library is not served by any
// registry). Init never accepts a licence key: it always returns false, and nothing else in the
// stand-in depends on it.
package com.radaee.pdf;

import android.app.Activity;

public class Global {
    /** View kind PDFReader opens: 0 vertical, 1 horizontal, 2 curl, 3/4/6 dual, 5 reflow. */
    public static int def_view = 0;
    /** Scale step of a double tap. */
    public static float zoomStep = 1;

    public static boolean Init(Activity act, int licenseType, String company, String mail, String serial) {
        return false;
    }
}
