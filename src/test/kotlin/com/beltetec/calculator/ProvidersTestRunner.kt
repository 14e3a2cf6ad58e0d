package com.beltetec.calculator

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric 4.18.1 only installs <provider>s from the manifest (androidx.startup InitializationProvider
 * -> WorkManagerInitializer, ProcessLifecycleOwnerInitializer) when AndroidTestEnvironment.installContentProviders
 * is true, and nothing in the public artifacts sets it. This runner flips it before the Application is created.
 */
class ProvidersTestRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val env = (sandbox as AndroidSandbox).testEnvironment
        // The setter is reached by reflection because the public artifacts do not expose it. It
        // must run before the super call, which goes on to create the Application.
        env.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(env, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
