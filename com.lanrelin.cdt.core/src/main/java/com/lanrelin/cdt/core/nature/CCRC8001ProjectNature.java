/*
 * Marks a project with this chip's nature; only the project holder is inherited.
 */
package com.lanrelin.cdt.core.nature;

public class CCRC8001ProjectNature extends CCoreProjectNature {
}
