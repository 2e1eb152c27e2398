/*
 * Adapts the Swing Application Framework Task to ProgressNotifier, so code that knows only
 * ProgressNotifier can drive the Task's message and setProgress methods.
 */
package org.ralvelio.axefx.gui;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

public abstract class GenericTask<T, V> extends Task<T, V> implements ProgressNotifier
{
	public void notifyMessage(String message, Object ... messageData)
	{
		message(message, messageData);
	}
	
	public void notifyProgress(int current, int min, int max)
	{
		setProgress(current, min, max);
	}
	
	public void notifyProgress(int current)
	{
		setProgress(current);
	}

	public GenericTask(Application app)
	{
		super(app);
	}
}
