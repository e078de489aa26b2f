// Stand-in for the Radaee PDF library's PDFViewReflow: shows pages as PDFView does.
package com.radaee.view;

import android.content.Context;

public class PDFViewReflow extends PDFView {

    public PDFViewReflow(Context context) {
        super(context);
    }
}
