/*
 * Sets up an AutoDocLaTeXOut whose output template text comes from the Templ_LaTeX.tex template
 * file.
 */
package de.vallemex.AutoDoc.LaTeX;

import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocSettings;

public class AutoDocLaTeXOutSimple extends AutoDocLaTeXOut {

	public AutoDocLaTeXOutSimple(AutoDocDocument Document, AutoDocSettings myIni) {
		super(Document, myIni);
		// Assigned after super returns, so it overrides any template text set during base
		// construction.
		OutputTemplateStr = ascFileToString(getTemplatePath("Templ_LaTeX.tex"));
	}

}
