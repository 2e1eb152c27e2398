/*
 * Offers 1 or 2 sections and forwards each selection to AxeFxIRProcessor.setNSplits, which decides
 * whether copyData keeps 1024 or 2032 samples.
 */
package org.ralvelio.axefx.gui;

import javax.swing.DefaultComboBoxModel;

public class SplitOptionsComboBoxModel extends DefaultComboBoxModel
{

    private AxeFxIRProcessor proc;

    public SplitOptionsComboBoxModel(AxeFxIRProcessor proc, String preferredSections)
    {
        this(proc, preferredSections != null ? Integer.valueOf(preferredSections).intValue() : -1);
    }

    public SplitOptionsComboBoxModel(AxeFxIRProcessor proc, int preferredSections)
    {
        super();
        // Set before the loop because adding the first element selects 1 through the overridden
        // setSelectedItem.
        this.proc = proc;
        for (int i = 1; i <= 2; i++)
        {
            addElement(Integer.valueOf(i));
            if (i == preferredSections)
            {
                // A preference of 2 replaces the automatic selection of 1; any other value leaves
                // 1 selected.
                setSelectedItem(i);
            }
        }
    }

    public void setSelectedItem(Object anObject)
    {
        super.setSelectedItem(anObject);
        Integer valueObj = (Integer)getSelectedItem();
        int value = valueObj.intValue();
        proc.setNSplits(value);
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
