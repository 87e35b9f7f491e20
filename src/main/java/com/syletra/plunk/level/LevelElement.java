package com.syletra.plunk.level;

public class LevelElement {
	// Note: this simply holds specification data for different types of level elements.  Specification members are final and set only
	// in the constructor.
	public static final int TYPE_ID_WALL = 0;
	public static final int TYPE_ID_CLOSED_DIMPLE = 1;
	public static final int TYPE_ID_OPEN_HOLE = 2;
	public static final int TYPE_ID_MARBLE_START_LOCATION = 3;

	private final int _type_id;
	private final int _x;
	private final int _y;
	private final int _rotation;
	private final int _width;

	public LevelElement(int type_id, int x, int y, int rotation, int width) {
		_type_id = type_id;
		_x = x;
		_y = y;
		_rotation = rotation;
		_width = width;
	}

	public int getType() {
		return _type_id;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}

	public int getRotation() {
		return _rotation;
	}

	public int getLength() {
		return _width;
	}
}
