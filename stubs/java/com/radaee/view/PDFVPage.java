// Stand-in for the Radaee PDF library's PDFVPage: a page as shown by a PDFView.
package com.radaee.view;

public class PDFVPage {
}
