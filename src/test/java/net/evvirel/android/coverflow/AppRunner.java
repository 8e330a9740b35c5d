package net.evvirel.android.coverflow;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Robolectric, with the PDF renderer's com.sun.pdfview loaded inside the sandbox like the rest of
 * the app: Robolectric leaves every com.sun. class to the JVM's loader, where the renderer's
 * Bitmap and ByteBuffer would be other classes than the app's.
 */
public class AppRunner extends RobolectricTestRunner {

	/**
	 * Private fields of InstrumentationConfiguration, in the order of its constructor parameters.
	 * c[i] is passed by position, so this order must match.
	 */
	private static final String[] CONFIG = { "classNameTranslations", "interceptedMethods", "instrumentedPackages",
			"instrumentedClasses", "classesToNotAcquire", "packagesToNotAcquire", "classesToNotInstrument",
			"packagesToNotInstrument", "classesToNotInstrumentRegex" };

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration base = super.createClassLoaderConfig(method);
		Object[] c = new Object[CONFIG.length];
		try {
			for (int i = 0; i < CONFIG.length; i++) {
				// A renamed field in Robolectric ends in IllegalStateException for every test.
				Field field = InstrumentationConfiguration.class.getDeclaredField(CONFIG[i]);
				field.setAccessible(true);
				c[i] = field.get(base);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The copy keeps every setting and only widens shouldAcquire.
		return new InstrumentationConfiguration((Map<String, String>) c[0], (Collection<MethodRef>) c[1],
				(Collection<String>) c[2], (Collection<String>) c[3], (Collection<String>) c[4],
				(Collection<String>) c[5], (Collection<String>) c[6], (Collection<String>) c[7], (String) c[8]) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("com.sun.pdfview.") || super.shouldAcquire(name);
			}
		};
	}
}
