/*
 * Holds a boolean plus one saved value. The first setValue after construction, or after any clear,
 * remembers the previous value. commitValue puts that saved value back and forgets it, while
 * clearSaved keeps the current value. copy carries only the current value.
 */
package unnamed;

class RevertibleFlag
{
  private Boolean savedValue = null;
  private Boolean currentValue = false;
  
  public boolean getValue()
  {
    return currentValue;
  }

  public void setValue(boolean value)
  {
    if(savedValue == null){
      savedValue = currentValue;
    }

    currentValue = new Boolean(value);    
  }

  public void clearSaved()
  {
    savedValue = null;    
  }
  
  public void commitValue()
  {
    if(savedValue != null){
      currentValue = savedValue;
    }
    
    savedValue = null;    
  }
  
  public RevertibleFlag(boolean value)
  {
    this.currentValue = new Boolean(value);
  }

  public RevertibleFlag copy()
  {
    return new RevertibleFlag(currentValue);
  }
 
}
