/*
 * Builds a modal, fixed-size dialog whose texts all come from the resource map of this class, and
 * whose one button closes it through the action named after closeAboutBox. The constructor lays
 * the labels out once in initComponents, then makes that button the default so that Enter closes
 * the dialog as well. The dialog keeps no state beyond its components.
 */
package org.ralvelio.axefx.irconverter;

import java.awt.Font;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * About box showing the application's title, version, vendor and homepage
 */
public class AxeFxIRConverterAboutBox extends JDialog {

    public AxeFxIRConverterAboutBox(JFrame parent) {
        super(parent);
        initComponents();
        // Must follow initComponents, which creates closeButton; before that call the field is
        // still null.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * Event action for the Close button
     */
    @Action
    public void closeAboutBox() {
        // Frees the dialog's window; the title-bar close does the same through DISPOSE_ON_CLOSE,
        // so both ways of closing end alike.
        dispose();
    }

    // Start of variables declaration//GEN-BEGIN:variables
    private JButton closeButton;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        closeButton = new JButton();
        JLabel appTitleLabel = new JLabel();
        JLabel versionLabel = new JLabel();
        JLabel appVersionLabel = new JLabel();
        JLabel vendorLabel = new JLabel();
        JLabel appVendorLabel = new JLabel();
        JLabel homepageLabel = new JLabel();
        JLabel appHomepageLabel = new JLabel();
        JLabel appDescLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The texts come from this dialog's bundle; the Application.* keys from the application's
        // bundle, which is the parent of this one.
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(
                AxeFxIRConverterApp.class).getContext().getResourceMap(
                AxeFxIRConverterAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        // Modal, so showing the dialog blocks input to the parent frame until it is closed.
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);

        // The map holds the @Action methods of this instance; the key looked up below must match
        // the method name closeAboutBox, or get returns null and the button is left without an
        // action.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(
                AxeFxIRConverterApp.class).getContext().getActionMap(
                AxeFxIRConverterAboutBox.class, this);
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N

        // Derived fonts keep the look-and-feel's font family; the title is bold and 4 points
        // larger, so a 12-point default becomes 16-point bold.
        Font boldFont = appTitleLabel.getFont().deriveFont(Font.BOLD);
        appTitleLabel.setFont(boldFont.deriveFont(boldFont.getSize2D() + 4));
        appTitleLabel.setText(resourceMap.getString("Application.title")); // NOI18N

        versionLabel.setFont(boldFont);
        versionLabel.setText(resourceMap.getString("versionLabel.text")); // NOI18N
        appVersionLabel.setText(resourceMap.getString("Application.version")); // NOI18N

        vendorLabel.setFont(boldFont);
        vendorLabel.setText(resourceMap.getString("vendorLabel.text")); // NOI18N
        appVendorLabel.setText(resourceMap.getString("Application.vendor")); // NOI18N

        homepageLabel.setFont(boldFont);
        homepageLabel.setText(resourceMap.getString("homepageLabel.text")); // NOI18N
        appHomepageLabel.setText(resourceMap.getString("Application.homepage")); // NOI18N

        appDescLabel.setText(resourceMap.getString("Application.description")); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the title, description and button share one column, with the button pushed
        // to the trailing edge; the three captions form a column of their own, followed after a
        // small gap by the column of values, so the values line up whatever the caption widths.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(GroupLayout.LEADING).add(appTitleLabel).add(
                                appDescLabel).add(
                                layout.createSequentialGroup().add(
                                        layout.createParallelGroup(GroupLayout.LEADING).add(
                                                versionLabel).add(vendorLabel).add(homepageLabel))
                                        .addPreferredGap(LayoutStyle.RELATED).add(
                                                layout.createParallelGroup(GroupLayout.LEADING).add(
                                                        appVersionLabel).add(appVendorLabel).add(
                                                        appHomepageLabel))).add(GroupLayout.TRAILING,
                                closeButton)).addContainerGap()));
        // Vertically the rows run title, description, then version, vendor and homepage with
        // caption and value aligned on their text baseline, and the button last; UNRELATED gaps
        // are larger than RELATED ones and set off the description and the button.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(appTitleLabel).addPreferredGap(
                        LayoutStyle.RELATED).add(appDescLabel).addPreferredGap(LayoutStyle.UNRELATED).add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(versionLabel).add(
                                appVersionLabel)).addPreferredGap(LayoutStyle.RELATED).add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(vendorLabel).add(
                                appVendorLabel)).addPreferredGap(LayoutStyle.RELATED).add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(homepageLabel).add(
                                appHomepageLabel)).addPreferredGap(LayoutStyle.UNRELATED).add(
                        closeButton).addContainerGap()));

        // Sizes the dialog to the layout's preferred size; since it is not resizable, this is its
        // final size.
        pack();
    }

}
