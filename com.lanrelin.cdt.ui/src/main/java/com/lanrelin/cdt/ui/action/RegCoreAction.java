package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.core.data.C0Register;
import com.lanrelin.cdt.core.data.C8KRegister;
import com.lanrelin.cdt.core.data.C9KRegister;
import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.ui.dialog.RegCoreDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.TextViewer;

public class RegCoreAction extends TelnetAction
{
    // the prefix of the command that should be send
    protected static final String COMMAND_PREFIX = "sreg";

    private RegCoreDialog dialog;

    public RegCoreAction(TextViewer viewer)
    {
        super(viewer);
    }

    @Override
    protected boolean createPopupDialog()
    {
        // make or the dialog
        dialog = new RegCoreDialog(getShell(), getCurrentCPUModel());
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
        // Sends one "sreg" command per selected register. All of them share the dialog's mode and
        // write value.
        Object[] selectedRegs = dialog.getSelectedRegisters();
        StringBuffer messages = new StringBuffer();

        for (int i = 0; i < selectedRegs.length; i++)
        {
            String registerName = selectedRegs[i].toString();
            // The register's address for the current model is sent; a register at zero goes by
            // its name.
            String address = getAddress(registerName);
            String message = executeOneCommand(COMMAND_PREFIX,
                dialog.getMode(), address, dialog.getWriteValue());
            // Only entries starting with "0x" are echoed before their value; named registers show
            // the value alone.
            if (address.startsWith("0x"))
            {
                messages.append(registerName);
                messages.append(SPACE);
            }
            if (message != null)
            {
                // Keeps only the second line of the reply after carriage returns are dropped, e.g.
                // "a\r\nb\r\nc" yields "b".
                messages.append(message.replace("\r", "").split("\n")[1]);
            }
            // Each register's line ends with "\r", and one ">" prompt is added after all of them.
            messages.append("\r");
        }

        messages.append(">");
        return messages.toString();
    }

    /**
     * According the arguments to send the command to CCOCD and return the
     * result
     * 
     * @param prefix
     *            the prefix of the command that should be send , for example
     *            "sreg"
     * @param mode
     *            the mode of the current command ,read or write
     * @param address
     *            the address that should be send to CCOCD
     * @param wroteValue
     *            the value should be wrote
     * @return the result of the command
     */
    private String executeOneCommand(String prefix, String mode,
        String address, String wroteValue)
    {
        StringBuffer command = new StringBuffer();

        command.append(prefix).append(SPACE);
        command.append(mode).append(SPACE);
        command.append(address);

        // Tests the dialog's mode rather than the mode parameter. In execute() both come from the
        // same dialog.
        if (dialog.getMode().equals(RegCoreAction.WRITE))
        {
            command.append(SPACE).append(wroteValue);
        }

        return telnet.sendCommand(command.toString());
    }

    /**
     * Looks up the real address of a register for the current CPU model
     * 
     * @param selectedRegister
     *            the description of the register that is generally used by user
     * @return the real address that should be send to CCOCD
     */
    private String getAddress(String selectedRegister)
    {
        if (getCurrentCPUModel() == CCoreCPUModel.C8000)
        {
            return C8KRegister.getRegisterAddress(selectedRegister);
        }
        if (getCurrentCPUModel() == CCoreCPUModel.C9000 || getCurrentCPUModel() == CCoreCPUModel.C2000)
        {
            return C9KRegister.getRegisterAddress(selectedRegister);
        }
        if (getCurrentCPUModel() == CCoreCPUModel.C0)
        {
            return C0Register.getRegisterAddress(selectedRegister);
        }
        return "";
    }
}
