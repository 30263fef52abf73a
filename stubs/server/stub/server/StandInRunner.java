package stub.server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for every test that uses a stand-in server. The sandbox takes stub.server
 * from the class path, so the servers and their data are one copy for the whole JVM, whichever
 * sandbox starts or reads them. It also takes httpclient's own org.apache.http: android-all holds
 * an old one that fails with https (loopj). The trust store of stubs/tls is set in surefire's
 * argLine.
 */
public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stub.server.")
                // packages alone do not change the sandbox's cache key
                .doNotAcquireClass(StandInRunner.class.getName())
                .build();
    }
}
