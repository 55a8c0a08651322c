/*
 * Holds an IP address, port and address type; the fields have package access, so only code in this
 * package can read or set them.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_REGISTER_ADDRESS_RESPONSE extends IMResponseMessage {
	private static final long serialVersionUID = 822844178772337145L;
	long ulIPAddress;
	short nIPPort;
	byte bAddressType;
}
