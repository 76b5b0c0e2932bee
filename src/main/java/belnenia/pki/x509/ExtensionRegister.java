/*
 * Maps an interface class and a type key to an implementation class, and builds registered
 * implementations with their no-argument constructor, optionally reusing one cached instance per
 * implementation class. Both tables are static, so all ExtensionRegister objects share the same
 * registrations and cache. register must run for an interface and type before create can build it.
 */
package belnenia.pki.x509;

import java.util.Hashtable;

import belnenia.pki.util.JetsErrorException;

/**
 * System-level ExtensionRegister
 */
final class ExtensionRegister
{
	private static Hashtable interfaces = new Hashtable();
	// interface -> {type1, type2, ..} : Hashtable (key, impl)
	private static Hashtable instances = new Hashtable();
	// singleton objects : impl -> instance

	// ------------------------------------------------------------------

	public ExtensionRegister()
	{
	}

	// ------------------------------------------------------------------

	/**
	 * 일반 목적의 인스턴스 생성 메소드.
	 */
	public Object create(Class impl)
		throws InstantiationException, IllegalAccessException
	{
		try {
			return impl.newInstance();
		}
		catch (InstantiationException e1) {
			e1.printStackTrace();
			throw new JetsErrorException("로컬 구현 생성 중 오류 발생!", e1);
		}
		catch (IllegalAccessException e2) {
			e2.printStackTrace();
			throw new JetsErrorException("로컬 구현 생성 중 오류 발생!", e2);
		}
	}

	// 일반 객체 말고 등록된 것만 불러올 수 있음
	public Object create(Class ifc, Object type, boolean singleton)
		throws InstantiationException
	{
		Hashtable impls = (Hashtable) interfaces.get(ifc);
		if (impls == null) {
			throw new InstantiationException(ifc.getName() + ".");
		}
		Class implClass = (Class) impls.get(type);
		if (implClass == null) {
			throw new InstantiationException(type + "에 대한 구현을 알 수 없습니다.");
		}

		if (singleton) {
			Object cached = instances.get(implClass);
			if (cached != null) {
				return cached;
			}
		}
		Object instance;
		try {
			instance = create(implClass);
		}
		catch (IllegalAccessException e) {
			throw new InstantiationException(
				"클래스 "
					+ implClass
					+ "를 사용하여 "
					+ type
					+ "의 인스턴스를 생성중 오류 발생 : "
					+ e.getMessage());
		}
		// The cache is keyed by implementation class, not by type, so two types registered to the
		// same class share one singleton. Non-singleton calls neither read nor replace the cached
		// instance.
		if (singleton) {
			instances.put(implClass, instance);
		}
		return instance;
	}

	public void register(Class ifc, Object type, Class impl)
	{
		Hashtable impls = (Hashtable) interfaces.get(ifc);
		if (impls == null) {
			impls = new Hashtable();
			interfaces.put(ifc, impls);
		}
		// Registering an existing type again replaces its class, but an instance already cached
		// for the old class stays in the cache.
		impls.put(type, impl);
	}
}
