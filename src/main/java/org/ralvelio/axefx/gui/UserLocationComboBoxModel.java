/*
 * Shows user locations 1 to 10 but forwards a zero-based value to AxeFxIRProcessor.setLocation,
 * which getSysexMessages then wraps modulo 10.
 */
package org.ralvelio.axefx.gui;

import javax.swing.DefaultComboBoxModel;

public class UserLocationComboBoxModel extends DefaultComboBoxModel
{

    private AxeFxIRProcessor proc;

    public UserLocationComboBoxModel(AxeFxIRProcessor proc, String preferredLocation)
    {
        this(proc, preferredLocation != null ? Integer.valueOf(preferredLocation).intValue() : -1);
    }

    public UserLocationComboBoxModel(AxeFxIRProcessor proc, int preferredLocation)
    {
        super();
        // Set before the loop because adding the first element selects 1 through the overridden
        // setSelectedItem.
        this.proc = proc;
        for (int i = 1; i <= 10; i++)
        {
            addElement(Integer.valueOf(i));
            if (i == preferredLocation)
            {
                setSelectedItem(i);
            }
        }
    }

    public void setSelectedItem(Object anObject)
    {
        super.setSelectedItem(anObject);
        Integer valueObj = (Integer)getSelectedItem();
        // The displayed value is one-based: choosing 10 sets location 9.
        int value = valueObj.intValue()-1;
        proc.setLocation(value);
    }

    public String getSelectedItemAsProperty()
    {
        Integer value = (Integer)getSelectedItem();
        return value.toString();
    }
    
    public int getSelectedItemAsInt() 
    {
        Integer value = (Integer)getSelectedItem();
        return value.intValue();
    }
}
