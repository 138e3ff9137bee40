package com.cymetro.wankasportwristlet;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one runner of all Robolectric tests: Hessian stays outside the sandbox's class loader, else
 * its serializers are loaded twice and do not match.
 */
public class WankaTestRunner extends RobolectricTestRunner {

    public WankaTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.caucho.")
                .build();
    }
}
