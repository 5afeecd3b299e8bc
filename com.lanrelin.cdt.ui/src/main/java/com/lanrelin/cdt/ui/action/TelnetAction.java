package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.telnet.CCoreTelnet;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for actions that send commands to CCocd over telnet. run() connects in a background
 * job, then asks createPopupDialog() on the UI thread, then runs execute() in a second job and
 * appends the result to the viewer.
 */
public abstract class TelnetAction extends Action
{
    private Logger logger =Logger.getLogger();
    private final String LOG_TAG ="log-TelnetAction";
    public static final String READ = "read";
    public static final String WRITE = "write";
    // most of the command may need a default value ,use this constants
    public static final String DEFAULT_VALUE = "0x00000000";
    public static final String DEFAULT_WRITE_VALUE = "0x00000001";
    // the delimiter used between parts of the command
    protected static final String SPACE = " ";

    /**
     * the telnet used to communicate with the CCocd
     */
    protected static CCoreTelnet telnet = CCoreTelnet.getDefault();

    // the document of the viewer that shows the output
    protected static IDocument document;
    // the viewer that shows the output
    protected static TextViewer viewer;
    
    /**
     * Shared by all actions. It is set only when a new connection is made, so it keeps the model
     * detected at connect time while that connection stays open.
     */
    private static CCoreCPUModel currentCPUModel = CCoreCPUModel.unknown;

    /** the text to be inserted */
    private String newText;

    //the map that stores the arguments of the command
    protected Map commandArgs = new HashMap();

    // ***********************************************
    // The Constructor methods are below

    /**
     * constructor of TelnetAction class
     * 
     * @param viewer
     *            the viewer that shows the output
     */
    public TelnetAction(TextViewer viewer)
    {
        // viewer and document are static, so constructing any action redirects the output of every
        // action to this viewer.
        this.viewer = viewer;
        this.document = viewer.getDocument();
    }

    public TelnetAction()
    {
    }

    // ***********************************************
    // This method is in charge of the main procedure
    // to execute the command
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public synchronized void run()
    {
        ConnectToCCocdJob connectJob = new ConnectToCCocdJob("Connect To CCocd");

        // connect+make dialog+write to viewer
        connectJob.addJobChangeListener(new JobChangeAdapter()
        {

            public void done(IJobChangeEvent event)
            {
                // Only an OK result goes on. The connect job returns CANCEL after it has already
                // shown a warning for a refused or failed connection.
                if (event.getResult().isOK())
                {
                    // done() is not called on the UI thread, so the dialog is opened through
                    // asyncExec.
                    Display.getDefault().asyncExec(new Runnable()
                    {
                        public void run()
                        {
                            boolean execute = createPopupDialog();
                            if (execute)
                            {
                                WriteToViewerJob job = new WriteToViewerJob(
                                    "Processing...");
                                job.schedule();
                            }
                        }
                    });
                }
            }
        });
        connectJob.schedule();
    }

    // this method is used to make the dialog
    protected boolean createPopupDialog()
    {
        return true;
    }

    // this method is used to get the content that needs to be shown in
    // the viewer
    protected abstract String execute();

    // this nested class is a job for connetion
    private final class ConnectToCCocdJob extends Job
    {

        public ConnectToCCocdJob(String name)
        {
            super(name);
        }

        @Override
        public IStatus run(IProgressMonitor monitor)
        {
            // Connecting, reading the login text and polling the model happen only when no
            // connection exists. Later actions reuse the open connection.
            if (!telnet.isConnect())
            {
                if (telnet.connect() && telnet.isTelnetClientConnected())
                {
                    String loginText = telnet.readUntil();
                    // A "TIMEOUT" login read is treated as a rejected login: a warning is shown,
                    // the connection is closed and the action stops.
                    if ("TIMEOUT".equals(loginText))
                    {
                        // This job runs off the UI thread, so warnings are posted to the display.
                        Display.getDefault().asyncExec(new Runnable()
                        {
                            public void run()
                            {
                                MessageDialog.openWarning(getShell(),
                                		ActionMessages.TELNET_REJECTED_TITLE,
                                		ActionMessages.TELNET_REJECTED_MESSAGE);
                            }
                        });
                        telnet.disconnect();
                        return Status.CANCEL_STATUS;
                    }
                    setCurrentCPUModel();
                }
                else
                {
                    Display.getDefault().asyncExec(new Runnable()
                    {
                        public void run()
                        {
                            MessageDialog.openWarning(getShell(),
                            		ActionMessages.CCOCD_NOT_CONNECT_TITLE,
                            		ActionMessages.CCOCD_NOT_CONNECT_MESSAGE);
                        }
                    });
                    return Status.CANCEL_STATUS;
                }

            }
            return Status.OK_STATUS;
        }

        protected void canceling()
        {
            super.canceling();
            this.done(Status.CANCEL_STATUS);
        }
    }

    // this nested class is a job for write to viewer
    private final class WriteToViewerJob extends Job
    {
        public WriteToViewerJob(String name)
        {
            super(name);
        }

        protected IStatus run(IProgressMonitor monitor)
        {

            // execute() runs on this job's thread, so waiting for telnet replies does not block
            // the UI.
            newText = execute();
            
            logger.info(LOG_TAG,"WriteToViewerJob---newText="+newText);
            // Strips the " \b\b  \b\b" sequence when the reply starts with it. replace() also
            // removes any later copies.
            if(newText != null && newText.startsWith(" \b\b  \b\b")){
            	newText = newText.replace(" \b\b  \b\b", "");
            }
            // Each job hands its own reply to the viewer, so overlapping runs don't mix them.
            final String reply = newText;
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run()
                {
                    String temp;
                    if (document != null)
                    {
                        // The new text is appended after the whole document. A ">" is put in front
                        // when the document does not already start with one.
                        temp = document.get();
                        if (temp != null && !temp.startsWith(">"))
                            temp = ">" + temp;
                        document.set(temp + reply);
                        viewer.refresh();
                    }
                }
            });
            return Status.OK_STATUS;
        }

        protected void canceling()
        {
            super.canceling();
            this.done(Status.CANCEL_STATUS);
        }
    }

    private void setCurrentCPUModelOld()
    {
        String message = telnet.sendCommand("poll");
        int startIndex = message.indexOf("TAP: ");
        String model = message.substring(startIndex + 5, startIndex + 10);
        if (CCoreCPUModel.C8000.toString().equals(model))
        {
            currentCPUModel = CCoreCPUModel.C8000;
        }
        else if (CCoreCPUModel.C9000.toString().equals(model))
        {
            currentCPUModel = CCoreCPUModel.C9000;
        }
        else if(CCoreCPUModel.C2000.toString().equals(model))
        {
            currentCPUModel = CCoreCPUModel.C2000;
        }
    }
    
    public static void setCurrentCPUModel()
    {
        // Resets to unknown first, so a null or empty poll reply leaves the model unknown rather
        // than carrying over an earlier one.
        currentCPUModel = CCoreCPUModel.unknown;
        String message = telnet.sendCommand("poll");
        if(message==null || "".equals(message)){
            return;
        }
        message = message.toLowerCase();
        // Matches "<model>.cpu" in the poll reply without regard to case. The first match wins, in
        // the order C0, C8000, C9000, C2000.
        if (message.contains(CCoreCPUModel.C0.toString().toLowerCase()+".cpu"))
        {
            currentCPUModel = CCoreCPUModel.C0;
        }
        else if (message.contains(CCoreCPUModel.C8000.toString().toLowerCase()+".cpu"))
        {
            currentCPUModel = CCoreCPUModel.C8000;
        }
        else if (message.contains(CCoreCPUModel.C9000.toString().toLowerCase()+".cpu"))
        {
            currentCPUModel = CCoreCPUModel.C9000;
        }
        else if (message.contains(CCoreCPUModel.C2000.toString().toLowerCase()+".cpu"))
        {
            currentCPUModel = CCoreCPUModel.C2000;
        }
    }
    
    public static CCoreCPUModel getCurrentCPUModel()
    {
        return currentCPUModel;
    }
    
    /**
     * get the shell for using in the dialog
     * 
     * @return the active shell
     */
    public Shell getShell()
    {
        // Uses the current thread's display when it has one, otherwise the default display.
        // getActiveShell() returns null when no shell of that display is active.
        return Display.getCurrent() == null ? Display.getDefault()
            .getActiveShell() : Display.getCurrent().getActiveShell();
    }
}
