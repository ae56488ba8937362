package com.evrotra.appdb;

/**
 * Key, value and value type of one intent extra of an ExternalApp entry.
 */
public class ExtraData {
	public final String key;
	public final String value;
	public final String valueType;
	
	public ExtraData(String _key, String _value, String _valueType) {
		key = _key;
		value = _value;
		valueType = _valueType;
	}
}
