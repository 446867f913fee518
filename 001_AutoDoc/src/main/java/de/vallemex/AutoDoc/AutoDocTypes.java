/*
 * Converts output-type codes to lowercase keywords and back. getTypeString returns an empty string
 * for any code that has no keyword, including Unknown. getTypeCode ignores case and returns
 * Unknown (-1) for any string it does not know, so "TreeFrames" gives 3 and "treeview" gives -1.
 * The code values are not consecutive: 0 to 5, then 50, 51 and 61.
 */
package de.vallemex.AutoDoc;

/**
 * <p>Title: AutoDoc</p>
 * <p>Description: contains the Types (e.g. of the output)</p>
 */
public class AutoDocTypes {
    public final static int Unknown=-1;
    public final static int NoFrames=0;
    public final static int Frames=1;
    public final static int Single=2;
    public final static int TreeView=3;    
    public final static int IFrames=4;
    public final static int ITreeView=5;
    public final static int LaTeX=50;
    public final static int PDFLaTeX=51;
    public final static int Epub=61;

  public static String getTypeString(int iType){
    String sReturn="";
    if (iType==NoFrames) sReturn="noframes";
    else if (iType==Frames) sReturn="frames";
    else if (iType==Single) sReturn="single";
    else if (iType==TreeView) sReturn="treeframes";
    else if (iType==IFrames) sReturn="iframes";
    else if (iType==ITreeView) sReturn="itreeframes";
    else if (iType==AutoDocTypes.LaTeX) sReturn="latex";
    else if (iType==AutoDocTypes.PDFLaTeX) sReturn="pdflatex";
    else if (iType==AutoDocTypes.Epub) sReturn="epub";    
    return sReturn;
  }
/**
 *
 * @param  String sType
 * @return int
 */
  public static int getTypeCode(String sType){
    // sType must not be null, because equalsIgnoreCase is called on it. The first keyword that
    // matches decides the result.
    int iRet=Unknown;
    if (sType.equalsIgnoreCase("noframes")) iRet=NoFrames;
    else if (sType.equalsIgnoreCase("frames")) iRet=Frames;
    else if (sType.equalsIgnoreCase("single")) iRet=Single;
    else if (sType.equalsIgnoreCase("treeframes")) iRet=TreeView;
    else if (sType.equalsIgnoreCase("iframes")) iRet=IFrames;
    else if (sType.equalsIgnoreCase("itreeframes")) iRet=ITreeView;
    else if (sType.equalsIgnoreCase("latex")) iRet=AutoDocTypes.LaTeX;
    else if (sType.equalsIgnoreCase("pdflatex")) iRet=AutoDocTypes.PDFLaTeX;
    else if (sType.equalsIgnoreCase("epub")) iRet=AutoDocTypes.Epub;
    return iRet;
  }
}
