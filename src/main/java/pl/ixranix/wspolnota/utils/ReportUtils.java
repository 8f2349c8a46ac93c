/*
 * Merges PDF documents held in memory into one output with iText's PdfCopy, optionally stamping
 * running page numbers on them.
 */
package pl.ixranix.wspolnota.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;

public class ReportUtils {

	/**
	 * Joins the PDFs into one written to out; paginate stamps "n / total" at the foot of each page.
	 */
	public static void concatPDFs(List<ByteArrayOutputStream> pdfs, OutputStream out, boolean paginate) throws Exception {
		// The first pass opens every input only to total its pages, because each stamp needs that
		// total before the first page is written.
		List<PdfReader> readers = new ArrayList<PdfReader>();
		int liczbaStron = 0;
		for (ByteArrayOutputStream pdf : pdfs) {
			PdfReader reader = new PdfReader(pdf.toByteArray());
			readers.add(reader);
			liczbaStron += reader.getNumberOfPages();
		}
		Document document = new Document();
		PdfCopy copy = new PdfCopy(document, out);
		document.open();
		int strona = 0;
		for (PdfReader reader : readers) {
			// iText numbers a reader's pages from 1.
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				PdfImportedPage page = copy.getImportedPage(reader, i);
				if (paginate) {
					// The number is centred on the page width, 20 points above the bottom edge.
					// alterContents must run before addPage for the stamp to take effect; two
					// one-page inputs give "1 / 2" and "2 / 2".
					PdfCopy.PageStamp stamp = copy.createPageStamp(page);
					ColumnText.showTextAligned(stamp.getOverContent(), Element.ALIGN_CENTER, new Phrase(++strona + " / " + liczbaStron),
							reader.getPageSize(i).getWidth() / 2, 20, 0);
					stamp.alterContents();
				}
				copy.addPage(page);
			}
			// Once all pages of this reader are copied, tells the copier to write out and release
			// what it holds for that reader.
			copy.freeReader(reader);
		}
		document.close();
	}
}
