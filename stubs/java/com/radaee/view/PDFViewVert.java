// Stand-in for the Radaee PDF library's PDFViewVert: shows pages as PDFView does.
package com.radaee.view;

import android.content.Context;

public class PDFViewVert extends PDFView {

    public PDFViewVert(Context context) {
        super(context);
    }

    public void vSetPageAlign(int align) {
    }
}
