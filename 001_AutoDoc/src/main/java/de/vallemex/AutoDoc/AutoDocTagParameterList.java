package de.vallemex.AutoDoc;

import java.util.ArrayList;

/**
 * <p>Title: AutoDoc</p>
 * <p>Description: class to flexibly create a List of Tag parameters.</p>
 */
public class AutoDocTagParameterList {
  private ArrayList vPara=null;
  public AutoDocTagParameterList() {
    vPara=new ArrayList();
  }
  /**
   * get the number of parameters in this parameter list
   * @return int
   */
  public int size(){
      return vPara.size();
  }
  public AutoDocTagParameter get(int i){
      return (AutoDocTagParameter) vPara.get(i);
  }
  public void set(int i,AutoDocTagParameter newPara){
      vPara.set(i,newPara);
  }
  public void add(AutoDocTagParameter o){
      vPara.add(o);
  }
   /**
    * add whole ArrayList to list
    * @param ArrayList o
    */
  public void add(ArrayList o){
      for (int i=0;i<o.size();i++){
          vPara.add((AutoDocTagParameter) o.get(i));
      }
  }
  public void remove(int i){
      vPara.remove(i);
  }

  /**
   * reduce the parameter list to a given size and concatenate the bigger size
   * parms
   * @param AutoDocTagDictionary myDict
   * @param String sTagname
   * @return AutoDocTagParameterList
   */
  public AutoDocTagParameterList reduceParamsToSize(AutoDocTagDictionary myDict,
                                             String sTagname) {
      // Parameters before the last allowed slot are trimmed and kept; all remaining ones are
      // merged into the last slot. E.g. with 2 allowed and inputs "a ","b ","c ", the result is
      // "a" and "b c ".
      AutoDocTagParameterList vResult=new AutoDocTagParameterList();
      int iNumParms=vPara.size();
      int iMaxPara=iNumParms;
      int iTag=myDict.findTag(sTagname);
      // An unknown tag keeps every parameter separately, with only the last one left untrimmed.
      if (iTag>=0){
          iMaxPara=myDict.getNumParms(iTag);
      }
      AutoDocTagParameter restPara = null;
      for (int i = 0; i < iNumParms; i++) {
          AutoDocTagParameter curPara = (AutoDocTagParameter) vPara.get(i);
          String sCurPara=curPara.getParamString();
          // With a maximum of 0 or 1, every parameter goes into the single merged slot.
          if (i<iMaxPara-1){
              curPara.setParamString(sCurPara.trim());
              vResult.add(curPara);
          }
          else{
              curPara.setParamString(sCurPara);
              if (restPara==null){
                  restPara=curPara;
              }
              else{
                  // append changes the first rest parameter in place, so the objects from this
                  // list are modified as well as reused.
                  restPara.append(curPara);
              }
          }
      }
      if (restPara!=null){
          vResult.add(restPara);
      }
      return vResult;
  }

}
