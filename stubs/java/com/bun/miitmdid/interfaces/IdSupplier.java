// Stand-in for com.bun.miitmdid.interfaces.IdSupplier (MSA OAID SDK).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
	String getOAID();
}
