/*
 * Starts the BIRT platform and builds one report engine for the servlet web application, and later
 * shuts both down. Nothing in the class calls init or destroy, so whoever owns the bean must call
 * init before getReportEngine returns a non-null engine. The log directory and level must be set
 * before init, or they never reach the engine configuration, and destroy must come last.
 */
package pl.ixranix.wspolnota.sandbox;

import java.net.MalformedURLException;
import java.util.logging.Level;

import javax.servlet.ServletContext;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.IPlatformContext;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.core.framework.PlatformServletContext;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ReportEngineBean {

    private IReportEngine reportEngine;
    private String logDirectoryName;
    private Level logLevel;
    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private ServletContext servletContext;

    public void init() throws BirtException, MalformedURLException {
        IPlatformContext context = new PlatformServletContext(servletContext);
        EngineConfig config = new EngineConfig();
        config.setLogConfig(logDirectoryName, logLevel);
        // Makes the engine load classes through this web application's class loader, and the next
        // line publishes the Spring context to reports under the key applicationContext.
        config.getAppContext().put("PARENT_CLASSLOADER", getClass().getClassLoader());
        config.getAppContext().put("applicationContext", applicationContext);
        config.setFontConfig(servletContext.getResource("/fontConfig.xml"));
        config.setPlatformContext(context);
        // The platform must be started before a factory can be created from it, and the engine is
        // then built from the same config.
        Platform.startup(config);
        IReportEngineFactory factory = (IReportEngineFactory) Platform.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
        reportEngine = factory.createReportEngine(config);
    }

    public void destroy() {
        // Needs init to have succeeded, since reportEngine is null until then; the engine is
        // closed before the platform it runs on.
        reportEngine.destroy();
        Platform.shutdown();
    }

    public IReportEngine getReportEngine() {
        return reportEngine;
    }

    public String getLogDirectoryName() {
        return logDirectoryName;
    }

    public void setLogDirectoryName(String logDirectoryName) {
        this.logDirectoryName = logDirectoryName;
    }

    public Level getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
    }
}
