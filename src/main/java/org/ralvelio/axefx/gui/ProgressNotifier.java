/*
 * Receives progress either within a min/max range or as a bare value, plus messages with
 * arguments.
 */
package org.ralvelio.axefx.gui;

public interface ProgressNotifier 
{
    public void notifyProgress(int current, int min, int max);
    public void notifyProgress(int current);
    public void notifyMessage(String message, Object ... messageData);

}
