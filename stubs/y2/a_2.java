// Stand-in for the PDF viewer's document source.
package y2;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public interface a_2 {
    PdfDocument i(Context context, PdfiumCore core, String password) throws IOException;
}
