// Host stand-in: Robolectric is the app's host here. This runner starts the server stand-in
// once, before any application is created, and points the app's settings at it.
package stubhost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

public class AppRunner extends RobolectricTestRunner {
    private static StubServer server;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    // Tests in the sandbox see this same class and server, not a second copy of each.
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppRunner.class).doNotAcquirePackage("stubserver.").build();
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            String port = String.valueOf(server.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "");
            // As on a device, Retrofit (and OkHttp) take their Android platform: replies come on the main looper.
            System.setProperty("java.vm.name", "Dalvik");
            System.setProperty("maxim.api.url", "http://127.0.0.1:" + port + "/");
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }
}
