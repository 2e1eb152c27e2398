package org.ralvelio.axefx.irconverter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.FrameView;
import org.jfree.chart.ChartPanel;

/**
 * Starts the program once, as its main does, and drives it as a user would: through the actions
 * of the application context, the file chooser and the dialogs.
 */
public class ProgramDriver {

    private static AxeFxIRConverterView view;

    /** The main view of the program, launched on the first call with no stored preferences. */
    public static synchronized AxeFxIRConverterView view() throws Exception {
        if (view == null) {
            new File("axefxIRConverter.properties").delete();
            AxeFxIRConverterApp.main(new String[0]);
            view = onEdt(() -> (AxeFxIRConverterView) AxeFxIRConverterApp.getApplication().getMainView());
        }
        return view;
    }

    public static ApplicationContext context() {
        return Application.getInstance(AxeFxIRConverterApp.class).getContext();
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /** Performs the named action of the target without waiting, as a menu item of the main window does. */
    public static void fire(Object target, String name) {
        javax.swing.Action action = context().getActionMap(target).get(name);
        SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(
                AxeFxIRConverterApp.getApplication().getMainFrame().getRootPane(), ActionEvent.ACTION_PERFORMED, name)));
    }

    public static boolean enabled(String name) throws Exception {
        AxeFxIRConverterView target = view();
        return onEdt(() -> context().getActionMap(target).get(name).isEnabled());
    }

    /** Waits for a showing dialog whose title starts with the given text. */
    public static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 400; i++) {
            JDialog found = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getTitle().startsWith(title)) {
                        return (JDialog) window;
                    }
                }
                return null;
            });
            if (found != null) return found;
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog titled " + title);
    }

    /** Answers the file chooser with the given file. */
    public static void choose(String title, File file) throws Exception {
        JFileChooser chooser = find(dialog(title), JFileChooser.class).get(0);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    public static void click(JDialog dialog, String text) throws Exception {
        onEdt(() -> {
            for (JButton button : find(dialog, JButton.class)) {
                if (text.equals(button.getText())) button.doClick();
            }
            return null;
        });
    }

    /** Opens a file through the Open action and waits for it to load. */
    public static void open(File file) throws Exception {
        fire(view(), "open");
        choose("Open IR file", file);
        idle();
    }

    /** Waits until every task of the program has finished and the events are handled. */
    public static void idle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 3 && i < 400; i++) {
            boolean none = onEdt(() -> context().getTaskService().getTasks().isEmpty());
            quiet = none ? quiet + 1 : 0;
            Thread.sleep(30);
        }
    }

    /** Sets the MIDI configuration through its dialog and closes it. */
    public static void configureMidi(Object target, String device, int sysexID, int bufferSize, int delay) throws Exception {
        fire(target, "showMIDIConfigBox");
        JDialog box = dialog("MIDI configuration");
        onEdt(() -> {
            List<JComboBox> boxes = find(box, JComboBox.class);
            for (int i = 0; device != null && i < boxes.get(0).getItemCount(); i++) {
                if (boxes.get(0).getItemAt(i).toString().equals(device)) boxes.get(0).setSelectedIndex(i);
            }
            boxes.get(1).setSelectedItem(sysexID);
            List<JSpinner> spinners = find(box, JSpinner.class);
            spinners.get(0).setValue(bufferSize);
            spinners.get(1).setValue(delay);
            return null;
        });
        click(box, "Close");
    }

    /** The split-option box of the IR options tab. */
    public static JComboBox splitOptions() throws Exception {
        return find(view().getFrame(), JComboBox.class).get(0);
    }

    /** Chooses the number of sections in the split-option box. */
    public static void split(int sections) throws Exception {
        JComboBox box = splitOptions();
        onEdt(() -> {
            box.setSelectedItem(sections);
            return null;
        });
    }

    /** The Disable warnings item of the view's Options menu. */
    public static JCheckBoxMenuItem disableWarnings(FrameView target) {
        return find(target.getMenuBar().getMenu(1).getPopupMenu(), JCheckBoxMenuItem.class).get(0);
    }

    public static List<ChartPanel> charts() throws Exception {
        return find(view().getFrame(), ChartPanel.class);
    }

    public static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) found.add(type.cast(component));
            if (component instanceof Container) found.addAll(find((Container) component, type));
        }
        return found;
    }
}
