/*
 * A property tester whose test returns false for every receiver, property and argument.
 */
package com.lanrelin.cdt.ui.handler;

import org.eclipse.core.expressions.PropertyTester;

public class MenuItemHandler extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		return false;
	}

}
