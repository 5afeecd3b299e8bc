/*
 * Stand-in for CDT's shared images (CDT is not on Maven Central): the key is an icon path in this
 * bundle; a missing icon gives the missing-image descriptor.
 */
package org.eclipse.cdt.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

public class CDTSharedImages {
	public static ImageDescriptor getImageDescriptor(String key) {
		return ResourceLocator.imageDescriptorFromBundle("org.eclipse.cdt.ui", key)
				.orElse(ImageDescriptor.getMissingImageDescriptor());
	}
}
