/*
 * Finds the classes that implement a given interface by scanning the class path, using three
 * separate static approaches that share no state. getAllClassByInterface turns the interface's
 * package into directories through the context class loader, and findClasses walks them
 * recursively, loading each .class file by name and filtering with isAssignableFrom.
 * getAllSubclassOfTestInterface instead reads the list of already loaded classes from the loader's
 * "classes" field by reflection. getInterfaceImpls walks every top-level directory under the
 * loader's root through listPackages and keeps the classes that declare the interface directly.
 */
package com.meltera.verificationtypelibrary.biometric.utils;

import com.meltera.verificationtypelibrary.biometric.service.BiometricPromptDialogService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Class工具类
 */
public class ClassUtils {

    /**
     * 给定一个接口,获取其当前类加载路径下的所有实现类
     *
     * @param interfaceClass
     * @return
     */
    public static List<Class> getAllClassByInterface(Class interfaceClass) {
        //判断是不是接口,如果不是则直接返回空
        if (!interfaceClass.isInterface()) {
            // A non-interface argument yields an empty list rather than an exception.
            return new ArrayList<>();
        }
        List list = new ArrayList<Class>();
        //获取到包名
        String packageName = interfaceClass.getPackage().getName();
        //递归加载包下的类
        try {
            // Only the interface's own package and its subpackages are scanned, so implementations
            // in other packages are not returned.
            List<Class> classes = getClasses(packageName);
            for (int i = 0; i < classes.size(); i++) {
                if (interfaceClass.isAssignableFrom(classes.get(i))) {
                    // isAssignableFrom is also true for the interface itself, so it is excluded
                    // here; subinterfaces and abstract implementations still pass.
                    if (!interfaceClass.equals(classes.get(i))) {
                        list.add(classes.get(i));
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // Both exceptions can only come from getClasses, before the filter loop runs, so in
            // that case the returned list is empty.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取某包下所有类
     *
     * @param packageName 包名
     * @return 类
     * @throws ClassNotFoundException
     * @throws IOException
     */
    private static List<Class> getClasses(String packageName) throws ClassNotFoundException, IOException {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // For example "com.meltera.verificationtypelibrary.biometric.service" becomes
        // "com/meltera/verificationtypelibrary/biometric/service", the resource path form that
        // getResources expects.
        String path = packageName.replace('.', '/');
        // The package can appear under more than one class path root, and each matching resource
        // is scanned.
        Enumeration<URL> resources = classLoader.getResources(path);
        List<File> dirs = new ArrayList<File>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            // Only the URL's file part is kept; a path that does not exist is skipped later by the
            // exists check in findClasses.
            dirs.add(new File(resource.getFile()));
        }
        ArrayList<Class> classes = new ArrayList<>();
        for (File directory : dirs) {
            classes.addAll(findClasses(directory, packageName));
        }
        return classes;
    }

    /**
     * 递归加载目录下所有class文件对应的类
     *
     * @param directory   目录
     * @param packageName 包名
     * @return 类
     * @throws ClassNotFoundException
     */
    private static List<Class> findClasses(File directory, String packageName) throws ClassNotFoundException {
        List<Class> classes = new ArrayList<Class>();
        // A missing directory contributes an empty list.
        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // The subdirectory name is appended to the package name, so the qualified name
                // keeps step with the directory depth.
                classes.addAll(findClasses(file, packageName + "." + file.getName()));
            } else if (file.getName().endsWith(".class")) {
                String name = file.getName();
                // Removes the six-character ".class" suffix, e.g. "Foo.class" becomes "Foo", and
                // "Foo$Bar.class" becomes "Foo$Bar", the binary name that Class.forName accepts.
                name = name.substring(0, name.length() - 6);
                // Class.forName(String) initializes each class, so static initializers run during
                // the scan.
                classes.add(Class.forName(packageName + '.' + name));
            }
        }
        return classes;
    }

    /**
     * 获取到所有BiometricPromptDialogService的实现类
     *
     * @return
     */
    public static List<Class<BiometricPromptDialogService>> getAllSubclassOfTestInterface() {
        List<Class<BiometricPromptDialogService>> all = new ArrayList<>();
        ClassLoader c = Thread.currentThread().getContextClassLoader();
        Class classLoaderClass = c.getClass();
        Class c2;
        try {
            c2 = Class.forName(BiometricPromptDialogService.class.getName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("无法获取到TestInterface的Class对象!查看包名,路径是否正确");
        }
        // getDeclaredField only sees fields declared by that exact class, so the loop climbs from
        // the loader's concrete class up to java.lang.ClassLoader.
        while (classLoaderClass != ClassLoader.class) {
            classLoaderClass = classLoaderClass.getSuperclass();
        }
        Field fieldClasses;
        try {
            fieldClasses = classLoaderClass.getDeclaredField("classes");
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("无法获取到当前线程的类加载器的classes域!");
        }
        // setAccessible lets the reflective read bypass Java access checks on the field.
        fieldClasses.setAccessible(true);
        Vector classes = null;
        try {
            classes = (Vector) fieldClasses.get(c);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("无法从类加载器中获取到类属性!");
        }
        // Only classes this loader has already loaded are in the vector, so implementations not
        // yet loaded are not found.
        for (int i = 0; i < classes.size(); i++) {
            Class cls = (Class) classes.get(i);
            if (c2.isAssignableFrom(cls) && !c2.equals(cls)) {
                all.add(cls);
            }
        }
        return all;
    }


    /**
     * 获取接口的所有实现类
     *
     * @param c
     * @return
     */
    public static ArrayList<java.lang.Class<?>> getInterfaceImpls(Class<?> c) {
        ArrayList<java.lang.Class<?>> classlist = new ArrayList();
        try {
            if (!c.isInterface()) {
                throw new Exception("Class对象不是一个interface");
            }
            // getResource("") gives the root of the loader's class path, and each top-level
            // directory there is treated as a root package name.
            String path = c.getClassLoader().getResource("").getPath();
            File file = new File(path);
            File[] fs = file.listFiles();
            ArrayList<String> fileNames = new ArrayList();
            for (File f : fs) {
                if (f.isDirectory()) {
                    // Only the directory name, e.g. "com", is passed; listPackages resolves it
                    // again through a class loader.
                    listPackages(f.getName(), fileNames);
                }
            }
            for (String fileName : fileNames) {
                Class cs = Class.forName(fileName);
                // getSuperclass returns null for interfaces, primitives and Object, so those
                // entries are skipped.
                if (cs.getSuperclass() == null) {
                    continue;
                }
                Class<?>[] interfaces = cs.getInterfaces();
                Set<Class<?>> intSet = new HashSet<>(Arrays.asList(interfaces));
                // Only directly declared interfaces count: a class that gets c through a
                // superclass or a subinterface is not added.
                if (intSet.contains(c)) {
                    classlist.add(Class.forName(cs.getName()));
                }
            }
        } catch (Throwable t) {
            // Any failure, including the non-interface check, is printed, and the classes gathered
            // so far are returned.
            t.printStackTrace();
        }
        return classlist;
    }

    /**
     * 遍历包
     *
     * @param packageName 包
     * @param fileNames   文件名
     */
    public static void listPackages(String packageName, List<String> fileNames) {
        //获取包名称中的“.”写法转为“/”的写法replaceAll是正则匹配
        String pn = packageName.replaceAll("\\.", "/");
        // Every package is resolved through the loader of BiometricPromptDialogService, e.g.
        // "com.meltera" is looked up as "./com/meltera".
        URL url = BiometricPromptDialogService.class.getClassLoader().getResource("./" + pn);
        File file = new File(url.getFile());
        //遍历包下的所有文件,子文件夹,如果遍历到class文件，则放入list
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                // Recursion extends the dotted name, so nested directories produce fully qualified
                // names.
                listPackages(packageName + "." + f.getName(), fileNames);
            } else {
                String fName = f.getName();
                // Only names that end with ".class".
                if (fName.endsWith(".class")) {
                    // For example "Foo.class" inside com/meltera adds "com.meltera.Foo".
                    fileNames.add(packageName + "." + fName.substring(0, fName.length() - 6));
                }
            }
        }
    }
}
