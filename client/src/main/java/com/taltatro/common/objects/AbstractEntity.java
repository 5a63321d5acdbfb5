/*
 * Empty Serializable base class for entity objects; it adds no fields or behavior.
 */
package com.taltatro.common.objects;

import java.io.Serializable;

/**
 * 实体对象的抽象基类
 */
public abstract class AbstractEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
