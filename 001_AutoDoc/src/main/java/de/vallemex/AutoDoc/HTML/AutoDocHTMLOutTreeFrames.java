package de.vallemex.AutoDoc.HTML;

import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.Tree;

import java.util.ArrayList;

/**
 * Frames layout with a scripted, collapsible index tree.
 */
public class AutoDocHTMLOutTreeFrames extends AutoDocHTMLOutFrames
{
  // The tree view uses its own CSS class for standalone index entries
  public AutoDocHTMLOutTreeFrames(AutoDocDocument Document, AutoDocSettings mySettings)
  {
    super(Document, mySettings);
    // This class name is used by the inherited index output for bib and function index entries.
    sListStandaloneClass = "ListTreeStandaloneTree";
  }

  // The scripted tree view has some additional files.
  public void copyTemplateFiles()
  {
    super.copyTemplateFiles();

    // Javascript file for scripted tree display
    copyTemplateFile("Treeview.js", Outpath);
    // Expand and collapse images
    copyTemplateFile("TreeCollapsed.gif", Outpath);
    // Treeview.js and these images must sit in Outpath, next to the pages that load them.
    copyTemplateFile("TreeExpanded.gif", Outpath);
  }

  // Build initialization lines for each tree grouping,
  // including one for the body node.
  public String buildTreeInitializer()
  {
    // First collapsed body node
    String sListInits = "  " + "initTree(document.getElementById(\"" + getIDOfIndexList(-1) + "\"), treeindent);" + SysNewLine;

    ArrayList vGroupDefs = mySettings.getGroupDef();
    int iGroupDefSize = vGroupDefs.size();
    int iGroupings = vGroupings.size();

    for (int i = 0; i < iGroupDefSize; i++)
    {
      // Group definitions without a built grouping are skipped, and so are empty trees, so no
      // initTree() runs on a list that was never written.
      if (i < iGroupings)
      {
        Tree curTree = (Tree) vGroupings.get(i);
        if (curTree.numChildren() > 0)
        {
          sListInits += "  " + "initTree(document.getElementById(\"" + getIDOfIndexList(i) + "\"), treeindent);" + SysNewLine;
        }
      }
    }
    sListInits += buildSearchInitializer();
    return sListInits;
  }

  // Build required JavaScript code to load the final search word.
  public String buildSearchInitializer()
  {
    String sSearchInit = super.buildSearchInitializer();
    // The toggle image setup runs after the inherited search setup, at the end of the tree
    // initializer.
    sSearchInit += "  " + "initToogleImage();" + SysNewLine;
    return sSearchInit;
  }

}
