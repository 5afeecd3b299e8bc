/*
 * Writes one TLB entry as three tlbwe commands, built from values the user enters in a dialog
 * chosen by CPU model. TelnetAction.run first connects and detects the model, then calls
 * createPopupDialog on the UI thread, which picks and opens the dialog. Only if that returns true
 * does a background job call execute, which sends the WS0, WS1 and WS2 commands in that order and
 * joins their replies. The dialog field is the only state the two phases share, so execute must
 * not run before createPopupDialog has opened a dialog.
 */
package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.ui.dialog.CCoreDialog;
import com.lanrelin.cdt.ui.dialog.MMUConfigurationC8KDialog;
import com.lanrelin.cdt.ui.dialog.MMUConfigurationC9KDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextViewer;

public class MMUConfigurationAction extends TelnetAction
{
    // the prefix of the command that should be send
    protected static final String COMMAND_PREFIX = "mmu";

    /**
     * Set by createPopupDialog and read by the three builders, which branch on its runtime class.
     * A C8000 dialog supplies an index and a C9000 dialog a way, as the first argument after
     * "tlbwe".
     */
    private CCoreDialog dialog;

    /**
     * Hands the viewer to TelnetAction, which keeps it and its document in static fields, so
     * replies land in whichever viewer the most recently built action received.
     */
    public MMUConfigurationAction(TextViewer viewer)
    {
        super(viewer);
    }

    @Override
    protected boolean createPopupDialog()
    {
        // The dialog type follows the CPU model detected when the connection was made. C0 reuses
        // the C8000 dialog, so C0 gets the C8000 command layout. Other models get a warning, and
        // nothing is sent.
        if (getCurrentCPUModel() == CCoreCPUModel.C8000)
        {
            // getCurrentCPUModel reads the static model that TelnetAction sets once the telnet
            // connection is made, and that model is passed to the dialog's constructor.
            dialog = new MMUConfigurationC8KDialog(getShell(),
                getCurrentCPUModel());
        }
        else if (getCurrentCPUModel() == CCoreCPUModel.C9000)
        {
            dialog = new MMUConfigurationC9KDialog(getShell(),
                getCurrentCPUModel());
        }
        else if (getCurrentCPUModel() == CCoreCPUModel.C0)
        {
            dialog = new MMUConfigurationC8KDialog(getShell(),
                getCurrentCPUModel());
        }
        else
        {
            // The warning appears on the UI thread because TelnetAction.run calls
            // createPopupDialog inside Display.asyncExec; returning false then means no job is
            // scheduled.
            MessageDialog.openWarning(getShell(),
                ActionMessages.CPU_NOT_SUPPORT_TITLE,
                ActionMessages.CPU_NOT_SUPPORT_MESSAGE);
            return false;
        }
        
        // The returned code alone decides whether anything is sent.
        int i = dialog.open();

        // Cancelling returns false, so TelnetAction.run schedules no job and execute never runs.
        if (i == Dialog.CANCEL)
        {
            return false;
        }
        // The base method always returns true, so any other return code, such as OK, leads to the
        // three commands being sent.
        return super.createPopupDialog();
    }

    protected String execute()
    {
        // Each builder sends its command before returning, so WS0 goes out before WS1 is even
        // built, and WS2 goes last. The replies are appended back to back with no separator.
        StringBuffer sb = new StringBuffer();
        sb.append(executeWS0Command());
        sb.append(executeWS1Command());
        sb.append(executeWS2Command());
        return sb.toString();
    }

    /**
     * Sends the "tlbwe" command for word 0 of the TLB entry to CCOCD
     * 
     * @return the result of the command
     */
    private String executeWS0Command()
    {
        // For a C8000 dialog with index 3, EPN 0x10000000, V 1, TS 0, SIZE 4 and TID 0, this
        // yields "mmu tlbwe 3 WS0 EPN:0x10000000 V:1 TS:0 SIZE:4 TID:0". The C9000 branch has the
        // same layout, with the way in place of the index.
        StringBuffer command = new StringBuffer();
        
        if(dialog instanceof MMUConfigurationC8KDialog)
        {
            MMUConfigurationC8KDialog c8KDialog = (MMUConfigurationC8KDialog)dialog;
            command.append(COMMAND_PREFIX);
            command.append(SPACE);
            command.append("tlbwe");
            command.append(SPACE);
            command.append(c8KDialog.getIndex());
            command.append(SPACE);
            command.append("WS0");
            command.append(SPACE);
            command.append("EPN:");
            command.append(c8KDialog.getEpn());
            command.append(SPACE);
            command.append("V:");
            command.append(c8KDialog.getV());
            command.append(SPACE);
            command.append("TS:");
            command.append(c8KDialog.getTs());
            command.append(SPACE);
            command.append("SIZE:");
            command.append(c8KDialog.getSize());
            command.append(SPACE);
            command.append("TID:");
            command.append(c8KDialog.getTid());
        }
        else if(dialog instanceof MMUConfigurationC9KDialog)
        {
            MMUConfigurationC9KDialog c9KDialog = (MMUConfigurationC9KDialog)dialog;
            command.append(COMMAND_PREFIX);
            command.append(SPACE);
            command.append("tlbwe");
            command.append(SPACE);
            command.append(c9KDialog.getWay());
            command.append(SPACE);
            command.append("WS0");
            command.append(SPACE);
            command.append("EPN:");
            command.append(c9KDialog.getEpn());
            command.append(SPACE);
            command.append("V:");
            command.append(c9KDialog.getV());
            command.append(SPACE);
            command.append("TS:");
            command.append(c9KDialog.getTs());
            command.append(SPACE);
            command.append("SIZE:");
            command.append(c9KDialog.getSize());
            command.append(SPACE);
            command.append("TID:");
            command.append(c9KDialog.getTid());
        }
        
        return telnet.sendCommand(command.toString());
    }

    /**
     * Sends the "tlbwe" command for word 1 of the TLB entry to CCOCD
     * 
     * @return the result of the command
     */
    private String executeWS1Command()
    {
        // The two models write the same fields in a different order. With 3 as the index or way,
        // the C8000 form is "mmu tlbwe 3 WS1 ERPN:0x0 RPN:0x10000" and the C9000 form is "mmu
        // tlbwe 3 WS1 RPN:0x10000 ERPN:0x0".
        StringBuffer command = new StringBuffer();

        if(dialog instanceof MMUConfigurationC8KDialog)
        {
            MMUConfigurationC8KDialog c8KDialog = (MMUConfigurationC8KDialog)dialog;
            command.append(COMMAND_PREFIX);
            command.append(SPACE);
            command.append("tlbwe");
            command.append(SPACE);
            command.append(c8KDialog.getIndex());
            command.append(SPACE);
            command.append("WS1");
            command.append(SPACE);
            command.append("ERPN:");
            command.append(c8KDialog.getErpn());
            command.append(SPACE);
            command.append("RPN:");
            command.append(c8KDialog.getRpn());
        }
        else if(dialog instanceof MMUConfigurationC9KDialog)
        {
            MMUConfigurationC9KDialog c9KDialog = (MMUConfigurationC9KDialog)dialog;
            command.append(COMMAND_PREFIX);
            command.append(SPACE);
            command.append("tlbwe");
            command.append(SPACE);
            command.append(c9KDialog.getWay());
            command.append(SPACE);
            command.append("WS1");
            command.append(SPACE);
            command.append("RPN:");
            command.append(c9KDialog.getRpn());
            command.append(SPACE);
            command.append("ERPN:");
            command.append(c9KDialog.getErpn());
        }
        
        return telnet.sendCommand(command.toString());
    }

    /**
     * Sends the "tlbwe" command for word 2 of the TLB entry to CCOCD
     * 
     * @return the result of the command
     */
    private String executeWS2Command()
    {
        // Word 2 differs between models beyond order. The C8000 form carries U0123, WIMG, E, UXWR
        // and SXWR. The C9000 form adds IL1ID first, has no E field, and fills its WIMG label from
        // getWimge.
        StringBuffer command = new StringBuffer();

        if(dialog instanceof MMUConfigurationC8KDialog)
        {
            MMUConfigurationC8KDialog c8KDialog = (MMUConfigurationC8KDialog)dialog;
            command.append(COMMAND_PREFIX);
            command.append(SPACE);
            command.append("tlbwe");
            command.append(SPACE);
            command.append(c8KDialog.getIndex());
            command.append(SPACE);
            command.append("WS2");
            command.append(SPACE);
            command.append("U0123:");
            command.append(c8KDialog.getU0123());
            command.append(SPACE);
            command.append("WIMG:");
            command.append(c8KDialog.getWimg());
            command.append(SPACE);
            command.append("E:");
            command.append(c8KDialog.getE());
            command.append(SPACE);
            command.append("UXWR:");
            command.append(c8KDialog.getUxwr());
            command.append(SPACE);
            command.append("SXWR:");
            command.append(c8KDialog.getSxwr());
        }
        else if(dialog instanceof MMUConfigurationC9KDialog)
        {
            MMUConfigurationC9KDialog c9KDialog = (MMUConfigurationC9KDialog)dialog;
            command.append(COMMAND_PREFIX);
            command.append(SPACE);
            command.append("tlbwe");
            command.append(SPACE);
            command.append(c9KDialog.getWay());
            command.append(SPACE);
            command.append("WS2");
            command.append(SPACE);
            command.append("IL1ID:");
            command.append(c9KDialog.getIl1id());
            command.append(SPACE);
            command.append("U0123:");
            command.append(c9KDialog.getU0123());
            command.append(SPACE);
            command.append("WIMG:");
            command.append(c9KDialog.getWimge());
            command.append(SPACE);
            command.append("UXWR:");
            command.append(c9KDialog.getUxwr());
            command.append(SPACE);
            command.append("SXWR:");
            command.append(c9KDialog.getSxwr());
        }
        
        // This reply is the last piece execute appends before handing the whole text to the viewer
        // job.
        return telnet.sendCommand(command.toString());
    }
}
