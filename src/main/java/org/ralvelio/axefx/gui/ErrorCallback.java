/*
 * Callback that receives an error either as a message or as an exception.
 */
package org.ralvelio.axefx.gui;

public interface ErrorCallback
{
    void error(String message); 
    void error(Exception exception); 
}
