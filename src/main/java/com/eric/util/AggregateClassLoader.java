/*
 * Loads a class through the parent loader given as the default; only when that throws
 * ClassNotFoundException is the same name asked of the backup loader, whose own failure
 * propagates.
 */
package com.eric.util;

@SuppressWarnings("rawtypes")
public class AggregateClassLoader extends ClassLoader {

    public AggregateClassLoader(
        ClassLoader defaultClassLoader, ClassLoader backupClassLoader) {

        super(defaultClassLoader);

        _backupClassLoader = backupClassLoader;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        Class c;

        try {
            c = super.loadClass(name);
        }
        catch (ClassNotFoundException cnfe) {
            c = _backupClassLoader.loadClass(name);
        }

        return c;
    }

    private ClassLoader _backupClassLoader;

}
