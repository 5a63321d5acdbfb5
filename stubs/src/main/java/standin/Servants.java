// Stand-in for the platform server: turns plain objects with some of a Slice interface's
// operations into an Ice servant of that interface. An operation none of the objects has
// answers PLException "standin.unsupported" with the operation's name.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.taltatro.corba.common.PLException;

public final class Servants {
	private Servants() {
	}

	public static com.zeroc.Ice.Object of(Class<? extends com.zeroc.Ice.Object> type, Object... impls) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				switch (method.getName()) {
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					return type.getSimpleName() + " stand-in";
				}
			}
			for (Object impl : impls) {
				Method target = find(impl.getClass(), method);
				if (target != null) {
					try {
						return target.invoke(impl, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}
			}
			if (method.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			throw new PLException("standin.unsupported", new String[] { method.getName() });
		};
		return (com.zeroc.Ice.Object) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static Method find(Class<?> implType, Method method) {
		try {
			Method m = implType.getMethod(method.getName(), method.getParameterTypes());
			return m.getDeclaringClass() == Object.class ? null : m;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
