/*
 * Declares one call that opens a PDF document through a given PdfiumCore with a password.
 */
package pdf

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

interface DocumentSource {
    fun openDocument(context: Context, core: PdfiumCore, password: String): PdfDocument
}
