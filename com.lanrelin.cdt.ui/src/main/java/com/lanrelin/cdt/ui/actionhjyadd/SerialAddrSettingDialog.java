package com.lanrelin.cdt.ui.actionhjyadd;

import org.eclipse.cdt.core.util.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a start address, a count and an access width. After the dialog closes, the getters
 * return the entered strings if OK was pressed, or null after any other button.
 */
public class SerialAddrSettingDialog extends Dialog {

	private Logger logger = Logger.getLogger();
	private final String LOG_TAG = "log-SerialAddrSettingDialog";
	/** The title of the dialog. */
	private String title;
	/** The message to display, or <code>null</code> if none. */
	private String msgAddr;
	/** The message to display, or <code>null</code> if none. */
	private String msgNum;
	/** The message to display, or <code>null</code> if none. */
	private String msgType;
	/**
	 * The input value; the empty string by default.
	 */
	private String valueAddr = ""; //$NON-NLS-1$
	/**
	 * The input value; the empty string by default.
	 */
	private String valueNum = ""; //$NON-NLS-1$
	/**
	 * The input value; the empty string by default.
	 */
	private String valueType = ""; //$NON-NLS-1$
	/**
	 * The input validator, or <code>null</code> if none.
	 */
	private IInputValidator validatorAddr;
	/**
	 * The input validator, or <code>null</code> if none.
	 */
	private IInputValidator validatorNum;
	/** Ok button widget. */
	private Button okButton;
	/** Input text widget. */
	private Text textAddr;
	/** Input text widget. */
	private Text textNum;
	/** Input combo widget. */
	private Combo combo;
	/** Error message text widget. */
	private Text errorMessageText;
	/** Error message string. */
	private String errorMessage;
	/**
	 * Creates an input dialog with OK and Cancel buttons. Note that the dialog
	 * will have no visual representation (no widgets) until it is told to open.
	 *
	 * @param parentShell
	 *            the parent shell, or <code>null</code> to create a top-level
	 *            shell
	 * @param dialogTitle
	 *            the dialog title, or <code>null</code> if none
	 * @param addrMessage
	 *            the address message, or <code>null</code> if none
	 * @param initialValueAddr
	 *            the initial address value, or <code>null</code> if none
	 *            (equivalent to the empty string)
	 * @param addrValidator
	 *            an address validator, or <code>null</code> if none
	 * @param numMessage
	 *            the number message, or <code>null</code> if none
	 * @param initialValueNum
	 *            the initial number value, or <code>null</code> if none
	 *            (equivalent to the empty string)
	 * @param numValidator
	 *            a number validator, or <code>null</code> if none
	 * @param typeMessage
	 *            the type message, or <code>null</code> if none
	 */
	public SerialAddrSettingDialog(Shell parentShell, String dialogTitle,
			String addrMessage, String initialValueAddr,
			IInputValidator addrValidator, String numMessage,
			String initialValueNum, IInputValidator numValidator, String typeMessage) {
		super(parentShell);
		this.title = dialogTitle;
		this.msgAddr = addrMessage;
		this.msgNum = numMessage;
		this.msgType = typeMessage;
		// Null initial values become empty strings, so createButtonsForButtonBar always has text
		// to put in the fields.
		if (initialValueAddr == null)
			this.valueAddr = ""; //$NON-NLS-1$
		else
			this.valueAddr = initialValueAddr;
		this.validatorAddr = addrValidator;
		if (initialValueNum == null)
			this.valueNum = ""; //$NON-NLS-1$
		else
			this.valueNum = initialValueNum;
		this.validatorNum = numValidator;
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void buttonPressed(int buttonId) {
		// Values are copied out before super.buttonPressed closes the dialog, because the widgets
		// are disposed on close and cannot be read afterwards.
		if (buttonId == IDialogConstants.OK_ID) {
			valueAddr = textAddr.getText();
			valueNum = textNum.getText();
			valueType = combo.getText();
		} else {
			// Cancel, and any button id other than OK, sets all three results to null, so callers
			// must check for null.
			valueAddr = null;
			valueNum = null;
			valueType = null;
		}
		super.buttonPressed(buttonId);
	}

	/*
	 * (non-Javadoc) Method declared on Window.
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null)
			shell.setText(title);
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		okButton = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// This runs after createDialogArea, so the text fields already exist. Setting their text
		// fires the modify listeners. Now that the OK button exists, validation of the initial
		// values can enable or disable it. Focus ends in the number field because it is set last.
		textAddr.setFocus();
		if (valueAddr != null) {
			textAddr.setText(valueAddr);
			textAddr.selectAll();
		}
		textNum.setFocus();
		if (valueNum != null) {
			textNum.setText(valueNum);
			textNum.selectAll();
		}
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected Control createDialogArea(Composite parent) {
		// create message
		Composite composite = (Composite) super.createDialogArea(parent);
		if (msgAddr != null) {
			Label labelAddr = new Label(composite, SWT.WRAP);
			labelAddr.setText(msgAddr);
			GridData data = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			labelAddr.setLayoutData(data);
			labelAddr.setFont(parent.getFont());
		}
		// The text fields are always created. Only their labels depend on the messages being
		// non-null.
		textAddr = new Text(composite, getInputTextStyle());
		textAddr.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textAddr.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateAddrInput();
			}
		});
		if (msgNum != null) {
			Label labelNum = new Label(composite, SWT.WRAP);
			labelNum.setText(msgNum);
			GridData data = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			labelNum.setLayoutData(data);
			labelNum.setFont(parent.getFont());
		}
		textNum = new Text(composite, getInputTextStyle());
		textNum.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textNum.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateAddrInput();
			}
		});
		if( msgType != null ){
			Label labelType = new Label(composite, SWT.WRAP);
			labelType.setText(msgType);
			GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			labelType.setLayoutData(data);
			labelType.setFont(parent.getFont());
		}
		// READ_ONLY limits the value to the three entries below, so on OK getQueryType returns
		// exactly "Byte", "HalfWord" or "Word". The initial selection is "Word".
		combo = new Combo(composite, SWT.READ_ONLY);
		combo.add("Byte");
		combo.add("HalfWord");
		combo.add("Word");
		combo.setText("Word");
		combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			}
		});

		// Add the error message text widget that is updated when an error occurs
		errorMessageText = new Text(composite, SWT.READ_ONLY | SWT.WRAP);
		errorMessageText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		errorMessageText.setBackground(errorMessageText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// Shows any message set before the widgets existed. The OK button does not exist yet, so
		// only the text and the number field are updated here.
		setErrorMessage(errorMessage);
		applyDialogFont(composite);
		return composite;
	}

	/**
	 * Returns the error message label.
	 * 
	 * @return always <code>null</code>
	 */
	protected Label getErrorMessageLabel() {
		// Always null: errors are shown in errorMessageText instead of a label.
		return null;
	}

	/**
	 * Returns the ok button.
	 * 
	 * @return the ok button
	 */
	protected Button getOkButton() {
		return okButton;
	}

	/**
	 * Returns the address text field.
	 * 
	 * @return the address text field
	 */
	protected Text getText() {
		return textAddr;
	}

	/**
	 * Returns the start address typed into this input dialog.
	 * 
	 * @return the input string
	 */
	public String getStartAddr() {
		return valueAddr;
	}

	/**
	 * Returns the number typed into this input dialog.
	 * 
	 * @return the input string
	 */
	public String getQueryNum() {
		return valueNum;
	}

	/**
	 * The combo text after OK, null after any other button, or "" if the dialog was never closed
	 * with a button.
	 */
	public String getQueryType() {
		return valueType;
	}
	/**
	 * Validates the address input.
	 * <p>
	 * Delegates the request to the supplied address validator; if it finds the
	 * input invalid, the error message is displayed in the dialog's message
	 * line, otherwise the number input is validated. This hook method is
	 * called whenever the text changes in the address field.
	 * </p>
	 */
	protected void validateAddrInput() {
		// The number is validated only when the address passes, so at most one message is shown
		// and the address error takes priority.
		String errorMessage = null;
		if (validatorAddr != null) {
			errorMessage = validatorAddr.isValid(textAddr.getText());
		}
		if (errorMessage != null) {
			setErrorMessage(errorMessage);
		} else {
			validateNumInput();
		}
	}
	/**
	 * Validates the number input.
	 * <p>
	 * Delegates the request to the supplied number validator; if it finds the
	 * input invalid, the error message is displayed in the dialog's message
	 * line. This hook method is called whenever the text changes in the
	 * number field.
	 * </p>
	 */
	protected void validateNumInput() {
		String errorMessage = null;
		if (validatorNum != null) {
			errorMessage = validatorNum.isValid(textNum.getText());
		}
		setErrorMessage(errorMessage);
	}

	/**
	 * Sets or clears the error message.
	 * If not <code>null</code>, the OK button is disabled.
	 * 
	 * @param errorMessage
	 *            the error message, or <code>null</code> to clear
	 */
	public void setErrorMessage(String errorMessage) {
		// Stored even while the widgets do not exist yet, so createDialogArea can show it later.
		this.errorMessage = errorMessage;
		if (errorMessageText != null && !errorMessageText.isDisposed()) {
			// With no message, a blank two-line text keeps the widget's height, so the layout does
			// not shift when an error appears.
			errorMessageText
					.setText(errorMessage == null ? " \n " : errorMessage); //$NON-NLS-1$
			// A message of only whitespace hides the text but still disables OK, because OK is
			// enabled only when the message is null.
			boolean hasError = errorMessage != null
					&& (StringConverter.removeWhiteSpaces(errorMessage))
							.length() > 0;
			errorMessageText.setEnabled(hasError);
			errorMessageText.setVisible(hasError);
			// Repaints now rather than at the next event loop pass.
			errorMessageText.getParent().update();
			// the number field is disabled while the address is invalid
			textNum.setEnabled("It is not 4 byte address(Correct example: 00000001)".equals(errorMessage)
					|| "Invalid hex".equals(errorMessage) ? false : true);
			// Access the ok button by id, in case clients have overridden button creation.
			Button button = getButton(IDialogConstants.OK_ID);
			if (button != null) {
				button.setEnabled(errorMessage == null);
			}
		}
	}

	/**
	 * Returns the style bits that should be used for the input text field.
	 * Defaults to a single line entry. Subclasses may override.
	 * 
	 * @return the integer style bits that should be used when creating the
	 *         input text
	 */
	protected int getInputTextStyle() {
		// Single-line input with a border.
		return SWT.SINGLE | SWT.BORDER;
	}
}
