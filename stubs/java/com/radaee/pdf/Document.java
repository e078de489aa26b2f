// Stand-in for the Radaee PDF library's Document. It reads the page count and each page's plain
// text from the PDF file (through Apache PDFBox); it renders nothing.
package com.radaee.pdf;

import com.radaee.util.PDFFileStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class Document {
    private String[] mPages;

    /**
     * @return 0 when opened, -1 with no file, -2 for a password, -3 when the file is no PDF.
     */
    public int OpenStream(PDFFileStream stream, String password) {
        if (stream.getFile() == null) return -1;
        try (PDDocument document = PDDocument.load(stream.getFile(), password == null ? "" : password)) {
            PDFTextStripper stripper = new PDFTextStripper();
            mPages = new String[document.getNumberOfPages()];
            for (int i = 0; i < mPages.length; i++) {
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                mPages[i] = stripper.getText(document).trim();
            }
            return 0;
        } catch (org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException e) {
            return -2;
        } catch (Exception e) {
            return -3;
        }
    }

    public int GetPageCount() {
        return mPages == null ? 0 : mPages.length;
    }

    /** Plain text of page index (0-based). */
    public String GetPageText(int index) {
        return mPages[index];
    }

    public void Close() {
        mPages = null;
    }
}
