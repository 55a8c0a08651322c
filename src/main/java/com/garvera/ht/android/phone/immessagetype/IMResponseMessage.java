/*
 * An empty serializable base type that every message class and nested part shown here extends.
 */
package com.garvera.ht.android.phone.immessagetype;

import java.io.Serializable;

public class IMResponseMessage implements Serializable {
	private static final long serialVersionUID = -4333672636532060818L;
}
