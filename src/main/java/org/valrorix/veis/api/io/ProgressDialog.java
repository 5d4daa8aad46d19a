package org.valrorix.veis.api.io;

/**
 * Reports progress of a named task as a value against a maximum, with a counting call and
 * disposal.
 */
public interface ProgressDialog {
  
  public void setName(String name);

  public void setMax(int max);

  public void setValue(int value);
  
  public int getValue() ;
  
  public void count() ;
  
  public void dispose() ;

}
