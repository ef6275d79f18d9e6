/*
 * Finds concrete classes assignable to a given type by scanning class names in the app's own dex
 * file under that type's package, caches the list per type, and instantiates each one through the
 * first public constructor whose parameter types accept the given arguments. createInstances calls
 * findImplementations and then findConstructor for each class; primitiveToWrapper lets boxed
 * arguments match primitive parameters. Both maps are static and shared across all callers.
 */
package com.ixdavel.ife.util;

import android.content.Context;

import com.ixdavel.ife.AppException;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Util to create new instances of an interface by finding the subclasses
 * and instantiating them
 */
public class PluginLoader {

	private static final String TAG = PluginLoader.class.getSimpleName();

	/**
	 * Arguments always arrive boxed, and int.class.isAssignableFrom(Integer.class) is false, so
	 * primitive parameter types are swapped for their wrappers before comparing.
	 */
	private static final Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap<Class<?>, Class<?>>();

	private PluginLoader() {}

	static {
		primitiveToWrapper.put(boolean.class, Boolean.class);
		primitiveToWrapper.put(byte.class, Byte.class);
		primitiveToWrapper.put(char.class, Character.class);
		primitiveToWrapper.put(double.class, Double.class);
		primitiveToWrapper.put(float.class, Float.class);
		primitiveToWrapper.put(int.class, Integer.class);
		primitiveToWrapper.put(long.class, Long.class);
		primitiveToWrapper.put(short.class, Short.class);
		primitiveToWrapper.put(void.class, Void.class);

	}

	/**
	 * Create instances of an interface by finding the concrete classes
	 *
	 * @param <T>   The interface/super class to create
	 * @param <K>   The subclass, making sure we return a valid List<T>
	 * @param clazz The class to instantiate
	 * @param args  The arguments to pass to classes' constructor
	 * @return The instances list
	 */
	public static <T, K extends T> List<K> createInstances(Context context, Class<T> clazz, Object... args) {
		// Find all subclasses
		List<Class<K>> classes = findImplementations(context, clazz);

		// Create instances
		List<K> instances = new ArrayList<K>();
		for (Class<K> c : classes) {
			// Any class without a matching constructor, or any failure while constructing one,
			// throws AppException and aborts the whole list; exceptions thrown inside a
			// constructor arrive wrapped as InvocationTargetException.
			Constructor<K> con = findConstructor(c, (Object[]) args);
			try {
				@SuppressWarnings("unchecked")
				K instance = con.newInstance((Object[]) args);
				instances.add(instance);
			} catch (IllegalAccessException e) {
				throw new AppException("Cannot instantiate class: IllegalAccessException" + c.getName(), e);
			} catch (InstantiationException e) {
				throw new AppException("Cannot instantiate class: InstantiationException" + c.getName(), e);
			} catch (InvocationTargetException e) {
				throw new AppException("Cannot instantiate class: InvocationTargetException" + c.getName(), e);
			}
		}

		return instances;
	}

	/**
	 * Maps each requested type to the classes found for it. Empty results are cached too, so the
	 * dex file is scanned at most once per type.
	 */
	private static final Map<Class, List<Class<?>>> classCache = new HashMap<Class, List<Class<?>>>();

	/**
	 * Finds concrete implementations of the class. Super class should be an interface.
	 */
	public static <T, K extends T> List<Class<K>> findImplementations(Context context, Class<T> clazz) {
		List<Class<K>> classes = new ArrayList<Class<K>>();
		if (classCache.containsKey(clazz)) {
			// Each call returns a fresh list, so callers changing it never alter the cached copy.
			for (Class<?> theClass : classCache.get(clazz)) {
				@SuppressWarnings("unchecked")
				Class<K> fixedClass = (Class<K>) theClass;
				classes.add(fixedClass);
			}
			return classes;
		}

		// Only names starting with the requested type's package are scanned. This is a plain
		// prefix test, so subpackages and sibling packages sharing the prefix (for example
		// "com.a.bc" for "com.a.b") are included, while implementations in other packages are
		// never found.
		ArrayList<String> dexClasses = scanDexEntries(context.getApplicationContext(), clazz.getPackage().getName());
		for (String dexClassName : dexClasses) {
			try {
				// Class.forName initializes each loaded class, running its static initializers;
				// names that can't be loaded are skipped.
				Class<?> dexClass = Class.forName(dexClassName);
				// Abstract classes and interfaces are skipped because they can't be instantiated.
				if (dexClass.isInterface() || Modifier.isAbstract(dexClass.getModifiers())) {
					continue;
				}
				if (clazz.isAssignableFrom(dexClass)) {
					@SuppressWarnings("unchecked")
					Class<K> typedClass = (Class<K>) dexClass;
					classes.add(typedClass);
				}
			} catch (ClassNotFoundException ignored) {

			}
		}
		// caching
		List<Class<?>> array = new ArrayList<Class<?>>();
		for (Class<K> theClass : classes) {
			array.add(theClass);
		}
		classCache.put(clazz, array);
		return classes;
	}

	/**
	 * Returns the first public constructor whose parameters accept the given arguments
	 */
	private static <K> Constructor<K> findConstructor(Class<K> clazz, Object[] args) {
		// Only public constructors are considered, in the order getConstructors returns them,
		// which is unspecified; with several compatible constructors the chosen one isn't fixed. A
		// null argument throws because getClass is called on it, and there is no widening (an
		// Integer argument doesn't match a long parameter).
		for (Constructor<?> constructor : clazz.getConstructors()) {
			boolean validParameters = true;

			if (constructor.getParameterTypes().length == args.length) {
				for (int i = 0; i < constructor.getParameterTypes().length; i++) {

					if (!toWrapperClass(constructor.getParameterTypes()[i]).isAssignableFrom(args[i].getClass())) {
						Logger.d(TAG, toWrapperClass(constructor.getParameterTypes()[i]) + " not assignable from " + args[i].getClass());
						validParameters = false;
						break;
					}
				}
			} else {
				Logger.d(TAG, "Wrong parameter count: " + constructor.getParameterTypes().length + " vs " + args.length);
				validParameters = false;
			}

			if (validParameters) {
				@SuppressWarnings("unchecked")
				Constructor<K> result = (Constructor<K>) constructor;
				return result;
			}
		}

		throw new AppException("Cannot find constructor for class " + clazz.getName() + "  and parameters " + (Object[]) args);
	}

	private static ArrayList<String> scanDexEntries(Context context, String packageName) {
		ArrayList<String> classes = new ArrayList<String>();
		DexFile dex = null;
		try {
			// Opens the app's installed package; an IOException yields an empty list, which
			// findImplementations then caches.
			String path = context.getPackageCodePath();
			dex = new DexFile(path);
		} catch (final IOException ioe) {
			return classes;
		}

		final Enumeration<String> dexEntries = dex.entries();
		while (dexEntries.hasMoreElements()) {
			final String name = dexEntries.nextElement();
			// Every entry with the prefix is kept, including nested classes, whose names contain
			// '$'.
			if (name.startsWith(packageName)) {
				classes.add(name);
			}
		}
		try {
			dex.close();
		} catch (IOException ignored) {
		}
		return classes;
	}

	private static Class toWrapperClass(Class clazz) {
		if (clazz.isPrimitive()) {
			return primitiveToWrapper.get(clazz);
		} else {
			return clazz;
		}
	}
}
