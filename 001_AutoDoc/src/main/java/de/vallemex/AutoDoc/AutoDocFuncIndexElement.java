package de.vallemex.AutoDoc;

/***************************************************************************/
/**
 * Function information storage for function index.
 ***************************************************************************/
public class AutoDocFuncIndexElement
{
   /************************************************************************/
   /**                  Function name (including extended signature)   **/
   protected String FuncText = "",
   /** Name of HTML file of real header                               **/
                    OutputFile = "";

   /************************************************************************/
   /**
    * @param OutputFile    Name of output file.
    * @param FuncText    Function text.
    ************************************************************************/
   public AutoDocFuncIndexElement(String OutputFile, String FuncText)
   {
      this.FuncText = FuncText;
      this.OutputFile = OutputFile;
   }

   /************************************************************************/
   /* getFuncText
    ************************************************************************/
   public String getFuncText()
   {
      return FuncText;
   }

   /************************************************************************/
   /* getOutputFile
    ************************************************************************/
   public String getOutputFile()
   {
      return OutputFile;
   }
}
