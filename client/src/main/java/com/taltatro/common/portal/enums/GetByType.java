/*
 * Names the key used to look up an enum constant: its integer value, its label or its name.
 */
package com.taltatro.common.portal.enums;

/**
 * 按何种值查找枚举项
 */
public enum GetByType {
	IntVal, Label, Name
}
