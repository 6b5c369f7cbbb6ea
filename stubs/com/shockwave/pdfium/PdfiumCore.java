// Stand-in for the native Pdfium renderer: it reads the document's bytes and checks the PDF header.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfiumCore {

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return i(password, in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens the document held in data. */
    public PdfDocument i(String password, byte[] data) {
        if (data.length < 5 || !new String(data, 0, 5).equals("%PDF-")) {
            throw new IllegalArgumentException("Not a PDF document");
        }
        return new PdfDocument(data, password);
    }
}
