package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.ui.dialog.RegIPDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.TextViewer;

public class RegIPAction extends TelnetAction
{
    // the prefix of the command that should be send
    protected static final String COMMAND_PREFIX = "dcr";

    private RegIPDialog dialog;

    public RegIPAction(TextViewer viewer)
    {
        super(viewer);
    }

    @Override
    protected boolean createPopupDialog()
    {
        // make or the dialog
        dialog = new RegIPDialog(getShell(),getCurrentCPUModel());
        // get the argument from the dialog
        int i = dialog.open();

        if (i == Dialog.CANCEL)
        {
            return false;
        }
        return super.createPopupDialog();
    }

    protected String execute()
    {
        // The layout is "dcr <mode> <schema> <address>", with " <value>" added only when the
        // dialog's mode is WRITE.
        return executeOneCommand(COMMAND_PREFIX, dialog.getMode(),
        		dialog.getSchema(),dialog.getAddress(), dialog.getWriteValue());
    }

    /**
     * According the arguments to send the command to CCOCD and return the
     * result
     * 
     * @param prefix
     *            the prefix of the command that should be send , for example
     *            "dcr"
     * @param mode
     *            the mode of the current command ,read or write
     * @param schema
     *            the schema of the register
     * @param address
     *            the address of the register
     * @param wroteValue
     *            the value should be wrote
     * @return the result of the command
     */
    private String executeOneCommand(String prefix, String mode,
    		String schema,String address, String wroteValue)
    {
        StringBuffer command = new StringBuffer();

        command.append(prefix).append(SPACE);
        command.append(mode).append(SPACE);
        command.append(schema).append(SPACE);
        command.append(address);

        // Tests dialog.getMode() rather than the mode parameter. In execute() both come from the
        // same dialog.
        if (dialog.getMode().equals(RegIPAction.WRITE))
        {
            command.append(SPACE).append(wroteValue);
        }

        return telnet.sendCommand(command.toString());
    }



}
