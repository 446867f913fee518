/*
 * Sets up an AutoDocLaTeXOut whose output template text comes from the Templ_PDFLaTeX.tex template
 * file.
 */
package de.vallemex.AutoDoc.LaTeX;

import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocSettings;

public class AutoDocLaTeXOutPDFLaTeX extends AutoDocLaTeXOut {

	public AutoDocLaTeXOutPDFLaTeX(AutoDocDocument Document,
			AutoDocSettings mySettings) {
		super(Document, mySettings);
		// Runs after super returns, so it overrides any template text the base constructor set.
		OutputTemplateStr = ascFileToString(getTemplatePath("Templ_PDFLaTeX.tex"));
	}

}
