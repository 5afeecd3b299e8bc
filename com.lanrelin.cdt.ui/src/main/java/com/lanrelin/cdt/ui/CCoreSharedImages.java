/*
 * Looks up the plug-in's images by bundle path, adding each to the plug-in's image registry the
 * first time it is asked for.
 */
package com.lanrelin.cdt.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The images of this plug-in, by their path in the bundle; each is made once and kept in the
 * plug-in's image registry.
 */
public class CCoreSharedImages {

	public static Image getImage(String path) {
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		if (registry.get(path) == null) {
			ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, path);
			// A path with no image in the bundle registers the missing-image descriptor, so
			// callers get that placeholder instead of null and the lookup isn't tried again.
			registry.put(path, descriptor == null ? ImageDescriptor.getMissingImageDescriptor() : descriptor);
		}
		return registry.get(path);
	}
}
