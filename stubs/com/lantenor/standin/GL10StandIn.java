/*
 * STAND-IN for a device's OpenGL ES 1 renderer (GL10), for the host's part under Robolectric,
 * where GLSurfaceView never gets a surface. A java.lang.reflect.Proxy answers every GL10 call
 * and draws nothing; glGenTextures hands out distinct positive texture ids.
 *
 * Use: GL10 gl = GL10StandIn.create(); renderer.onSurfaceCreated(gl, null); renderer.onDrawFrame(gl);
 */
package com.lantenor.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class GL10StandIn
{
	/**
	 * Shared by all stand-ins, so ids stay distinct within a run.
	 */
	private static final AtomicInteger sNextTextureId = new AtomicInteger(1);

	private GL10StandIn()
	{
	}

	public static GL10 create()
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				String name = method.getName();
				if (method.getDeclaringClass() == Object.class)
				{
					if (name.equals("equals"))
					{
						return proxy == args[0];
					}
					if (name.equals("hashCode"))
					{
						return System.identityHashCode(proxy);
					}
					return "GL10StandIn";
				}
				if (name.equals("glGenTextures"))
				{
					int n = (Integer) args[0];
					if (args[1] instanceof int[])
					{
						int[] ids = (int[]) args[1];
						int offset = (Integer) args[2];
						for (int i = 0; i < n; i++)
						{
							ids[offset + i] = sNextTextureId.getAndIncrement();
						}
					}
					else if (args[1] instanceof IntBuffer)
					{
						IntBuffer ids = (IntBuffer) args[1];
						for (int i = 0; i < n; i++)
						{
							ids.put(ids.position() + i, sNextTextureId.getAndIncrement());
						}
					}
					return null;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
				{
					return false;
				}
				if (type == int.class)
				{
					return 0;
				}
				if (type == float.class)
				{
					return 0f;
				}
				return null;
			}
		});
	}
}
