// Stand-in for the Radaee PDF library's PDFFileStream: a readable PDF file on disk.
package com.radaee.util;

import java.io.File;

public class PDFFileStream {
    private File mFile;

    public boolean open(String path) {
        File file = new File(path);
        mFile = file.isFile() && file.canRead() ? file : null;
        return mFile != null;
    }

    public void close() {
        mFile = null;
    }

    public File getFile() {
        return mFile;
    }
}
