package com.lanrelin.cdt.ui.action;

import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.core.util.CCoreUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Launch console
 *
 * @ClassName: ConsoleAction
 * 
 */
public class ConsoleAction extends Action {

	@Override
	public synchronized void run() {
		// The PATH rewrite runs only while the batch file still contains the "::first_open"
		// marker. That marker line is blanked afterwards.
		String cmdPath = CCorePublicObject.getDefault().getCmdPath();
		boolean isFirstOpen = CCoreUtil.hasContent(cmdPath,
				"::first_open");
		if (isFirstOpen) {
			initCmdEnv(cmdPath);
		}
		runbat(cmdPath);
	}

	private void runbat(String batName) {
		// Windows only. start opens a separate console, so waitFor does not wait for that console
		// to close. The batch file is one argument; the empty title keeps start from taking a
		// quoted path as the console's title.
		String[] cmd = { "cmd", "/c", "start", "\"\"", batName };
		try {
			Process ps = Runtime.getRuntime().exec(cmd);
			ps.waitFor();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Console", ioe.getMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		System.out.println("child thread donn");
	}

	/**
	 * replacefirst set PATH record line
	 *
	 * @Title: initCmdEnv
	 * @param path
	 */
	private void initCmdEnv(String path) {
		ArrayList<String> lines = CCoreUtil.readFileByLines(path);

		// When several lines match, the last one wins. A missing line leaves -1, so 0 is passed.
		int pathIndex = -1, flagIndex = -1, i = 0;

		// The tool-chain bin paths are put ahead of the existing %PATH%.
		String pathLine = "set PATH="
				+ CCorePublicObject.getDefault().getToolChainBinPath()
				+ CCorePublicObject.getDefault().getToolChainElfBinPath()
				+ CCorePublicObject.getDefault().getToolChainPowerPcElfBinPath() + "%PATH%";

		for (String line : lines) {

			if (line.contains("set PATH=")) {
				pathIndex = i;
			}
			if (line.contains("::first_open")) {
				flagIndex = i;
			}
			i++;
		}
		try {
			CCoreUtil.replaceLine(path, pathLine, pathIndex + 1);
			// Prohibit to modify PATH again
			CCoreUtil.replaceLine(path, "", flagIndex + 1);
		} catch (IOException e) {
			e.printStackTrace();
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Console", e.getMessage());
		}
	}
}
