/*
 * Renders a Velocity template string against a context. createContext builds a context holding the
 * tools configured in tools.xml.
 */
package pl.ixranix.wspolnota.utils;

import java.io.StringWriter;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.tools.ToolManager;

public class VelocityUtils {

	public static String evaluate(Context c, String s) throws Exception {
		// A new engine is built and initialized on every call, even when the template is empty. An
		// empty template returns "" without being evaluated.
		VelocityEngine ve = new VelocityEngine();
		ve.init();
		if (org.apache.commons.lang.StringUtils.isNotEmpty(s)) {
			StringWriter sw = new StringWriter();
			ve.evaluate(c, sw, "", s);
			return sw.toString();
		} else {
			return "";
		}
	}
	
	public static Context createContext() {
		ToolManager manager = new ToolManager();
		manager.configure("tools.xml");
		return  manager.createContext();
	}

}
