/*
 * Exercises contributions of the CDT plug-ins from inside a running workbench, driving commands,
 * views, dialogs, string variables, project natures, registry helpers and a property tester
 * through the statically imported Driver helpers. Several tests change state shared by the whole
 * workbench, namely the default CCorePublicObject branch model and an instance-scope preference
 * node, and put it back in finally blocks so later tests see the defaults again.
 */
package com.lanrelin.cdt.tests;

import static com.lanrelin.cdt.tests.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.TestExpression;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.lanrelin.cdt.core.data.CCoreCPUModel;
import com.lanrelin.cdt.core.data.CCorePublicObject;
import com.lanrelin.cdt.core.data.RegistryUtil;
import com.lanrelin.cdt.core.nature.CCoreNatureUtil;

/** J30 EmbSys view, J31 variables, J32 natures, J34 registry, J35 test handlers, J36 tester. */
class WorkbenchJobsTest {

	@Test
	void embsysCommandOpensTheRegisterView() {
		command("com.lanrelin.cdt.ui.embsysRegister");
		// The view is looked up by its id on the active page, with the label naming what is
		// awaited.
		waitUntil("the EmbSys view", () -> page().findView("org.eclipse.cdt.embsysregview.views.EmbSysRegView") != null);
	}

	@Test
	void suitePathComesFromTheEnvironment() throws Exception {
		IStringVariableManager variables = VariablesPlugin.getDefault().getStringVariableManager();
		// WorkbenchTest puts ccore_suite_path into the IDE's environment as the copied suite
		// folder, so the substituted variable must equal that same value.
		assertEquals(System.getenv("ccore_suite_path"), variables.performStringSubstitution("${ccore_suite_path}"));
	}

	@Test
	void powerPcVersionIsTheCdtVariableElseTheBundledDefault() throws Exception {
		IStringVariableManager variables = VariablesPlugin.getDefault().getStringVariableManager();
		// With no CDT variable of that name set, the bundled default is expected.
		assertEquals("4.8.5", variables.performStringSubstitution("${ccore_powerpc_ver}"));
		// A value in the instance-scope cdtvariables node takes precedence over the default, and
		// the finally block removes it so later substitutions see 4.8.5 again.
		InstanceScope.INSTANCE.getNode("org.eclipse.cdt.core.cdtvariables").put("ccore_powerpc_ver", "4.9.2");
		try {
			assertEquals("4.9.2", variables.performStringSubstitution("${ccore_powerpc_ver}"));
		} finally {
			InstanceScope.INSTANCE.getNode("org.eclipse.cdt.core.cdtvariables").remove("ccore_powerpc_ver");
		}
	}

	@Test
	void aProjectKeepsExactlyOneCcoreNatureChosenByTheBranch() throws Exception {
		IProject project = project("natures");
		try {
			// The branch model is global state; PPC4601 is expected to yield the ccrc8001 nature.
			CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c8000Branch.PPC4601);
			CCoreNatureUtil.addNatures(project, new NullProgressMonitor());
			assertEquals("com.lanrelin.cdt.core.ccrc8001", CCoreNatureUtil.getCCoreNature(project));
			CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c9000Branch.CCFC9000TA);
			CCoreNatureUtil.addNatures(project, new NullProgressMonitor());
			// Switching to CCFC9000TA must replace the earlier nature, so exactly one nature id
			// with the package prefix remains.
			assertArrayEquals(new String[] { "com.lanrelin.cdt.core.ccfc9000ta" }, Arrays.stream(project.getDescription().getNatureIds())
					.filter(id -> id.startsWith("com.lanrelin.cdt.core")).toArray());
			CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c0Branch.C002);
			CCoreNatureUtil.addNatures(project, new NullProgressMonitor());
			// A C002 branch leaves the existing ccfc9000ta nature in place rather than adding or
			// replacing one.
			assertEquals("com.lanrelin.cdt.core.ccfc9000ta", CCoreNatureUtil.getCCoreNature(project));
			assertTrue(CCoreNatureUtil.existsCCoreNature(project, null));
		} finally {
			// Restores C001 so other tests do not inherit the branch set here.
			CCorePublicObject.getDefault().setBranchModel(CCoreCPUModel.c0Branch.C001);
		}
	}

	@Test
	void registryReadGivesTheDefaultForAMissingItemAndQuotesPaths() {
		// The item is missing, so the third argument comes back unchanged.
		assertEquals("C:/cygwin", RegistryUtil.getCygwinPath("com/lanrelin/missing", "cygwin", "C:/cygwin"));
		// A path containing a space is returned wrapped in double quotes.
		assertEquals("\"C:/cygwin 64/bin\"", RegistryUtil.getPath("C:/cygwin 64/bin"));
	}

	@Test
	void testHandlersShowTheirErrorDialog() {
		for (String id : new String[] { "com.lanrelin.cdt.ui.testbar", "com.lanrelin.cdt.ui.test2" }) {
			command(id);
			Shell dialog = shell("地址本插件");
			// The label text is read through ui because SWT widgets may only be touched on their
			// display thread.
			assertTrue(find(dialog, Label.class).stream().anyMatch(l -> ui(() -> l.getText()).equals("打不开地址本视图")));
			// Closing the dialog keeps the next command's dialog from being confused with this
			// one.
			click(button(dialog, "OK"));
		}
	}

	@Test
	void menuItemTesterNeverPasses() throws Exception {
		TestExpression test = new TestExpression("com.lanrelin.cdt.ui", "menuItem", null, null);
		// The tester is reached through its namespace and property, with no arguments and no
		// expected value, against a context whose default variable is the string "item".
		assertEquals(EvaluationResult.FALSE, test.evaluate(new EvaluationContext(null, "item")));
	}
}
