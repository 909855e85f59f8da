/*
 * Device orientations, each carrying a fixed int code. forValue maps a code back to its constant
 * through a map that is filled as the constants are built.
 */
package com.Belvaren.Enum;

public enum OrientationType {
	Portrait(1), //纵向的
	Landscape(2), //  横向的
	PortraitUp(5), //倒立着的纵向的，或说是倒竖着的
	PortraitDown(9),//正着的纵向的，或说是竖着的
	LandscapeLeft(18),//反向的横向，或说是横向朝左的
	LandscapeRight(34);
	// LandscapeRight 正着的横向的，或说是横向朝右的

	private OrientationType(final int newValue) {
		value = newValue;
		// Constants are constructed before the class's static initializers run, so the map is
		// created lazily in getMappings rather than by a field initializer.
		getMappings().put(newValue, this);
	}

	private int value;

	private static java.util.HashMap<Integer, OrientationType> mappings;

	private static java.util.HashMap<Integer, OrientationType> getMappings() {
		synchronized (OrientationType.class) {
			if (mappings == null) {
				mappings = new java.util.HashMap<Integer, OrientationType>();
			}
		}
		return mappings;
	}

	public int getValue() {
		return value;
	}

	/**
	 * A code that no constant carries, such as 3, yields null.
	 */
	public static OrientationType forValue(int value) {
		return (OrientationType) getMappings().get(value);
	}
}
