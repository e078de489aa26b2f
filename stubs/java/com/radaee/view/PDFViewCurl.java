// Stand-in for the Radaee PDF library's PDFViewCurl: shows pages as PDFView does.
package com.radaee.view;

import android.content.Context;

public class PDFViewCurl extends PDFView {

    public PDFViewCurl(Context context) {
        super(context);
    }
}
