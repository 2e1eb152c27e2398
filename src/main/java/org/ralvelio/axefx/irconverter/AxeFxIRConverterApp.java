/*
 * Desktop entry point built on the Swing Application Framework, where main launches the shared
 * application instance and startup creates and shows the one main view.
 */
package org.ralvelio.axefx.irconverter;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

public class AxeFxIRConverterApp extends SingleFrameApplication {


    @Override
    protected void startup() {
        show(new AxeFxIRConverterView(this));
    }
    
    /**
     * The empty body leaves each window without extra setup.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * Hands back the framework's shared instance of this class.
     */
    public static AxeFxIRConverterApp getApplication() {
        return Application.getInstance(AxeFxIRConverterApp.class);
    }

    public static void main(String[] args) {
        launch(AxeFxIRConverterApp.class, args);
    }
}
