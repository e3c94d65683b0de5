package com.SelteRa.PocketFarmLite;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for OpenGL ES (a renderer, not rebuilt here): a GL10 that draws nothing.
 * glGenTextures hands out fresh texture names; every other call does nothing.
 */
public class NoDrawGL implements InvocationHandler {
	private int lastName;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new NoDrawGL());
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			int count = (Integer) args[0];
			for (int i = 0; i < count; i++) {
				if (args[1] instanceof int[])
					((int[]) args[1])[(Integer) args[2] + i] = ++lastName;
				else
					((IntBuffer) args[1]).put(++lastName);
			}
		}
		if (method.getName().equals("equals"))
			return proxy == args[0];
		if (method.getName().equals("hashCode"))
			return System.identityHashCode(proxy);
		Class<?> type = method.getReturnType();
		// Every int-returning call gives 0 here; real GL returns the queried state.
		if (type == int.class)
			return 0;
		if (type == boolean.class)
			return false;
		return null;
	}
}
