// Stand-in for the Radaee PDF library's PDFViewDual: shows pages as PDFView does.
package com.radaee.view;

import android.content.Context;

public class PDFViewDual extends PDFView {

    public PDFViewDual(Context context) {
        super(context);
    }

    public void vSetLayoutPara(boolean[] verts, boolean[] horzs, boolean rtol, boolean firstPageSingle) {
    }
}
