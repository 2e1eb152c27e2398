/*
 * Offers seven window types and passes the selected one to AxeFxIRProcessor.setWindow. Adding
 * Kaiser first selects it automatically, so the processor always ends up with a window. A saved
 * name that matches no window, or null, leaves Kaiser selected.
 */
package org.ralvelio.axefx.gui;

import javax.swing.DefaultComboBoxModel;

import org.ralvelio.math.BartlettWindow;
import org.ralvelio.math.BlackmanWindow;
import org.ralvelio.math.GaussianWindow;
import org.ralvelio.math.HammingWindow;
import org.ralvelio.math.HannWindow;
import org.ralvelio.math.KaiserWindow;
import org.ralvelio.math.RectangularWindow;
import org.ralvelio.math.SymmetricDataWindow;

public class WindowComboBoxModel extends DefaultComboBoxModel
{

    private AxeFxIRProcessor irProc;

    public WindowComboBoxModel(AxeFxIRProcessor irProc, String preferredWindowName)
    {
        super();
        // Set before the elements are added, because the first addElement calls the overridden
        // setSelectedItem.
        this.irProc = irProc;
        addElement(new KaiserWindow());
        addElement(new BlackmanWindow());
        addElement(new HammingWindow());
        addElement(new HannWindow());
        addElement(new GaussianWindow());
        addElement(new BartlettWindow());
        addElement(new RectangularWindow()); 
        for (int i = 0; i < getSize(); i++)
        {
            SymmetricDataWindow w = (SymmetricDataWindow)getElementAt(i);
            if (w.getName().equals(preferredWindowName))
            {
                setSelectedItem(w);
            }
        }
    }

    public void setSelectedItem(Object anObject)
    {
        super.setSelectedItem(anObject);
        // Passes the argument itself rather than getSelectedItem, so a null selection reaches
        // setWindow.
        irProc.setWindow((SymmetricDataWindow)anObject);              
    }

}
