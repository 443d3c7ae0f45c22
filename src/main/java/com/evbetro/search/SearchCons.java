/*
 * Each document-type flag is a distinct power of two, so several types can be combined into one
 * bit mask. DPI is the screen scale relative to 96.
 */
package com.evbetro.search;

import java.awt.Toolkit;

public interface SearchCons {
    int DOC_TYPE = 1;
    int DOCX_TYPE = 2;
    int PPT_TYPE = 4;
    int PPTX_TYPE = 8;
    int XLS_TYPE = 16;
    int XLSX_TYPE = 32;
    int UOF_TYPE = 64;
    int UOF2_TYPE = 128;
    int EIO_TYPE = 256;
    int PDF_TYPE = 512;
    double DPI = Toolkit.getDefaultToolkit().getScreenResolution() * (1.0 / 96);

}
