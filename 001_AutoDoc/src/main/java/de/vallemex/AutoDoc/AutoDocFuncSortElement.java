/*
 * Wraps a function's info together with the file it belongs to, so that a list of these wrappers
 * can be sorted through Comparable. Functions are ordered by signature, ignoring case. When
 * bConsiderConstructors is set and either function has type 0, constructors come before
 * non-constructors.
 */
package de.vallemex.AutoDoc;

/***************************************************************************
 * Helper class to help sorting a collection of functions ArrayList. This
 * works around the problem of mixed data types in an ArrayList.
 ***************************************************************************/
public class AutoDocFuncSortElement implements Comparable
{
   protected AutoDocFunctionInfo   FuncInfo = null;
   protected AutoDocFile FileInfo = null;
   /**
    * compareTo consults only the flag of the element on which it is called; the argument's flag is
    * not read.
    */
   protected boolean bConsiderConstructors = true;

   /************************************************************************/
   /* Constructor.
    ************************************************************************/
   public AutoDocFuncSortElement(
      AutoDocFunctionInfo FuncInfo, AutoDocFile FileInfo,
      boolean bConsiderConstructors)
   {
      this.FuncInfo = FuncInfo;
      this.FileInfo = FileInfo;
      this.bConsiderConstructors = bConsiderConstructors;
      return;
   }

   /************************************************************************/
   /* getFuncInfo
    ************************************************************************/
   public AutoDocFunctionInfo getFuncInfo()
   {
      return this.FuncInfo;
   }

   /************************************************************************/
   /* getFileInfo
    ************************************************************************/
   public AutoDocFile getFileInfo()
   {
      return this.FileInfo;
   }

   /************************************************************************/
   /* compareTo method enables sorting.
    ************************************************************************/
   public int compareTo(Object other)
   {
      int iResult = 0;
      AutoDocFunctionInfo fi1 = getFuncInfo();
      // The argument is cast without a check, so comparing against an object of another type
      // throws ClassCastException.
      AutoDocFunctionInfo fi2 =
         ((AutoDocFuncSortElement)other).getFuncInfo();

      if (bConsiderConstructors)
      {
         // Constructors are put first when either function type is 0; only type 0 functions can
         // be constructors.
         if (fi1.getType() == 0 || fi2.getType() == 0)
         {
            boolean b1Con = fi1.isConstructor();
            boolean b2Con = fi2.isConstructor();
            // Example: a constructor compared with a method gives -1, the reverse gives 1, and two
            // constructors fall back to their signatures.
            if (b1Con && !b2Con)
            {
               iResult = -1;
            }
            else if (!b1Con && b2Con)
            {
               iResult = 1;
            }
            else
            {
               iResult = fi1.getSignature().compareToIgnoreCase(
                  fi2.getSignature());
            }
         }
         else
         {
            iResult = fi1.getSignature().compareToIgnoreCase(fi2.getSignature());
         }
      }
      else
      {
         // Without the flag, constructors get no special place: the signatures "Init" and "add"
         // order add before Init, since case is ignored.
         iResult = fi1.getSignature().compareToIgnoreCase(fi2.getSignature());
      }
      return iResult;
   }
}
