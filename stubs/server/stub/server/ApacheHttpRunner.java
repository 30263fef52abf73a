package stub.server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests whose code reaches a stand-in server over https through Apache
 * HttpClient (loopj): android-all holds an old org.apache.http that fails with https, so the
 * sandbox takes httpclient's own classes from the class path. The trust store of stubs/tls is set
 * in surefire's argLine.
 */
public class ApacheHttpRunner extends RobolectricTestRunner {

    public ApacheHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // packages alone do not change the sandbox's cache key
                .doNotAcquireClass(ApacheHttpRunner.class.getName())
                .build();
    }
}
