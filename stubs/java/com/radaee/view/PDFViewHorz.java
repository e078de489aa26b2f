// Stand-in for the Radaee PDF library's PDFViewHorz: shows pages as PDFView does.
package com.radaee.view;

import android.content.Context;

public class PDFViewHorz extends PDFView {

    public PDFViewHorz(Context context) {
        super(context);
    }

    public void vSetDirection(boolean rtol) {
    }
}
